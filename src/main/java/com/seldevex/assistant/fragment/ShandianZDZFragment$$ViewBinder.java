/*
 * Generated ButterKnife binder that looks up the fragment's pull-to-refresh list, empty-state text
 * and content layout by id and casts each into the matching field. ShandianZDZFragment calls
 * ButterKnife.bind from onBindView and ButterKnife.unbind from onDestroyView.
 */
package com.seldevex.assistant.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ShandianZDZFragment$$ViewBinder<T extends ShandianZDZFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pulltorefresh_listview, "field 'pulltorefreshListview'");
    target.pulltorefreshListview = finder.castView(view, R.id.pulltorefresh_listview, "field 'pulltorefreshListview'");
    view = finder.findRequiredView(source, R.id.tvEmpty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tvEmpty, "field 'tvEmpty'");
    view = finder.findRequiredView(source, R.id.rlContent, "field 'rlContent'");
    target.rlContent = finder.castView(view, R.id.rlContent, "field 'rlContent'");
  }

  @Override public void unbind(T target) {
    // Setting these fields to null lets the fragment's network callbacks tell that the view is
    // gone by checking pulltorefreshListview for null.
    target.pulltorefreshListview = null;
    target.tvEmpty = null;
    target.rlContent = null;
  }
}
