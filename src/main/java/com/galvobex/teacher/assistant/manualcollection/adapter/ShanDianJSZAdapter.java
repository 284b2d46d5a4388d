/*
 * Supplies list rows, one per MajorInfo, showing the task name, a type label, the creation time
 * and the teacher and student counts. getView reuses recycled rows through a ViewHolder kept in
 * the row's tag, then rebinds every field and both click handlers for the current item. Tapping
 * the teacher area opens AllCollectPersonActivity and tapping the student area opens
 * CollectionDetailActivity, both keyed by the item's majorId and started from the stored Context.
 */
package com.galvobex.teacher.assistant.manualcollection.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.AllCollectPersonActivity;
import com.galvobex.teacher.assistant.manualcollection.CollectionDetailActivity;
import com.galvobex.teacher.assistant.manualcollection.domain.MajorInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class ShanDianJSZAdapter extends BaseAdapter {

    private List<MajorInfo> mData;
    private LayoutInflater inflater;
    private Context context;

    /**
     * A null context is rejected at once because the inflater and both click handlers depend on
     * it; data may be null, which getCount reports as zero rows.
     */
    public ShanDianJSZAdapter(Context context, List<MajorInfo> data) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        this.inflater = LayoutInflater.from(context);
        this.mData = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        int ret = 0;
        if (null != mData) {
            ret = mData.size();
        }
        return ret;
    }

    @Override
    public Object getItem(int position) {
        Object ret = null;
        if (null != mData) {
            ret = mData.get(position);
        }
        return ret;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_history_task, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // mData is indexed without a null check; getCount returns zero for a null list, so rows
        // are only requested when it is non-null.
        final MajorInfo majorInfo = mData.get(position);

        holder.tvTaskName.setText(majorInfo.majorName);

        // Only the exact value OPEN selects the label that adds SMS reminders; any other value
        // gets the plain location-collection label.
        if (majorInfo.openSmsRemind.equals("OPEN")) {
            //开启
            holder.tvTaskType.setText("定位采录·短信提醒");
        } else {
            //关闭
            holder.tvTaskType.setText("定位采录");
        }

        holder.tvTaskTime.setText(majorInfo.createTime);

        //报人数
        holder.tvNumTeacher.setText(majorInfo.employeeNum + "");
        //意向学生数
        if (majorInfo.registrantNum == null) {
            // A missing registrant count shows as 0 instead of leaving the text from a recycled
            // row.
            holder.tvNumStudent.setText("0");
        } else {
            holder.tvNumStudent.setText(majorInfo.registrantNum);
        }

        //意向老师
        holder.llCollectionTeacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this call's final majorInfo and is set anew on each bind,
                // so a recycled row opens the item it currently shows.
                Intent intent = new Intent(context, AllCollectPersonActivity.class);
                intent.putExtra("majorId", majorInfo.majorId);
                context.startActivity(intent);
            }
        });

        //意向学生
        holder.llCollectionStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detailIntent = new Intent(context, CollectionDetailActivity.class);
                // The same majorId is sent under the key taskId here, together with a fixed title
                // meaning collection details.
                detailIntent.putExtra("taskId", majorInfo.majorId);
                detailIntent.putExtra("title", "采集详情");
                context.startActivity(detailIntent);
            }
        });


        return convertView;
    }

    /**
     * Marks int arguments that take OPT_TYPE_LEFT or OPT_TYPE_RIGHT; with SOURCE retention the
     * annotation is not kept in class files.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DialogOptType {}

    public static final int OPT_TYPE_LEFT = 0;
    public static final int OPT_TYPE_RIGHT = 1;

    private OnItemOptListener mOnItemOptListener;

    public interface OnItemOptListener {
        void onOpt(MajorInfo bean, int position, @DialogOptType int type);
    }

    class ViewHolder {
        @Bind(R.id.tvTaskName)
        TextView tvTaskName;
        @Bind(R.id.tvTaskTime)
        TextView tvTaskTime;
        @Bind(R.id.tvTaskType)
        TextView tvTaskType;
        @Bind(R.id.viewDivider)
        LinearLayout viewDivider;
        @Bind(R.id.tvNumTeacher)
        TextView tvNumTeacher;
        @Bind(R.id.tvNumStudent)
        TextView tvNumStudent;
        @Bind(R.id.llCollectionStudent)
        LinearLayout llCollectionStudent;
        @Bind(R.id.llCollectionTeacher)
        LinearLayout llCollectionTeacher;

        /**
         * ButterKnife fills the annotated fields from the inflated row and fails if any listed id
         * is missing from the layout.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
