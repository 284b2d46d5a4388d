/*
 * Binds the views of the SetWebSiteActivity layout into the target's fields and sends their clicks
 * to its onClick. bind looks up each id in source through the Finder and stores the cast view in
 * the matching field. For five ids it also attaches a debouncing listener that passes the clicked
 * view to target.onClick. unbind clears the seven fields again.
 */
package com.seldevex.assistant.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galvobex.teacher.assistant.R;

public class SetWebSiteActivity$$ViewBinder<T extends SetWebSiteActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when source has no view with this id. The quoted description names
    // the field and the method, so that failure says which binding needed the view.
    view = finder.findRequiredView(source, R.id.bbzx_ta_back, "field 'bbzxTaBack' and method 'onClick'");
    target.bbzxTaBack = finder.castView(view, R.id.bbzx_ta_back, "field 'bbzxTaBack'");
    // DebouncingOnClickListener ignores a click that arrives right after an earlier one, so a fast
    // double tap on save or preview does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.set_web_preview_tv, "field 'setWebPreviewTv' and method 'onClick'");
    target.setWebPreviewTv = finder.castView(view, R.id.set_web_preview_tv, "field 'setWebPreviewTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.set_web_save_tv, "field 'setWebSaveTv' and method 'onClick'");
    target.setWebSaveTv = finder.castView(view, R.id.set_web_save_tv, "field 'setWebSaveTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.indicator_left_iv, "field 'indicatorLeftIv'");
    target.indicatorLeftIv = finder.castView(view, R.id.indicator_left_iv, "field 'indicatorLeftIv'");
    view = finder.findRequiredView(source, R.id.indicator_title_tv, "field 'indicatorTitleTv'");
    target.indicatorTitleTv = finder.castView(view, R.id.indicator_title_tv, "field 'indicatorTitleTv'");
    view = finder.findRequiredView(source, R.id.indicator_right_iv, "field 'indicatorRightIv'");
    target.indicatorRightIv = finder.castView(view, R.id.indicator_right_iv, "field 'indicatorRightIv'");
    view = finder.findRequiredView(source, R.id.set_web_viewpager, "field 'setWebViewpager'");
    target.setWebViewpager = finder.castView(view, R.id.set_web_viewpager, "field 'setWebViewpager'");
    // The two indicator containers get a click listener but no field. onClick tells them apart
    // only by view id.
    view = finder.findRequiredView(source, R.id.indicator_right_ll, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.indicator_left_ll, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * unbind nulls only the fields. The listeners set in bind stay on the views, and the two
   * indicator containers have no field to clear.
   */
  @Override
  public void unbind(T target) {
    target.bbzxTaBack = null;
    target.setWebPreviewTv = null;
    target.setWebSaveTv = null;
    target.indicatorLeftIv = null;
    target.indicatorTitleTv = null;
    target.indicatorRightIv = null;
    target.setWebViewpager = null;
  }
}
