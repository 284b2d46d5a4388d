/*
 * Connects HomeGiftFragment to its inflated layout. bind finds each of eighteen views by resource
 * id, casts it to the type of the matching field and stores it there. It also attaches click
 * listeners to eight of those views, and all of them forward to the fragment's single onClick.
 * unbind clears the same eighteen fields, which is why HomeGiftFragment checks approvalTv for null
 * before a late network response touches views. ButterKnife.bind and ButterKnife.unbind in the
 * fragment reach these two methods.
 */
package com.seldevex.assistant.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galvobex.teacher.assistant.R;

public class HomeGiftFragment$$ViewBinder<T extends com.seldevex.assistant.fragment.HomeGiftFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view passed to ButterKnife.bind, and finder decides how ids are looked up
   * in it. Every view here is required, so a layout missing any of these ids makes bind fail with
   * an error built from the description string. Any fields assigned before that point stay set.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bannaer_iv, "field 'bannaerIv'");
    target.bannaerIv = finder.castView(view, R.id.bannaer_iv, "field 'bannaerIv'");
    view = finder.findRequiredView(source, R.id.fenqicount_tv, "field 'fenqicountTv'");
    target.fenqicountTv = finder.castView(view, R.id.fenqicount_tv, "field 'fenqicountTv'");
    view = finder.findRequiredView(source, R.id.approval_tv, "field 'approvalTv'");
    target.approvalTv = finder.castView(view, R.id.approval_tv, "field 'approvalTv'");
    // The description names both the field and the method because this view also gets a click
    // listener. The string only appears in error text.
    view = finder.findRequiredView(source, R.id.approval_ll, "field 'approvalLl' and method 'onClick'");
    target.approvalLl = finder.castView(view, R.id.approval_ll, "field 'approvalLl'");
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a fast double
    // tap opens one screen rather than two. The clicked view is passed on, and onClick uses its id
    // to pick a branch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.haspass_tv, "field 'haspassTv'");
    target.haspassTv = finder.castView(view, R.id.haspass_tv, "field 'haspassTv'");
    view = finder.findRequiredView(source, R.id.haspass_ll, "field 'haspassLl' and method 'onClick'");
    target.haspassLl = finder.castView(view, R.id.haspass_ll, "field 'haspassLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.overdue_tv, "field 'overdueTv'");
    target.overdueTv = finder.castView(view, R.id.overdue_tv, "field 'overdueTv'");
    view = finder.findRequiredView(source, R.id.money_bottom_tv, "field 'moneyBottomTv'");
    target.moneyBottomTv = finder.castView(view, R.id.money_bottom_tv, "field 'moneyBottomTv'");
    view = finder.findRequiredView(source, R.id.overdue_ll, "field 'overdueLl' and method 'onClick'");
    target.overdueLl = finder.castView(view, R.id.overdue_ll, "field 'overdueLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.nopass_tv, "field 'nopassTv'");
    target.nopassTv = finder.castView(view, R.id.nopass_tv, "field 'nopassTv'");
    view = finder.findRequiredView(source, R.id.nopass_ll, "field 'nopassLl' and method 'onClick'");
    target.nopassLl = finder.castView(view, R.id.nopass_ll, "field 'nopassLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onClick'");
    target.loginBtn = finder.castView(view, R.id.login_btn, "field 'loginBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Text views such as fengkong, dianhe and zhangdan get no listener; only their sibling "more"
    // containers respond to taps.
    view = finder.findRequiredView(source, R.id.fengkong, "field 'fengkong'");
    target.fengkong = finder.castView(view, R.id.fengkong, "field 'fengkong'");
    view = finder.findRequiredView(source, R.id.fengkong_more, "field 'fengkongMore' and method 'onClick'");
    target.fengkongMore = finder.castView(view, R.id.fengkong_more, "field 'fengkongMore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.dianhe, "field 'dianhe'");
    target.dianhe = finder.castView(view, R.id.dianhe, "field 'dianhe'");
    view = finder.findRequiredView(source, R.id.dianhe_more, "field 'dianheMore' and method 'onClick'");
    target.dianheMore = finder.castView(view, R.id.dianhe_more, "field 'dianheMore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.zhangdan, "field 'zhangdan'");
    target.zhangdan = finder.castView(view, R.id.zhangdan, "field 'zhangdan'");
    view = finder.findRequiredView(source, R.id.zhangdan_more, "field 'zhangdanMore' and method 'onClick'");
    target.zhangdanMore = finder.castView(view, R.id.zhangdan_more, "field 'zhangdanMore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.bannaerIv = null;
    target.fenqicountTv = null;
    target.approvalTv = null;
    target.approvalLl = null;
    target.haspassTv = null;
    target.haspassLl = null;
    target.overdueTv = null;
    target.moneyBottomTv = null;
    target.overdueLl = null;
    target.nopassTv = null;
    target.nopassLl = null;
    target.loginBtn = null;
    target.fengkong = null;
    target.fengkongMore = null;
    target.dianhe = null;
    target.dianheMore = null;
    target.zhangdan = null;
    target.zhangdanMore = null;
  }
}
