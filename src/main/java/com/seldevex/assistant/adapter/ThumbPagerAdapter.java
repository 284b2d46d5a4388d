/*
 * Pages through a list of image URLs in a ViewPager, one zoomable PhotoView per page with a
 * loading bar. Each page is inflated, added to the container and returned as its own key, so
 * isViewFromObject compares the view with the key and destroyItem removes it. A failed load shows
 * a message and finishes the Activity that context refers to.
 */
package com.seldevex.assistant.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ThumbPagerAdapter extends PagerAdapter implements IconPagerAdapter {

    private Context context;

    private List<String> thumbs;

    public ThumbPagerAdapter(Context context, ArrayList<String> thumbs) {
        this.context = context;
        this.thumbs = thumbs;
    }

    @Override
    public int getIconResId(int index) {
        // Returning 0 gives every page the same icon id.
        return 0;
    }

    @Override
    public int getCount() {
        // The list must not be null, since its size is read without a check.
        return thumbs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View itemView = null;
        // An empty list gives a null page and adds nothing to the container.
        if (thumbs.size() == 0){
            return itemView;
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.imageview_thrumb, container, false);

            final ProgressBar bar=(ProgressBar) itemView.findViewById(R.id.iv_loading_bar);

            PhotoView iv = (PhotoView)itemView.findViewById(R.id.iv_thrumb);
            ImageLoader.getInstance().displayImage(thumbs.get(position), iv, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                    // Casts context to Activity, so an adapter built with another kind of Context
                    // fails here when an image fails to load.
                    Toast.makeText(context, "图片加载失败", Toast.LENGTH_SHORT).show();
                    ((Activity) context).finish();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    // The bar stays visible while loading and after a cancel or a failure; only a
                    // completed load hides it.
                    bar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

            container.addView(itemView);
            return itemView;
        }

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting POSITION_NONE for every page makes the ViewPager destroy and rebuild all pages
        // on notifyDataSetChanged.
        return POSITION_NONE;
    }

}
