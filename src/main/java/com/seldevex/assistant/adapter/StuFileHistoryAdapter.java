/*
 * Shows a student's file history as list rows, each with an image, a comment text and a time. The
 * adapter holds the list passed in, builds one row layout per recycled view and keeps a ViewHolder
 * in the view's tag. getView then fills the holder's views from the History entry at that
 * position.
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.domain.StuFileHistoryBean;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class StuFileHistoryAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;


    /**
     * Replaced in the constructor by the caller's list, which may be null; the adapter keeps that
     * same list and does not copy it.
     */
    private List<StuFileHistoryBean.History> historyList = new ArrayList<>();

    public StuFileHistoryAdapter(Context context, List<StuFileHistoryBean.History> historyList) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        this.inflater = LayoutInflater.from(context);
        this.historyList = historyList;
        this.context = context;

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return historyList == null ? 0 : historyList.size();
    }

    @Override
    public Object getItem(int position) {
        return historyList == null ? null : historyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row is inflated and tagged with its holder only when nothing can be recycled; a
        // recycled view reuses the holder from its tag, so it skips the id lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.stu_file_history_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Unlike getCount and getItem, this reads the list without a null check; a row is only
        // requested when getCount is above zero.
        StuFileHistoryBean.History history = historyList.get(position);

        ImageLoader.getInstance().displayImage(history.imgUrl, holder.historyImgIv,
                ImageLoaderUtils.getPosterBgDefault());

        // Every row sets the text in both branches, so a recycled view never keeps the previous
        // entry's comment.
        if (!StringUtil.isEmpty(history.content)) {
            holder.comentContentTv.setText(history.content);
        } else {
            holder.comentContentTv.setText("暂无评价");
        }

        holder.comentTimeTv.setText(history.addTime);

        return convertView;
    }

    static class ViewHolder {

        @Bind(R.id.history_img_iv)
        CircleImageView historyImgIv;
        @Bind(R.id.coment_content_tv)
        TextView comentContentTv;
        @Bind(R.id.coment_time_tv)
        TextView comentTimeTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
