/*
 * Binds the recharge screen's eight widget fields to their views by resource id, and clears them
 * again on unbind. RechargeActivity calls ButterKnife.bind(this) during setup, which runs bind
 * here; the fields it fills are then used by that activity's click handlers and data callbacks.
 */
package com.galvobex.teacher.assistant.leaflet;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;

public class RechargeActivity$$ViewBinder<T extends RechargeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps: findRequiredView looks up the id in source and fails with the
   * quoted field name if the view is absent, then castView casts it to the field's declared type,
   * again naming the field if the type does not match.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.titleBar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.tvNum, "field 'tvNum'");
    target.tvNum = finder.castView(view, R.id.tvNum, "field 'tvNum'");
    view = finder.findRequiredView(source, R.id.grideView, "field 'grideView'");
    target.grideView = finder.castView(view, R.id.grideView, "field 'grideView'");
    view = finder.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit'");
    target.btnSubmit = finder.castView(view, R.id.btnSubmit, "field 'btnSubmit'");
    view = finder.findRequiredView(source, R.id.rlZhiFuBao, "field 'rlZhiFuBao'");
    target.rlZhiFuBao = finder.castView(view, R.id.rlZhiFuBao, "field 'rlZhiFuBao'");
    view = finder.findRequiredView(source, R.id.rlWenXin, "field 'rlWenXin'");
    target.rlWenXin = finder.castView(view, R.id.rlWenXin, "field 'rlWenXin'");
    view = finder.findRequiredView(source, R.id.ivWeiXin, "field 'ivWeiXin'");
    target.ivWeiXin = finder.castView(view, R.id.ivWeiXin, "field 'ivWeiXin'");
    view = finder.findRequiredView(source, R.id.ivZhiFuBao, "field 'ivZhiFuBao'");
    target.ivZhiFuBao = finder.castView(view, R.id.ivZhiFuBao, "field 'ivZhiFuBao'");
  }

  /**
   * Nulls each field that bind set, so the activity stops referring to its views after unbinding;
   * no views are looked up here.
   */
  @Override public void unbind(T target) {
    target.titleBar = null;
    target.tvNum = null;
    target.grideView = null;
    target.btnSubmit = null;
    target.rlZhiFuBao = null;
    target.rlWenXin = null;
    target.ivWeiXin = null;
    target.ivZhiFuBao = null;
  }
}
