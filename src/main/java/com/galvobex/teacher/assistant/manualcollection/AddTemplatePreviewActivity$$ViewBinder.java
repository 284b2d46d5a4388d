/*
 * Binds the preview screen's title bar and content text view to the activity's fields. The binding
 * fails with the quoted field name if either id is missing from the layout. unbind nulls both
 * fields.
 */
package com.galvobex.teacher.assistant.manualcollection;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;

public class AddTemplatePreviewActivity$$ViewBinder<T extends AddTemplatePreviewActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is found first and then cast, so a wrong widget type is reported under the same
    // field name.
    view = (View) finder.findRequiredView(source, R.id.baseTitleBar, "field 'baseTitleBar'");
    target.baseTitleBar = (BaseTitleBar) finder.castView(view, R.id.baseTitleBar, "field 'baseTitleBar'");
    view = (View) finder.findRequiredView(source, R.id.tvContent, "field 'tvContent'");
    target.tvContent = (TextView) finder.castView(view, R.id.tvContent, "field 'tvContent'");
  }

  @Override
  public void unbind(T target) {
    target.baseTitleBar = null;
    target.tvContent = null;
  }
}
