/*
 * Fills a RechargeAdapter.ViewHolder's three view fields from a row view and clears them again.
 * bind looks up each id with findRequiredView, which fails with the quoted field name when the
 * view is absent, and then casts it to the field's type. unbind sets the same fields back to null.
 */
package com.galvobex.teacher.assistant.leaflet.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;

public class RechargeAdapter$ViewHolder$$ViewBinder<T extends RechargeAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.tvNum, "field 'tvNum'");
        target.tvNum = finder.castView(view, R.id.tvNum, "field 'tvNum'");
        view = finder.findRequiredView(source, R.id.tvCost, "field 'tvCost'");
        target.tvCost = finder.castView(view, R.id.tvCost, "field 'tvCost'");

        view = finder.findRequiredView(source, R.id.llContent, "field 'llContent'");
        target.llContent = finder.castView(view, R.id.llContent, "field 'llContent'");

    }

    @Override
    public void unbind(T target) {
        target.tvNum = null;
        target.tvCost = null;
        target.llContent = null;

    }
}
