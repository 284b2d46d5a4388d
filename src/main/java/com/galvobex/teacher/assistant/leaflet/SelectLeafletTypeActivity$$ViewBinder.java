/*
 * Connects SelectLeafletTypeActivity to its layout through ButterKnife. bind finds five views by
 * id and stores each one, cast to its widget type, in the activity's fields. It also gives each
 * view a click listener that passes the clicked view to the activity's onClick, where the view id
 * decides the action. unbind clears the five fields but leaves the listeners attached to the
 * views.
 */
package com.galvobex.teacher.assistant.leaflet;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galvobex.teacher.assistant.R;

public class SelectLeafletTypeActivity$$ViewBinder<T extends SelectLeafletTypeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // view is reused for every lookup, so each listener must be set before the next
    // findRequiredView replaces it.
    View view;
    view = finder.findRequiredView(source, R.id.bbzx_ta_back, "field 'bbzxTaBack' and method 'onClick'");
    target.bbzxTaBack = (LinearLayout) finder.castView(view, R.id.bbzx_ta_back, "field 'bbzxTaBack'");
    // DebouncingOnClickListener ignores further clicks until the main thread has run a reset
    // posted after the first one. Rapid repeat taps therefore reach onClick once, so a fast double
    // tap on next_tv does not start two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is final so the anonymous listeners can capture it. All five views call this same
        // onClick and rely on it to tell them apart by id.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.default_qrcode_iv, "field 'defaultQrcodeIv' and method 'onClick'");
    target.defaultQrcodeIv = (ImageView) finder.castView(view, R.id.default_qrcode_iv, "field 'defaultQrcodeIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two type buttons use the same forwarding, and onClick restyles both of them whichever
    // one was tapped.
    view = finder.findRequiredView(source, R.id.collect_write_tv, "field 'collectWriteTv' and method 'onClick'");
    target.collectWriteTv = (Button) finder.castView(view, R.id.collect_write_tv, "field 'collectWriteTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.collect_online_activity_tv, "field 'collectOnlineActivityTv' and method 'onClick'");
    target.collectOnlineActivityTv = (Button) finder.castView(view, R.id.collect_online_activity_tv, "field 'collectOnlineActivityTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // next_tv gets a listener here even though the activity starts it disabled, and a disabled
    // view does not deliver clicks.
    view = finder.findRequiredView(source, R.id.next_tv, "field 'nextTv' and method 'onClick'");
    target.nextTv = (TextView) finder.castView(view, R.id.next_tv, "field 'nextTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the listeners stay on the views and still hold the target.
    target.bbzxTaBack = null;
    target.defaultQrcodeIv = null;
    target.collectWriteTv = null;
    target.collectOnlineActivityTv = null;
    target.nextTv = null;
  }
}
