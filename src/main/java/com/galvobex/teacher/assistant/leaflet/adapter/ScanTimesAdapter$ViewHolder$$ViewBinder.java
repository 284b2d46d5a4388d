/*
 * Fills a ScanTimesAdapter.ViewHolder's four fields from a row view and clears them again. Each
 * snake_case id, such as qrcode_iv, maps to a camelCase field, such as qrcodeIv. findRequiredView
 * fails with that field name when the view is absent. unbind nulls all four so the holder no
 * longer refers to the row's views.
 */
package com.galvobex.teacher.assistant.leaflet.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;

public class ScanTimesAdapter$ViewHolder$$ViewBinder<T extends ScanTimesAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.qrcode_iv, "field 'qrcodeIv'");
        target.qrcodeIv = finder.castView(view, R.id.qrcode_iv, "field 'qrcodeIv'");
        view = finder.findRequiredView(source, R.id.scan_num_tv, "field 'scanNumTv'");
        target.scanNumTv = finder.castView(view, R.id.scan_num_tv, "field 'scanNumTv'");
        view = finder.findRequiredView(source, R.id.apply_num_tv, "field 'applyNumTv'");
        target.applyNumTv = finder.castView(view, R.id.apply_num_tv, "field 'applyNumTv'");
        view = finder.findRequiredView(source, R.id.order_tv, "field 'orderTv'");
        target.orderTv = finder.castView(view, R.id.order_tv, "field 'orderTv'");

    }

    @Override
    public void unbind(T target) {
        target.qrcodeIv = null;
        target.scanNumTv = null;
        target.applyNumTv = null;
        target.orderTv = null;

    }
}
