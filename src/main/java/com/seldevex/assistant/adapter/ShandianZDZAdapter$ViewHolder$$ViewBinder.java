/*
 * Binds the nine child views of a ShandianZDZAdapter row to the holder's fields, and clears them
 * again. bind looks up each id in source and casts it to its field's type. unbind nulls the same
 * fields in the same order, so both lists must stay in step with the holder.
 */
package com.seldevex.assistant.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;

public class ShandianZDZAdapter$ViewHolder$$ViewBinder<T extends ShandianZDZAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * The ids use the layout's snake_case names while the messages quote the Java field names, so
     * a missing or wrongly typed view is reported under the field name, for example 'logoIv' for
     * logo_iv.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.logo_iv, "field 'logoIv'");
        target.logoIv = finder.castView(view, R.id.logo_iv, "field 'logoIv'");
        view = finder.findRequiredView(source, R.id.task_tv, "field 'taskTv'");
        target.taskTv = finder.castView(view, R.id.task_tv, "field 'taskTv'");
        view = finder.findRequiredView(source, R.id.address_tv, "field 'addressTv'");
        target.addressTv = finder.castView(view, R.id.address_tv, "field 'addressTv'");
        view = finder.findRequiredView(source, R.id.time_tv, "field 'timeTv'");
        target.timeTv = finder.castView(view, R.id.time_tv, "field 'timeTv'");
        view = finder.findRequiredView(source, R.id.free_tv, "field 'freeTv'");
        target.freeTv = finder.castView(view, R.id.free_tv, "field 'freeTv'");
        view = finder.findRequiredView(source, R.id.unit_tv, "field 'unitTv'");
        target.unitTv = finder.castView(view, R.id.unit_tv, "field 'unitTv'");
        view = finder.findRequiredView(source, R.id.llContent, "field 'llContent'");
        target.llContent = finder.castView(view, R.id.llContent, "field 'llContent'");
        view = finder.findRequiredView(source, R.id.star_service_tv, "field 'starServiceTv'");
        target.starServiceTv = finder.castView(view, R.id.star_service_tv, "field 'starServiceTv'");
        view = finder.findRequiredView(source, R.id.team_num_tv, "field 'teamNumTv'");
        target.teamNumTv = finder.castView(view, R.id.team_num_tv, "field 'teamNumTv'");
    }

    /**
     * Only the holder's references are cleared; the views themselves are not touched.
     */
    @Override public void unbind(T target) {
        target.logoIv = null;
        target.taskTv = null;
        target.addressTv = null;
        target.timeTv = null;
        target.freeTv = null;
        target.unitTv = null;
        target.llContent = null;
        target.starServiceTv = null;
        target.teamNumTv = null;
    }
}
