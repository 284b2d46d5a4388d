/*
 * Connects each field of HasPayFeesAdapter.ViewHolder to its view inside an inflated list row, and
 * later drops those links. bind is reached through ButterKnife.bind in the holder's constructor.
 * It looks each view up by resource id in the source view, casts it to the field's declared type
 * and stores it on the target. unbind sets the same 23 fields back to null. Each id here matches
 * the @Bind annotation on the holder field of the same name, so a field added to the holder needs
 * a matching pair of lines in bind and a matching null in unbind.
 */
package com.seldevex.assistant.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;

/**
 * T is bounded to the holder type so the assignments can reach its package-private fields
 * directly, which works only because this class sits in the same package as the holder.
 */
public class HasPayFeesAdapter$ViewHolder$$ViewBinder<T extends HasPayFeesAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the row view handed to the holder's constructor. findRequiredView throws with the
   * quoted field text when the layout lacks an id, so a row layout missing any of these views
   * fails here rather than later with a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every pair follows the same order: look the view up, then cast it to the field's type. A
    // view of the wrong class fails inside castView and reports the same field text.
    view = finder.findRequiredView(source, R.id.head_icon, "field 'headIcon'");
    target.headIcon = finder.castView(view, R.id.head_icon, "field 'headIcon'");
    view = finder.findRequiredView(source, R.id.open_name_tv, "field 'open_name_tv'");
    target.open_name_tv = finder.castView(view, R.id.open_name_tv, "field 'open_name_tv'");
    view = finder.findRequiredView(source, R.id.charge_tv, "field 'chargeTv'");
    target.chargeTv = finder.castView(view, R.id.charge_tv, "field 'chargeTv'");
    view = finder.findRequiredView(source, R.id.sign_up_type_tv, "field 'signUpTypeTv'");
    target.signUpTypeTv = finder.castView(view, R.id.sign_up_type_tv, "field 'signUpTypeTv'");
    view = finder.findRequiredView(source, R.id.sign_up_name_tv, "field 'signUpNameTv'");
    target.signUpNameTv = finder.castView(view, R.id.sign_up_name_tv, "field 'signUpNameTv'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.item_resource_tv, "field 'itemResourceTv'");
    target.itemResourceTv = finder.castView(view, R.id.item_resource_tv, "field 'itemResourceTv'");
    view = finder.findRequiredView(source, R.id.item_resource_iv, "field 'itemResourceIv'");
    target.itemResourceIv = finder.castView(view, R.id.item_resource_iv, "field 'itemResourceIv'");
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
    view = finder.findRequiredView(source, R.id.coment_ratting, "field 'comentRatting'");
    target.comentRatting = finder.castView(view, R.id.coment_ratting, "field 'comentRatting'");
    view = finder.findRequiredView(source, R.id.comment_flowlayout, "field 'comment_flowlayout'");
    target.comment_flowlayout = finder.castView(view, R.id.comment_flowlayout, "field 'comment_flowlayout'");
    view = finder.findRequiredView(source, R.id.coment_content_tv, "field 'coment_content_tv'");
    target.coment_content_tv = finder.castView(view, R.id.coment_content_tv, "field 'coment_content_tv'");
    view = finder.findRequiredView(source, R.id.sign_up_midle, "field 'signUpMidle'");
    target.signUpMidle = finder.castView(view, R.id.sign_up_midle, "field 'signUpMidle'");
    view = finder.findRequiredView(source, R.id.sign_up_confirm_tv, "field 'signUpConfirmTv'");
    target.signUpConfirmTv = finder.castView(view, R.id.sign_up_confirm_tv, "field 'signUpConfirmTv'");
    view = finder.findRequiredView(source, R.id.contact_ta_tv, "field 'contactTaTv'");
    target.contactTaTv = finder.castView(view, R.id.contact_ta_tv, "field 'contactTaTv'");
    view = finder.findRequiredView(source, R.id.sign_up_top, "field 'signUpTop'");
    target.signUpTop = finder.castView(view, R.id.sign_up_top, "field 'signUpTop'");
    // open_close_item is declared as a plain View, so the found view is stored without a cast.
    view = finder.findRequiredView(source, R.id.open_close_item, "field 'open_close_item'");
    target.open_close_item = view;
    view = finder.findRequiredView(source, R.id.coment_image_grid, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.coment_image_grid, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.commentitem_time_Tv, "field 'commentitem_time_Tv'");
    target.commentitem_time_Tv = finder.castView(view, R.id.commentitem_time_Tv, "field 'commentitem_time_Tv'");
  }

  /**
   * Clears every field set in bind so the holder stops referencing the row's views; it is the
   * counterpart of bind and must cover the same fields.
   */
  @Override public void unbind(T target) {
    target.headIcon = null;
    target.open_name_tv = null;
    target.chargeTv = null;
    target.signUpTypeTv = null;
    target.signUpNameTv = null;
    target.name = null;
    target.itemResourceTv = null;
    target.itemResourceIv = null;
    target.timeTv = null;
    target.phoneNum = null;
    target.purposeSchool = null;
    target.courseChargeTv = null;
    target.leaveMsgTv = null;
    target.comentRatting = null;
    target.comment_flowlayout = null;
    target.coment_content_tv = null;
    target.signUpMidle = null;
    target.signUpConfirmTv = null;
    target.contactTaTv = null;
    target.signUpTop = null;
    target.open_close_item = null;
    target.gridView = null;
    target.commentitem_time_Tv = null;
  }
}
