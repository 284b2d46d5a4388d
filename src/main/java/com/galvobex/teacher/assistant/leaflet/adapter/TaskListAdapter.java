/*
 * Turns a list of MajorInfo tasks into task_list_item rows. Each row shows the task name, its
 * type, teacher and creation time, and counts for leaflet staff, manual collections, QR codes,
 * scans and scan collections. getView fills the text, colours the type, and attaches click
 * handlers that open other screens with the task's majorId as taskId. The QR, scan and
 * scan-collection counts go through Integer.parseInt, so each must hold an integer string.
 * taskType "3" or "6" decides whether zero scan counts show "0" or "—".
 */
package com.galvobex.teacher.assistant.leaflet.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.leaflet.BarChartActivity;
import com.galvobex.teacher.assistant.leaflet.BillingManageListActivity;
import com.galvobex.teacher.assistant.leaflet.LookGridQRCodeListActivity;
import com.galvobex.teacher.assistant.leaflet.LookOneQrCodeActivity;
import com.galvobex.teacher.assistant.leaflet.ScanCollectActivity;
import com.galvobex.teacher.assistant.leaflet.ScanCollectStudentctivity;
import com.galvobex.teacher.assistant.leaflet.ScanTimesActivity;
import com.galvobex.teacher.assistant.leaflet.TaskDetailActivity;
import com.galvobex.teacher.assistant.manualcollection.CollectionDetailActivity;
import com.galvobex.teacher.assistant.manualcollection.domain.MajorInfo;

import java.util.List;

