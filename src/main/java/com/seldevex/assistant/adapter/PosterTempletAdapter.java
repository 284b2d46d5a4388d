/*
 * Lists poster template categories, each row showing the category name above a grid of that
 * category's template images. getView gives each row a new PosterTempletGridViewAdapter built from
 * the category's details and the shared imagePrefix. A tap on a grid cell builds the full image
 * URL and passes it to the listener registered through setOnMyItemClickLister.
 */
package com.seldevex.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.domain.PostConstructorInfoBean;
import com.seldevex.assistant.view.NoScrollGridView;

import java.util.List;

/**
 * 活动的海报的模板gridview适配器
 */
public class PosterTempletAdapter extends BaseAdapter {
    private LayoutInflater inflater ;
    private List<PostConstructorInfoBean.ImageTeplate> activityClassifyList;
    private Context context;
    private PosterTempletGridViewAdapter gridViewAdapter;
    /**
     * Prefixed to every relative template path, both when the grid displays an image and in the
     * URL handed to the click listener.
     */
    private String imagePrefix ;

    public PosterTempletAdapter(Context context, List<PostConstructorInfoBean.ImageTeplate> activityClassifyList, String imagePrefix) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        this.inflater = LayoutInflater.from(context);
        this.activityClassifyList = activityClassifyList;
        this.context = context;
        this.imagePrefix = imagePrefix;
    }

    @Override
    public int getCount() {
        int ret = 0;
        if (activityClassifyList != null) {
            ret = activityClassifyList.size();
        }
        return ret;
    }

    @Override
    public Object getItem(int position) {
        Object ret = null;
        if (activityClassifyList != null) {
            ret = activityClassifyList.get(position);
        }
        return ret;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The listener is called directly on every grid tap, so it must be set before the user can tap
     * a template.
     */
    public void setOnMyItemClickLister(OnMyItemClickLister onMyItemClickLister) {
        this.onMyItemClickLister = onMyItemClickLister;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View ret = convertView;
        if (ret == null) {
            ret = inflater.inflate(R.layout.bbzx_ta_item_poster_templet, parent, false);
        }
        ViewHolder holder = (ViewHolder) ret.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.nameTv = (TextView) ret.findViewById(R.id.bbzx_ta_title);
            holder.gridView = (NoScrollGridView) ret.findViewById(R.id.bbzx_item_gridview);
            holder.gridView.setAdapter(gridViewAdapter);
            ret.setTag(holder);
        }

        final PostConstructorInfoBean.ImageTeplate activityClassify = activityClassifyList.get(position);
        if (activityClassify != null) {
            holder.nameTv.setText(activityClassify.classify);
            final List<String> details = activityClassify.details;
            // A fresh grid adapter is made on each bind, so a recycled row shows the current
            // category's images rather than those of the row it last held.
            holder.gridView.setAdapter(new PosterTempletGridViewAdapter(context, details, imagePrefix));

            // The inner position is the index of the tapped cell in this category's details list,
            // not the outer row position; for a prefix P and a detail of "a.png", the listener
            // receives "Pa.png".
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String url = imagePrefix + details.get(position);
                    onMyItemClickLister.onItemClick(url);
                }
            });
        }

        return ret;
    }

    /**
     * Callback that receives the full URL of a tapped template image.
     */
    public interface OnMyItemClickLister {
        void onItemClick(String url);
    }

    private OnMyItemClickLister onMyItemClickLister;

    private class ViewHolder {
        TextView nameTv;
        NoScrollGridView gridView;
    }
}
