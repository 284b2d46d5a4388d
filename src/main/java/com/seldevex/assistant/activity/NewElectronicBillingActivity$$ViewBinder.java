/*
 * Connects the three views that NewElectronicBillingActivity declares to the inflated layout, then
 * clears them again. bind looks up each id in the source through the finder, which requires the
 * view to exist, and casts it to the field's type. unbind nulls the same fields.
 */
package com.seldevex.assistant.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.seldevex.assistant.view.PagerSlidingTabStrip;

public class NewElectronicBillingActivity$$ViewBinder<T extends NewElectronicBillingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field gets the same two steps: look up the required view by id, then cast it into the
    // target field.
    view = finder.findRequiredView(source, R.id.baseTitleBar, "field 'baseTitleBar'");
    target.baseTitleBar = finder.castView(view, R.id.baseTitleBar, "field 'baseTitleBar'");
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
