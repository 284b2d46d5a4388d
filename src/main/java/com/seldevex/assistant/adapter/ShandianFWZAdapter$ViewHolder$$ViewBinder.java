/*
 * Binds the nine child views of a ShandianFWZAdapter row to the holder's fields, and clears them
 * again. bind looks up each id in source through the finder and casts the result to the field's
 * type. unbind nulls the same fields, so the two lists must change together whenever the holder or
 * the row layout changes.
 */
package com.seldevex.assistant.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;

public class ShandianFWZAdapter$ViewHolder$$ViewBinder<T extends ShandianFWZAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Each findRequiredView/castView pair fails with the quoted field description if the id is
     * missing from source or is not of the field's view type. A layout edit that drops or retypes
     * one of these ids therefore breaks binding at run time rather than leaving a null field.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.rlTitle, "field 'rlTitle'");
        target.rlTitle = finder.castView(view, R.id.rlTitle, "field 'rlTitle'");
        view = finder.findRequiredView(source, R.id.tvNumEmployee, "field 'tvNumEmployee'");
        target.tvNumEmployee = finder.castView(view, R.id.tvNumEmployee, "field 'tvNumEmployee'");
        view = finder.findRequiredView(source, R.id.llCollectionLeft, "field 'llCollectionLeft'");
        target.llCollectionLeft = finder.castView(view, R.id.llCollectionLeft, "field 'llCollectionLeft'");
        view = finder.findRequiredView(source, R.id.tvNumStudent, "field 'tvNumStudent'");
        target.tvNumStudent = finder.castView(view, R.id.tvNumStudent, "field 'tvNumStudent'");
        view = finder.findRequiredView(source, R.id.llItem, "field 'llItem'");
        target.llItem = finder.castView(view, R.id.llItem, "field 'llItem'");
        view = finder.findRequiredView(source, R.id.llCollectionRight, "field 'llCollectionRight'");
        target.llCollectionRight = finder.castView(view, R.id.llCollectionRight, "field 'llCollectionRight'");
        view = finder.findRequiredView(source, R.id.tvConfirm, "field 'tvConfirm'");
        target.tvConfirm = finder.castView(view, R.id.tvConfirm, "field 'tvConfirm'");
        view = finder.findRequiredView(source, R.id.rlBottom, "field 'rlBottom'");
        target.rlBottom = finder.castView(view, R.id.rlBottom, "field 'rlBottom'");
    }

    /**
     * Only the holder's references are dropped; the views themselves are not touched.
     */
    @Override public void unbind(T target) {
        target.tvTitle = null;
        target.rlTitle = null;
        target.tvNumEmployee = null;
        target.llCollectionLeft = null;
        target.tvNumStudent = null;
        target.llItem = null;
        target.llCollectionRight = null;
        target.tvConfirm = null;
        target.rlBottom = null;
    }
}
