/*
 * Fills the seven view fields ExportBillActivity needs (the title bar, three clickable rows and
 * three text views) by looking each up by resource id and casting it, and nulls them all on
 * unbind.
 */
package com.galvobex.teacher.assistant;

import android.view.View;

import butterknife.ButterKnife;

public class ExportBillActivity$$ViewBinder<T extends ExportBillActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required: an id missing from the bound view hierarchy makes bind fail with
    // the quoted field name, so no field is left null once bind returns.
    view = finder.findRequiredView(source, R.id.baseTitleBar, "field 'baseTitleBar'");
    target.baseTitleBar = finder.castView(view, R.id.baseTitleBar, "field 'baseTitleBar'");
    view = finder.findRequiredView(source, R.id.rlSelectDate, "field 'rlSelectDate'");
    target.rlSelectDate = finder.castView(view, R.id.rlSelectDate, "field 'rlSelectDate'");
    view = finder.findRequiredView(source, R.id.rlStartTime, "field 'rlStartTime'");
    target.rlStartTime = finder.castView(view, R.id.rlStartTime, "field 'rlStartTime'");
    view = finder.findRequiredView(source, R.id.rlEndTime, "field 'rlEndTime'");
    target.rlEndTime = finder.castView(view, R.id.rlEndTime, "field 'rlEndTime'");
    view = finder.findRequiredView(source, R.id.tvStartTime, "field 'tvStartTime'");
    target.tvStartTime = finder.castView(view, R.id.tvStartTime, "field 'tvStartTime'");
    view = finder.findRequiredView(source, R.id.tvEndTime, "field 'tvEndTime'");
    target.tvEndTime = finder.castView(view, R.id.tvEndTime, "field 'tvEndTime'");
    view = finder.findRequiredView(source, R.id.tvType, "field 'tvType'");
    target.tvType = finder.castView(view, R.id.tvType, "field 'tvType'");
  }

  @Override public void unbind(T target) {
    // Clears each reference that bind set, in the same order, so the activity holds none of these
    // views afterwards.
    target.baseTitleBar = null;
    target.rlSelectDate = null;
    target.rlStartTime = null;
    target.rlEndTime = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.tvType = null;
  }
}
