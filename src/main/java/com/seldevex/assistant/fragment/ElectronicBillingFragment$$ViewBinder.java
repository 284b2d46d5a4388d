/*
 * Binds ElectronicBillingFragment's six view fields through ButterKnife's Finder, and unbind
 * clears them again. bind looks up each required view by resource ID and casts it to the field's
 * declared type. unbind nulls the same six fields, so the fragment keeps no references to the
 * views afterwards.
 */
package com.seldevex.assistant.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ElectronicBillingFragment$$ViewBinder<T extends ElectronicBillingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView looks up the view and reports the quoted field text if the ID is absent.
    // castView then converts the view to the field's type, and the same text labels a failed cast.
    view = finder.findRequiredView(source, R.id.pulltorefresh_listview, "field 'pulltorefreshListview'");
    target.pulltorefreshListview = finder.castView(view, R.id.pulltorefresh_listview, "field 'pulltorefreshListview'");
    view = finder.findRequiredView(source, R.id.tvEmpty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tvEmpty, "field 'tvEmpty'");
    view = finder.findRequiredView(source, R.id.tvTotalNum, "field 'tvTotalNum'");
    target.tvTotalNum = finder.castView(view, R.id.tvTotalNum, "field 'tvTotalNum'");
    view = finder.findRequiredView(source, R.id.tvTotalMoney, "field 'tvTotalMoney'");
    target.tvTotalMoney = finder.castView(view, R.id.tvTotalMoney, "field 'tvTotalMoney'");
    view = finder.findRequiredView(source, R.id.rlContent, "field 'rlContent'");
    target.rlContent = finder.castView(view, R.id.rlContent, "field 'rlContent'");
    view = finder.findRequiredView(source, R.id.tvRight, "field 'tvRight'");
    target.tvRight = finder.castView(view, R.id.tvRight, "field 'tvRight'");
  }

  @Override
  public void unbind(T target) {
    // Nulls exactly the six fields that bind assigns, so nothing here keeps the inflated views
    // alive once the fragment is unbound.
    target.pulltorefreshListview = null;
    target.tvEmpty = null;
    target.tvTotalNum = null;
    target.tvTotalMoney = null;
    target.rlContent = null;
    target.tvRight = null;
  }
}
