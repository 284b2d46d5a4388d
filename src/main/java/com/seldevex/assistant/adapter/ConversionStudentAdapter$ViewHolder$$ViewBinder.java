/*
 * Connects the eighteen view fields of ConversionStudentAdapter's ViewHolder to the views of one
 * row, and releases them again. The holder's constructor calls ButterKnife.bind, which reaches
 * bind here with the row as source. Each field is looked up by resource id and cast to its
 * declared type. unbind sets the same fields back to null. Any id missing from the row layout, or
 * a view of the wrong type, makes binding fail at once rather than leaving a null field.
 */
package com.seldevex.assistant.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.view.CircleImageView;

public class ConversionStudentAdapter$ViewHolder$$ViewBinder<T extends com.seldevex.assistant.adapter.ConversionStudentAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps. findRequiredView throws, with the given description, if the id is
   * missing from source. castView fails the same way if the view is not of the field's type.
   * source is the row view passed in by the holder's constructor.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The head icon is cast to the app's CircleImageView, so the layout must declare that class
    // for this id and not a plain ImageView.
    view = finder.findRequiredView(source, R.id.item_newest_head_icon, "field 'itemNewestHeadIcon'");
    target.itemNewestHeadIcon = (CircleImageView) finder.castView(view, R.id.item_newest_head_icon, "field 'itemNewestHeadIcon'");
    view = finder.findRequiredView(source, R.id.item_name_tv, "field 'itemNameTv'");
    target.itemNameTv = (TextView) finder.castView(view, R.id.item_name_tv, "field 'itemNameTv'");
    view = finder.findRequiredView(source, R.id.item_resource_tv, "field 'itemResourceTv'");
    target.itemResourceTv = (TextView) finder.castView(view, R.id.item_resource_tv, "field 'itemResourceTv'");
    view = finder.findRequiredView(source, R.id.item_resource_iv, "field 'itemResourceIv'");
    target.itemResourceIv = (ImageView) finder.castView(view, R.id.item_resource_iv, "field 'itemResourceIv'");
    view = finder.findRequiredView(source, R.id.conversion_time_tv, "field 'conversionTimeTv'");
    target.conversionTimeTv = (TextView) finder.castView(view, R.id.conversion_time_tv, "field 'conversionTimeTv'");
    view = finder.findRequiredView(source, R.id.sign_up_name_tv, "field 'signUpNameTv'");
    target.signUpNameTv = (TextView) finder.castView(view, R.id.sign_up_name_tv, "field 'signUpNameTv'");
    view = finder.findRequiredView(source, R.id.open_name_tv, "field 'openNameTv'");
    target.openNameTv = (TextView) finder.castView(view, R.id.open_name_tv, "field 'openNameTv'");
    view = finder.findRequiredView(source, R.id.time_tv, "field 'timeTv'");
    target.timeTv = (TextView) finder.castView(view, R.id.time_tv, "field 'timeTv'");
    view = finder.findRequiredView(source, R.id.phone_num, "field 'phoneNum'");
    target.phoneNum = (TextView) finder.castView(view, R.id.phone_num, "field 'phoneNum'");
    view = finder.findRequiredView(source, R.id.purpose_school, "field 'purposeSchool'");
    target.purposeSchool = (TextView) finder.castView(view, R.id.purpose_school, "field 'purposeSchool'");
    view = finder.findRequiredView(source, R.id.course_charge_tv, "field 'courseChargeTv'");
    target.courseChargeTv = (TextView) finder.castView(view, R.id.course_charge_tv, "field 'courseChargeTv'");
    view = finder.findRequiredView(source, R.id.leave_msg_tv, "field 'leaveMsgTv'");
    target.leaveMsgTv = (TextView) finder.castView(view, R.id.leave_msg_tv, "field 'leaveMsgTv'");
    view = finder.findRequiredView(source, R.id.open_close_item, "field 'openCloseItem'");
    target.openCloseItem = (LinearLayout) finder.castView(view, R.id.open_close_item, "field 'openCloseItem'");
    // From here on some field names differ from their ids (newInfoRl comes from
    // return_visit_new_info_rl), so renaming an id means changing both this call and the matching
    // @Bind annotation in ConversionStudentAdapter.
    view = finder.findRequiredView(source, R.id.return_visit_new_info_rl, "field 'newInfoRl'");
    target.newInfoRl = (RelativeLayout) finder.castView(view, R.id.return_visit_new_info_rl, "field 'newInfoRl'");
    view = finder.findRequiredView(source, R.id.return_visit_new_info_tv, "field 'newInfoTv'");
    target.newInfoTv = (TextView) finder.castView(view, R.id.return_visit_new_info_tv, "field 'newInfoTv'");
    view = finder.findRequiredView(source, R.id.feedback_person_name_tv, "field 'feedbackPersonNameTv'");
    target.feedbackPersonNameTv = (TextView) finder.castView(view, R.id.feedback_person_name_tv, "field 'feedbackPersonNameTv'");
    view = finder.findRequiredView(source, R.id.fixed_sign_up_info, "field 'fixedSignUpInfoLl'");
    target.fixedSignUpInfoLl = (LinearLayout) finder.castView(view, R.id.fixed_sign_up_info, "field 'fixedSignUpInfoLl'");
    view = finder.findRequiredView(source, R.id.extend_sign_up_info, "field 'extendSignUpInfoLl'");
    target.extendSignUpInfoLl = (LinearLayout) finder.castView(view, R.id.extend_sign_up_info, "field 'extendSignUpInfoLl'");
  }

  /**
   * Nulls every field that bind set, in the same order, so the holder keeps no views after this;
   * it must be bound again before its fields are read.
   */
  @Override public void unbind(T target) {
    target.itemNewestHeadIcon = null;
    target.itemNameTv = null;
    target.itemResourceTv = null;
    target.itemResourceIv = null;
    target.conversionTimeTv = null;
    target.signUpNameTv = null;
    target.openNameTv = null;
    target.timeTv = null;
    target.phoneNum = null;
    target.purposeSchool = null;
    target.courseChargeTv = null;
    target.leaveMsgTv = null;
    target.openCloseItem = null;
    target.newInfoRl = null;
    target.newInfoTv = null;
    target.feedbackPersonNameTv = null;
    target.fixedSignUpInfoLl = null;
    target.extendSignUpInfoLl = null;
  }
}
