/*
 * Binds EditStuFileActivity's views. bind looks up each view id in the source and casts it into
 * the matching target field. It wires the back and save buttons to target.onClick through
 * debouncing listeners. unbind clears the four fields so the activity stops holding those views.
 */
package com.seldevex.assistant.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galvobex.teacher.assistant.R;

public class EditStuFileActivity$$ViewBinder<T extends EditStuFileActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is what ButterKnife reports if this id is not found in the layout.
    view = finder.findRequiredView(source, R.id.bbzx_ta_back, "field 'bbzxTaBack' and method 'onClick'");
    target.bbzxTaBack = finder.castView(view, R.id.bbzx_ta_back, "field 'bbzxTaBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.stu_edit, "field 'stu_edit'");
    target.stu_edit = finder.castView(view, R.id.stu_edit, "field 'stu_edit'");
    view = finder.findRequiredView(source, R.id.video_iv, "field 'video_iv'");
    target.video_iv = finder.castView(view, R.id.video_iv, "field 'video_iv'");
    view = finder.findRequiredView(source, R.id.edit_stuname_tv, "field 'edit_stuname_tv'");
    target.edit_stuname_tv = finder.castView(view, R.id.edit_stuname_tv, "field 'edit_stuname_tv'");
    // The save button has no field; it is looked up only to attach the click listener.
    view = finder.findRequiredView(source, R.id.save_stu_file_tv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.bbzxTaBack = null;
    target.stu_edit = null;
    target.video_iv = null;
    target.edit_stuname_tv = null;
  }
}
