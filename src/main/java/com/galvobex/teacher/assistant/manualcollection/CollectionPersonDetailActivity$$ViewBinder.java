/*
 * Connects CollectionPersonDetailActivity's @Bind fields to the views in its layout, and
 * disconnects them again. bind looks up each id in source through the Finder, casts the view to
 * the field's type and stores it on target. The location button also gets a debounced click
 * listener that forwards to target.onClick. unbind sets the same thirteen fields back to null, so
 * any field added to bind must also be cleared there.
 */
package com.galvobex.teacher.assistant.manualcollection;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.amap.api.maps2d.MapView;
import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.seldevex.assistant.view.CircleImageView;
import com.seldevex.assistant.view.FullListView;

/**
 * 采集人详情
 */

public class CollectionPersonDetailActivity$$ViewBinder<T extends CollectionPersonDetailActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup uses findRequiredView, so a layout that lacks any of these ids makes binding
     * fail rather than leaving a field null. The quoted strings only name the field in that
     * failure message. The fields are written directly from this class, which is why the activity
     * declares them without private.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
        target.titleBar = finder.castView(view, R.id.titleBar, "field 'titleBar'");
        view = (View) finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
        target.tvTime = finder.castView(view, R.id.tvTime, "field 'tvTime'");
        view = (View) finder.findRequiredView(source, R.id.rlSelctDate, "field 'rlSelctDate'");
        target.rlSelctDate = finder.castView(view, R.id.rlSelctDate, "field 'rlSelctDate'");
        view = (View) finder.findRequiredView(source, R.id.viewDivider, "field 'viewDivider'");
        target.viewDivider = finder.castView(view, R.id.viewDivider, "field 'viewDivider'");
        view = (View) finder.findRequiredView(source, R.id.tvCollectionNum, "field 'tvCollectionNum'");
        target.tvCollectionNum = finder.castView(view, R.id.tvCollectionNum, "field 'tvCollectionNum'");
        view = (View) finder.findRequiredView(source, R.id.fullListView, "field 'fullListView'");
        target.fullListView = finder.castView(view, R.id.fullListView, "field 'fullListView'");
        // The id task_map is stored in the field mapView. The id and the field name differ, so
        // renaming either one means changing both the @Bind annotation and this line.
        view = (View) finder.findRequiredView(source, R.id.task_map, "field 'mapView'");
        target.mapView = finder.castView(view, R.id.task_map, "field 'mapView'");
        view = (View) finder.findRequiredView(source, R.id.distance_tv, "field 'distance_tv'");
        target.distance_tv = finder.castView(view, R.id.distance_tv, "field 'distance_tv'");
        // The description names both the field and onClick because this one view serves both
        // purposes.
        view = (View) finder.findRequiredView(source, R.id.constructor_location_iv, "field 'constructor_location_iv' and method 'onClick'");
        target.constructor_location_iv = finder.castView(view, R.id.constructor_location_iv, "field 'constructor_location_iv'");

        // The listener is attached after castView, so it goes on the view that was just stored.
        // The debouncing wrapper collapses rapid repeat clicks before it calls target.onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.pulltorefresh_scrollview, "field 'pulltorefreshScrollview'");
        target.pulltorefreshScrollview = finder.castView(view, R.id.pulltorefresh_scrollview, "field 'pulltorefreshScrollview'");
        view = (View) finder.findRequiredView(source, R.id.head_icon, "field 'head_icon'");
        target.head_icon = finder.castView(view, R.id.head_icon, "field 'head_icon'");
        view = (View) finder.findRequiredView(source, R.id.name_tv, "field 'name_tv'");
        target.name_tv = finder.castView(view, R.id.name_tv, "field 'name_tv'");
        view = (View) finder.findRequiredView(source, R.id.mobile_tv, "field 'mobile_tv'");
        target.mobile_tv = finder.castView(view, R.id.mobile_tv, "field 'mobile_tv'");
    }

    /**
     * Clears exactly the set of references that bind assigned, so the activity no longer holds its
     * views after unbinding. The click listener on the location view is not removed here.
     */
    @Override
    public void unbind(T target) {
        target.titleBar = null;
        target.tvTime = null;
        target.rlSelctDate = null;
        target.viewDivider = null;
        target.tvCollectionNum = null;
        target.fullListView = null;
        target.mapView = null;
        target.distance_tv = null;
        target.constructor_location_iv = null;
        target.pulltorefreshScrollview = null;
        target.head_icon = null;
        target.name_tv = null;
        target.mobile_tv = null;
    }
}
