/*
 * Shows a list of image URIs as square cells in an AbsListView, loading each one through the
 * shared ImageLoader instance with the imgDefault options. Each constructor works out a single
 * cell size from the screen width, and every new cell's ImageView gets that same layout params
 * object. Inflated cells are recycled through a ViewHolder kept in the view's tag, so getView only
 * looks up the ImageView once per inflated cell.
 */
package com.seldevex.assistant.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.seldevex.assistant.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ImgGridViewAdapter extends BaseAdapter {
    /**
     * Public and static, so every user of these options shares one instance: images are cached on
     * disk but not in memory, decoded as RGB_565 (2 bytes per pixel) without scaling, and
     * img_default is shown while loading, for an empty URI and on failure.
     */
    public static DisplayImageOptions imgDefault = new DisplayImageOptions.Builder()
            .delayBeforeLoading(50)
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.NONE)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(R.mipmap.img_default)
            .showImageForEmptyUri(R.mipmap.img_default)
            .showImageOnFail(R.mipmap.img_default)
            .build();
    private Context context;
    private List<String> items;
    /**
     * One object is given to every cell's ImageView, so any change to it resizes all cells at
     * once.
     */
    private final AbsListView.LayoutParams layoutParams;

    public ImgGridViewAdapter(Context context, ArrayList<String> items) {
        layoutParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.context = context;
        this.items = items;
        int width = DensityUtil.getScreenWidth();
        // Three equal columns after subtracting the dip2px(65) result, with integer division
        // dropping any remainder; for example, a 1080 px screen with dip2px(65) returning 195
        // gives (1080 - 195) / 3 = 295 px per side.
        int imgw = (width - DensityUtil.dip2px(65)) / 3;
        layoutParams.width = imgw;
        layoutParams.height = imgw;

    }

    /**
     * Same sizing as the first constructor, except that the caller supplies the value passed to
     * dip2px instead of 65.
     */
    public ImgGridViewAdapter(Context context, ArrayList<String> items, int widthw) {
        layoutParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.context = context;
        this.items = items;
        int width = DensityUtil.getScreenWidth();
        int imgw = (width - DensityUtil.dip2px(widthw)) / 3;
        layoutParams.width = imgw;
        layoutParams.height = imgw;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(context)
                    .inflate(com.galvobex.teacher.assistant.R.layout.img_grid_item, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(com.galvobex.teacher.assistant.R.id.img_grid_item);
            // 设置ImageView的显示规则,
            holder.imageView.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs for both new and recycled views, so a reused ImageView is pointed at the URI for
        // the current position; items.get throws if position is out of range.
        ImageLoader.getInstance().displayImage(items.get(position), holder.imageView, imgDefault);
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
    }
}
