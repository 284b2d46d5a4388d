/*
 * Shows one list row per MajorInfo with its daily rate, name and two counts, and lets the row open
 * detail or settlement screens. The adapter keeps the list and a single taskStatus given at
 * construction. getView inflates a row once, stores a ViewHolder in its tag, and on each call
 * fills the holder's views and replaces its click listeners. The adapter-wide taskStatus decides
 * whether the bottom action is shown and which detail mode opens, while each item's own taskStatus
 * only picks the action's look when the adapter status is SETTLED.
 */
package com.seldevex.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.ConfirmSettlementActivity;
import com.galvobex.teacher.assistant.manualcollection.RequirementDetail2Activity;
import com.galvobex.teacher.assistant.manualcollection.ShandianCollectionDetailActivity;
import com.galvobex.teacher.assistant.manualcollection.domain.MajorInfo;

import java.util.List;

public class ShandianFWZAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<MajorInfo> memberList;
    private Context context;
    private String taskStatus;

    /**
     * A null context is rejected at once because the inflater and every click handler need it; a
     * null list is allowed and counts as empty.
     */
    public ShandianFWZAdapter(Context context, List<MajorInfo> memberList, String taskStatus) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        inflater = LayoutInflater.from(context);
        this.memberList = memberList;
        this.context = context;
        this.taskStatus = taskStatus;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never reached for it.
        int ret = 0;
        if (memberList != null) {
            ret = memberList.size();
        }
        return ret;
    }

    @Override
    public Object getItem(int position) {
        Object ret = null;
        if (memberList != null) {
            // Positions outside the list are passed straight to List.get.
            ret = memberList.get(position);
        }
        return ret;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MajorInfo majorInfo = memberList.get(position);
        ViewHolder holder;
        // A recycled row already carries its holder in the tag, so inflation and binding happen
        // only for new rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_shandian_collection, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // For taskPerAmt 150 and majorName "Math", the title reads "[150元/天]Math".
        String title = "[" + majorInfo.taskPerAmt + "元/天]" + majorInfo.majorName;
        holder.tvTitle.setText(title);
        // Concatenating with "" forces the CharSequence overload of setText, whatever the field's
        // type.
        holder.tvNumEmployee.setText(majorInfo.employeeNum + "");
        holder.tvNumStudent.setText(majorInfo.collectionNum + "");

        // Statuses other than these three leave the bottom bar's visibility and text as the
        // previous binding set them.
        if ("SERVING".equals(taskStatus)) {
            // 服务中不展示底部的确认结算和去评价
            holder.rlBottom.setVisibility(View.GONE);
        } else if ("SETTLING".equals(taskStatus)) {
            // 展示确认结算按钮
            holder.rlBottom.setVisibility(View.VISIBLE);
            holder.tvConfirm.setText("确认结算");
        } else if ("SETTLED".equals(taskStatus)) {
            // 已结算
            holder.rlBottom.setVisibility(View.VISIBLE);
            // 已结算，需要去评价
            if (majorInfo.taskStatus.equals("SETTLED")) {
                // Only SETTLED and COMMENTED items restyle the button; other item statuses keep
                // whatever text and colors the view held before.
                holder.tvConfirm.setTextColor(context.getResources().getColor(R.color.white));
                holder.tvConfirm.setText("去评价");
                holder.tvConfirm.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.blue_solid_shape_round));
            }
            // 评价完成, 不需要再评价
            else if (majorInfo.taskStatus.equals("COMMENTED")) {
                holder.tvConfirm.setText("已评价");
                holder.tvConfirm.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gray_solid_shape_round));
                holder.tvConfirm.setTextColor(context.getResources().getColor(R.color.bbzx_ta_b1b1b1));
            }
        }

        // Each handler captures the final majorInfo, and listeners are set again on every bind, so
        // a recycled row always opens the item it currently shows.
        holder.rlTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RequirementDetail2Activity.showActivity(context, majorInfo.majorId);
            }
        });


        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes true only while the adapter status is SERVING, false for every other
                // status.
                if ("SERVING".equals(taskStatus)) {
                    ShandianCollectionDetailActivity.showActivity(context, majorInfo.majorId, true);
                } else {
                    ShandianCollectionDetailActivity.showActivity(context, majorInfo.majorId, false);
                }


            }
        });

        // The same settlement screen opens whatever label the button shows; under SERVING the bar
        // is GONE, so the button cannot be tapped.
        holder.tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //确认结算
                ConfirmSettlementActivity.showActivity(context, majorInfo.majorId);
            }
        });

        return convertView;
    }

    /**
     * Holds the row's views so that getView avoids repeated lookups; the fields are
     * package-visible because the binder class assigns them directly.
     */
    static class ViewHolder {
        @Bind(R.id.tvTitle)
        TextView tvTitle;
        @Bind(R.id.rlTitle)
        RelativeLayout rlTitle;
        @Bind(R.id.tvNumEmployee)
        TextView tvNumEmployee;
        @Bind(R.id.llCollectionLeft)
        LinearLayout llCollectionLeft;
        @Bind(R.id.tvNumStudent)
        TextView tvNumStudent;
        @Bind(R.id.llItem)
        LinearLayout llItem;
        @Bind(R.id.llCollectionRight)
        LinearLayout llCollectionRight;
        @Bind(R.id.tvConfirm)
        TextView tvConfirm;
        @Bind(R.id.rlBottom)
        RelativeLayout rlBottom;

        /**
         * Fills the annotated fields from the given row view; called once per inflated row.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);

        }
    }
}
