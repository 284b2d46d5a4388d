/*
 * Builds one TextView per TracingNote for the follow-up comment list. The teacher's name is
 * wrapped in a NameClickable span, and a full-width colon and the note text are then appended
 * unstyled.
 */
package com.seldevex.assistant.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldevex.assistant.domain.TracingNote;
import com.seldevex.assistant.view.NameClickListener;
import com.seldevex.assistant.view.NameClickable;

import java.util.ArrayList;

/**
 * 追加点评的行：老师名（蓝色名字样式）+ "：" + 留言内容。由 CommentListView 排列。
 */
public class CommentAdapter extends BaseAdapter {

    private Context context;
    /**
     * The list starts empty so getCount works before setDatas is called. setDatas must not be
     * given null, since getCount reads the size directly.
     */
    private ArrayList<TracingNote> datas = new ArrayList<>();

    public CommentAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(ArrayList<TracingNote> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are plain TextViews, so a recycled view is reused only when it is one. Otherwise a
        // new TextView is made.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        TracingNote note = datas.get(position);
        // A null name becomes empty, which gives a zero-length span. A null note leaves just the
        // colon after the name.
        String name = note.getTeacherName() == null ? "" : note.getTeacherName();
        SpannableString nameSpan = new SpannableString(name);
        // The span covers only the name. For name "Li" and note "ok" the text is "Li：ok" and the
        // span runs from 0 to 2. EXCLUSIVE_EXCLUSIVE keeps the appended text outside the span.
        nameSpan.setSpan(new NameClickable(new NameClickListener(nameSpan, null), position), 0, name.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder builder = new SpannableStringBuilder(nameSpan);
        builder.append("：");
        if (note.getTracingNote() != null) {
            builder.append(note.getTracingNote());
        }
        textView.setText(builder);
        textView.setTextColor(0xff333333);
        return textView;
    }
}
