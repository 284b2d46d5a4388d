/*
 * Copies each view of an inflated student row into the matching field of the adapter's row holder,
 * and clears those fields again. bind walks nineteen view ids in a fixed order. For each id, the
 * Finder looks it up inside the source view, then casts it to the field's declared type before
 * assigning it. unbind sets the same nineteen fields to null, so a holder must be bound again
 * before its views are used.
 */
package com.seldevex.assistant.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.view.CircleImageView;
import com.seldevex.assistant.view.CustomChronometer;

/**
 * Fields are written directly as target.field, so the holder's fields must not be private and this
 * class has to share the adapter's package.
 */
public class LatestStuAdapter$ViewHolder$$ViewBinder<T extends com.seldevex.assistant.adapter.LatestStuAdapter.ViewHolder> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * source is the row root that the holder constructor hands to ButterKnife.bind. A missing id
   * makes findRequiredView throw, and a view of another type makes castView throw. The quoted
   * field text appears only in those error messages, so the row layout must contain every id
   * listed here with the matching view type.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_newest_head_icon, "field 'itemNewestHeadIcon'");
    target.itemNewestHeadIcon = (CircleImageView) finder.castView(view, R.id.item_newest_head_icon, "field 'itemNewestHeadIcon'");
    view = finder.findRequiredView(source, R.id.item_name_tv, "field 'itemNameTv'");
    target.itemNameTv = (TextView) finder.castView(view, R.id.item_name_tv, "field 'itemNameTv'");
    view = finder.findRequiredView(source, R.id.item_resource_tv, "field 'itemResourceTv'");
    target.itemResourceTv = (TextView) finder.castView(view, R.id.item_resource_tv, "field 'itemResourceTv'");
    view = finder.findRequiredView(source, R.id.item_resource_iv, "field 'itemResourceIv'");
    target.itemResourceIv = (ImageView) finder.castView(view, R.id.item_resource_iv, "field 'itemResourceIv'");
    view = finder.findRequiredView(source, R.id.item_clock_ch, "field 'itemClockCh'");
    target.itemClockCh = (CustomChronometer) finder.castView(view, R.id.item_clock_ch, "field 'itemClockCh'");
    view = finder.findRequiredView(source, R.id.consult_content, "field 'consultContent'");
    target.consultContent = (TextView) finder.castView(view, R.id.consult_content, "field 'consultContent'");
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
    view = finder.findRequiredView(source, R.id.delete_iv, "field 'deleteIv'");
    target.deleteIv = (ImageView) finder.castView(view, R.id.delete_iv, "field 'deleteIv'");
    view = finder.findRequiredView(source, R.id.open_close_item, "field 'openCloseItem'");
    target.openCloseItem = (LinearLayout) finder.castView(view, R.id.open_close_item, "field 'openCloseItem'");
    view = finder.findRequiredView(source, R.id.contact_ta_iv, "field 'contact_ta_iv'");
    target.contact_ta_iv = (ImageView) finder.castView(view, R.id.contact_ta_iv, "field 'contact_ta_iv'");
    // feedbackTv and callTaTv are cast to LinearLayout, so in the row layout those ids must be
    // LinearLayout views; the adapter only attaches click listeners to them.
    view = finder.findRequiredView(source, R.id.feedback_tv, "field 'feedbackTv'");
    target.feedbackTv = (LinearLayout) finder.castView(view, R.id.feedback_tv, "field 'feedbackTv'");
    view = finder.findRequiredView(source, R.id.call_ta_tv, "field 'callTaTv'");
    target.callTaTv = (LinearLayout) finder.castView(view, R.id.call_ta_tv, "field 'callTaTv'");
    // The two info containers bound last are the ones the adapter shows or hides depending on the
    // registration type of each item.
    view = finder.findRequiredView(source, R.id.fixed_sign_up_info, "field 'fixedSignUpInfoLl'");
    target.fixedSignUpInfoLl = (LinearLayout) finder.castView(view, R.id.fixed_sign_up_info, "field 'fixedSignUpInfoLl'");
    view = finder.findRequiredView(source, R.id.extend_sign_up_info, "field 'extendSignUpInfoLl'");
    target.extendSignUpInfoLl = (LinearLayout) finder.castView(view, R.id.extend_sign_up_info, "field 'extendSignUpInfoLl'");
  }

  /**
   * Nulling every field releases the holder's references to the row views; the views themselves
   * are not changed.
   */
  @Override public void unbind(T target) {
    target.itemNewestHeadIcon = null;
    target.itemNameTv = null;
    target.itemResourceTv = null;
    target.itemResourceIv = null;
    target.itemClockCh = null;
    target.consultContent = null;
    target.openNameTv = null;
    target.timeTv = null;
    target.phoneNum = null;
    target.purposeSchool = null;
    target.courseChargeTv = null;
    target.leaveMsgTv = null;
    target.deleteIv = null;
    target.openCloseItem = null;
    target.contact_ta_iv = null;
    target.feedbackTv = null;
    target.callTaTv = null;
    target.fixedSignUpInfoLl = null;
    target.extendSignUpInfoLl = null;
  }
}
