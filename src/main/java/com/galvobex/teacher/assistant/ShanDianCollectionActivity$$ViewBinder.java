/*
 * Connects the three view fields of ShanDianCollectionActivity to the views found in a given
 * source through ButterKnife's Finder, and clears them again in unbind.
 */
package com.galvobex.teacher.assistant;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.seldevex.assistant.view.PagerSlidingTabStrip;

public class ShanDianCollectionActivity$$ViewBinder<T extends com.galvobex.teacher.assistant.ShanDianCollectionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails, quoting the field description, if the id is absent. castView
    // converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.baseTitleBar, "field 'baseTitleBar'");
    target.baseTitleBar = finder.castView(view, R.id.baseTitleBar, "field 'baseTitleBar'");
    view = finder.findRequiredView(source, R.id.simi_tab, "field 'tabs'");
    target.tabs = finder.castView(view, R.id.simi_tab, "field 'tabs'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
  }

  @Override public void unbind(T target) {
    // Nulling the references lets the views be released once the target no longer uses them.
    target.baseTitleBar = null;
    target.tabs = null;
    target.viewPager = null;
  }
}
