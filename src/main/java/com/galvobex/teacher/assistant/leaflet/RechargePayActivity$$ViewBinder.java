/*
 * Connects the layout views of a RechargePayActivity to its view fields and later releases them,
 * as a ButterKnife.ViewBinder. bind looks up each of 21 view ids in the given source through the
 * Finder, casts each view to the declared field type and stores it on the target. unbind sets the
 * same 21 fields back to null. The two methods must stay in step: a field assigned in bind but not
 * cleared in unbind would keep a reference to its view after unbind.
 */
package com.galvobex.teacher.assistant.leaflet;

import android.view.View;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;

/**
 * The bound T lets one binder serve RechargePayActivity and its subclasses. The assignments can
 * reach the activity's package-private fields because this class is in the same package.
 */
public class RechargePayActivity$$ViewBinder<T extends RechargePayActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the Finder searches for views. findRequiredView fails with an error
   * carrying the quoted description when an id is absent, so every one of these views must exist
   * in the layout. castView fails the same way when the found view is not of the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.titleBar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.tvRest, "field 'tvRest'");
    target.tvRest = finder.castView(view, R.id.tvRest, "field 'tvRest'");
    view = finder.findRequiredView(source, R.id.tvRestNum, "field 'tvRestNum'");
    target.tvRestNum = finder.castView(view, R.id.tvRestNum, "field 'tvRestNum'");
    view = finder.findRequiredView(source, R.id.btMsgSwitch, "field 'btMsgSwitch'");
    target.btMsgSwitch = finder.castView(view, R.id.btMsgSwitch, "field 'btMsgSwitch'");
    view = finder.findRequiredView(source, R.id.tvPacket, "field 'tvPacket'");
    target.tvPacket = finder.castView(view, R.id.tvPacket, "field 'tvPacket'");
    view = finder.findRequiredView(source, R.id.tvRemind, "field 'tvRemind'");
    target.tvRemind = finder.castView(view, R.id.tvRemind, "field 'tvRemind'");
    view = finder.findRequiredView(source, R.id.grideView, "field 'grideView'");
    target.grideView = finder.castView(view, R.id.grideView, "field 'grideView'");
    view = finder.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit'");
    target.btnSubmit = finder.castView(view, R.id.btnSubmit, "field 'btnSubmit'");
    view = finder.findRequiredView(source, R.id.rlZhiFuBao, "field 'rlZhiFuBao'");
    target.rlZhiFuBao = finder.castView(view, R.id.rlZhiFuBao, "field 'rlZhiFuBao'");
    view = finder.findRequiredView(source, R.id.rlWenXin, "field 'rlWenXin'");
    target.rlWenXin = finder.castView(view, R.id.rlWenXin, "field 'rlWenXin'");
    view = finder.findRequiredView(source, R.id.rlTitle, "field 'rlTitle'");
    target.rlTitle = finder.castView(view, R.id.rlTitle, "field 'rlTitle'");
    view = finder.findRequiredView(source, R.id.tvPayMoney, "field 'tvPayMoney'");
    target.tvPayMoney = finder.castView(view, R.id.tvPayMoney, "field 'tvPayMoney'");
    view = finder.findRequiredView(source, R.id.ivWeiXin, "field 'ivWeiXin'");
    target.ivWeiXin = finder.castView(view, R.id.ivWeiXin, "field 'ivWeiXin'");
    view = finder.findRequiredView(source, R.id.ivZhiFuBao, "field 'ivZhiFuBao'");
    target.ivZhiFuBao = finder.castView(view, R.id.ivZhiFuBao, "field 'ivZhiFuBao'");
    // The description names the Java field, not the resource id, so for a snake_case id such as
    // red_packet_tv the error message shows redPacketTv.
    view = finder.findRequiredView(source, R.id.red_packet_tv, "field 'redPacketTv'");
    target.redPacketTv = finder.castView(view, R.id.red_packet_tv, "field 'redPacketTv'");
    view = finder.findRequiredView(source, R.id.yellow_monye_circle, "field 'yellowMonyeCircle'");
    target.yellowMonyeCircle = finder.castView(view, R.id.yellow_monye_circle, "field 'yellowMonyeCircle'");
    view = finder.findRequiredView(source, R.id.tv_des, "field 'tvDes'");
    target.tvDes = finder.castView(view, R.id.tv_des, "field 'tvDes'");
    view = finder.findRequiredView(source, R.id.red_des_tv, "field 'redDesTv'");
    target.redDesTv = finder.castView(view, R.id.red_des_tv, "field 'redDesTv'");
    view = finder.findRequiredView(source, R.id.set_web_preview_rl, "field 'setWebPreviewRl'");
    target.setWebPreviewRl = finder.castView(view, R.id.set_web_preview_rl, "field 'setWebPreviewRl'");
    view = finder.findRequiredView(source, R.id.close, "field 'close'");
    target.close = finder.castView(view, R.id.close, "field 'close'");
    view = finder.findRequiredView(source, R.id.read_des_rl, "field 'readDesRl'");
    target.readDesRl = finder.castView(view, R.id.read_des_rl, "field 'readDesRl'");
  }

  /**
   * Clears each reference assigned in bind, so the target stops holding the views. Until bind runs
   * again, any use of these fields sees null.
   */
  @Override public void unbind(T target) {
    target.titleBar = null;
    target.tvRest = null;
    target.tvRestNum = null;
    target.btMsgSwitch = null;
    target.tvPacket = null;
    target.tvRemind = null;
    target.grideView = null;
    target.btnSubmit = null;
    target.rlZhiFuBao = null;
    target.rlWenXin = null;
    target.rlTitle = null;
    target.tvPayMoney = null;
    target.ivWeiXin = null;
    target.ivZhiFuBao = null;
    target.redPacketTv = null;
    target.yellowMonyeCircle = null;
    target.tvDes = null;
    target.redDesTv = null;
    target.setWebPreviewRl = null;
    target.close = null;
    target.readDesRl = null;
  }
}
