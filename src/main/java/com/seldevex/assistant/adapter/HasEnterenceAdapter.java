/*
 * Feeds a ListView with paid enrollment applications, one row each. A row shows the member's name,
 * avatar and payment channel and the course, then either fixed registration fields or key:value
 * rows parsed from a JSON array, and, when the item has comments, the first comment with its
 * stars, tags, first follow-up note and images. Rows are recycled through a ViewHolder kept in the
 * view's tag, so getView has to set or clear each view whose state depends on the item. The
 * teacher id read once at construction is compared with each item's remind teacher id to show the
 * invite buttons and enable replies. Reply taps go to the CirclePresenter given through
 * setCirclePresenter, while share, dial and image taps open dialogs or activities from the
 * context.
 */
package com.seldevex.assistant.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.ThumbActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.CommentConfig;
import com.seldevex.assistant.domain.HasPayFeesBean;
import com.seldevex.assistant.domain.TracingNote;
import com.seldevex.assistant.presenter.CirclePresenter;
import com.seldevex.assistant.util.DensityUtil;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.view.CircleImageView;
import com.seldevex.assistant.view.CommentListView;
import com.seldevex.assistant.view.ContactTaDialog;
import com.seldevex.assistant.view.NoScrollGridView;
import com.seldevex.assistant.view.RatingImageView;
import com.seldevex.assistant.view.ShareDialog;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理  报名-已报名ListView
 */
public class HasEnterenceAdapter extends BaseAdapter {
    /**
     * Used for inflation, images, dialogs and startActivity. The invite tap casts it to Activity,
     * so an adapter built with a non-Activity context fails with a ClassCastException on that tap.
     */
    private Context context;

