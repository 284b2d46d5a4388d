/*
 * Fills the four view fields of EvaluateActivity by looking each one up by resource id and casting
 * it to the field's type, then clears them again on unbind.
 */
package com.galvobex.teacher.assistant;

import android.view.View;

import butterknife.ButterKnife;

public class EvaluateActivity$$ViewBinder<T extends EvaluateActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes the required lookup fail with the quoted field description, so after bind
    // returns every field is non-null.
    view = finder.findRequiredView(source, R.id.bbzx_ta_back, "field 'bbzx_ta_back'");
    target.bbzx_ta_back = finder.castView(view, R.id.bbzx_ta_back, "field 'bbzx_ta_back'");
    view = finder.findRequiredView(source, R.id.myRatingBar, "field 'myRatingBar'");
    target.myRatingBar = finder.castView(view, R.id.myRatingBar, "field 'myRatingBar'");
    view = finder.findRequiredView(source, R.id.tagflowlayout, "field 'tagflowlayout'");
    target.tagflowlayout = finder.castView(view, R.id.tagflowlayout, "field 'tagflowlayout'");
    view = finder.findRequiredView(source, R.id.tvSubmit, "field 'tvSubmit'");
    target.tvSubmit = finder.castView(view, R.id.tvSubmit, "field 'tvSubmit'");
  }

  @Override public void unbind(T target) {
    target.bbzx_ta_back = null;
    target.myRatingBar = null;
    target.tagflowlayout = null;
    target.tvSubmit = null;
  }
}
