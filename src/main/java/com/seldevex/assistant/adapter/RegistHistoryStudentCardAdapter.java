/*
 * Lists a teacher's student-card application batches, one row per StudentCar. Each row shows the
 * teacher's avatar, name and apply time, the quantity applied for, the limit with no decimals and
 * the formatted batch number. Tapping a row opens SetCourseUsableLimitActivity with the batch's
 * isEdit flag and applyBatchNo as extras. Views are found once per inflated row through a
 * ButterKnife-bound ViewHolder kept in the row's tag.
 */
package com.seldevex.assistant.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.activity.SetCourseUsableLimitActivity;
import com.seldevex.assistant.domain.StudentCardResponseBean;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.view.CircleImageView;

import java.util.List;

public class RegistHistoryStudentCardAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Held by reference; getCount treats null as an empty list.
     */
    private List<StudentCardResponseBean.StudentCar> mData;
    private Context mContext;

    /**
     * Starting the detail activity uses this context, which is why an Activity is required.
     */
    public RegistHistoryStudentCardAdapter(Activity context, List<StudentCardResponseBean.StudentCar> mData) {

        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        inflater = LayoutInflater.from(context);
        this.mData = mData;
        this.mContext = context;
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
        // Null when there is no list; an out-of-range position throws from List.get.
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

        // New rows are inflated and bound once; recycled rows reuse the holder kept in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_regist_history_student_card, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getView is only called for positions below getCount, so the list is non-null here.
        final StudentCardResponseBean.StudentCar student = mData.get(position);

        // The avatar is only requested for a non-empty URL; otherwise the row's previous image is
        // replaced. getHeadDefault supplies the display options for the load.
        if (!TextUtils.isEmpty(student.teacherAvatar)) {
            ImageLoader.getInstance().displayImage(student.teacherAvatar, holder.circleView, ImageLoaderUtils.getHeadDefault());
        } else {
            ImageLoader.getInstance().displayImage(null, holder.circleView, ImageLoaderUtils.getHeadDefault());
        }
        // Name and apply time share one line, separated by a single space.
        holder.tvName.setText(student.teacherName+" "+student.applyTime);
        holder.tvCardNum.setText(student.applyQuantity);
        // "%.0f" rounds half-up to a whole number using the default locale, e.g. 199.6 shows as
        // "200" and 1234.5 as "1235".
        holder.tvMoney.setText(String.format("%.0f", student.applyLimit));
        holder.tvCardCode.setText(student.applyBatchNoFmt);

        // A new listener is set on every bind so that a recycled row opens the batch it now shows,
        // not the one it showed before.
        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, SetCourseUsableLimitActivity.class);
                intent.putExtra("isEdit", student.isEdit);
                intent.putExtra("applyBatchNo", student.applyBatchNo);
                mContext.startActivity(intent);

            }
        });
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.llContent)
        LinearLayout llContent;
        @Bind(R.id.circleView)
        CircleImageView circleView;
        @Bind(R.id.tvName)
        TextView tvName;
        @Bind(R.id.tvState)
        TextView tvState;
        @Bind(R.id.wechat_arrow_iv)
        ImageView wechatArrowIv;
        @Bind(R.id.rlTop)
        RelativeLayout rlTop;
        @Bind(R.id.tvCardNum)
        TextView tvCardNum;
        @Bind(R.id.tvMoney)
        TextView tvMoney;
        @Bind(R.id.tvCardCode)
        TextView tvCardCode;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
