/*
 * Binds MyRedPackeActivity's annotated fields to views found in the source. Clicks on six of those
 * views, including close, which has no field of its own, are routed to the target's single
 * onClick. Every listener is a DebouncingOnClickListener, so rapid repeat taps across these views
 * collapse into one call. unbind clears only the field references.
 */
package com.seldevex.assistant.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galvobex.teacher.assistant.R;

public class MyRedPackeActivity$$ViewBinder<T extends MyRedPackeActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is missing from the layout. The description string
        // names the field and method in that failure message.
        view = finder.findRequiredView(source, R.id.bbzx_ta_back, "field 'bbzxTaBack' and method 'onClick'");
        target.bbzxTaBack = finder.castView(view, R.id.bbzx_ta_back, "field 'bbzxTaBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.detail_tv, "field 'detailTv' and method 'onClick'");
        target.detailTv = finder.castView(view, R.id.detail_tv, "field 'detailTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The balance text gets no click listener; it is only a field.
        view = finder.findRequiredView(source, R.id.use_count_tv, "field 'useCountTv'");
        target.useCountTv = finder.castView(view, R.id.use_count_tv, "field 'useCountTv'");
        view = finder.findRequiredView(source, R.id.use_des_tv, "field 'useDesTv' and method 'onClick'");
        target.useDesTv = finder.castView(view, R.id.use_des_tv, "field 'useDesTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.user_red_packet_tv, "field 'userRedPacketTv' and method 'onClick'");
        target.userRedPacketTv = finder.castView(view, R.id.user_red_packet_tv, "field 'userRedPacketTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_des, "field 'tv_des'");
        target.tv_des = finder.castView(view, R.id.tv_des, "field 'tv_des'");
        view = finder.findRequiredView(source, R.id.red_des_tv, "field 'red_des_tv'");
        target.red_des_tv = finder.castView(view, R.id.red_des_tv, "field 'red_des_tv'");
        view = finder.findRequiredView(source, R.id.read_des_rl, "field 'read_des_rl' and method 'onClick'");
        target.read_des_rl = finder.castView(view, R.id.read_des_rl, "field 'read_des_rl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Bound only for clicks, so unbind has no field to clear for it.
        view = finder.findRequiredView(source, R.id.close, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Nulls all eight fields so the activity no longer holds these views. The listeners set in
     * bind stay on the views.
     */
    @Override public void unbind(T target) {
        target.bbzxTaBack = null;
        target.detailTv = null;
        target.useCountTv = null;
        target.useDesTv = null;
        target.userRedPacketTv = null;
        target.tv_des = null;
        target.red_des_tv = null;
        target.read_des_rl = null;
    }
}
