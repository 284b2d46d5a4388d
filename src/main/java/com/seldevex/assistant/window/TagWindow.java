/*
 * Shows a full-screen list of tags on a dimmed backdrop for picking an item. The caller sets the
 * text type, supplies the list with setClassData, then shows the window under the anchor. Item
 * clicks go to the listener passed to setCusItemClickListener, and a tap on the root layout
 * dismisses the window. Rows mark selected items with blue text and a check icon, and the type
 * decides which field of each item is shown as its name.
 */
package com.seldevex.assistant.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.domain.ClassSimpleBean;

import java.util.List;

/**
 * 机构标签PopupWindow
 */
public class TagWindow extends PopupWindow {
	private Activity mContext;
	private View anchor;
	private ListView listView;
	private ClassAdapter classAdapter;
	/**
	 * The empty default makes rows show classLabelName.
	 */
	private String type = "";

	public TagWindow(Activity context, View anchor) {
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		this.anchor = anchor;
		this.mContext = context;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(this.mContext);
		View v = inflater.inflate(R.layout.bbzx_ta_window_class_list, null);
		this.setContentView(v);
		listView = (ListView) v.findViewById(R.id.list_view);
		// 0x60000000 is black at partial alpha, which dims the screen behind the list.
		this.setBackgroundDrawable(new ColorDrawable(0x60000000));
		this.setOutsideTouchable(true);
		this.setTouchable(true);
		this.setFocusable(true);
		// The root fills the window, so a tap that lands outside the list closes it.
		v.findViewById(R.id.wind_root_ll).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						dismiss();
					}
				});
	}

	/**
	 * The type is read when getView runs, so a change appears only after the list redraws, for
	 * example through classNotifyDataSetChanged.
	 */
	public void setTextType(String type) {
		this.type = type;
	}

	public void setClassData(List<ClassSimpleBean> list) {
		// Each call replaces the adapter. The list is kept by reference, so after changing its
		// items, classNotifyDataSetChanged refreshes the rows.
		classAdapter = new ClassAdapter(mContext, list);
		listView.setAdapter(classAdapter);
	}

	public void classNotifyDataSetChanged() {
		// Needs setClassData to have run first, because classAdapter stays null until then.
		classAdapter.notifyDataSetChanged();
	}

	@Override
	public void setOnDismissListener(OnDismissListener onDismissListener) {
		super.setOnDismissListener(onDismissListener);
	}

	/**
	 * Goes through the overridden setOnDismissListener, which only passes the listener on to
	 * PopupWindow.
	 */
	public void setCusOnDismissListener(OnDismissListener onDismissListener) {
		this.setOnDismissListener(onDismissListener);
	}

	/**
	 * 显示PopupWindow
	 */
	public void cusShowAsDropDown() {
		this.showAsDropDown(anchor);
	}

	public void setCusItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		listView.setOnItemClickListener(onItemClickListener);
	}

	class ClassAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<ClassSimpleBean> items;

		public ClassAdapter(Context context, List<ClassSimpleBean> items) {
			if (context == null) {
				throw new IllegalArgumentException("Context must not be null");
			}
			this.inflater = LayoutInflater.from(context);
			this.items = items;
		}

		@Override
		public int getCount() {
			int ret = 0;
			// A null list counts as empty, so the list never asks getView for a row.
			if (items != null) {
				ret = items.size();
			}
			return ret;
		}

		@Override
		public Object getItem(int position) {
			Object ret = null;
			if (items != null) {
				ret = items.get(position);
			}
			return ret;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView != null) {
				view = convertView;
			} else {
				view = inflater
						.inflate(R.layout.check_list_item, parent, false);
			}
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.nameTv = (TextView) view.findViewById(R.id.tv);
				holder.check_iv = (ImageView) view.findViewById(R.id.check_iv);
				view.setTag(holder);
			}
			ClassSimpleBean classBean = items.get(position);
			// A null entry leaves the recycled row's earlier text and selection look unchanged.
			if (classBean != null) {
				if (classBean.selected) {
					holder.nameTv.setTextColor(mContext.getResources()
							.getColor(R.color.bbzx_ta_text_color_blue));

					holder.check_iv.setVisibility(View.VISIBLE);
				} else {
					holder.check_iv.setVisibility(View.GONE);
					holder.nameTv.setTextColor(mContext.getResources()
							.getColor(R.color.bbzx_ta_text_color_333));

				}
				// The type picks the name field: "intention" shows tagName, "way" shows
				// regTypeName, "date" shows sortName, and any other value shows classLabelName.
				if ("intention".equals(type)) {
					holder.nameTv.setText(classBean.tagName);
				} else if ("way".equals(type)) {
					holder.nameTv.setText(classBean.regTypeName);
				} else if ("date".equals(type)) {
					holder.nameTv.setText(classBean.sortName);
				} else {
					holder.nameTv.setText(classBean.classLabelName);
				}
			}

			return view;
		}

		private class ViewHolder {
			TextView nameTv;
			ImageView check_iv;
		}

	}

}
