/*
 * Binds the three row views of a StuFileHistoryAdapter.ViewHolder from a row layout and clears
 * them again; bind looks up each id, fails if it is missing, casts it to the field's type and
 * stores it on the holder.
 */
package com.seldevex.assistant.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.view.CircleImageView;

public class StuFileHistoryAdapter$ViewHolder$$ViewBinder<T extends StuFileHistoryAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from source, and the quoted field name is used
    // in that error.
    view = finder.findRequiredView(source, R.id.history_img_iv, "field 'historyImgIv'");
    target.historyImgIv = finder.castView(view, R.id.history_img_iv, "field 'historyImgIv'");
    view = finder.findRequiredView(source, R.id.coment_content_tv, "field 'comentContentTv'");
    target.comentContentTv = finder.castView(view, R.id.coment_content_tv, "field 'comentContentTv'");
    view = finder.findRequiredView(source, R.id.coment_time_tv, "field 'comentTimeTv'");
    target.comentTimeTv = finder.castView(view, R.id.coment_time_tv, "field 'comentTimeTv'");
  }

  /**
   * Nulls every field that bind set, so the holder no longer keeps the row views.
   */
  @Override public void unbind(T target) {
    target.historyImgIv = null;
    target.comentContentTv = null;
    target.comentTimeTv = null;
  }
}
