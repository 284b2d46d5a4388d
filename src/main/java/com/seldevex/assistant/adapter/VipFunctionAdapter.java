/*
 * Lists a student's registration records as timeline rows showing the time, staff name and type,
 * the major name, a remark and a flow of tags. The ViewHolder is kept in each row's tag so
 * recycled rows skip the id lookups. The first row is drawn with a blue circle and dark text, and
 * every later row with a gray circle and light text. Each bind sets a new TagAdapter over the
 * record's tags.
 */
package com.seldevex.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.domain.StudentDetailBean;
import com.seldevex.assistant.util.StringUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class VipFunctionAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;

    private List<StudentDetailBean.RegistrantInfo> mData;

    public VipFunctionAdapter(Context context, List<StudentDetailBean.RegistrantInfo> data) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        this.inflater = LayoutInflater.from(context);
        this.mData = data;
        this.context = context;

    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_student_intentation_record, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Read without a null check; a row is only requested when getCount is above zero.
        StudentDetailBean.RegistrantInfo item = mData.get(position);

        // The staff name is left out when empty: "createTime·regType" becomes
        // "createTime·employeeName·regType" when a name is present.
        if (StringUtil.isEmpty(item.employeeName)) {
            holder.tvTime.setText(item.createTime + "·" + item.regType);
        } else {
            holder.tvTime.setText(item.createTime + "·" + item.employeeName + "·" + item.regType);
        }
        holder.tvTastName.setText(item.majorName);
        holder.tvRemind.setText(item.remark);

        // Both branches set the circle, both text colors and the tag adapter, so a recycled row
        // never keeps the first row's style.
        if (position == 0) {
            holder.viewCircle.setBackgroundResource(R.drawable.circle_blue);
            holder.tvTastName.setTextColor(context.getResources().getColor(R.color.bbzx_ta_text_color_333));
            holder.tvRemind.setTextColor(context.getResources().getColor(R.color.bbzx_ta_text_color_333));

            // Tags in the first row use the blue tag layout, and a new adapter is set on every
            // bind so the tags match this record.
            holder.tagFlowLayout.setAdapter(new TagAdapter<String>(item.tagList) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) inflater.inflate(R.layout.tag_student_detail_blue,
                            parent, false);
                    tv.setText(s);
                    return tv;
                }
            });

        } else {
            holder.viewCircle.setBackgroundResource(R.drawable.circle_gray);
            holder.tvTastName.setTextColor(context.getResources().getColor(R.color.bbzx_ta_b1b1b1));
            holder.tvRemind.setTextColor(context.getResources().getColor(R.color.bbzx_ta_b1b1b1));

            // Later rows use the gray tag layout; the inner position parameter hides the row
            // position in this method.
            holder.tagFlowLayout.setAdapter(new TagAdapter<String>(item.tagList) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) inflater.inflate(R.layout.tag_student_detail_gray,
                            parent, false);
                    tv.setText(s);
                    return tv;
                }
            });
        }

        return convertView;
    }

    class ViewHolder {
        @Bind(R.id.viewCircle)
        View viewCircle;
        @Bind(R.id.tvTime)
        TextView tvTime;
        @Bind(R.id.tvTastName)
        TextView tvTastName;
        @Bind(R.id.tagFlowLayout)
        TagFlowLayout tagFlowLayout;
        @Bind(R.id.tvRemind)
        TextView tvRemind;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
