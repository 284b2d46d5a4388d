/*
 * Fills a list view with one row per Student from the caller's list. Each row's views are looked
 * up once and kept in a holder stored in the view's tag. Each bind fills in the date, weekday and
 * name, plus the mobile number joined with the collection count. It shows the verified icon only
 * when isVerify is "YES". The call icon opens the dialer for the student's mobile, and when
 * isShowDetail is true, tapping the row opens the detail screen for the student's regId.
 */
package com.galvobex.teacher.assistant.leaflet.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.StudentDetailActivity;
import com.seldevex.assistant.domain.Student;

import java.util.ArrayList;

public class StuCollectAdapter extends BaseAdapter {

	/**
	 * The constructors replace this initial list with the caller's list by reference, so the
	 * caller's changes show once the list is refreshed.
	 */
	private ArrayList<Student> arrayList = new ArrayList<Student>();
	private Context context;
	/**
	 * The two-argument constructor leaves this true; passing false makes tapping a row do nothing.
	 */
	private boolean isShowDetail = true;
	public StuCollectAdapter(Context context, ArrayList<Student> arrayList) {
		this.arrayList = arrayList;
		this.context = context;
	}

	public StuCollectAdapter(Context context, ArrayList<Student> arrayList, boolean isShowDetail) {
		this.arrayList = arrayList;
		this.context = context;
		this.isShowDetail = isShowDetail;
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		// A null convertView means a new row: inflate it, find its views once and store the holder
		// in the tag. A reused row takes its holder back from the tag, with no lookups.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(R.layout.stu_collect_adapter_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.dateTv = (TextView) convertView.findViewById(R.id.date_tv);
			viewHolder.dayOfWeekTv = (TextView) convertView.findViewById(R.id.day_of_week_tv);
			viewHolder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			viewHolder.telTv = (TextView) convertView.findViewById(R.id.tel_tv);
			viewHolder.call_iv = (ImageView) convertView.findViewById(R.id.call_iv);
			viewHolder.isverify_iv = (ImageView) convertView.findViewById(R.id.isverify_iv);
			viewHolder.root_item = convertView.findViewById(R.id.root_item);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final Student student = arrayList.get(position);
		// The null check comes before equals, so a missing flag hides the icon. Both branches set
		// visibility because a reused row may still show the icon of an earlier student.
		if(student.isVerify!=null && student.isVerify.equals("YES")){
			viewHolder.isverify_iv.setVisibility(View.VISIBLE);
		}else{
			viewHolder.isverify_iv.setVisibility(View.GONE);
		}

		viewHolder.dateTv.setText(student.date);
		viewHolder.dayOfWeekTv.setText(student.week);
		// For example, mobile 555 with collectionNum 3 shows "555 | 3次".
		viewHolder.telTv.setText(student.mobile + " | " + student.collectionNum+"次");
		viewHolder.nameTv.setText(student.name);

		// Both listeners are set again on every bind, so they capture this position's student and
		// not the one a reused row showed before.
		viewHolder.call_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in; it does not place
				// the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + student.mobile));
				context.startActivity(intent);
			}
		});
		viewHolder.root_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShowDetail) {
					StudentDetailActivity.showActivity(context, student.regId);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView dateTv;
		TextView dayOfWeekTv;
		TextView nameTv;
		TextView telTv;
		ImageView isverify_iv;
		ImageView call_iv;
		View root_item;
	}

}
