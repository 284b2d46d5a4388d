/*
 * Binds the views of StudentDetailPresentationActivity to its fields and wires one click. bind
 * finds each id in source, casts the view to the field's type and stores it on target; unbind sets
 * the same nine fields back to null so the activity holds no views afterwards. Every lookup is
 * required, so if the layout lacks any of these ids, bind fails rather than leaving a field null.
 */
package com.galvobex.teacher.assistant.manualcollection;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galvobex.teacher.assistant.R;

public class StudentDetailPresentationActivity$$ViewBinder<T extends com.galvobex.teacher.assistant.manualcollection.StudentDetailPresentationActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
        target.titleBar = finder.castView(view, R.id.titleBar, "field 'titleBar'");
        view = finder.findRequiredView(source, R.id.tvStudentName, "field 'tvStudentName'");
        target.tvStudentName = finder.castView(view, R.id.tvStudentName, "field 'tvStudentName'");
        view = finder.findRequiredView(source, R.id.tvStudnentPhone, "field 'tvStudnentPhone'");
        target.tvStudnentPhone = finder.castView(view, R.id.tvStudnentPhone, "field 'tvStudnentPhone'");
        view = finder.findRequiredView(source, R.id.tvNum, "field 'tvNum'");
        target.tvNum = finder.castView(view, R.id.tvNum, "field 'tvNum'");
        view = finder.findRequiredView(source, R.id.lvTaskList, "field 'lvTaskList'");
        target.lvTaskList = finder.castView(view, R.id.lvTaskList, "field 'lvTaskList'");
        view = finder.findRequiredView(source, R.id.map_scrollview, "field 'map_scrollview'");
        target.map_scrollview = finder.castView(view, R.id.map_scrollview, "field 'map_scrollview'");
        // The layout id and the field name differ here: the view with id task_map fills the field
        // mapView.
        view = finder.findRequiredView(source, R.id.task_map, "field 'mapView'");
        target.mapView = finder.castView(view, R.id.task_map, "field 'mapView'");
        view = finder.findRequiredView(source, R.id.distance_tv, "field 'distance_tv'");
        target.distance_tv = finder.castView(view, R.id.distance_tv, "field 'distance_tv'");
        // This view gets both a field and a click handler, so the found view stays in view for the
        // listener set just below.
        view = finder.findRequiredView(source, R.id.constructor_location_iv, "field 'constructor_location_iv' and method 'onClick'");
        target.constructor_location_iv = finder.castView(view, R.id.constructor_location_iv, "field 'constructor_location_iv'");
        // The debouncing listener filters out rapid repeat clicks, then passes the view to the
        // activity's onClick, which recentres the map.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields releases the activity's references to its views; the click listener
        // set in bind is left on the view itself.
        target.titleBar = null;
        target.tvStudentName = null;
        target.tvStudnentPhone = null;
        target.tvNum = null;
        target.lvTaskList = null;
        target.map_scrollview = null;
        target.mapView = null;
        target.distance_tv = null;
        target.constructor_location_iv = null;
    }
}
