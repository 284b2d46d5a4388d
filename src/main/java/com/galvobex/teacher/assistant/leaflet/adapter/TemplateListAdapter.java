/*
 * Shows SMS templates one per row, with the template text and a status label chosen from the
 * template's status. Only rows whose status is "PASSED" react to a tap. That tap posts the row's
 * SmsTemplateBean on the default EventBus and finishes the hosting activity, so the screen works
 * as a picker whose result reaches subscribers registered for that type.
 */
package com.galvobex.teacher.assistant.leaflet.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.domain.SmsTemplateBean;
import com.seldevex.assistant.view.MyTextView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class TemplateListAdapter extends BaseAdapter {

	private Context context;
	private List<SmsTemplateBean> items;
	private LayoutInflater inflater;

	public TemplateListAdapter(Context context, List<SmsTemplateBean> items) {
		if (context == null) {
			throw new IllegalArgumentException("Context must not be null");
		}
		// The context must be non-null; later getView inflates through it and a tap casts it to
		// Activity.
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		int ret = 0;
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
		// The position itself serves as the row id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(R.layout.template_list_item, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		SmsTemplateBean smsTemplateBean = items.get(position);
		// Every bind first resets the text to the grey colour, so only a "PASSED" template
		// switches it to the darker one, even in a reused row.
		viewHolder.templateContentTv.setTextColor(Color.parseColor("#B1B1B1"));
		viewHolder.templateContentTv.setText(smsTemplateBean.smsTemplateStr);
		// status must be non-null, because equals is called on it. A "PASSED" template that
		// isCurrent gets the longer label that marks it as the current one.
		if(smsTemplateBean.status.equals("PASSED")){
			if(smsTemplateBean.isCurrent) {
				viewHolder.templateStateTv.setText("可用·当前模板");
			}else{
				viewHolder.templateStateTv.setText("可用");
			}
			viewHolder.templateContentTv.setTextColor(Color.parseColor("#333333"));
			viewHolder.templateStateTv.setTextColor(Color.parseColor("#2BBB9B"));
		} else if(smsTemplateBean.status.equals("REFUSED")){
			viewHolder.templateStateTv.setTextColor(Color.parseColor("#FF3737"));
			viewHolder.templateStateTv.setText("未通过");
		}else if(smsTemplateBean.status.equals("DISABLED")){
			viewHolder.templateStateTv.setTextColor(Color.parseColor("#FF3737"));
			viewHolder.templateStateTv.setText("未通过");
		}else if(smsTemplateBean.status.equals("PROCESS")){
			viewHolder.templateStateTv.setTextColor(Color.parseColor("#0096ff"));
			viewHolder.templateStateTv.setText("审核中");
		}

		if(smsTemplateBean.status.equals("PASSED")) {
			viewHolder.templatelist_root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The item is read at tap time by its final position. The context cast needs
					// the adapter to have been built with an Activity; any other context throws
					// ClassCastException here.
					EventBus.getDefault().post(items.get(position));
					((Activity) context).finish();
				}
			});
		} else {
			// a recycled row must not keep the listener of an earlier approved template
			viewHolder.templatelist_root.setOnClickListener(null);
		}
		return convertView;
	}

	static class ViewHolder {

		@Bind(R.id.template_content_tv)
		MyTextView templateContentTv;
		@Bind(R.id.template_state_tv)
		TextView templateStateTv;
		@Bind(R.id.templatelist_root)
		RelativeLayout templatelist_root;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
