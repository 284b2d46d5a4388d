/*
 * Binds the installment detail screen's views to the activity's fields and later clears them. bind
 * looks up each of thirteen views by resource id in source and casts it to the field's declared
 * type, and unbind sets the same thirteen fields back to null. ButterKnife.bind on
 * InstallmentStudentDetailActivity reaches this class by its name, so the ids here must stay in
 * step with that activity's @Bind annotations and its layout.
 */
package com.seldevex.assistant.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.view.FullListView;

public class InstallmentStudentDetailActivity$$ViewBinder<T extends InstallmentStudentDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view is required. findRequiredView fails with the quoted field description when the id
   * is not in source, and castView fails the same way when the view's type does not match the
   * field. A layout change that drops or retypes a view therefore shows up at bind time, not later
   * as a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bbzx_ta_activity_cancel_tv, "field 'bbzxTaActivityCancelTv'");
    target.bbzxTaActivityCancelTv = finder.castView(view, R.id.bbzx_ta_activity_cancel_tv, "field 'bbzxTaActivityCancelTv'");
    view = finder.findRequiredView(source, R.id.bbzx_title_rl, "field 'bbzxTitleRl'");
    target.bbzxTitleRl = finder.castView(view, R.id.bbzx_title_rl, "field 'bbzxTitleRl'");
    view = finder.findRequiredView(source, R.id.bbzx_ta_name_tv, "field 'bbzxTaNameTv'");
    target.bbzxTaNameTv = finder.castView(view, R.id.bbzx_ta_name_tv, "field 'bbzxTaNameTv'");
    view = finder.findRequiredView(source, R.id.bbzx_ta_sex_iv, "field 'bbzxTaSexIv'");
    target.bbzxTaSexIv = finder.castView(view, R.id.bbzx_ta_sex_iv, "field 'bbzxTaSexIv'");
    view = finder.findRequiredView(source, R.id.bbzx_ta_phone_tv, "field 'bbzxTaPhoneTv'");
    target.bbzxTaPhoneTv = finder.castView(view, R.id.bbzx_ta_phone_tv, "field 'bbzxTaPhoneTv'");
    view = finder.findRequiredView(source, R.id.bbzx_ta_constructor_course_name_tv, "field 'bbzxTaConstructorCourseNameTv'");
    target.bbzxTaConstructorCourseNameTv = finder.castView(view, R.id.bbzx_ta_constructor_course_name_tv, "field 'bbzxTaConstructorCourseNameTv'");
    view = finder.findRequiredView(source, R.id.bbzx_ta_repay_mode_tv, "field 'bbzxTaRepayModeTv'");
    target.bbzxTaRepayModeTv = finder.castView(view, R.id.bbzx_ta_repay_mode_tv, "field 'bbzxTaRepayModeTv'");
    view = finder.findRequiredView(source, R.id.bbzx_ta_loan_amount_tv, "field 'bbzxTaLoanAmountTv'");
    target.bbzxTaLoanAmountTv = finder.castView(view, R.id.bbzx_ta_loan_amount_tv, "field 'bbzxTaLoanAmountTv'");
    view = finder.findRequiredView(source, R.id.bbzx_ta_head_icon, "field 'bbzxTaHeadIcon'");
    target.bbzxTaHeadIcon = finder.castView(view, R.id.bbzx_ta_head_icon, "field 'bbzxTaHeadIcon'");
    view = finder.findRequiredView(source, R.id.llInstallmentList, "field 'llInstallmentList'");
    target.llInstallmentList = finder.castView(view, R.id.llInstallmentList, "field 'llInstallmentList'");
    view = finder.findRequiredView(source, R.id.fullListView, "field 'fullListView'");
    // The view is cast to the project's FullListView, so the layout must declare that class, not a
    // plain ListView.
    target.fullListView = finder.castView(view, R.id.fullListView, "field 'fullListView'");
    view = finder.findRequiredView(source, R.id.llRefused, "field 'llRefused'");
    target.llRefused = finder.castView(view, R.id.llRefused, "field 'llRefused'");
    view = finder.findRequiredView(source, R.id.tvRefused_detail, "field 'tvRefused_detail'");
    target.tvRefused_detail = finder.castView(view, R.id.tvRefused_detail, "field 'tvRefused_detail'");
  }

  /**
   * Setting each field to null drops the activity's references to the view hierarchy. After this
   * call, any use of these fields throws NullPointerException until bind runs again.
   */
  @Override public void unbind(T target) {
    target.bbzxTaActivityCancelTv = null;
    target.bbzxTitleRl = null;
    target.bbzxTaNameTv = null;
    target.bbzxTaSexIv = null;
    target.bbzxTaPhoneTv = null;
    target.bbzxTaConstructorCourseNameTv = null;
    target.bbzxTaRepayModeTv = null;
    target.bbzxTaLoanAmountTv = null;
    target.bbzxTaHeadIcon = null;
    target.llInstallmentList = null;
    target.fullListView = null;
    target.llRefused = null;
    target.tvRefused_detail = null;
  }
}
