/*
 * Generated ButterKnife binder for SignUpMessageFragment. It looks up the switch, the message row,
 * the template text, the content container and the pull-to-refresh scroll view by id and casts
 * each one into the matching field. The fragment binds in onBindView and unbinds in onDestroyView.
 */
package com.seldevex.assistant.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.utils.widget.switchbutton.SwitchButton;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class SignUpMessageFragment$$ViewBinder<T extends SignUpMessageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.switchbtn, "field 'switchbtn'");
    target.switchbtn = finder.castView(view, R.id.switchbtn, "field 'switchbtn'");
    view = finder.findRequiredView(source, R.id.llMsg, "field 'llMsg'");
    target.llMsg = finder.castView(view, R.id.llMsg, "field 'llMsg'");
    view = finder.findRequiredView(source, R.id.tvContent, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tvContent, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.llContet, "field 'llContet'");
    target.llContet = finder.castView(view, R.id.llContet, "field 'llContet'");
    view = finder.findRequiredView(source, R.id.pulltorefresh_scrollview, "field 'pulltorefreshScrollview'");
    target.pulltorefreshScrollview = finder.castView(view, R.id.pulltorefresh_scrollview, "field 'pulltorefreshScrollview'");
  }

  @Override public void unbind(T target) {
    // After these fields are set to null, requestData and restoreSwitch in the fragment see
    // switchbtn as null and skip touching the views.
    target.switchbtn = null;
    target.llMsg = null;
    target.tvContent = null;
    target.llContet = null;
    target.pulltorefreshScrollview = null;
  }
}
