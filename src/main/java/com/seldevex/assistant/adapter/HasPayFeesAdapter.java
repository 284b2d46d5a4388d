/*
 * Fills a list with one row per ApplicationsBean, showing the applicant, the payment and course
 * details and, if there is one, the applicant's first comment, and lets the teacher act on each
 * row. getView inflates or reuses a row whose views are held by ViewHolder, writes the fields, and
 * attaches new per-row listeners: a contact dialog that opens the dialer, an expand/collapse
 * toggle on the course line, and a confirm button. Depending on the pay channel, the confirm
 * button either opens the scanner screen or shows a dialog whose confirm button calls
 * confirmSignUp. confirmSignUp posts a signed JSON request and broadcasts an EventBus event when
 * the server accepts it.
 */
package com.seldevex.assistant.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.ThumbActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.SignUpDialog;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.HasPayFeesBean;
import com.seldevex.assistant.eventbus.EventbusVerifyStuBean;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.view.CircleImageView;
import com.seldevex.assistant.view.ContactTaDialog;
import com.seldevex.assistant.view.NoScrollGridView;
import com.seldevex.assistant.view.RatingImageView;
import com.seldevex.assistant.zxing.activity.CaptureActivity;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HasPayFeesAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * The constructor replaces this empty list with the caller's list by reference, not a copy, so
     * getCount and getItem read straight from whatever list the caller holds.
     */
    private ArrayList<HasPayFeesBean.DataBean.ApplicationsBean> arrayList = new ArrayList<>();
    /**
     * Shared by every row. Heads are cached on disk but not in memory and decoded as RGB_565, and
     * the default head image appears while loading, for an empty URL and on failure.
     */
    public static DisplayImageOptions imgheadDefault = new DisplayImageOptions.Builder()
            .delayBeforeLoading(50)
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.NONE)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(R.mipmap.gts_default_personal_info_head_img)
            .showImageForEmptyUri(R.mipmap.gts_default_personal_info_head_img) // for empty url
            .showImageOnFail(R.mipmap.gts_default_personal_info_head_img).build();

    public HasPayFeesAdapter(Context context, ArrayList<HasPayFeesBean.DataBean.ApplicationsBean> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable id; every position reports 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The bean is captured as final so the listeners created below act on this row's data.
        // Because each call attaches fresh listeners, a recycled row view always acts on its
        // current bean.
        final HasPayFeesBean.DataBean.ApplicationsBean applicationsBean = arrayList.get(position);
        ViewHolder viewHolder;
        // A row view is inflated only when none is offered for reuse; the holder is stored as the
        // view's tag so a reused view skips the id lookups.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.has_payfees_adapter_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ViewHolder finalViewHolder = viewHolder;
        ImageLoader.getInstance().displayImage(applicationsBean.getMemberHead(), finalViewHolder.headIcon, imgheadDefault);
        finalViewHolder.name.setText(applicationsBean.getMemberName());
        finalViewHolder.itemResourceTv.setText("来自" + applicationsBean.getPayChannelName());
        // Channel 0 and 1 each get their own icon. Any other value clears the background with 0 so
        // a recycled row does not keep the previous row's icon.
        if (applicationsBean.getPayChannel() == 0) {
            finalViewHolder.itemResourceIv.setBackgroundResource(R.mipmap.item_bbzx_icon);
        } else if (applicationsBean.getPayChannel() == 1) {
            finalViewHolder.itemResourceIv.setBackgroundResource(R.mipmap.item_cloud_course_icon);
        } else {
            finalViewHolder.itemResourceIv.setBackgroundResource(0);
        }
        // "#.##" keeps at most two decimals and drops trailing zeros: a tuition of 1200.0 shows as
        // ¥1200, and 12.5 shows as ¥12.5.
        DecimalFormat decimalFormat=new DecimalFormat("#.##");
        finalViewHolder.chargeTv.setText("¥" + decimalFormat.format(applicationsBean.getMajorTuition()));
        finalViewHolder.signUpNameTv.setText("报名了" + applicationsBean.getMajorName() + "课程");
        // Only payMode 0 gets the first label; every other value gets the second.
        if (applicationsBean.getPayMode() == 0) {
            finalViewHolder.signUpTypeTv.setText("分期" );
        } else {
            finalViewHolder.signUpTypeTv.setText("全款" );
        }
        // A new contact dialog is built on every bind, holding this row's registered name and
        // mobile number.
        final ContactTaDialog contactTaDialog = new ContactTaDialog(context);
        contactTaDialog.create("姓名　:" + applicationsBean.getMemberRegName(), "手机号:" + applicationsBean.getMemberMobile());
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
                context.startActivity(intent);
            }
        });
        viewHolder.contactTaTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactTaDialog.show();
            }
        });
        finalViewHolder.open_name_tv.setText("姓名　　：" + applicationsBean.getMemberRegName());
        finalViewHolder.timeTv.setText(applicationsBean.getPayTimeTxt());
        finalViewHolder.phoneNum.setText("手机号　：" + applicationsBean.getMemberMobile());
        finalViewHolder.purposeSchool.setText("校区　　：" + applicationsBean.getCollegeName());
        finalViewHolder.courseChargeTv.setText("数量　　：" + applicationsBean.getPayQuantity());
        // The message line is hidden on every row regardless of data.
        finalViewHolder.leaveMsgTv.setVisibility(View.GONE);

        // Only the first comment is shown. Both branches set signUpMidle, the arrow and
        // open_close_item, so a recycled row never keeps the previous row's comment state.
        if (applicationsBean.getComments() != null && applicationsBean.getComments().size() > 0) {
            viewHolder.signUpMidle.setVisibility(View.VISIBLE);
            final HasPayFeesBean.DataBean.ApplicationsBean.CommentsBean commentsBean = applicationsBean.getComments().get(0);
            viewHolder.comentRatting.setRating(commentsBean.getCmtLevel());
            // trim means getCmtMsg must not be null when a comment exists.
            viewHolder.coment_content_tv.setText(commentsBean.getCmtMsg().trim());
            String split = "<font color=\"#D9D9D9\"> | </font>";
            String tags = "";
            // Joins the tags with a grey " | " placed only between items: ["a","b","c"] becomes "a
            // | b | c", a single tag gets no separator, and an empty list yields an empty string.
            for (int i = 0; i < commentsBean.getCmtTags().size(); i++) {
                tags += commentsBean.getCmtTags().get(i);
                if (i != commentsBean.getCmtTags().size() - 1) {
                    tags += split;
                }
            }
            viewHolder.comment_flowlayout.setText(Html.fromHtml(tags));
            viewHolder.commentitem_time_Tv.setText(commentsBean.getCmtTime());
            // getCmtThumbImgs must not be null here. The grid is shown only when there is at least
            // one thumbnail and is hidden otherwise, which also resets recycled rows.
            if (commentsBean.getCmtThumbImgs().size() > 0) {
                viewHolder.gridView.setVisibility(View.VISIBLE);
                // Keeps the grid inside the list row from taking focus.
                viewHolder.gridView.setFocusable(false);
                // A new grid adapter is made on each bind from the thumbnail list, with 110 passed
                // as given.
                viewHolder.imgGridViewAdapter = new ImgGridViewAdapter(context, commentsBean.getCmtThumbImgs(),110);
                viewHolder.gridView.setAdapter(viewHolder.imgGridViewAdapter);
                viewHolder.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                // A tap opens ThumbActivity with the full-size image list from getCmtImgs, not the
                // thumbnails, and the tapped index under "tag".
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
            // A row with a comment starts collapsed, with a down arrow and the detail block
            // hidden.
            Drawable drawable = context.getResources().getDrawable(R.mipmap.arrow_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            finalViewHolder.signUpNameTv.setCompoundDrawables(null, null, drawable, null);
            finalViewHolder.open_close_item.setVisibility(View.GONE);
        } else {
            viewHolder.signUpMidle.setVisibility(View.GONE);
            Drawable drawable = context.getResources().getDrawable(R.mipmap.arrow_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            finalViewHolder.signUpNameTv.setCompoundDrawables(null, null, drawable, null);
            finalViewHolder.open_close_item.setVisibility(View.VISIBLE);
        }
        // Toggles from the block's current visibility, not from data, so each tap flips it: GONE
        // becomes VISIBLE with an up arrow, and anything else becomes GONE with a down arrow.
        viewHolder.signUpNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int open_close_item_visibility = finalViewHolder.open_close_item.getVisibility();
                if (open_close_item_visibility == View.GONE) {
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.arrow_up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    finalViewHolder.signUpNameTv.setCompoundDrawables(null, null, drawable, null);
                    finalViewHolder.open_close_item.setVisibility(View.VISIBLE);
                } else {
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.arrow_down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    finalViewHolder.signUpNameTv.setCompoundDrawables(null, null, drawable, null);
                    finalViewHolder.open_close_item.setVisibility(View.GONE);
                }
            }
        });
        // As with the contact dialog, a fresh confirm dialog is built per bind so its button
        // confirms this row's application.
        final SignUpDialog signUpDialog = new SignUpDialog(context);
        signUpDialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUpDialog.dismiss();
            }
        }).setSureBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUpDialog.dismiss();
                // The teacher id comes from SharedPf, with -1 when none is stored; it is sent as
                // read.
                confirmSignUp(SharedPf.getInstance(context).getLong(Constansts.TEACHER_ID, -1L), applicationsBean.getApplicationId());
            }
        });
        viewHolder.signUpConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Channel 0 opens the scanner screen, channel 1 asks for confirmation through the
                // dialog, and any other channel does nothing on tap.
                if (applicationsBean.getPayChannel() == 0) {
                    // 跳转到扫一扫界面
                    Intent intent = new Intent(context, CaptureActivity.class);
                    context.startActivity(intent);
                } else if (applicationsBean.getPayChannel() == 1) {
                    signUpDialog.show();
                }
            }
        });
        return convertView;
    }

    // 老师确认报名
    private void confirmSignUp(long teacherId, long applicationId) {
        // With no network, only a toast is shown and no request is made.
        if (!NetWorkUtils.isNetworkConnected(context)) {
            Toast.makeText(context, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            // The loading HUD stays up until one of the three paths below dismisses it: response,
            // failure or JSON error.
            SimpleHUD.showLoadingMessage(context, "正在处理...", true);
            // Body shape:
            // {"from":"android","version":…,"params":{"applicationId":…,"teacherId":…},"sign":…}.
            JSONObject object = new JSONObject();
            try {
                object.put("from", "android");
                object.put("version", AppInfoUtils.getVersionNameInfo(context));
                JSONObject params = new JSONObject();
                params.put("applicationId", applicationId);
                params.put("teacherId", teacherId);
                object.put("params", params);
                String para = params.toString();
                // The signature covers only the inner params JSON text followed by the key, not
                // from or version, so any field added to params changes the signed text.
                String sign = CipherUtils.md5(para + Constansts.SIGN_MDD5_KEY);
                object.put("sign", sign);
                HttpUtil.getInstance().post(ConstantUrl.JSZS_CONFIRM_SIGN_UP, object.toString(), new HttpUtil.UICallback() {
                    @Override
                    public void onResponse(String response) {
                        SimpleHUD.dismiss();
                        if (response != null) {
                            CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                            // The event is posted only when the top-level code is "0000", data is
                            // present and data.status is "B0000". When code is "0000" with data
                            // present but another status, data.txt is shown as a toast.
                            if (commonBean != null && "0000".equals(commonBean.code) && commonBean.data != null) {
                                if ("B0000".equals(commonBean.data.status)) {
                                    EventBus.getDefault().post(new EventbusVerifyStuBean());
                                } else {
                                    Toast.makeText(context, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        SimpleHUD.dismiss();
                        Toast.makeText(context, context.getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (JSONException e) {
                // put on JSONObject can throw only while the body is being built, so the HUD is
                // dismissed here because no request was sent.
                SimpleHUD.dismiss();
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds one row's views, bound by resource id through ButterKnife. It is attached to the row
     * view as its tag and reused with it.
     */
    static class ViewHolder {
        @Bind(R.id.head_icon)
        CircleImageView headIcon;
        @Bind(R.id.open_name_tv)
        TextView open_name_tv;
        @Bind(R.id.charge_tv)
        TextView chargeTv;
        @Bind(R.id.sign_up_type_tv)
        TextView signUpTypeTv;
        @Bind(R.id.sign_up_name_tv)
        TextView signUpNameTv;
        @Bind(R.id.name)
        TextView name;
        @Bind(R.id.item_resource_tv)
        TextView itemResourceTv;
        @Bind(R.id.item_resource_iv)
        ImageView itemResourceIv;
        @Bind(R.id.time_tv)
        TextView timeTv;
        @Bind(R.id.phone_num)
        TextView phoneNum;
        @Bind(R.id.purpose_school)
        TextView purposeSchool;
        @Bind(R.id.course_charge_tv)
        TextView courseChargeTv;
        @Bind(R.id.leave_msg_tv)
        TextView leaveMsgTv;

        @Bind(R.id.coment_ratting)
        RatingImageView comentRatting;
        @Bind(R.id.comment_flowlayout)
        TextView comment_flowlayout;
        @Bind(R.id.coment_content_tv)
        TextView coment_content_tv;


        @Bind(R.id.sign_up_midle)
        RelativeLayout signUpMidle;
        @Bind(R.id.sign_up_confirm_tv)
        LinearLayout signUpConfirmTv;
        @Bind(R.id.contact_ta_tv)
        LinearLayout contactTaTv;
        @Bind(R.id.sign_up_top)
        RelativeLayout signUpTop;
        @Bind(R.id.open_close_item)
        View open_close_item;
        @Bind(R.id.coment_image_grid)
        NoScrollGridView gridView;
        @Bind(R.id.commentitem_time_Tv)
        TextView commentitem_time_Tv;

        /**
         * Not bound from the layout; getView replaces it each time a row with thumbnails is bound.
         */
        ImgGridViewAdapter imgGridViewAdapter;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
