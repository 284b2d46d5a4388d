/*
 * Butter Knife binder that looks up seven views by resource id in the given source and assigns
 * them to the activity's package-visible fields, then sets the same fields back to null on unbind.
 * The activity calls bind in its view setup and unbind in onDestroy, so the fields hold views only
 * between those two calls.
 */
package com.seldevex.assistant.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class ReceivablesNumActivity$$ViewBinder<T extends com.seldevex.assistant.activity.ReceivablesNumActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each view is fetched with findRequiredView, so an id missing from the layout fails binding
    // with the quoted field name instead of leaving a null field; castView then casts it to the
    // field's declared type.
    View view;
    view = finder.findRequiredView(source, R.id.ivPic, "field 'ivPic'");
    target.ivPic = finder.castView(view, R.id.ivPic, "field 'ivPic'");
    view = finder.findRequiredView(source, R.id.iv, "field 'iv'");
    target.iv = finder.castView(view, R.id.iv, "field 'iv'");
    view = finder.findRequiredView(source, R.id.tvRemind, "field 'tvRemind'");
    target.tvRemind = finder.castView(view, R.id.tvRemind, "field 'tvRemind'");
    view = finder.findRequiredView(source, R.id.tvDownLoad, "field 'tvDownLoad'");
    target.tvDownLoad = finder.castView(view, R.id.tvDownLoad, "field 'tvDownLoad'");
    view = finder.findRequiredView(source, R.id.pulltorefresh_scrollview, "field 'pulltorefreshScrollview'");
    target.pulltorefreshScrollview = finder.castView(view, R.id.pulltorefresh_scrollview, "field 'pulltorefreshScrollview'");
    view = finder.findRequiredView(source, R.id.tvPhone, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.tvPhone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.rlEmpty, "field 'rlEmpty'");
    target.rlEmpty = finder.castView(view, R.id.rlEmpty, "field 'rlEmpty'");
  }

  @Override
  public void unbind(T target) {
    target.ivPic = null;
    target.iv = null;
    target.tvRemind = null;
    target.tvDownLoad = null;
    target.pulltorefreshScrollview = null;
    target.tvPhone = null;
    target.rlEmpty = null;
  }
}