    /**
     * The initial value is replaced by the constructor's list, which is kept by reference, not
     * copied. Items the caller adds or removes show up after notifyDataSetChanged. A null list
     * makes getCount throw a NullPointerException.
     */
    private ArrayList<HasPayFeesBean.DataBean.ApplicationsBean> arrayList = new ArrayList<>();
    /**
     * Created once from the context and reused for every row and for the extra key:value rows.
     */
    private LayoutInflater layoutInflater;
    //头像默认图片
    public static DisplayImageOptions imgheadDefault = new DisplayImageOptions.Builder().delayBeforeLoading(50)
            .cacheInMemory(false).cacheOnDisk(true).imageScaleType(ImageScaleType.NONE)
            .bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.mipmap.gts_default_personal_info_head_img)
            .showImageForEmptyUri(R.mipmap.gts_default_personal_info_head_img)
            .showImageOnFail(R.mipmap.gts_default_personal_info_head_img).build();
    /**
     * Stays null until setCirclePresenter is called; reply taps check for null and then do
     * nothing.
     */
    private CirclePresenter mPresenter;

    /**
     * Replaced by a new dialog on every invite tap, so it only refers to the last dialog shown.
     */
    private ShareDialog mShareDialog;
    /**
     * Read from SharedPf once, so a later change to the stored id has no effect on an existing
     * adapter. It is compared with getRemindTeacherId for the invite and reply checks.
     */
    private final long teacherId;

    public HasEnterenceAdapter(Context context, ArrayList<HasPayFeesBean.DataBean.ApplicationsBean> list) {
        this.context = context;
        this.arrayList = list;
        layoutInflater = LayoutInflater.from(context);
        teacherId = SharedPf.getInstance(context).getLong(Constansts.TEACHER_ID);
    }

    /**
     * Can be called at any time. Rows already shown read mPresenter when tapped, not when bound,
     * so they pick up the new presenter.
     */
    public void setCirclePresenter(CirclePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean itself; a position outside 0..size-1 throws IndexOutOfBoundsException.
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so an id passed to list listeners tells nothing about the row;
        // use the position instead.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final HasPayFeesBean.DataBean.ApplicationsBean applicationsBean = arrayList.get(position);
        final ViewHolder viewHolder;
        // Inflated against parent so the row gets the list's layout params, but not attached,
        // since the ListView adds the row itself.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.has_entrence_adapter_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            // The holder rides on the row's tag; the else branch relies on every row view having
            // come through here.
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //邀请
        viewHolder.inviteCmtTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built when tapped, from the bean this row shows at that moment.
                mShareDialog = new ShareDialog((Activity) context, new UMImage(context, applicationsBean.getShareImage()));
                mShareDialog.setWechatShareInfo(applicationsBean.getShareTile(), applicationsBean.getShareContent(), ConstantUrl.APP_SHARE_URL);
                mShareDialog.setSMSInfo(applicationsBean.getShareSMSTxt());
                mShareDialog.setTitle("课程分享");
                mShareDialog.show();
            }
        });

        // The same holder as viewHolder under a second name; both are read inside the click
        // listeners below.
        final ViewHolder finalViewHolder = viewHolder;
        //用户姓名
        finalViewHolder.name.setText(applicationsBean.getMemberName());
        //订单来源
        finalViewHolder.itemResourceTv.setText("来自" + applicationsBean.getPayChannelName());
        // Channel 0 and channel 1 each get an icon. Any other value, say 2, sets background
        // resource 0, which removes an icon a recycled row may still carry.
        if (applicationsBean.getPayChannel() == 0) {
            finalViewHolder.itemResourceIv.setBackgroundResource(R.mipmap.item_bbzx_icon);
        } else if (applicationsBean.getPayChannel() == 1) {
            finalViewHolder.itemResourceIv.setBackgroundResource(R.mipmap.item_cloud_course_icon);
        } else {
            finalViewHolder.itemResourceIv.setBackgroundResource(0);
        }
        //图片
        ImageLoader.getInstance().displayImage(applicationsBean.getMemberHead(), finalViewHolder.headIcon, imgheadDefault);
        //战绩名  报名了什么课程
        finalViewHolder.signUpNameTv.setText("报名了" + applicationsBean.getMajorName() + "课程");
        //判断 固定信息/扩展信息
        if (applicationsBean.getRegistType() == 0) {
            // registType 0: only the fixed block shows, filled from the bean's own fields.
            finalViewHolder.fixedSignUpInfoLl.setVisibility(View.VISIBLE);
            finalViewHolder.extendSignUpInfoLl.setVisibility(View.GONE);
            // The labels are padded with full-width spaces so the colons line up across the four
            // lines.
            finalViewHolder.open_name_tv.setText("姓名　　：" + applicationsBean.getMemberRegName());
            finalViewHolder.timeTv.setText(applicationsBean.getPayTimeTxt());
            finalViewHolder.phoneNum.setText("手机号　：" + applicationsBean.getMemberMobile());
            finalViewHolder.purposeSchool.setText("校区　　：" + applicationsBean.getCollegeName());
            finalViewHolder.courseChargeTv.setText("数量　　：" + applicationsBean.getPayQuantity());
            //是否是 提醒时间、留言隐藏处理 start
            finalViewHolder.leaveMsgTv.setVisibility(View.GONE);
            //是否是 提醒时间、留言隐藏处理 end
        } else if (applicationsBean.getRegistType() == 1) {
            // registType 1: the fixed block is hidden, and the first extension pair is shown
            // through open_name_tv with the pay time in timeTv.
            finalViewHolder.fixedSignUpInfoLl.setVisibility(View.GONE);
            // A null or empty extension string falls to the else branch, which hides the extended
            // block and blanks the name line.
            if (!TextUtils.isEmpty(applicationsBean.getExtentionInfo())) {
                try {
                    finalViewHolder.extendSignUpInfoLl.setVisibility(View.VISIBLE);
                    // Cleared first because a recycled row still holds the extra rows of the item
                    // it showed before.
                    finalViewHolder.extendSignUpInfoLl.removeAllViews();
                    // Example: [{"a":"1"},{"b":"2"},{"c":"3"}] sets open_name_tv to a:1 and adds
                    // two rows, b:2 and c:3.
                    JSONArray jsonArray = new JSONArray(applicationsBean.getExtentionInfo());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Iterator<String> keys = jsonObject.keys();//这个是获取字符串
                        String key = "";
                        String value = "";
                        // Only the first key the iterator yields is used. An empty object leaves
                        // key and value empty, so it shows just ":".
                        if (keys.hasNext()) {
                            key = keys.next();
                            value = jsonObject.getString(key);
                        }
                        if (i == 0) {
                            //扩展信息其中第一项
                            finalViewHolder.open_name_tv.setText(key + ":" + value);
                            finalViewHolder.timeTv.setText(applicationsBean.getPayTimeTxt());
                        } else {
                            //扩展信息其它项处理
                            View view = layoutInflater.inflate(R.layout.bbzx_ta_expend_has_sign_up, parent, false);
                            TextView keyTv = (TextView) view.findViewById(R.id.key_value);
                            keyTv.setText(key + ":" + value);
                            finalViewHolder.extendSignUpInfoLl.addView(view);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                finalViewHolder.extendSignUpInfoLl.setVisibility(View.GONE);
                finalViewHolder.open_name_tv.setText("");
                finalViewHolder.timeTv.setText(applicationsBean.getPayTimeTxt());
            }
        }
        //是否是邀请者   显示 邀请好友点评'按钮
        if (applicationsBean.getRemindTeacherId() == teacherId) {
            // Shown only when this teacher's id matches the item's remind teacher id; other rows
            // hide it.
            viewHolder.invite_contat_ll.setVisibility(View.VISIBLE);
        } else {
            viewHolder.invite_contat_ll.setVisibility(View.GONE);
        }
        //联系Ta
        final ContactTaDialog contactTaDialog = new ContactTaDialog(context);
        // A new dialog is built on every getView call, even for rows whose contact button is never
        // tapped; it holds this item's name and mobile number.
        contactTaDialog.create("姓名:" + applicationsBean.getMemberRegName(), "手机号:" + applicationsBean.getMemberMobile());
        // setCloseListener returns the dialog, so setSureBtnListener is chained onto it.
        contactTaDialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactTaDialog.dismiss();
            }
        }).setSureBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactTaDialog.dismiss();
                // ACTION_DIAL only opens the dialer with the number filled in, so no CALL_PHONE
                // permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + applicationsBean.getMemberMobile()));
                // Needs an app that handles ACTION_DIAL; without one, startActivity throws
                // ActivityNotFoundException.
                context.startActivity(intent);
            }
        });
        // Each bind installs a listener for this row's own dialog, replacing the listener from an
        // earlier item.
        viewHolder.contactTaTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactTaDialog.show();
            }
        });
        //是否有点评过
        if (applicationsBean.getComments() != null && applicationsBean.getComments().size() > 0) {
            // The comment area shows when the list is non-null and non-empty. Only get(0) is
            // displayed, however many comments exist.
            viewHolder.signUpMidle.setVisibility(View.VISIBLE);
            //点评内容 存在 默认展示第一条
            final HasPayFeesBean.DataBean.ApplicationsBean.CommentsBean commentsBean = applicationsBean.getComments().get(0);

            viewHolder.comentRatting.setRating(commentsBean.getCmtLevel());
            //点评内容
            viewHolder.coment_content_tv.setText(commentsBean.getCmtMsg());
            //点评标签
            String textStr1 = "<font color=\"#D9D9D9\"> | </font>";
            String tags = "";
            // Example: tags A, B, C give A|B|C with grey bars. A single tag gives just that tag,
            // and an empty list leaves the text empty.
            for (int i = 0; i < commentsBean.getCmtTags().size(); i++) {
                //每一个点评标签添加 “|”号
                tags = tags + commentsBean.getCmtTags().get(i);
                //如果不是结尾添加‘|’
                if (i != commentsBean.getCmtTags().size() - 1) {
                    tags = tags + textStr1;
                }
            }
            viewHolder.comment_flowlayout.setText(Html.fromHtml(tags));
            //点评时间
            viewHolder.commentitem_time_Tv.setText(commentsBean.getCmtTime());
            //  点评时间  下面的点评内容
            //追加内容 存在 只展示第一条
            if (commentsBean.getTracingNotes().size() > 0) {
                // A fresh CommentAdapter is made on each bind and fed a one-item list holding only
                // the first follow-up note.
                viewHolder.commentAdapter = new CommentAdapter(context);
                viewHolder.commentListView.setVisibility(View.VISIBLE);
                viewHolder.commentListView.setAdapter(viewHolder.commentAdapter);
                ArrayList<TracingNote> datas = new ArrayList<>();
                datas.add(commentsBean.getTracingNotes().get(0));
                viewHolder.commentAdapter.setDatas(datas);
                viewHolder.commentAdapter.notifyDataSetChanged();
            } else {
                // Hidden when there are no notes, so a recycled row does not show an earlier
                // item's note.
                viewHolder.commentListView.setVisibility(View.GONE);
            }
            //判断是否 点评者  &&  是否已追加留言
            //若不是点评者 或者 已有追加点评内容 则没有中间区域的点击事件
            if (applicationsBean.getRemindTeacherId() == teacherId && commentsBean.getTracingNotes().size() <= 0) {
                // Replying is offered only when this teacher is the remind teacher and the comment
                // has no follow-up note yet. The config carries the row position and the ids of
                // the comment and its author.
                viewHolder.signUpMidle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The presenter is read at tap time, so a null presenter just ignores the
                        // tap.
                        if (mPresenter != null) {
                            CommentConfig config = new CommentConfig();
                            config.setCirclePosition(position);
                            config.setCommentType(CommentConfig.Type.REPLY);
                            config.setCmtId(commentsBean.getCmtId());
                            config.setCmtMemberId(commentsBean.getMemberId());
                            config.setToUserName(applicationsBean.getMemberName());
                            mPresenter.showEditTextBody(config);
                        }
                    }
                });
            } else {
                // The listener is removed so a recycled row does not keep the reply action of its
                // previous item.
                viewHolder.signUpMidle.setOnClickListener(null);
            }
            if (commentsBean.getCmtThumbImgs().size() > 0) {
                viewHolder.gridView.setVisibility(View.VISIBLE);
                // Made non-focusable so the grid does not take focus away from the list row.
                viewHolder.gridView.setFocusable(false);
                viewHolder.imgGridViewAdapter = new ImgGridViewAdapter(context, commentsBean.getCmtThumbImgs(), 110);
                viewHolder.gridView.setAdapter(viewHolder.imgGridViewAdapter);
                // A transparent selector hides the pressed highlight on images.
                viewHolder.gridView.setSelector(new ColorDrawable(0));
                viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(context, ThumbActivity.class);
                        intent.putStringArrayListExtra("imgs", commentsBean.getCmtImgs());
                        intent.putExtra("tag", position);
                        context.startActivity(intent);
                    }
                });
            } else {
                viewHolder.gridView.setVisibility(View.GONE);
            }
            //由于点评已存在 设置 “报名了****课程”头部区域的下拉箭头为  ↓
            /*****伸展或折叠************/
            Drawable drawable = context.getResources().getDrawable(R.mipmap.arrow_down);
            // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
            // drawable's minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            finalViewHolder.signUpNameTv.setCompoundDrawables(null, null, drawable, null);
            // With a comment, the details start collapsed behind a down arrow; without one, the
            // else branch starts them expanded with an up arrow.
            finalViewHolder.openCloseItem.setVisibility(View.GONE);
        } else {
            viewHolder.signUpMidle.setVisibility(View.GONE);
            //将伸展或折叠特效设置为展开状态
            Drawable drawable = context.getResources().getDrawable(R.mipmap.arrow_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            finalViewHolder.signUpNameTv.setCompoundDrawables(null, null, drawable, null);
            finalViewHolder.openCloseItem.setVisibility(View.VISIBLE);
        }
        //没有点评内容时  在展开区域下方添加间距
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.openCloseItem.getLayoutParams();
        if (viewHolder.signUpMidle.getVisibility() == View.GONE) {
            // Example: a row without a comment area gets a 15 dp bottom margin, converted to
            // pixels by DensityUtil. A row with one gets 0, so a recycled row never keeps the
            // wrong margin.
            lp.setMargins(0, 0, 0, DensityUtil.dip2px(15));
        } else {
            lp.setMargins(0, 0, 0, 0);
        }
        // The edited params must be set back on the view for the layout to pick up the change.
        viewHolder.openCloseItem.setLayoutParams(lp);

        //点击头部信息 伸展 或 关闭更多信息
        viewHolder.signUpNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The open/closed state lives only in the view, and the next bind resets it to the
                // default. A row with a comment that the user expanded comes back collapsed after
                // scrolling away.
                int visibility = finalViewHolder.openCloseItem.getVisibility();
                //切换伸展或折叠状态
                if (visibility == View.GONE) {
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.arrow_up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    finalViewHolder.signUpNameTv.setCompoundDrawables(null, null, drawable, null);
                    finalViewHolder.openCloseItem.setVisibility(View.VISIBLE);
                } else {
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.arrow_down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    finalViewHolder.signUpNameTv.setCompoundDrawables(null, null, drawable, null);
                    finalViewHolder.openCloseItem.setVisibility(View.GONE);
                }
            }
        });
        return convertView;
    }

    /**
     * Holds one row's views, filled by ButterKnife in the constructor, plus the two adapters
     * getView creates for the comment area.
     */
    static class ViewHolder {
        //邀请点评按钮
        @Bind(R.id.invite_contat_ll)
        LinearLayout invite_contat_ll;

        //头像
        @Bind(R.id.head_icon)
        CircleImageView headIcon;
        //名字
        @Bind(R.id.name)
        TextView name;
        //订单来源
        @Bind(R.id.item_resource_tv)
        TextView itemResourceTv;
        /**
         * Shows the channel icon as its background, not as its image source.
         */
        @Bind(R.id.item_resource_iv)
        ImageView itemResourceIv;
        //进度1。进度+未处理
        @Bind(R.id.progress_one_tv)
        TextView progressOneTv;
        //提醒时间。或转化时间
        @Bind(R.id.conversion_time_tv)
        TextView conversionTimeTv;
        //进度+州省显示
        @Bind(R.id.progress_all_tv)
        TextView progressAllTv;
        //来自-来源
        @Bind(R.id.from_name_tv)
        TextView fromNameTv;
        //报名-已报名
        @Bind(R.id.sign_up_type_tv)
        TextView signUpTypeTv;
        //报名了****课程
        @Bind(R.id.sign_up_name_tv)
        TextView signUpNameTv;
        /**
         * Holds the registered name for registType 0 and the first extension pair for type 1. It
         * is blanked when type 1 has no extension info.
         */
        @Bind(R.id.open_name_tv)
        TextView open_name_tv;
        //缴费时间
        @Bind(R.id.time_tv)
        TextView timeTv;
        //手机号
        @Bind(R.id.phone_num)
        TextView phoneNum;
        //意向校区
        @Bind(R.id.purpose_school)
        TextView purposeSchool;
        //课程收费
        @Bind(R.id.course_charge_tv)
        TextView courseChargeTv;
        //提醒时间或留言
        @Bind(R.id.leave_msg_tv)
        TextView leaveMsgTv;
        //可伸展或折叠的报名信息
        @Bind(R.id.open_close_item)
        LinearLayout openCloseItem;

        //***********************点评内容**************************start**************************
        //点评中的评星
        @Bind(R.id.coment_ratting)
        RatingImageView comentRatting;
        //点评标签
        @Bind(R.id.comment_flowlayout)
        TextView comment_flowlayout;
        //点评的点评内容
        @Bind(R.id.coment_content_tv)
        TextView coment_content_tv;
        //点评的追加内容
        @Bind(R.id.has_entrence_content_list)
        CommentListView commentListView;
        /**
         * The comment area; its visibility also decides the bottom margin of openCloseItem in
         * getView.
         */
        @Bind(R.id.sign_up_midle)
        RelativeLayout signUpMidle;
//***********************点评内容**************************end**************************
        //邀请点评
        @Bind(R.id.invite_cmt_tv)
        LinearLayout inviteCmtTv;
        /**
         * Tapping it opens the contact dialog built for this row.
         */
        @Bind(R.id.contact_ta_tv)
        LinearLayout contactTaTv;
        @Bind(R.id.sign_up_top)
        RelativeLayout signUpTop;
        //点评时间
        @Bind(R.id.commentitem_time_Tv)
        TextView commentitem_time_Tv;
        /**
         * Visible only for registType 0 and hidden for type 1.
         */
        @Bind(R.id.fixed_sign_up_info)
        LinearLayout fixedSignUpInfoLl;
        /**
         * Rebuilt on each type-1 bind, holding one row per extension pair after the first.
         */
        @Bind(R.id.extend_sign_up_info)
        LinearLayout extendSignUpInfoLl;
        //点评图片
        @Bind(R.id.coment_image_grid)
        NoScrollGridView gridView;

        //评论功能
        CommentAdapter commentAdapter;
        /**
         * Replaced on each bind of a comment with images; left as it is when there are none.
         */
        ImgGridViewAdapter imgGridViewAdapter;//点评图片

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
