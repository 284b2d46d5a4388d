/*
 * Connects the eleven view fields of a StudentDetailActivity, from the title bar to the submit
 * button, to views in its layout by resource id, and clears them again on unbind. Every lookup is
 * required, so a layout missing any of these ids makes binding fail before the activity's
 * listeners or data code can use the fields. Field names such as tvStudnentPhone and tvTastName
 * are kept exactly as the activity declares them, since the assignments refer to those fields
 * directly.
 */
package com.galvobex.teacher.assistant.manualcollection;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.zhy.view.flowlayout.TagFlowLayout;

public class StudentDetailActivity$$ViewBinder<T extends com.galvobex.teacher.assistant.manualcollection.StudentDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Pairs each findRequiredView with a castView on the same id. The string passed along names the
   * field, so a failed lookup or cast can report which binding went wrong.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.baseTitleBar, "field 'baseTitleBar'");
    target.baseTitleBar = finder.castView(view, R.id.baseTitleBar, "field 'baseTitleBar'");
    view = finder.findRequiredView(source, R.id.isverify_iv, "field 'isverify_iv'");
    target.isverify_iv = finder.castView(view, R.id.isverify_iv, "field 'isverify_iv'");
    view = finder.findRequiredView(source, R.id.tvStudentName, "field 'tvStudentName'");
    target.tvStudentName = finder.castView(view, R.id.tvStudentName, "field 'tvStudentName'");
    view = finder.findRequiredView(source, R.id.tvStudnentPhone, "field 'tvStudnentPhone'");
    target.tvStudnentPhone = finder.castView(view, R.id.tvStudnentPhone, "field 'tvStudnentPhone'");
    view = finder.findRequiredView(source, R.id.tvNum, "field 'tvNum'");
    target.tvNum = finder.castView(view, R.id.tvNum, "field 'tvNum'");
    view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tvTime, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tvLocation, "field 'tvLocation'");
    target.tvLocation = finder.castView(view, R.id.tvLocation, "field 'tvLocation'");
    view = finder.findRequiredView(source, R.id.tvTastName, "field 'tvTastName'");
    target.tvTastName = finder.castView(view, R.id.tvTastName, "field 'tvTastName'");
    view = finder.findRequiredView(source, R.id.tagFlowLayout, "field 'tagFlowLayout'");
    target.tagFlowLayout = finder.castView(view, R.id.tagFlowLayout, "field 'tagFlowLayout'");
    view = finder.findRequiredView(source, R.id.tvRemind, "field 'tvRemind'");
    target.tvRemind = finder.castView(view, R.id.tvRemind, "field 'tvRemind'");
    view = finder.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit'");
    target.btnSubmit = finder.castView(view, R.id.btnSubmit, "field 'btnSubmit'");
  }

  /**
   * Resets all eleven fields to null, mirroring bind, so no view stays referenced after unbinding.
   */
  @Override public void unbind(T target) {
    target.baseTitleBar = null;
    target.isverify_iv = null;
    target.tvStudentName = null;
    target.tvStudnentPhone = null;
    target.tvNum = null;
    target.tvTime = null;
    target.tvLocation = null;
    target.tvTastName = null;
    target.tagFlowLayout = null;
    target.tvRemind = null;
    target.btnSubmit = null;
  }
}
