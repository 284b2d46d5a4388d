/*
 * Backs the image grid: each cell shows one ImageItem drawn by the ImagePicker's image loader at a
 * square size from Utils.getImageItemWidth, plus a selection mark and a dark tint. Tapping a
 * cell's image toggles that item in the picker's shared selected list, the same list
 * ImageGridActivity reads on save, so selection state lives only in that list. imageNum, the count
 * of images the caller already holds, makes the adapter refuse any add that would push imageNum
 * plus the selection size above 9.
 */
package com.galvobex.teacher.assistant.pickimg;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.Utils;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter {

    /**
     * Never null: the constructor and refreshData both swap null or empty input for a new empty
     * list, so getCount returns 0 instead of failing.
     */
    private ArrayList<ImageItem> images;      //当前需要显示的所有图片
    private ImagePicker imagePicker;          //图片选择器
    private Activity mActivity;
    private int mImageSize;                   //每个图片条目的大小
    /**
     * Taken once from the singleton, so adds and removes here act directly on the picker's own
     * selection.
     */
    private ArrayList<ImageItem> mSelectedImages;
    private OnImageItemClickListener listener;//图片被点击的监听

    public ImageGridAdapter(Activity activity, ArrayList<ImageItem> images, int imageNum) {
        this.mActivity = activity;
        if (images == null || images.size() == 0) this.images = new ArrayList<>();
        else this.images = images;
        this.imageNum = imageNum;
        // Used both as each cell's height and as the decode size passed to the image loader.
        mImageSize = Utils.getImageItemWidth(mActivity);
        imagePicker = ImagePicker.getInstance();
        mSelectedImages = imagePicker.getSelectedImages();
    }

    public void refreshData(ArrayList<ImageItem> images) {
        if (images == null || images.size() == 0) this.images = new ArrayList<>();
        else this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mActivity).inflate(R.layout.select_img_item, viewGroup, false);
            holder.mImageView = (ImageView) view.findViewById(R.id.id_item_image);
            holder.mSelect = (ImageView) view.findViewById(R.id.id_item_select);
            // Fixes the cell height to mImageSize while the width follows the grid column.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mImageSize));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final ImageItem imageItem = getItem(position);
        holder.mImageView.setColorFilter(null);
        // Rebuilt on every bind because a recycled cell would otherwise toggle the item it showed
        // before.
        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectedImages.contains(imageItem)) {
                    mSelectedImages.remove(imageItem);
                    holder.mSelect.setImageResource(R.mipmap.img_unselect);
                    holder.mImageView.setColorFilter(null);
                } else {
                    mSelectedImages.add(imageItem);
                    // 已有图片数与本次选择数之和最多为 9
                    int limitCount = imageNum + mSelectedImages.size();
                    // Example: with imageNum 7 and one image already selected, adding another
                    // gives 7 + 2 = 9 and is kept; a third gives 10, so it is removed again and
                    // the toast reports a limit of 9 - 7 = 2.
                    if (limitCount > 9) {
                        mSelectedImages.remove(imageItem);
                        int select = 9 - imageNum;
                        Toast.makeText(mActivity, "你最多能选择" + select + "张图片", Toast.LENGTH_SHORT).show();
                    } else {
                        holder.mSelect.setImageResource(R.mipmap.image_select);
                        holder.mImageView.setColorFilter(Color.parseColor("#77000000"));
                    }
                }

            }

        });


        // Sets mark and tint from the shared list at bind time so a recycled cell shows the state
        // of the item now in it.
        if (mSelectedImages.contains(imageItem)) {
            holder.mSelect.setImageResource(R.mipmap.image_select);
            holder.mImageView.setColorFilter(Color.parseColor("#77000000"));
        } else {
            holder.mSelect.setImageResource(R.mipmap.img_unselect);
            holder.mImageView.setColorFilter(null);

        }

        // Requests a square image of mImageSize on each side for this item's path.
        imagePicker.getImageLoader().displayImage(mActivity, imageItem.path, holder.mImageView, mImageSize, mImageSize);
        return view;
    }

    public void setOnImageItemClickListener(OnImageItemClickListener listener) {
        this.listener = listener;
    }

    private class ViewHolder {
        ImageView mImageView;
        ImageView mSelect;
    }

    /**
     * Set only in the constructor; the click handler reads it on every add.
     */
    int imageNum;

    /**
     * The activity implements this; the adapter stores one instance through
     * setOnImageItemClickListener.
     */
    public interface OnImageItemClickListener {
        void onImageItemClick(View view, ImageItem imageItem, int position);
    }

}
