/*
 * Shows a small drop-down with a class entry and a student entry, whose click handlers come from
 * the caller, below the anchor given at construction. The transparent background, together with
 * outside touch and focus, lets a tap outside the drop-down close it.
 */
package com.seldevex.assistant.window;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;

/**
 * 班级、学生更多PopupWindow
 */
public class MoreClassStuWindow extends PopupWindow {

	private Activity mContext;
	private View anchor;
	private TextView classTv;
	private TextView studentTv;

	public MoreClassStuWindow(Activity context, View anchor) {
		this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.anchor = anchor;
		this.mContext = context;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(this.mContext);
		View v = inflater.inflate(R.layout.bbzx_ta_window_more_class_stu, null);
		this.setContentView(v);
		classTv = (TextView) v.findViewById(R.id.class_tv);
		studentTv = (TextView) v.findViewById(R.id.student_tv);
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.setOutsideTouchable(true);
		this.setTouchable(true);
		this.setFocusable(true);
	}

	/**
	 * 班级点击监听器
	 */
	public void setClassTvOnclickListener(View.OnClickListener onclickListen) {
		// A null listener is ignored, so any listener already set stays in place.
		if (null != onclickListen) {
			classTv.setOnClickListener(onclickListen);
		}
	}

	/**
	 * 学生点击监听器
	 */
	public void setStudentTvOnclickListener(View.OnClickListener onclickListen) {
		// Same rule as for the class entry: a null listener leaves the current one unchanged.
		if (null != onclickListen) {
			studentTv.setOnClickListener(onclickListen);
		}
	}

	/**
	 * 弹出PopupWindow
	 */
	public void cusShowAsDropDown() {
		this.showAsDropDown(anchor);
	}
}
