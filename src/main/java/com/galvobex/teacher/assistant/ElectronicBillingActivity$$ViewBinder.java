/*
 * Binds the title bar, tab strip and pager of ElectronicBillingActivity's layout into its fields,
 * with no click listeners, and unbind nulls those three fields. Each view is required, so a layout
 * missing any of these ids fails at bind time.
 */
package com.galvobex.teacher.assistant;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.seldevex.assistant.view.PagerSlidingTabStrip;

public class ElectronicBillingActivity$$ViewBinder<T extends ElectronicBillingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.baseTitleBar, "field 'baseTitleBar'");
    target.baseTitleBar = finder.castView(view, R.id.baseTitleBar, "field 'baseTitleBar'");
    // The field is named tabs, but it is looked up by the id simi_tab.
    view = finder.findRequiredView(source, R.id.simi_tab, "field 'tabs'");
    target.tabs = finder.castView(view, R.id.simi_tab, "field 'tabs'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
  }

  @Override
  public void unbind(T target) {
    target.baseTitleBar = null;
    target.tabs = null;
    target.viewPager = null;
  }
}
