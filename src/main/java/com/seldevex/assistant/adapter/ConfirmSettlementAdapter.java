/*
 * Shows employees for settlement: an avatar loaded with a default head image, the name, and either
 * the attendance day count or a fixed not-reached label. The isValid flag picks both the label and
 * the text color of the row. Views are bound once per inflated row by ButterKnife in the
 * ViewHolder constructor, and the holder rides on the view's tag.
 */
package com.seldevex.assistant.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.domain.EmployeeBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ConfirmSettlementAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this empty list with the caller's, and getCount does not check it
	 * for null.
	 */
	private List<EmployeeBean> arrayList = new ArrayList<>();
	private Context context;

	public ConfirmSettlementAdapter(Context context, List<EmployeeBean> list) {
		this.arrayList = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports ID 0, so rows cannot be told apart by ID.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_employee, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		EmployeeBean employee = arrayList.get(position);

		// An empty avatar URL loads nothing and resets the recycled image view.
		if (!TextUtils.isEmpty(employee.employeeAvatar)) {
			ImageLoader.getInstance().displayImage(employee.employeeAvatar, viewHolder.itemHeadIcon,
					ImageLoaderUtils.getHeadDefault());
		} else {
			ImageLoader.getInstance().displayImage(null, viewHolder.itemHeadIcon,
					ImageLoaderUtils.getHeadDefault());
		}

		viewHolder.tvName.setText(employee.employeeName);

		// A valid employee is drawn in grey with the day count, for example realDateNum 5 gives
		// "5天"; otherwise the text is dark and the count is replaced by the fixed label.
		if (employee.isValid) {
			viewHolder.tvName.setTextColor(context.getResources().getColor(R.color.bbzx_ta_b1b1b1));
			viewHolder.tvNum.setTextColor(context.getResources().getColor(R.color.bbzx_ta_b1b1b1));
			viewHolder.tvNum.setText(employee.realDateNum + "天");
		} else {
			viewHolder.tvName.setTextColor(context.getResources().getColor(R.color.bbzx_ta_text_color_333));
			viewHolder.tvNum.setTextColor(context.getResources().getColor(R.color.bbzx_ta_text_color_333));
			viewHolder.tvNum.setText("未达标");
		}
		return convertView;
	}

	/**
	 * Static and package-visible so the binder class can assign its fields directly.
	 */
	static class ViewHolder {
		@Bind(R.id.item_head_icon)
		CircleImageView itemHeadIcon;
		@Bind(R.id.tvName)
		TextView tvName;
		@Bind(R.id.tvNum)
		TextView tvNum;

		/**
		 * Runs the binder, which looks up all three views in the row.
		 */
		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
