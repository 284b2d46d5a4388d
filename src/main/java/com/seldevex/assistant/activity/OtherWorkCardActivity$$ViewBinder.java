/*
 * Fills the three @Bind fields of OtherWorkCardActivity from its view hierarchy and clears them
 * again. Each field is looked up as a required view by its resource id, then cast to the field's
 * type. The quoted field name is the label ButterKnife uses in its error when the view is missing
 * or has the wrong type.
 */
package com.seldevex.assistant.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.seldevex.assistant.util.recyclerviewpager.LoopRecyclerViewPager;
import com.seldevex.assistant.util.recyclerviewpager.PageIndicatorView;

public class OtherWorkCardActivity$$ViewBinder<T extends OtherWorkCardActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Called through ButterKnife.bind(this) in onBindView. After this, the activity can use all
   * three fields.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerViewPager, "field 'mRecyclerViewPager'");
    target.mRecyclerViewPager = finder.castView(view, R.id.recyclerViewPager, "field 'mRecyclerViewPager'");
    view = finder.findRequiredView(source, R.id.indicatorView, "field 'indicatorView'");
    target.indicatorView = finder.castView(view, R.id.indicatorView, "field 'indicatorView'");
    view = finder.findRequiredView(source, R.id.baseTitleBar, "field 'baseTitleBar'");
    target.baseTitleBar = finder.castView(view, R.id.baseTitleBar, "field 'baseTitleBar'");
  }

  /**
   * Sets each bound field back to null so the binder holds no references to the views.
   */
  @Override public void unbind(T target) {
    target.mRecyclerViewPager = null;
    target.indicatorView = null;
    target.baseTitleBar = null;
  }
}
