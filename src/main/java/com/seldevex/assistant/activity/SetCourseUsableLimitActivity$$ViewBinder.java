/*
 * Binds the views of SetCourseUsableLimitActivity's layout into the activity's fields and routes
 * two of them to its onClick. bind looks up each required view by id in source, casts it to the
 * field's type and stores it on target. unbind nulls the same seven fields, so the activity drops
 * its view references.
 */
package com.seldevex.assistant.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galvobex.teacher.assistant.R;

public class SetCourseUsableLimitActivity$$ViewBinder<T extends com.seldevex.assistant.activity.SetCourseUsableLimitActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the inflated
    // layout, so every id bound here must exist in the layout the activity sets.
    view = finder.findRequiredView(source, R.id.bbzx_ta_back, "field 'bbzxTaBack' and method 'onClick'");
    target.bbzxTaBack = finder.castView(view, R.id.bbzx_ta_back, "field 'bbzxTaBack'");
    // The debouncing listener filters rapid repeat taps before forwarding to target.onClick, which
    // tells back and finish apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bbzx_ta_title_tv, "field 'bbzxTaTitleTv'");
    target.bbzxTaTitleTv = finder.castView(view, R.id.bbzx_ta_title_tv, "field 'bbzxTaTitleTv'");
    view = finder.findRequiredView(source, R.id.finish_tv, "field 'finishTv' and method 'onClick'");
    target.finishTv = finder.castView(view, R.id.finish_tv, "field 'finishTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.set_course_title_tv, "field 'setCourseTitleTv'");
    target.setCourseTitleTv = finder.castView(view, R.id.set_course_title_tv, "field 'setCourseTitleTv'");
    view = finder.findRequiredView(source, R.id.empty_tv, "field 'empty_tv'");
    target.empty_tv = finder.castView(view, R.id.empty_tv, "field 'empty_tv'");
    // The course_listView id is bound as a plain LinearLayout, which the activity fills by hand
    // with one inflated row per course.
    view = finder.findRequiredView(source, R.id.course_listView, "field 'linearlayout'");
    target.linearlayout = finder.castView(view, R.id.course_listView, "field 'linearlayout'");
    view = finder.findRequiredView(source, R.id.set_course_title_tv_ll, "field 'set_course_title_tv_ll'");
    target.set_course_title_tv_ll = finder.castView(view, R.id.set_course_title_tv_ll, "field 'set_course_title_tv_ll'");
  }

  @Override
  public void unbind(T target) {
    target.bbzxTaBack = null;
    target.bbzxTaTitleTv = null;
    target.finishTv = null;
    target.setCourseTitleTv = null;
    target.empty_tv = null;
    target.linearlayout = null;
    target.set_course_title_tv_ll = null;
  }
}
