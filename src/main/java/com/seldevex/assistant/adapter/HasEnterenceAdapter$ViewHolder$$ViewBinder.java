/*
 * Connects each view of one enrolled-application list row to the matching
 * HasEnterenceAdapter.ViewHolder field, and disconnects them again. For every field, bind asks the
 * Finder for the view with that resource id under the row root, casts it to the field's declared
 * widget type and stores it. unbind sets the same thirty fields back to null.
 * ButterKnife.bind(this, view) in the ViewHolder constructor finds this class by name and calls
 * bind. A field renamed in the ViewHolder must therefore be renamed here too, or this class stops
 * compiling.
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
import com.seldevex.assistant.view.CommentListView;
import com.seldevex.assistant.view.NoScrollGridView;
import com.seldevex.assistant.view.RatingImageView;

/**
 * T is bounded by ViewHolder rather than fixed to it, so the same binder also fills fields that a
 * subclass of the holder inherits. Every field is assigned directly, so each one must stay
 * non-private and visible from this package.
 */
public class HasEnterenceAdapter$ViewHolder$$ViewBinder<T extends HasEnterenceAdapter.ViewHolder>
        implements ButterKnife.ViewBinder<T> {
    /**
     * The lookups run one after another in field order, and each is independent of the others. If
     * one fails, the exception ends the method: the fields before it are set and the fields after
     * it stay unassigned. source is the row root view passed in by the ViewHolder constructor.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; it only carries the found view from
        // findRequiredView into castView.
        View view;
        // The quoted text names the target field. It is used only in the error the Finder raises
        // when no view with this id exists in the row layout.
        view = finder.findRequiredView(source, R.id.invite_contat_ll, "field 'invite_contat_ll'");
        // castView converts the found View to the field's type, here LinearLayout. If the layout
        // declares a different widget under the same id, it fails with a message that names the
        // field instead of a bare ClassCastException.
        target.invite_contat_ll = finder.castView(view, R.id.invite_contat_ll, "field 'invite_contat_ll'");
        view = finder.findRequiredView(source, R.id.head_icon, "field 'headIcon'");
        target.headIcon = finder.castView(view, R.id.head_icon, "field 'headIcon'");
        view = finder.findRequiredView(source, R.id.name, "field 'name'");
        target.name = finder.castView(view, R.id.name, "field 'name'");
        view = finder.findRequiredView(source, R.id.item_resource_tv, "field 'itemResourceTv'");
        target.itemResourceTv = finder.castView(view, R.id.item_resource_tv, "field 'itemResourceTv'");
        view = finder.findRequiredView(source, R.id.item_resource_iv, "field 'itemResourceIv'");
        target.itemResourceIv = finder.castView(view, R.id.item_resource_iv, "field 'itemResourceIv'");
        view = finder.findRequiredView(source, R.id.progress_one_tv, "field 'progressOneTv'");
        target.progressOneTv = finder.castView(view, R.id.progress_one_tv, "field 'progressOneTv'");
        view = finder.findRequiredView(source, R.id.conversion_time_tv, "field 'conversionTimeTv'");
        target.conversionTimeTv = finder.castView(view, R.id.conversion_time_tv, "field 'conversionTimeTv'");
        view = finder.findRequiredView(source, R.id.progress_all_tv, "field 'progressAllTv'");
        target.progressAllTv = finder.castView(view, R.id.progress_all_tv, "field 'progressAllTv'");
        view = finder.findRequiredView(source, R.id.from_name_tv, "field 'fromNameTv'");
        target.fromNameTv = finder.castView(view, R.id.from_name_tv, "field 'fromNameTv'");
        view = finder.findRequiredView(source, R.id.sign_up_type_tv, "field 'signUpTypeTv'");
        target.signUpTypeTv = finder.castView(view, R.id.sign_up_type_tv, "field 'signUpTypeTv'");
        view = finder.findRequiredView(source, R.id.sign_up_name_tv, "field 'signUpNameTv'");
        target.signUpNameTv = finder.castView(view, R.id.sign_up_name_tv, "field 'signUpNameTv'");
        view = finder.findRequiredView(source, R.id.open_name_tv, "field 'open_name_tv'");
        target.open_name_tv = finder.castView(view, R.id.open_name_tv, "field 'open_name_tv'");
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
        view = finder.findRequiredView(source, R.id.coment_ratting, "field 'comentRatting'");
        target.comentRatting = finder.castView(view, R.id.coment_ratting, "field 'comentRatting'");
        view = finder.findRequiredView(source, R.id.comment_flowlayout, "field 'comment_flowlayout'");
        target.comment_flowlayout = finder.castView(view, R.id.comment_flowlayout, "field 'comment_flowlayout'");
        view = finder.findRequiredView(source, R.id.coment_content_tv, "field 'coment_content_tv'");
        target.coment_content_tv = finder.castView(view, R.id.coment_content_tv, "field 'coment_content_tv'");
        // The id and the field name differ here: the view with id has_entrence_content_list lands
        // in commentListView. The description names the field, so an error points to the Java
        // side.
        view = finder.findRequiredView(source, R.id.has_entrence_content_list, "field 'commentListView'");
        target.commentListView = finder.castView(view, R.id.has_entrence_content_list, "field 'commentListView'");
        view = finder.findRequiredView(source, R.id.sign_up_midle, "field 'signUpMidle'");
        target.signUpMidle = finder.castView(view, R.id.sign_up_midle, "field 'signUpMidle'");
        view = finder.findRequiredView(source, R.id.invite_cmt_tv, "field 'inviteCmtTv'");
        target.inviteCmtTv = finder.castView(view, R.id.invite_cmt_tv, "field 'inviteCmtTv'");
        view = finder.findRequiredView(source, R.id.contact_ta_tv, "field 'contactTaTv'");
        target.contactTaTv = finder.castView(view, R.id.contact_ta_tv, "field 'contactTaTv'");
        view = finder.findRequiredView(source, R.id.sign_up_top, "field 'signUpTop'");
        target.signUpTop = finder.castView(view, R.id.sign_up_top, "field 'signUpTop'");
        view = finder.findRequiredView(source, R.id.commentitem_time_Tv, "field 'commentitem_time_Tv'");
        target.commentitem_time_Tv = finder.castView(view, R.id.commentitem_time_Tv, "field 'commentitem_time_Tv'");
        view = finder.findRequiredView(source, R.id.fixed_sign_up_info, "field 'fixedSignUpInfoLl'");
        target.fixedSignUpInfoLl = finder.castView(view, R.id.fixed_sign_up_info, "field 'fixedSignUpInfoLl'");
        view = finder.findRequiredView(source, R.id.extend_sign_up_info, "field 'extendSignUpInfoLl'");
        target.extendSignUpInfoLl = finder.castView(view, R.id.extend_sign_up_info, "field 'extendSignUpInfoLl'");
        // Same pattern: the view with id coment_image_grid must be a NoScrollGridView in the
        // layout, as the field's type demands.
        view = finder.findRequiredView(source, R.id.coment_image_grid, "field 'gridView'");
        target.gridView = finder.castView(view, R.id.coment_image_grid, "field 'gridView'");
    }

    @Override
    public void unbind(T target) {
        // Fields are cleared in the same order they are bound in. commentAdapter and
        // imgGridViewAdapter are not listed here and keep their values.
        target.invite_contat_ll = null;
        target.headIcon = null;
        target.name = null;
        target.itemResourceTv = null;
        target.itemResourceIv = null;
        target.progressOneTv = null;
        target.conversionTimeTv = null;
        target.progressAllTv = null;
        target.fromNameTv = null;
        target.signUpTypeTv = null;
        target.signUpNameTv = null;
        target.open_name_tv = null;
        target.timeTv = null;
        target.phoneNum = null;
        target.purposeSchool = null;
        target.courseChargeTv = null;
        target.leaveMsgTv = null;
        target.openCloseItem = null;
        target.comentRatting = null;
        target.comment_flowlayout = null;
        target.coment_content_tv = null;
        target.commentListView = null;
        target.signUpMidle = null;
        target.inviteCmtTv = null;
        target.contactTaTv = null;
        target.signUpTop = null;
        target.commentitem_time_Tv = null;
        target.fixedSignUpInfoLl = null;
        target.extendSignUpInfoLl = null;
        target.gridView = null;
    }
}
