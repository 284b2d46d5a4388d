/*
 * Connects the seven view fields of ElectronicBillingAdapter.ViewHolder to the views of a bill row
 * and later clears them.
 */
package com.seldevex.assistant.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;

public class ElectronicBillingAdapter$ViewHolder$$ViewBinder<T extends ElectronicBillingAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is found under source by its id and cast to the field's declared type;
   * findRequiredView fails with a message naming the field when the id is absent, so the row
   * layout must hold all seven ids.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tvDate, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.tvMoney, "field 'tvMoney'");
    target.tvMoney = finder.castView(view, R.id.tvMoney, "field 'tvMoney'");
    view = finder.findRequiredView(source, R.id.tvFlag, "field 'tvFlag'");
    target.tvFlag = finder.castView(view, R.id.tvFlag, "field 'tvFlag'");
    view = finder.findRequiredView(source, R.id.tvBillCode, "field 'tvBillCode'");
    target.tvBillCode = finder.castView(view, R.id.tvBillCode, "field 'tvBillCode'");
    view = finder.findRequiredView(source, R.id.tvClass, "field 'tvClass'");
    target.tvClass = finder.castView(view, R.id.tvClass, "field 'tvClass'");
    view = finder.findRequiredView(source, R.id.tvNamePhone, "field 'tvNamePhone'");
    target.tvNamePhone = finder.castView(view, R.id.tvNamePhone, "field 'tvNamePhone'");
    view = finder.findRequiredView(source, R.id.llContent, "field 'llContent'");
    target.llContent = finder.castView(view, R.id.llContent, "field 'llContent'");
  }

  /**
   * Drops every view reference so the holder no longer keeps the row's views reachable after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.tvDate = null;
    target.tvMoney = null;
    target.tvFlag = null;
    target.tvBillCode = null;
    target.tvClass = null;
    target.tvNamePhone = null;
    target.llContent = null;
  }
}