public class TaskListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * May be null: getCount then returns 0 and getItem returns null.
	 */
	private List<MajorInfo> items;
	private LayoutInflater inflater;

	public TaskListAdapter(Context context, List<MajorInfo> items) {
		// The context is needed to inflate rows and by every click handler that starts an
		// activity.
		if (context == null) {
			throw new IllegalArgumentException("Context must not be null");
		}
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		// A new holder binds its fields through ButterKnife and records the type text's starting
		// colours; a reused row takes its holder back from the tag.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(R.layout.task_list_item, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final MajorInfo majorInfo = items.get(position);

		viewHolder.leafletPersonCountTv.setText(majorInfo.employeeNum + "");
		viewHolder.manualCollectCountTv.setText(majorInfo.registrantNum);
		viewHolder.taskNameTv.setText(majorInfo.majorName);
		viewHolder.typeTv.setText(majorInfo.taskTypeName);
		// The whole MajorInfo goes in as an extra, which putExtra accepts only because MajorInfo
		// is Parcelable or Serializable.
		viewHolder.contentLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, TaskDetailActivity.class);
				intent.putExtra("majorInfo", majorInfo);
				context.startActivity(intent);
			}
		});

		// One Intent per bind carries taskId as a String (majorId 42 gives "42"). The QR, scan and
		// scan-collection handlers share it and set its target with setClass just before starting
		// it.
		final Intent intent = new Intent();
		intent.putExtra("taskId", majorInfo.majorId + "");

		viewHolder.leafletPersonLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the billing list for this task, passing an empty string as the last
				// argument.
				BillingManageListActivity.showActivity(context, majorInfo.majorId+"", "");
			}
		});
		viewHolder.manualCollectLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// CollectionDetailActivity reads taskId as a long; the other screens read a String.
				context.startActivity(new Intent(context, CollectionDetailActivity.class).putExtra("taskId", majorInfo.majorId));
			}
		});

		// taskType must be non-null. Only "3" and "6" set a colour; other types use the layout's colour.
		if(majorInfo.taskType.equals("3")){
			viewHolder.typeTv.setTextColor(Color.parseColor("#0996ff"));
		}else if(majorInfo.taskType.equals("6")){
			viewHolder.typeTv.setTextColor(Color.parseColor("#2BBB9B"));
		}else{
			// Restores the colours saved in the holder, so a reused row that was coloured for type
			// "3" or "6" goes back to the layout's colour.
			viewHolder.typeTv.setTextColor(viewHolder.defaultTypeColors);
		}
		// For example, teacher A and time T show as "A.T".
		viewHolder.bbzxTaActivityPublicTimeTv.setText(majorInfo.teacherName + "." + majorInfo.createTime);

		viewHolder.qrcodeNumTv.setText(majorInfo.qrcodeNum);
		viewHolder.scanCountTv.setText(majorInfo.scanQrcodeNum);
		viewHolder.scanCollectTv.setText(majorInfo.qrcodeRegistrantNum);

		// A count of zero or less makes the area unclickable and shows "—". A positive count gets
		// a handler: exactly 1 opens the single-code screen, 2 or more opens the grid list, and
		// both add from="tasklist".
		if(Integer.parseInt(majorInfo.qrcodeNum) <=0) {
			viewHolder.qrcodeNumLl.setClickable(false);
			viewHolder.qrcodeNumTv.setText("—");
		}else{
			viewHolder.qrcodeNumLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(Integer.parseInt(majorInfo.qrcodeNum) == 1) {
						intent.putExtra("from", "tasklist");
						intent.setClass(context, LookOneQrCodeActivity.class);
					}else{
						intent.putExtra("from", "tasklist");
						intent.setClass(context, LookGridQRCodeListActivity.class);
					}
					context.startActivity(intent);
				}
			});
		}

		// With zero scans, type "3" shows "0" and type "6" shows "—"; other types keep the parsed
		// text.
		if(Integer.parseInt(majorInfo.scanQrcodeNum) <=0) {
			if(majorInfo.taskType.equals("3")){
				viewHolder.scanCountTv.setText("0");
			}else if(majorInfo.taskType.equals("6")){
				viewHolder.scanLl.setClickable(false);
				viewHolder.scanCountTv.setText("—");
			}
		}
		viewHolder.scanLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The choice depends on the QR code count, not the scan count: 2 codes open
				// ScanTimesActivity, 1 opens BarChartActivity with isone set.
				if (Integer.parseInt(majorInfo.qrcodeNum) > 1) {
					intent.setClass(context, ScanTimesActivity.class);
				} else {
					intent.putExtra("isone", true);
					intent.setClass(context, BarChartActivity.class);
				}
				context.startActivity(intent);
			}
		});

		// setOnClickListener makes a view clickable again, so the type "6" zero case is disabled
		// once more after the listener is attached.
		if(Integer.parseInt(majorInfo.scanQrcodeNum) <=0 && majorInfo.taskType.equals("6")) {
			viewHolder.scanLl.setClickable(false);
		}

		if(Integer.parseInt(majorInfo.qrcodeRegistrantNum) <=0) {
			if(majorInfo.taskType.equals("3")){
				viewHolder.scanCollectTv.setText("0");
			}else if(majorInfo.taskType.equals("6")){
				viewHolder.scanCollectLl.setClickable(false);
				viewHolder.scanCollectTv.setText("—");
			}
		}
		viewHolder.scanCollectLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// More than one scan opens ScanCollectActivity. Otherwise the per-student screen
				// opens with isall, and taskId is put again as the same String.
				if(Integer.parseInt(majorInfo.scanQrcodeNum) > 1) {
					intent.setClass(context, ScanCollectActivity.class);
				}else{
					intent.setClass(context, ScanCollectStudentctivity.class);
					intent.putExtra("isall", true);
					intent.putExtra("taskId", majorInfo.majorId + "");
				}
				context.startActivity(intent);
			}
		});
		// The same re-disable as for scanLl: the scan-collection listener above turned
		// clickability back on.
		if(Integer.parseInt(majorInfo.qrcodeRegistrantNum) <=0 && majorInfo.taskType.equals("6")) {
			viewHolder.scanCollectLl.setClickable(false);
		}
		return convertView;
	}

	static class ViewHolder {

		@Bind(R.id.task_name_tv)
		TextView taskNameTv;
		@Bind(R.id.type_tv)
		TextView typeTv;
		@Bind(R.id.bbzx_ta_activity_public_time_tv)
		TextView bbzxTaActivityPublicTimeTv;
		@Bind(R.id.content_ll)
		LinearLayout contentLl;
		@Bind(R.id.leaflet_person_count_tv)
		TextView leafletPersonCountTv;
		@Bind(R.id.leaflet_person_ll)
		LinearLayout leafletPersonLl;
		@Bind(R.id.manual_collect_count_tv)
		TextView manualCollectCountTv;
		@Bind(R.id.manual_collect_ll)
		LinearLayout manualCollectLl;
		@Bind(R.id.qrcode_num_tv)
		TextView qrcodeNumTv;
		@Bind(R.id.qrcode_num_ll)
		LinearLayout qrcodeNumLl;
		@Bind(R.id.scan_count_tv)
		TextView scanCountTv;
		@Bind(R.id.scan_ll)
		LinearLayout scanLl;
		@Bind(R.id.scan_collect_tv)
		TextView scanCollectTv;
		@Bind(R.id.scan_collect_ll)
		LinearLayout scanCollectLl;
		@Bind(R.id.count_info_ll)
		LinearLayout countInfoLl;

		ColorStateList defaultTypeColors;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
			defaultTypeColors = typeTv.getTextColors();
		}
	}
}
