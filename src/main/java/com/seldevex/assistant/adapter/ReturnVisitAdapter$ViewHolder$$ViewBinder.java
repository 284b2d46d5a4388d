/*
 * Fills the view fields of a ReturnVisitAdapter.ViewHolder from one row layout and later clears
 * them. bind walks twenty-six fixed ids under source in turn. For each id it finds the view
 * through the ButterKnife finder, casts it to the field's declared type and stores it in the
 * holder. unbind nulls the same twenty-six fields. Both methods write the holder's fields
 * directly, so the names and types used here must stay in step with the @Bind declarations in
 * ReturnVisitAdapter.ViewHolder.
 */
package com.seldevex.assistant.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;

/**
 * ButterKnife.bind(this, view) in the ViewHolder constructor finds this class by its name, so the
 * class name and package must stay matched to the holder class.
 */
public class ReturnVisitAdapter$ViewHolder$$ViewBinder<T extends com.seldevex.assistant.adapter.ReturnVisitAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the row view handed to ButterKnife.bind, and each quoted string only names the field
   * in the error raised on failure. findRequiredView throws when the id is not under source, so
   * every id listed must exist in the row layout. castView fails when the found view is not of the
   * field's type; for example, item_clock_tv must be a CustomChronometer.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single local view is reused for every id: each lookup is cast and stored into its field
    // before the next lookup overwrites view.
    view = finder.findRequiredView(source, R.id.item_newest_head_icon, "field 'itemNewestHeadIcon'");
    target.itemNewestHeadIcon = finder.castView(view, R.id.item_newest_head_icon, "field 'itemNewestHeadIcon'");
    view = finder.findRequiredView(source, R.id.item_name_tv, "field 'itemNameTv'");
    target.itemNameTv = finder.castView(view, R.id.item_name_tv, "field 'itemNameTv'");
    view = finder.findRequiredView(source, R.id.item_resource_tv, "field 'itemResourceTv'");
    target.itemResourceTv = finder.castView(view, R.id.item_resource_tv, "field 'itemResourceTv'");
    view = finder.findRequiredView(source, R.id.item_resource_iv, "field 'itemResourceIv'");
    target.itemResourceIv = finder.castView(view, R.id.item_resource_iv, "field 'itemResourceIv'");
    view = finder.findRequiredView(source, R.id.item_clock_tv, "field 'itemClockTv'");
    target.itemClockTv = finder.castView(view, R.id.item_clock_tv, "field 'itemClockTv'");
    view = finder.findRequiredView(source, R.id.consult_tag, "field 'consultTag'");
    target.consultTag = finder.castView(view, R.id.consult_tag, "field 'consultTag'");
    view = finder.findRequiredView(source, R.id.sign_up_name_tv, "field 'signUpNameTv'");
    target.signUpNameTv = finder.castView(view, R.id.sign_up_name_tv, "field 'signUpNameTv'");
    view = finder.findRequiredView(source, R.id.return_visit_time_monthday, "field 'returnVisitTimeMonthday'");
    target.returnVisitTimeMonthday = finder.castView(view, R.id.return_visit_time_monthday, "field 'returnVisitTimeMonthday'");
    view = finder.findRequiredView(source, R.id.return_visit_time_hours, "field 'returnVisitTimeHours'");
    target.returnVisitTimeHours = finder.castView(view, R.id.return_visit_time_hours, "field 'returnVisitTimeHours'");
    view = finder.findRequiredView(source, R.id.return_visit_type, "field 'returnVisitType'");
    target.returnVisitType = finder.castView(view, R.id.return_visit_type, "field 'returnVisitType'");
    view = finder.findRequiredView(source, R.id.open_name_tv, "field 'openNameTv'");
    target.openNameTv = finder.castView(view, R.id.open_name_tv, "field 'openNameTv'");
    view = finder.findRequiredView(source, R.id.time_tv, "field 'timeTv'");
    target.timeTv = finder.castView(view, R.id.time_tv, "field 'timeTv'");
    view = finder.findRequiredView(source, R.id.phone_num, "field 'phoneNum'");
    target.phoneNum = finder.castView(view, R.id.phone_num, "field 'phoneNum'");
    view = finder.findRequiredView(source, R.id.purpose_school, "field 'purposeSchool'");
    target.purposeSchool = finder.castView(view, R.id.purpose_school, "field 'purposeSchool'");
    view = finder.findRequiredView(source, R.id.course_charge_tv, "field 'courseChargeTv'");
    target.courseChargeTv = finder.castView(view, R.id.course_charge_tv, "field 'courseChargeTv'");
    view = finder.findRequiredView(source, R.id.leave_msg_tv, "field 'leaveMsgTv'");
    target.leaveMsgTv = finder.castView(view, R.id.leave_msg_tv, "field 'leaveMsgTv'");
    view = finder.findRequiredView(source, R.id.open_close_item, "field 'openCloseItem'");
    target.openCloseItem = finder.castView(view, R.id.open_close_item, "field 'openCloseItem'");
    view = finder.findRequiredView(source, R.id.return_visit_new_info_rl, "field 'newInfoRl'");
    target.newInfoRl = finder.castView(view, R.id.return_visit_new_info_rl, "field 'newInfoRl'");
    view = finder.findRequiredView(source, R.id.feedback_tv, "field 'feedbackTv'");
    target.feedbackTv = finder.castView(view, R.id.feedback_tv, "field 'feedbackTv'");
    view = finder.findRequiredView(source, R.id.conversion_tv, "field 'conversionTv'");
    target.conversionTv = finder.castView(view, R.id.conversion_tv, "field 'conversionTv'");
    view = finder.findRequiredView(source, R.id.contact_ta_tv, "field 'contactTaTv'");
    target.contactTaTv = finder.castView(view, R.id.contact_ta_tv, "field 'contactTaTv'");
    view = finder.findRequiredView(source, R.id.return_vist_delay_red_tv, "field 'return_vist_delay_red_tv'");
    target.return_vist_delay_red_tv = finder.castView(view, R.id.return_vist_delay_red_tv, "field 'return_vist_delay_red_tv'");
    view = finder.findRequiredView(source, R.id.return_visit_new_info_tv, "field 'newInfoTv'");
    target.newInfoTv = finder.castView(view, R.id.return_visit_new_info_tv, "field 'newInfoTv'");
    view = finder.findRequiredView(source, R.id.feedback_person_name_tv, "field 'feedbackPersonNameTv'");
    target.feedbackPersonNameTv = finder.castView(view, R.id.feedback_person_name_tv, "field 'feedbackPersonNameTv'");
    // These two containers are the ones getView switches between by registType: one for fixed
    // sign-up fields, one for rows built from extension JSON.
    view = finder.findRequiredView(source, R.id.fixed_sign_up_info, "field 'fixedSignUpInfoLl'");
    target.fixedSignUpInfoLl = finder.castView(view, R.id.fixed_sign_up_info, "field 'fixedSignUpInfoLl'");
    view = finder.findRequiredView(source, R.id.extend_sign_up_info, "field 'extendSignUpInfoLl'");
    target.extendSignUpInfoLl = finder.castView(view, R.id.extend_sign_up_info, "field 'extendSignUpInfoLl'");
  }

  /**
   * Drops the holder's references to the row's views in the same order bind set them; the views
   * themselves are left untouched.
   */
  @Override public void unbind(T target) {
    target.itemNewestHeadIcon = null;
    target.itemNameTv = null;
    target.itemResourceTv = null;
    target.itemResourceIv = null;
    target.itemClockTv = null;
    target.consultTag = null;
    target.signUpNameTv = null;
    target.returnVisitTimeMonthday = null;
    target.returnVisitTimeHours = null;
    target.returnVisitType = null;
    target.openNameTv = null;
    target.timeTv = null;
    target.phoneNum = null;
    target.purposeSchool = null;
    target.courseChargeTv = null;
    target.leaveMsgTv = null;
    target.openCloseItem = null;
    target.newInfoRl = null;
    target.feedbackTv = null;
    target.conversionTv = null;
    target.contactTaTv = null;
    target.return_vist_delay_red_tv = null;
    target.newInfoTv = null;
    target.feedbackPersonNameTv = null;
    target.fixedSignUpInfoLl = null;
    target.extendSignUpInfoLl = null;
  }
}
