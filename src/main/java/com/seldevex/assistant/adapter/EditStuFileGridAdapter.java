/*
 * Shows a grid of picked image thumbnails followed by one extra cell that is either an add button
 * or a blank tile. The constructor sizes one square LayoutParams from the screen width, and
 * getView applies it to every cell, loads thumbnails from local files through ImageLoader and
 * sends clicks on the add cell to OnCaptureListener. The item cap from setItemSize is read on each
 * getView call.
 */
package com.seldevex.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.domain.FileInfo;
import com.seldevex.assistant.util.DensityUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class EditStuFileGridAdapter extends BaseAdapter {

    private ArrayList<FileInfo> items;
    /**
     * One instance is shared by every cell's ImageView, so all cells get the size set in the
     * constructor.
     */
    private final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    // 这个响应外界的父控件的点击事件
    private OnCaptureListener onCaptureListener; // 拍照监听接口
    private int itemsize = 9; // 最大可添加的图片
    private Context context;

    public EditStuFileGridAdapter(Context context, ArrayList<FileInfo> items) {
        this.context = context;
        this.items = items;
        int width = DensityUtil.getScreenWidth();
        // Fits five square cells across the screen after reserving 50 dp; with a 1080 px width and
        // dip2px(50) returning 150, each side is (1080 - 150) / 5 = 186 px.
        int imgw = (width - DensityUtil.dip2px(50)) / 5;
        layoutParams.width = imgw;
        layoutParams.height = imgw;

    }

    /**
     * Affects only later getView calls; nothing is redrawn here.
     */
    public void setItemSize(int n) {
        this.itemsize = n;
    }


    @Override
    public int getCount() {
        // One cell more than the list, for the trailing add or blank cell; a null list still
        // yields the single add cell.
        return items == null ? 1 : items.size() + 1;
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
    public View getView(final int position, View convertView,
                        ViewGroup parent) {

        ViewHolder holder = new ViewHolder();

        View view = LayoutInflater.from(context).inflate(R.layout.add_img_grid_item, parent, false);

        holder.imageView = (ImageView) view
                .findViewById(R.id.add_img_grid_item);
        holder.imageView.setLayoutParams(layoutParams);
        // Only positions inside both the list and the cap get a thumbnail; with a cap of 9 and 12
        // items, positions 9 to 12 fall to the else branch.
        if (items != null && position < items.size() && position < itemsize) {
            ImageLoader.getInstance().displayImage(
                    "file://" + items.get(position).getThumbPath(), holder.imageView);
        } else {
            // The add cell appears only while the list is under the cap; with 9 items and a cap of
            // 9, the cell at position 9 is left without an image.
            if (items == null || items.size() < itemsize) {
                holder.imageView.setImageResource(R.mipmap.add_img);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onCaptureListener != null) {
                            onCaptureListener.onCallBack();
                        }
                    }
                });
            } else {
                holder.imageView.setImageBitmap(null);
            }


        }

        return view;
    }

    public void setOnCaptureListener(
            OnCaptureListener onCaptureListener) {
        this.onCaptureListener = onCaptureListener;
    }

    public interface OnCaptureListener {
        void onCallBack();
    }

    class ViewHolder {
        ImageView imageView;
    }
}
