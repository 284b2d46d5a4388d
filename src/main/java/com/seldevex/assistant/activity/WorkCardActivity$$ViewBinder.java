/*
 * Looks up three required views in the source by resource id and stores them, cast to their widget
 * types, in the target WorkCardActivity's fields, and unbind sets the same three fields back to
 * null. bind has to run before the activity touches those fields.
 */
package com.seldevex.assistant.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.seldevex.assistant.util.recyclerviewpager.LoopRecyclerViewPager;
import com.seldevex.assistant.util.recyclerviewpager.PageIndicatorView;

public class WorkCardActivity$$ViewBinder<T extends WorkCardActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field name is passed in as a description so that a missing id fails with a message naming
   * the field. castView then converts the found view to the field's type.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerViewPager, "field 'mRecyclerViewPager'");
    target.mRecyclerViewPager = finder.<LoopRecyclerViewPager>castView(view, R.id.recyclerViewPager, "field 'mRecyclerViewPager'");
    view = finder.findRequiredView(source, R.id.indicatorView, "field 'indicatorView'");
    target.indicatorView = finder.<PageIndicatorView>castView(view, R.id.indicatorView, "field 'indicatorView'");
    view = finder.findRequiredView(source, R.id.baseTitleBar, "field 'baseTitleBar'");
    target.baseTitleBar = finder.<BaseTitleBar>castView(view, R.id.baseTitleBar, "field 'baseTitleBar'");
  }

  /**
   * Clearing the references lets the views be released with the activity. Afterwards the fields
   * read null, so they must not be used again until bind runs.
   */
  @Override public void unbind(T target) {
    target.mRecyclerViewPager = null;
    target.indicatorView = null;
    target.baseTitleBar = null;
  }
}
