/*
 * Lists collection tasks as rows showing task name, collection type, creation time, and teacher
 * and student counts. getView inflates or reuses a row and fills it from the MajorInfo at that
 * position; the row's holder binds its views through ButterKnife. Tapping the teacher area opens
 * AllCollectPersonActivity and tapping the student area opens CollectionDetailActivity, and both
 * pass the task's majorId. The class also declares an option-listener interface, two option-type
 * constants, and a source-only annotation for that parameter.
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

public class HistoryTaskAdapter extends BaseAdapter {
    private Context        context;
    private LayoutInflater inflater;
    private List<MajorInfo> mData;
    private OnItemOptListener mOnItemOptListener;

    public HistoryTaskAdapter(Context context, List<MajorInfo> data) {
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
        if (mData != null) {
            ret = mData.size();
        }

        return ret;
    }

    @Override
    public Object getItem(int position) {
        Object ret = null;
        if (mData != null) {
            ret = mData.get(position);
        }
        return ret;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_history_task, parent, false);
            // The holder is built once per inflated row, and its constructor binds all fields. The
            // tag lets later calls for a recycled row skip the lookups.
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MajorInfo majorInfo = mData.get(position);
        holder.tvTaskName.setText(majorInfo.majorName);   //任务名称
        // openSmsRemind must be non-null. Only the exact value "OPEN" adds the SMS reminder suffix
        // to the type text.
        if (majorInfo.openSmsRemind.equals("OPEN")) {
            holder.tvTaskType.setText("定位采录·短信提醒");
        } else {
            holder.tvTaskType.setText("定位采录");
        }

        holder.tvTaskTime.setText(majorInfo.createTime);  //任务时间

        // String.valueOf hands setText text; a bare int would be read as a string resource id.
        holder.tvNumTeacher.setText(String.valueOf(majorInfo.employeeNum)); //老师人数

        // A missing student count is shown as "0".
        if (majorInfo.registrantNum == null) {
            holder.tvNumStudent.setText("0");    //学生人数
        } else {
            holder.tvNumStudent.setText(majorInfo.registrantNum);    //学生人数
        }

        // Listeners are reset on every bind, so each one captures the MajorInfo at the row's
        // current position rather than one the row showed before recycling.
        holder.llCollectionTeacher.setOnClickListener(new View.OnClickListener() { //点击 采集老师
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AllCollectPersonActivity.class);
                intent.putExtra("majorId", majorInfo.majorId);
                context.startActivity(intent);
            }
        });

        holder.llCollectionStudent.setOnClickListener(new View.OnClickListener() {  //点击 采集学生
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CollectionDetailActivity.class);
                // The same majorId is sent under the key "taskId" here, while the teacher screen
                // gets it as "majorId".
                intent.putExtra("taskId", majorInfo.majorId);
                intent.putExtra("title", "采集详情");
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Option types for OnItemOptListener.onOpt: 0 for the left option and 1 for the right.
     */
    public static final int OPT_TYPE_LEFT = 0;
    public static final int OPT_TYPE_RIGHT = 1;


    /**
     * With SOURCE retention, this annotation exists only at compile time. It marks optType and
     * carries no value set of its own.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DialogOptType{}

    public interface OnItemOptListener {
        void onOpt(MajorInfo majorInfo, int position, @DialogOptType int optType);
    }

    class ViewHolder {
        @Bind(R.id.tvTaskName)
        TextView tvTaskName;
        @Bind(R.id.tvTaskType)
        TextView tvTaskType;
        @Bind(R.id.tvTaskTime)
        TextView tvTaskTime;
        @Bind(R.id.viewDivider)
        LinearLayout viewDivider;
        @Bind(R.id.tvNumTeacher)
        TextView     tvNumTeacher;
        @Bind(R.id.tvNumStudent)
        TextView     tvNumStudent;
        @Bind(R.id.llCollectionStudent)
        LinearLayout llCollectionStudent;
        @Bind(R.id.llCollectionTeacher)
        LinearLayout llCollectionTeacher;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}
