/*
 * Binds SomeOnePlacePushActivity's three views by id and routes clicks on the two tab labels to
 * its onClick through DebouncingOnClickListener, which ignores repeated clicks arriving in quick
 * succession. findRequiredView throws an exception naming the field if an id is missing from the
 * layout.
 */
package com.seldevex.assistant.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galvobex.teacher.assistant.R;

public class SomeOnePlacePushActivity$$ViewBinder<T extends SomeOnePlacePushActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Must run after setContentView, so that the ids can be found in the inflated layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.place_bar_tv, "field 'placeBarTv' and method 'onClick'");
    target.placeBarTv = finder.castView(view, R.id.place_bar_tv, "field 'placeBarTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.collect_list_tv, "field 'collectListTv' and method 'onClick'");
    target.collectListTv = finder.castView(view, R.id.collect_list_tv, "field 'collectListTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.container_frme, "field 'containerFrme'");
    target.containerFrme = finder.castView(view, R.id.container_frme, "field 'containerFrme'");
  }

  /**
   * Clears only the fields; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.placeBarTv = null;
    target.collectListTv = null;
    target.containerFrme = null;
  }
}
