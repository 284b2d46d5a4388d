/*
 * Binds the list, empty-state container, back button and new-template text of a
 * MoreTemplateActivity by resource id, and clears them again. bind finds each required view in the
 * source, casts it to the field's type and assigns it. unbind nulls the same four fields so the
 * activity no longer references the views.
 */
package com.galvobex.teacher.assistant.manualcollection;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MoreTemplateActivity$$ViewBinder<T extends com.galvobex.teacher.assistant.manualcollection.MoreTemplateActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView fail with the given field description, so the layout
    // must contain all four views.
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = (PullToRefreshListView) finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.empty_rl, "field 'emptyRl'");
    target.emptyRl = (RelativeLayout) finder.castView(view, R.id.empty_rl, "field 'emptyRl'");
    view = finder.findRequiredView(source, R.id.bbzx_ta_back, "field 'bbzx_ta_back'");
    target.bbzx_ta_back = (LinearLayout) finder.castView(view, R.id.bbzx_ta_back, "field 'bbzx_ta_back'");
    view = finder.findRequiredView(source, R.id.new_template_tv, "field 'new_template_tv'");
    target.new_template_tv = (TextView) finder.castView(view, R.id.new_template_tv, "field 'new_template_tv'");
  }

  /**
   * Clears exactly the four fields assigned in bind.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.emptyRl = null;
    target.bbzx_ta_back = null;
    target.new_template_tv = null;
  }
}
