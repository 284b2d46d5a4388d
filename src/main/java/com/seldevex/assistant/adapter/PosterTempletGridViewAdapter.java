/*
 * Shows one image per template path in a grid, loading imagePrefix followed by the path through
 * ImageLoader with the default poster options. The outer template adapter makes one of these per
 * category row, and setmUrl refills the held list and asks the grid to redraw.
 */
package com.seldevex.assistant.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.util.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板的Gridview的适配器
 */
public class PosterTempletGridViewAdapter extends BaseAdapter {
    private List<String> mUrl = new ArrayList<>();
    private LayoutInflater inflater ;
    private String imagePrefix ;
    private Context context ;

    /**
     * Keeps the given list by reference, replacing the field's initial empty list; a null list
     * gives an empty grid.
     */
    public PosterTempletGridViewAdapter(Context context, List<String> mUrl, String imagePrefix) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        this.inflater = LayoutInflater.from(context);
        this.mUrl = mUrl;
        this.context = context;
        this.imagePrefix = imagePrefix;
    }

    /**
     * Copies the new paths into the held list in place. That is the list the constructor received,
     * so the caller's list changes too. If the held list is null, nothing is copied but the grid
     * is still refreshed.
     */
    public void setmUrl(List<String> mUrl) {
        if(this.mUrl != null){
            this.mUrl.clear();
            this.mUrl.addAll(mUrl);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int ret = 0;
        if (mUrl != null) {
            ret = mUrl.size();
        }
        return ret;
    }

    @Override
    public Object getItem(int position) {
        Object ret = null;
        if (mUrl != null) {
            ret = mUrl.get(position);
        }
        return ret;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View ret = convertView;
        if (ret == null) {
            ret = inflater.inflate(R.layout.bbzx_item_poster_templet_gridview, parent, false);
        }
        ViewHolder holder = (ViewHolder) ret.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.posterIv = (ImageView) ret.findViewById(R.id.bbzx_ba_templet_iv);
            ret.setTag(holder);
        }

        // The prefix is joined as plain text, so each stored path must be relative to it; for a
        // prefix P and a path of "a.png", the loader is given "Pa.png".
        String url = imagePrefix + mUrl.get(position);
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, holder.posterIv, ImageLoaderUtils.getPosterBgDefault());
        }
        return ret;
    }

    private class ViewHolder {
        ImageView posterIv;
    }
}
