/*
 * Connects StudentCardActivity's seven view fields to views in its layout: bind looks each one up
 * by resource id and casts it to the field's type, and unbind clears the same fields.
 * ButterKnife.bind on the activity calls bind, so the activity's layout must already hold all
 * seven ids.
 */
package com.seldevex.assistant.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;

public class StudentCardActivity$$ViewBinder<T extends com.seldevex.assistant.activity.StudentCardActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error naming the field when the id is absent from source, so a
    // layout missing any of these ids stops binding at that field rather than leaving it null;
    // castView likewise reports a view of the wrong type.
    view = finder.findRequiredView(source, R.id.baseTitleBar, "field 'baseTitleBar'");
    target.baseTitleBar = (BaseTitleBar) finder.castView(view, R.id.baseTitleBar, "field 'baseTitleBar'");
    view = finder.findRequiredView(source, R.id.etMoney, "field 'etMoney'");
    target.etMoney = (EditText) finder.castView(view, R.id.etMoney, "field 'etMoney'");
    view = finder.findRequiredView(source, R.id.tvState, "field 'tvState'");
    target.tvState = (TextView) finder.castView(view, R.id.tvState, "field 'tvState'");
    view = finder.findRequiredView(source, R.id.wechat_arrow_iv, "field 'wechatArrowIv'");
    target.wechatArrowIv = (ImageView) finder.castView(view, R.id.wechat_arrow_iv, "field 'wechatArrowIv'");
    view = finder.findRequiredView(source, R.id.etNum, "field 'etNum'");
    target.etNum = (EditText) finder.castView(view, R.id.etNum, "field 'etNum'");
    view = finder.findRequiredView(source, R.id.rlSetting, "field 'rlSetting'");
    target.rlSetting = (RelativeLayout) finder.castView(view, R.id.rlSetting, "field 'rlSetting'");
    view = finder.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit'");
    target.btnSubmit = (Button) finder.castView(view, R.id.btnSubmit, "field 'btnSubmit'");
  }

  @Override
  public void unbind(T target) {
    // Drops each reference so the activity no longer holds its views; any field read after this is
    // null.
    target.baseTitleBar = null;
    target.etMoney = null;
    target.tvState = null;
    target.wechatArrowIv = null;
    target.etNum = null;
    target.rlSetting = null;
    target.btnSubmit = null;
  }
}
