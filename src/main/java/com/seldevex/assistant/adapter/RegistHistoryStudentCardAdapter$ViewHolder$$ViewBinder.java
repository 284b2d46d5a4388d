/*
 * Binds a RegistHistoryStudentCardAdapter.ViewHolder to its inflated row. For each of the nine
 * fields, findRequiredView looks up the @Bind id in the source view, passing a description that
 * names the field so a failed lookup says which one it was. castView then checks the view against
 * the field's type (LinearLayout, CircleImageView, TextView, ImageView or RelativeLayout) before
 * the assignment. unbind sets all nine fields back to null, so the holder no longer keeps the
 * row's views.
 */
package com.seldevex.assistant.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.view.CircleImageView;

public class RegistHistoryStudentCardAdapter$ViewHolder$$ViewBinder<T extends RegistHistoryStudentCardAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.llContent, "field 'llContent'");
    target.llContent = (LinearLayout) finder.castView(view, R.id.llContent, "field 'llContent'");
    view = (View) finder.findRequiredView(source, R.id.circleView, "field 'circleView'");
    target.circleView = (CircleImageView) finder.castView(view, R.id.circleView, "field 'circleView'");
    view = (View) finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = (TextView) finder.castView(view, R.id.tvName, "field 'tvName'");
    view = (View) finder.findRequiredView(source, R.id.tvState, "field 'tvState'");
    target.tvState = (TextView) finder.castView(view, R.id.tvState, "field 'tvState'");
    view = (View) finder.findRequiredView(source, R.id.wechat_arrow_iv, "field 'wechatArrowIv'");
    target.wechatArrowIv = (ImageView) finder.castView(view, R.id.wechat_arrow_iv, "field 'wechatArrowIv'");
    view = (View) finder.findRequiredView(source, R.id.rlTop, "field 'rlTop'");
    target.rlTop = (RelativeLayout) finder.castView(view, R.id.rlTop, "field 'rlTop'");
    view = (View) finder.findRequiredView(source, R.id.tvCardNum, "field 'tvCardNum'");
    target.tvCardNum = (TextView) finder.castView(view, R.id.tvCardNum, "field 'tvCardNum'");
    view = (View) finder.findRequiredView(source, R.id.tvMoney, "field 'tvMoney'");
    target.tvMoney = (TextView) finder.castView(view, R.id.tvMoney, "field 'tvMoney'");
    view = (View) finder.findRequiredView(source, R.id.tvCardCode, "field 'tvCardCode'");
    target.tvCardCode = (TextView) finder.castView(view, R.id.tvCardCode, "field 'tvCardCode'");
  }

  @Override public void unbind(T target) {
    target.llContent = null;
    target.circleView = null;
    target.tvName = null;
    target.tvState = null;
    target.wechatArrowIv = null;
    target.rlTop = null;
    target.tvCardNum = null;
    target.tvMoney = null;
    target.tvCardCode = null;
  }
}
