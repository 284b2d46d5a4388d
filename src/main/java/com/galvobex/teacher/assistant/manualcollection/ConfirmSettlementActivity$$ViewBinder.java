/*
 * Looks up each of the twelve widgets ConfirmSettlementActivity uses, by resource id, in the
 * source view tree and stores it into the matching field of the activity. bind fills the fields
 * and unbind sets them back to null, so the activity's code can use them only between those two
 * calls. Each lookup is a required find followed by a typed cast, both given a field description
 * for error messages.
 */
package com.galvobex.teacher.assistant.manualcollection;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.seldevex.assistant.view.FullListView;
import com.zhy.view.flowlayout.TagFlowLayout;

/**
 * The type parameter lets the same binder serve ConfirmSettlementActivity or any subclass, since
 * it writes only fields declared on that class.
 */
public class ConfirmSettlementActivity$$ViewBinder<T extends ConfirmSettlementActivity>
    implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // One View local is reused for every lookup; each value is used only by the cast on the next
    // line.
    View view;
    // findRequiredView is ButterKnife's required lookup, so a layout without this id fails here
    // with an error naming the field, rather than leaving a null field.
    view = (View) finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
    // castView converts the found view to the field's declared type; a widget of another class
    // under the same id fails here with the field named in the message.
    target.titleBar = (BaseTitleBar) finder.castView(view, R.id.titleBar, "field 'titleBar'");
    view = (View) finder.findRequiredView(source, R.id.tvTop, "field 'tvTop'");
    target.tvTop = (TextView) finder.castView(view, R.id.tvTop, "field 'tvTop'");
    view = (View) finder.findRequiredView(source, R.id.fullListView, "field 'fullListView'");
    target.fullListView = (FullListView) finder.castView(view, R.id.fullListView, "field 'fullListView'");
    view = (View) finder.findRequiredView(source, R.id.tvDeposit, "field 'tvDeposit'");
    target.tvDeposit = (TextView) finder.castView(view, R.id.tvDeposit, "field 'tvDeposit'");
    view = (View) finder.findRequiredView(source, R.id.wages, "field 'wages'");
    target.wages = (TextView) finder.castView(view, R.id.wages, "field 'wages'");
    view = (View) finder.findRequiredView(source, R.id.returnMoney, "field 'returnMoney'");
    target.returnMoney = (TextView) finder.castView(view, R.id.returnMoney, "field 'returnMoney'");
    // The field name pulltorefreshScrollview differs from the id pulltorefresh_scrollview, so
    // renaming either one means changing both this lookup and the @Bind in the activity.
    view = (View) finder.findRequiredView(source, R.id.pulltorefresh_scrollview, "field 'pulltorefreshScrollview'");
    target.pulltorefreshScrollview = (PullToRefreshScrollView) finder.castView(view, R.id.pulltorefresh_scrollview, "field 'pulltorefreshScrollview'");
    view = (View) finder.findRequiredView(source, R.id.tvSubmit, "field 'tvSubmit'");
    target.tvSubmit = (TextView) finder.castView(view, R.id.tvSubmit, "field 'tvSubmit'");
    view = (View) finder.findRequiredView(source, R.id.tvEvaluate, "field 'tvEvaluate'");
    target.tvEvaluate = (TextView) finder.castView(view, R.id.tvEvaluate, "field 'tvEvaluate'");
    view = (View) finder.findRequiredView(source, R.id.ratingBar, "field 'ratingBar'");
    target.ratingBar = (RatingBar) finder.castView(view, R.id.ratingBar, "field 'ratingBar'");
    view = (View) finder.findRequiredView(source, R.id.tagflowlayout, "field 'tagflowlayout'");
    target.tagflowlayout = (TagFlowLayout) finder.castView(view, R.id.tagflowlayout, "field 'tagflowlayout'");
    view = (View) finder.findRequiredView(source, R.id.llEvaluate, "field 'llEvaluate'");
    target.llEvaluate = (LinearLayout) finder.castView(view, R.id.llEvaluate, "field 'llEvaluate'");
  }

  /**
   * Clearing each field drops the activity's references to its widgets; any later use of these
   * fields meets null.
   */
  @Override
  public void unbind(T target) {
    target.titleBar = null;
    target.tvTop = null;
    target.fullListView = null;
    target.tvDeposit = null;
    target.wages = null;
    target.returnMoney = null;
    target.pulltorefreshScrollview = null;
    target.tvSubmit = null;
    target.tvEvaluate = null;
    target.ratingBar = null;
    target.tagflowlayout = null;
    target.llEvaluate = null;
  }
}
