/*
 * Connects every view field of PostTaskActivity to its layout view and sends seven clickable views
 * to the activity's single onClick method. bind looks up each id in the source, casts the view to
 * the field's type, stores it on the target, and attaches a debouncing listener to the clickable
 * ones. unbind later clears the same fields. bind must run before the activity touches any of
 * these fields, which is why onCreate calls ButterKnife.bind right after setContentView.
 */
package com.seldevex.assistant.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galvobex.teacher.assistant.R;

/**
 * The type parameter is bounded to PostTaskActivity so the binder can write that class's
 * package-private fields directly. ButterKnife picks this class by the activity's class name plus
 * the $$ViewBinder suffix.
 */
public class PostTaskActivity$$ViewBinder<T extends com.seldevex.assistant.activity.PostTaskActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * A single local view is reused for every lookup. Each pair of lines finds a view by id and then
   * casts it. The quoted description only feeds the error raised when the id is missing from the
   * layout or the view has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bbzx_ta_back, "field 'bbzxTaBack' and method 'onClick'");
    target.bbzxTaBack = finder.castView(view, R.id.bbzx_ta_back, "field 'bbzxTaBack'");
    // Debouncing drops a second click that arrives before the first has been handled, so a quick
    // double tap on back or pay does not run onClick twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // Each listener forwards the clicked view so onClick can switch on its id. The same
          // pattern repeats below for the push time, push address, gather time, gather address,
          // task set and pay rows.
          target.onClick(p0
          );
        }
      });
    // Plain display fields get a reference only, with no listener, so their clicks never reach the
    // activity through the binder.
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.push_time, "field 'pushTime'");
    target.pushTime = finder.castView(view, R.id.push_time, "field 'pushTime'");
    view = finder.findRequiredView(source, R.id.push_time_tv, "field 'pushTimeTv'");
    target.pushTimeTv = finder.castView(view, R.id.push_time_tv, "field 'pushTimeTv'");
    view = finder.findRequiredView(source, R.id.push_time_rl, "field 'pushTimeRl' and method 'onClick'");
    target.pushTimeRl = finder.castView(view, R.id.push_time_rl, "field 'pushTimeRl'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.push_address, "field 'pushAddress'");
    target.pushAddress = finder.castView(view, R.id.push_address, "field 'pushAddress'");
    view = finder.findRequiredView(source, R.id.push_address_tv, "field 'pushAddressTv'");
    target.pushAddressTv = finder.castView(view, R.id.push_address_tv, "field 'pushAddressTv'");
    view = finder.findRequiredView(source, R.id.push_address_rl, "field 'pushAddressRl' and method 'onClick'");
    target.pushAddressRl = finder.castView(view, R.id.push_address_rl, "field 'pushAddressRl'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.gather_time, "field 'gatherTime'");
    target.gatherTime = finder.castView(view, R.id.gather_time, "field 'gatherTime'");
    view = finder.findRequiredView(source, R.id.gather_time_tv, "field 'gatherTimeTv'");
    target.gatherTimeTv = finder.castView(view, R.id.gather_time_tv, "field 'gatherTimeTv'");
    view = finder.findRequiredView(source, R.id.gather_time_rl, "field 'gatherTimeRl' and method 'onClick'");
    target.gatherTimeRl = finder.castView(view, R.id.gather_time_rl, "field 'gatherTimeRl'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.gather_address, "field 'gatherAddress'");
    target.gatherAddress = finder.castView(view, R.id.gather_address, "field 'gatherAddress'");
    view = finder.findRequiredView(source, R.id.gather_address_tv, "field 'gatherAddressTv'");
    target.gatherAddressTv = finder.castView(view, R.id.gather_address_tv, "field 'gatherAddressTv'");
    view = finder.findRequiredView(source, R.id.gather_address_rl, "field 'gatherAddressRl' and method 'onClick'");
    target.gatherAddressRl = finder.castView(view, R.id.gather_address_rl, "field 'gatherAddressRl'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.des_edt, "field 'desEdt'");
    target.desEdt = finder.castView(view, R.id.des_edt, "field 'desEdt'");
    view = finder.findRequiredView(source, R.id.task_set, "field 'taskSet'");
    target.taskSet = finder.castView(view, R.id.task_set, "field 'taskSet'");
    view = finder.findRequiredView(source, R.id.task_set_tv, "field 'taskSetTv'");
    target.taskSetTv = finder.castView(view, R.id.task_set_tv, "field 'taskSetTv'");
    view = finder.findRequiredView(source, R.id.task_set_rl, "field 'taskSetRl' and method 'onClick'");
    target.taskSetRl = finder.castView(view, R.id.task_set_rl, "field 'taskSetRl'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.need_num, "field 'needNum'");
    target.needNum = finder.castView(view, R.id.need_num, "field 'needNum'");
    // addbt and subbt are only stored here. Their click listeners are attached in onCreate, not by
    // the binder.
    view = finder.findRequiredView(source, R.id.addbt, "field 'addbt'");
    target.addbt = finder.castView(view, R.id.addbt, "field 'addbt'");
    view = finder.findRequiredView(source, R.id.subbt, "field 'subbt'");
    target.subbt = finder.castView(view, R.id.subbt, "field 'subbt'");
    view = finder.findRequiredView(source, R.id.edt, "field 'edt'");
    target.edt = finder.castView(view, R.id.edt, "field 'edt'");
    view = finder.findRequiredView(source, R.id.scrollview, "field 'scrollview'");
    target.scrollview = finder.castView(view, R.id.scrollview, "field 'scrollview'");
    view = finder.findRequiredView(source, R.id.tutioin_tv, "field 'tutioinTv'");
    target.tutioinTv = finder.castView(view, R.id.tutioin_tv, "field 'tutioinTv'");
    view = finder.findRequiredView(source, R.id.pay_tv, "field 'payTv' and method 'onClick'");
    target.payTv = finder.castView(view, R.id.pay_tv, "field 'payTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0
          );
        }
      });
    // The field named with underscores is bound like the rest, and the description string uses the
    // field name exactly as declared.
    view = finder.findRequiredView(source, R.id.bbzx_ta_title_tv, "field 'bbzx_ta_title_tv'");
    target.bbzx_ta_title_tv = finder.castView(view, R.id.bbzx_ta_title_tv, "field 'bbzx_ta_title_tv'");
    view = finder.findRequiredView(source, R.id.bottom_pay, "field 'bottomPay'");
    target.bottomPay = finder.castView(view, R.id.bottom_pay, "field 'bottomPay'");
  }

  /**
   * Resets each of the 28 fields bound above to null so the activity stops holding the views. The
   * listeners stay on the views themselves. Any field added to bind must also be cleared here.
   */
  @Override public void unbind(T target) {
    target.bbzxTaBack = null;
    target.titleTv = null;
    target.pushTime = null;
    target.pushTimeTv = null;
    target.pushTimeRl = null;
    target.pushAddress = null;
    target.pushAddressTv = null;
    target.pushAddressRl = null;
    target.gatherTime = null;
    target.gatherTimeTv = null;
    target.gatherTimeRl = null;
    target.gatherAddress = null;
    target.gatherAddressTv = null;
    target.gatherAddressRl = null;
    target.nameTv = null;
    target.desEdt = null;
    target.taskSet = null;
    target.taskSetTv = null;
    target.taskSetRl = null;
    target.needNum = null;
    target.addbt = null;
    target.subbt = null;
    target.edt = null;
    target.scrollview = null;
    target.tutioinTv = null;
    target.payTv = null;
    target.bbzx_ta_title_tv = null;
    target.bottomPay = null;
  }
}
