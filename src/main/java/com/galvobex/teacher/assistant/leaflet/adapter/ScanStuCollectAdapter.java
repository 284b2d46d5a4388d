/*
 * Lists students gathered by scanning, one row each with a date, a weekday, a name, and a line
 * with the mobile number and the collection count. Tapping the phone icon opens the dialer with
 * that number. Tapping the row's root_item opens StudentDetailActivity for the student's regId.
 * Both listeners are attached again in every getView call, so a recycled row always acts on the
 * student it currently shows.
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
import com.seldevex.assistant.domain.SignUpStudentBean;

import java.util.ArrayList;
import java.util.List;

public class ScanStuCollectAdapter extends BaseAdapter {

    private Context context;

    /**
     * The empty list is replaced by whatever the constructor receives, so a null argument leaves
     * the field null.
     */
    private List<SignUpStudentBean.Member> arrayList = new ArrayList<>();

    public ScanStuCollectAdapter(Context context, List<SignUpStudentBean.Member> list) {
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.stu_collect_adapter_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.dateTv = (TextView) convertView.findViewById(R.id.date_tv);
            viewHolder.dayOfWeekTv = (TextView) convertView.findViewById(R.id.day_of_week_tv);
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            viewHolder.telTv = (TextView) convertView.findViewById(R.id.tel_tv);
            viewHolder.call_iv = (ImageView) convertView.findViewById(R.id.call_iv);
            viewHolder.root_item = convertView.findViewById(R.id.root_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final SignUpStudentBean.Member student = arrayList.get(position);

        viewHolder.dateTv.setText(student.date);
        viewHolder.dayOfWeekTv.setText(student.week);
        // Joins number and count, e.g. a count of 3 gives "<mobile> | 3次".
        viewHolder.telTv.setText(student.memberMobile + " | " + student.collectionNum + "次");
        viewHolder.nameTv.setText(student.memberName);

        viewHolder.call_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in, so no CALL_PHONE
                // permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + student.memberMobile));
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                // which is not set here, so the context should be an Activity.
                context.startActivity(intent);
            }
        });

        viewHolder.root_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen keyed by the student's regId.
                StudentDetailActivity.showActivity(context, student.regId);
            }
        });
        return convertView;
    }


    /**
     * Static, so it holds no reference to the adapter; it caches the six view lookups as the row's
     * tag.
     */
    static class ViewHolder {
        TextView dateTv;
        TextView dayOfWeekTv;
        TextView nameTv;
        TextView telTv;
        ImageView call_iv;
        View root_item;

    }
}
