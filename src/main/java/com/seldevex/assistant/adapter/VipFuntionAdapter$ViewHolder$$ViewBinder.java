/*
 * Fills the eight view fields of VipFuntionAdapter.ViewHolder from a row view and clears them
 * again. bind looks up each id in the source view and stores the cast result in the holder field
 * of the same name. unbind sets those eight fields back to null.
 */
package com.seldevex.assistant.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;

/**
 * ButterKnife.bind(holder, view) in the VipFuntionAdapter.ViewHolder constructor reaches this
 * class and passes the inflated row view as source.
 */
public class VipFuntionAdapter$ViewHolder$$ViewBinder<T extends VipFuntionAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the row layout, so every id listed here
    // must exist in listview_vip_funtion. The quoted text only names the field in that error.
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'ivIcon'");
    target.ivIcon = finder.castView(view, R.id.iv_icon, "field 'ivIcon'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_describ1, "field 'tvDescrib1'");
    target.tvDescrib1 = finder.castView(view, R.id.tv_describ1, "field 'tvDescrib1'");
    view = finder.findRequiredView(source, R.id.tv_describ2, "field 'tvDescrib2'");
    target.tvDescrib2 = finder.castView(view, R.id.tv_describ2, "field 'tvDescrib2'");
    view = finder.findRequiredView(source, R.id.tv_unitPrice, "field 'tvUnitPrice'");
    target.tvUnitPrice = finder.castView(view, R.id.tv_unitPrice, "field 'tvUnitPrice'");
    view = finder.findRequiredView(source, R.id.tv_unit, "field 'tvUnit'");
    target.tvUnit = finder.castView(view, R.id.tv_unit, "field 'tvUnit'");
    view = finder.findRequiredView(source, R.id.tv_useRemark, "field 'tvUseRemark'");
    target.tvUseRemark = finder.castView(view, R.id.tv_useRemark, "field 'tvUseRemark'");
    view = finder.findRequiredView(source, R.id.ll_content, "field 'llContent'");
    target.llContent = finder.castView(view, R.id.ll_content, "field 'llContent'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the holder's references to the row's views once unbinding is
    // requested.
    target.ivIcon = null;
    target.tvName = null;
    target.tvDescrib1 = null;
    target.tvDescrib2 = null;
    target.tvUnitPrice = null;
    target.tvUnit = null;
    target.tvUseRemark = null;
    target.llContent = null;
  }
}
