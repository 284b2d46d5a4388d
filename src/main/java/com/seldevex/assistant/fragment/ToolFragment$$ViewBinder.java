/*
 * Butter Knife binder for ToolFragment. bind finds fourteen required views in the inflated layout
 * and stores four of them in the fragment's LinearLayout fields. It gives all fourteen a
 * debouncing click listener that forwards to target.onClick. unbind only nulls the four fields and
 * leaves the listeners on the views. The ids here have to match the @Bind fields and the @OnClick
 * list in ToolFragment.
 */
package com.seldevex.assistant.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galvobex.teacher.assistant.R;

/**
 * The T extends ToolFragment bound lets the same binder serve subclasses, because it only touches
 * members that ToolFragment declares.
 */
public class ToolFragment$$ViewBinder<T extends ToolFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for each lookup, because every view is needed only long enough to cast
    // it and attach its listener.
    View view;
    // findRequiredView throws if the id is not in the layout; the quoted text names the field and
    // method for that error message.
    view = (View) finder.findRequiredView(source, R.id.tool_wesite_ll, "field 'toolWesiteLl' and method 'onClick'");
    // castView checks and casts the found view to the field's declared LinearLayout type.
    target.toolWesiteLl = finder.castView(view, R.id.tool_wesite_ll, "field 'toolWesiteLl'");
    // The debouncing listener drops a click that arrives before an earlier one has been handled,
    // so a quick double tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tool_fenqi_ll, "field 'toolFenqiLl' and method 'onClick'");
    target.toolFenqiLl = finder.castView(view, R.id.tool_fenqi_ll, "field 'toolFenqiLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tool_ad_ll, "field 'toolAdLl' and method 'onClick'");
    target.toolAdLl = finder.castView(view, R.id.tool_ad_ll, "field 'toolAdLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tool_invite_ll, "field 'toolInviteLl' and method 'onClick'");
    target.toolInviteLl = finder.castView(view, R.id.tool_invite_ll, "field 'toolInviteLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here on the views have no field in ToolFragment; they are looked up only so they can
    // get the click listener.
    view = (View) finder.findRequiredView(source, R.id.old_and_new_ll, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.stu_interaction_ll, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.manual_collect_ll, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.leaflet_collect_ll, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.shoufei_ll, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.mianfei_ll, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ele_bill_ll, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.shandian_ll, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tehui_ll, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.phone_ll, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the four bound fields are cleared, so the fragment drops its references to views that are
   * no longer shown.
   */
  @Override public void unbind(T target) {
    target.toolWesiteLl = null;
    target.toolFenqiLl = null;
    target.toolAdLl = null;
    target.toolInviteLl = null;
  }
}
