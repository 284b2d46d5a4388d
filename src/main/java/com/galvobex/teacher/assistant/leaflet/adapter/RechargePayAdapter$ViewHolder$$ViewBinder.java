/*
 * Fills a RechargePayAdapter.ViewHolder's four view fields from a row view and clears them on
 * unbind. Each id goes through findRequiredView, which fails with the quoted field name if the
 * view is absent, and then castView turns it into the field's type. Because tvIcon is required,
 * any layout bound here must contain a tvIcon view.
 */
package com.galvobex.teacher.assistant.leaflet.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;

public class RechargePayAdapter$ViewHolder$$ViewBinder<T extends RechargePayAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.tvNum, "field 'tvNum'");
        target.tvNum = finder.castView(view, R.id.tvNum, "field 'tvNum'");
        view = finder.findRequiredView(source, R.id.tvCost, "field 'tvCost'");
        target.tvCost = finder.castView(view, R.id.tvCost, "field 'tvCost'");

        view = finder.findRequiredView(source, R.id.llContent, "field 'llContent'");
        target.llContent = finder.castView(view, R.id.llContent, "field 'llContent'");

        view = finder.findRequiredView(source, R.id.tvIcon, "field 'tvIcon'");
        target.tvIcon = finder.castView(view, R.id.tvIcon, "field 'tvIcon'");
    }

    @Override
    public void unbind(T target) {
        target.tvNum = null;
        target.tvCost = null;
        target.llContent = null;
        target.tvIcon = null;
    }
}
