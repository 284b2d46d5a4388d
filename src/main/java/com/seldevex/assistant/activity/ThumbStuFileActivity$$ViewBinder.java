/*
 * ButterKnife binder that looks up three views by id and stores them in ThumbStuFileActivity's
 * fields. It wires the delete button's clicks to target.onClick through a
 * DebouncingOnClickListener, so rapid repeat taps are not all delivered. unbind clears all three
 * fields so the activity no longer holds the views.
 */
package com.seldevex.assistant.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galvobex.teacher.assistant.R;

/**
 * 动态缩略图
 *
 */
public class ThumbStuFileActivity$$ViewBinder<T extends ThumbStuFileActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cur_total_num_tv, "field 'curTotalNumTv'");
    target.curTotalNumTv = finder.castView(view, R.id.cur_total_num_tv, "field 'curTotalNumTv'");
    view = finder.findRequiredView(source, R.id.delete_img_tv, "field 'deleteImgTv' and method 'onClick'");
    target.deleteImgTv = finder.castView(view, R.id.delete_img_tv, "field 'deleteImgTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.top_delete_rl, "field 'topDeleteRl'");
    target.topDeleteRl = finder.castView(view, R.id.top_delete_rl, "field 'topDeleteRl'");
  }

  @Override
  public void unbind(T target) {
    target.curTotalNumTv = null;
    target.deleteImgTv = null;
    target.topDeleteRl = null;
  }
}
