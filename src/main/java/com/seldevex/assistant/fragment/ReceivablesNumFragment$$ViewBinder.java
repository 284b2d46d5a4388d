/*
 * Copies views from an inflated layout into the fields of a ReceivablesNumFragment and clears them
 * again. bind looks up each view by id and casts it to the field's type, and unbind nulls those
 * same fields, so the fields are only usable between the two calls.
 */
package com.seldevex.assistant.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class ReceivablesNumFragment$$ViewBinder<T extends ReceivablesNumFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent from source, so all seven ids must exist in the
   * layout passed in; the quoted text names the field in that failure.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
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

  /**
   * Nulls exactly the fields bind set, which is why the fragment's network callback checks rlEmpty
   * for null before touching views.
   */
  @Override public void unbind(T target) {
    target.ivPic = null;
    target.iv = null;
    target.tvRemind = null;
    target.tvDownLoad = null;
    target.pulltorefreshScrollview = null;
    target.tvPhone = null;
    target.rlEmpty = null;
  }
}
