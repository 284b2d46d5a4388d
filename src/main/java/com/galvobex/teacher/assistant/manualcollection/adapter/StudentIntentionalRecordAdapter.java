/*
 * Supplies list rows that show a student's intention records as a timeline, one row per
 * RegistrantInfo. getView reuses rows through a tag-stored ViewHolder and writes a time line, the
 * major name, the remark and a flow of tags. The row at position 0 uses the circle_blue background
 * and the 333 text color, while every later row uses circle_gray and the b1b1b1 color, so the
 * first record stands out.
 */
package com.galvobex.teacher.assistant.manualcollection.adapter;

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

/**
 * 学生意向记录adapter
 */
public class StudentIntentionalRecordAdapter extends BaseAdapter {

  private List<StudentDetailBean.RegistrantInfo> mData;
  private Context context;
  private LayoutInflater inflater;

  /**
   * A null context is rejected because both inflation and the color lookups in getView use it; a
   * null list just yields zero rows.
   */
  public StudentIntentionalRecordAdapter(Context context, List<StudentDetailBean.RegistrantInfo> data) {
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
      convertView = inflater.inflate(R.layout.listitem_student_intentation_record, parent, false);
      holder = new ViewHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    // mData is read without a null check; getCount reports zero for a null list, so no row is
    // requested then.
    StudentDetailBean.RegistrantInfo registrantInfo = mData.get(position);


    // When employeeName is empty the staff part is dropped, so the line reads createTime·regType
    // instead of createTime·employeeName·regType.
    if (StringUtil.isEmpty(registrantInfo.employeeName)) {
      holder.tvTime.setText(registrantInfo.createTime + "·" + registrantInfo.regType);
    } else {
      holder.tvTime.setText(registrantInfo.createTime + "·" + registrantInfo.employeeName + "·" + registrantInfo.regType);
    }

    holder.tvTastName.setText(registrantInfo.majorName);
    holder.tvRemind.setText(registrantInfo.remark);

    // Styling is chosen by position on every bind, so a recycled row switches correctly between
    // the two looks; each branch must set the circle, both text colors and the tag adapter.
    if (position == 0) {
      holder.viewCircle.setBackgroundResource(R.drawable.circle_blue);
      holder.tvTastName.setTextColor(context.getResources().getColor(R.color.bbzx_ta_text_color_333));
      holder.tvRemind.setTextColor(context.getResources().getColor(R.color.bbzx_ta_text_color_333));

      // A fresh TagAdapter over this record's tagList replaces the previous one; its getView
      // inflates one blue tag chip per string, and its position parameter shadows the row
      // position.
      holder.tagFlowLayout.setAdapter(new TagAdapter<String>(registrantInfo.tagList) {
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

      // Same as the first-row adapter, except that each tag uses the gray chip layout.
      holder.tagFlowLayout.setAdapter(new TagAdapter<String>(registrantInfo.tagList) {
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
