/*
 * Binds a list of recent student registrations to list rows and wires each row's actions to server
 * calls and other screens. getView reuses a recycled row through its ViewHolder and fills it from
 * one LatestStudent. It chooses between a fixed info block and a block built from extension JSON
 * based on registType. Tapping delete asks for confirmation and then calls submitFeeback, which on
 * success removes the item from the shared list and refreshes. Tapping the contact icon calls
 * updateRegStatus, which on success records the new status and opens the feedback screen. Both
 * requests build the same kind of signed JSON envelope and report transport failures with a toast.
 */
package com.seldevex.assistant.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.FeedBackActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.CallTaDialog;
import com.seldevex.assistant.dialog.TipDialog;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.LatestStudentBean;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.MoneyUtils;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.util.ValidateUtils;
import com.seldevex.assistant.view.CircleImageView;
import com.seldevex.assistant.view.CustomChronometer;
import com.seldevex.assistant.webview.BrowseMessageActivityDetailWebView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatestStuAdapter extends BaseAdapter {

    /**
     * Shared image options for the avatar. One placeholder image is used while loading, for an
     * empty URI and on failure. Images are cached on disk but not in memory, decoded as RGB_565
     * and left unscaled, and loading starts after a 50 ms delay.
     */
    public static DisplayImageOptions imgheadDefault = new DisplayImageOptions.Builder()
            .delayBeforeLoading(50).cacheInMemory(false).cacheOnDisk(true)
            .imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(R.mipmap.gts_default_personal_info_head_img)
            .showImageForEmptyUri(R.mipmap.gts_default_personal_info_head_img)
            .showImageOnFail(R.mipmap.gts_default_personal_info_head_img).build();
    private Context context;
    /**
     * The constructor replaces this initial list with the caller's list object, so removals made
     * by submitFeeback change the caller's list too. That list must not be null, since getCount
     * calls size on it.
     */
    private List<LatestStudentBean.LatestStudent> latestStudents = new ArrayList<>();
    private LayoutInflater layoutInflater;

    /**
     * context is cast to Activity in the click handlers, so it must be an Activity, not an
     * application context.
     */
    public LatestStuAdapter(Context context, List<LatestStudentBean.LatestStudent> latestStudents) {
        this.context = context;
        this.latestStudents = latestStudents;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return latestStudents.size();
    }

    @Override
    public Object getItem(int position) {
        return latestStudents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when there is no view to recycle. The holder is stored as the
        // tag, so a recycled row skips the view lookups.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.latest_student_adapter_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ViewHolder finalViewHolder = viewHolder;
        // latestStudent is final because every listener set below captures it and acts on it
        // later.
        final LatestStudentBean.LatestStudent latestStudent = latestStudents.get(position);
        ImageLoader.getInstance().displayImage(latestStudent.memberHead, finalViewHolder.itemNewestHeadIcon, imgheadDefault);
        if (latestStudent != null) {
            finalViewHolder.itemNameTv.setText(latestStudent.memberName);
            // regType 0 to 6 map to four source icons. Any other value clears the icon.
            if (latestStudent.regType == 0) {
                finalViewHolder.itemResourceIv.setBackgroundResource(R.mipmap.item_bbzx_icon);
            } else if (latestStudent.regType == 1 || latestStudent.regType == 2) {
                finalViewHolder.itemResourceIv.setBackgroundResource(R.mipmap.item_gw_icon);
            } else if (latestStudent.regType == 3) {
                finalViewHolder.itemResourceIv.setBackgroundResource(R.mipmap.item_cloud_course_icon);
            } else if (latestStudent.regType == 4 || latestStudent.regType == 5 || latestStudent.regType == 6) {
                finalViewHolder.itemResourceIv.setBackgroundResource(R.mipmap.item_activity_icon);
            } else {
                finalViewHolder.itemResourceIv.setBackgroundResource(0);
            }
            // The base is the current wall-clock time minus regTime, and regTime is also passed as
            // the target. For example, with a current time of 1,000,000 and a regTime of 400,000,
            // the base is 600,000. start is called on every bind, including for recycled rows.
            finalViewHolder.itemClockCh.setBase(System.currentTimeMillis() - latestStudent.regTime);
            finalViewHolder.itemClockCh.setmTarget(latestStudent.regTime);
            finalViewHolder.itemClockCh.start();
            finalViewHolder.itemResourceTv.setText("来自" + latestStudent.regTypeName + "《" + latestStudent.majorName + "》");
            // registType 0 shows the fixed block with phone, campus, tuition and message.
            // registType 1 hides that block and builds the extension block from extentionInfo.
            if (latestStudent.registType == 0) {
                finalViewHolder.fixedSignUpInfoLl.setVisibility(View.VISIBLE);
                finalViewHolder.extendSignUpInfoLl.setVisibility(View.GONE);
                finalViewHolder.phoneNum.setVisibility(View.VISIBLE);
                finalViewHolder.consultContent.setText("咨询了" + latestStudent.majorName + "课程");
                finalViewHolder.openNameTv.setText("姓名　　：" + latestStudent.regMemberName);
                finalViewHolder.timeTv.setText(latestStudent.regTimeTxt);

                finalViewHolder.phoneNum.setText("手机号　：" + latestStudent.regMemberMobile);
                finalViewHolder.purposeSchool.setText("意向校区：" + latestStudent.collegeName);
                // With no tuition value only the label is shown; otherwise the amount is formatted
                // by MoneyUtils after the yuan sign.
                if (latestStudent.majorTuition != null) {
                    finalViewHolder.courseChargeTv.setText("课程学费：\u00a5" + MoneyUtils.formatMoneyOnePoint(latestStudent.majorTuition));
                } else {
                    finalViewHolder.courseChargeTv.setText("课程学费：");
                }
                // An empty message shows a fixed placeholder in place of the message text.
                if (StringUtil.isEmpty(latestStudent.regMessage)) {
                    finalViewHolder.leaveMsgTv.setText("留言　　：无");
                } else {
                    finalViewHolder.leaveMsgTv.setText("留言　　：" + latestStudent.regMessage);
                }
            } else if (latestStudent.registType == 1) {
                finalViewHolder.fixedSignUpInfoLl.setVisibility(View.GONE);

                finalViewHolder.consultContent.setText("咨询了此活动");
                finalViewHolder.openNameTv.setText("姓名：" + latestStudent.regMemberName);
                finalViewHolder.timeTv.setText(latestStudent.regTimeTxt);
                if (!TextUtils.isEmpty(latestStudent.extentionInfo)) {
                    try {
                        finalViewHolder.phoneNum.setVisibility(View.VISIBLE);
                        finalViewHolder.phoneNum.setText("手机号：" + latestStudent.regMemberMobile);
                        // A recycled row can still hold rows added for an earlier item, so the
                        // extension container is emptied before the new ones are added.
                        finalViewHolder.extendSignUpInfoLl.removeAllViews();
                        JSONArray jsonArray = new JSONArray(latestStudent.extentionInfo);
                        if (jsonArray.length() > 0) {
                            finalViewHolder.extendSignUpInfoLl.setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Only the first key the iterator returns is used from each object. An
                            // empty object leaves key and value empty, so the text is just a
                            // colon.
                            Iterator<String> keys = jsonObject.keys();
                            String key = "";
                            String value = "";
                            if (keys.hasNext()) {
                                key = keys.next();
                                value = jsonObject.getString(key);
                            }
                            // The last array entry goes into leaveMsgTv, and every earlier one
                            // gets its own inflated row. For example, three entries give two rows
                            // in the extension container and put the third on the message line;
                            // one entry gives no rows.
                            if (i == jsonArray.length() - 1) {
                                finalViewHolder.leaveMsgTv.setText(key + ":" + value);
                            } else {
                                View extraContent = layoutInflater.inflate(R.layout.bbzx_ta_expend_has_sign_up, parent, false);
                                TextView keyTv = (TextView) extraContent.findViewById(R.id.key_value);
                                keyTv.setText(key + ":" + value);
                                finalViewHolder.extendSignUpInfoLl.addView(extraContent);
                            }
                        }
                    } catch (JSONException e) {
                        // A parse error stops the loop at the failing entry. Rows already added
                        // stay, and the error is only printed.
                        e.printStackTrace();
                    }
                } else {
                    // With no extension data the phone line is hidden, and the mobile number is
                    // shown on the message line instead.
                    finalViewHolder.extendSignUpInfoLl.setVisibility(View.GONE);
                    finalViewHolder.phoneNum.setVisibility(View.GONE);
                    finalViewHolder.leaveMsgTv.setText("手机号：" + latestStudent.regMemberMobile);
                }
            }
        }

        // Listeners are set on every bind, replacing those from the row's previous item, so a
        // recycled row acts on the item it now shows.
        viewHolder.deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TipDialog tipDialog = new TipDialog(context);
                tipDialog.setContentText("是否删除此条记录？")
                        .setCancelText("否").setSureText("是")
                        .setWaitingListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tipDialog.dismiss();
                            }
                        }).setSureListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming dismisses the dialog first, then requests removal with trace
                        // level 0.
                        tipDialog.dismiss();
                        submitFeeback(0, latestStudent);
                    }
                });
                tipDialog.show();
            }
        });

        viewHolder.feedbackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mobile extra is filled from regMemberMobileNo, while the row text uses
                // regMemberMobile. updateRegStatus sends these same extras after a successful
                // update.
                Intent intent = new Intent(context, FeedBackActivity.class);
                intent.putExtra("regId", latestStudent.regId);
                intent.putExtra("feedbackType", "first");
                intent.putExtra("regStatus", latestStudent.regStatus);
                intent.putExtra("memberName", latestStudent.memberName);
                intent.putExtra("memberHead", latestStudent.memberHead);
                intent.putExtra("regMemberMobile", latestStudent.regMemberMobileNo);
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.activity_open,R.anim.activity_close);
            }
        });
        // A new dialog is created on each bind with this row's name and regMemberMobileNo. It is
        // only shown when callTaTv is tapped.
        final CallTaDialog contactTaDialog = new CallTaDialog(context);
        contactTaDialog.create("姓名　:" + latestStudent.regMemberName, "手机号:" + latestStudent.regMemberMobileNo);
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
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + latestStudent.regMemberMobileNo));
                context.startActivity(intent);
            }
        });

        viewHolder.callTaTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactTaDialog.show();
            }
        });

        // The contact icon sets the registration status to 1 on the server before the feedback
        // screen opens.
        viewHolder.contact_ta_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //联系TA
                updateRegStatus(1, latestStudent);
            }
        });
        viewHolder.itemResourceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows without an activity detail URL ignore taps on the source text.
                if (!TextUtils.isEmpty(latestStudent.activityDetailUrl)) {
                    Intent intent = new Intent(context, BrowseMessageActivityDetailWebView.class);
                    intent.putExtra("activityUrlDetail", latestStudent.activityDetailUrl);
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * Sends regStatus for one registration and, on success, stores it on the item and opens the
     * feedback screen. Without a network connection it shows a toast and returns before the
     * loading indicator is shown or any request is built.
     */
    private void updateRegStatus(final int regStatus, final LatestStudentBean.LatestStudent latestStudent) {
        if (!NetWorkUtils.isNetworkConnected(context)) {
            Toast.makeText(context, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            return;
        }
        SimpleHUD.showLoadingMessage(context, "正在处理...", true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", "android");
            jsonObject.put("version", AppInfoUtils.getVersionNameInfo(context));
            JSONObject params = new JSONObject();
            long teacherId = SharedPf.getInstance(context).getLong(Constansts.TEACHER_ID);
            params.put("teacherId", teacherId);
            params.put("regId", latestStudent.regId);
            params.put("regStatus", regStatus);
            jsonObject.put("params", params);
            // The signature covers only the params object. Its JSON text is escaped by
            // ValidateUtils, the constant key is appended, and the MD5 of that string goes into
            // sign. from and version sit outside it, and any change to params after this line
            // would leave sign out of step with params.
            String paramString = params.toString();
            String sign = CipherUtils.md5(ValidateUtils.escapeCharacter(paramString) + Constansts.SIGN_MDD5_KEY);
            jsonObject.put("sign", sign);
            HttpUtil.getInstance().post(ConstantUrl.JSZS_REQUEST_CONSULT, jsonObject.toString(), new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    if (response != null) {
                        CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                        // The item is only updated when the response parses, code equals the
                        // string 0000, data is present and data.status equals B0000. A
                        // non-matching status shows data.txt. Any other outcome only dismisses the
                        // loading indicator.
                        if (commonBean != null && "0000".equals(commonBean.code)) {
                            if (commonBean.data != null) {
                                if ("B0000".equals(commonBean.data.status)) {
                                    // The status is saved on the item before the intent is built,
                                    // so the regStatus extra carries the new value.
                                    latestStudent.regStatus = regStatus;
                                    Intent intent = new Intent(context, FeedBackActivity.class);
                                    intent.putExtra("regId", latestStudent.regId);
                                    intent.putExtra("feedbackType", "first");
                                    intent.putExtra("regStatus", latestStudent.regStatus);
                                    intent.putExtra("memberName", latestStudent.memberName);
                                    intent.putExtra("memberHead", latestStudent.memberHead);
                                    intent.putExtra("regMemberMobile", latestStudent.regMemberMobileNo);
                                    context.startActivity(intent);
                                    ((Activity)context).overridePendingTransition(R.anim.activity_open,R.anim.activity_close);
                                } else {
                                    Toast.makeText(context, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }

                // Any transport failure dismisses the loading indicator and shows a fixed string
                // resource.
                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(context, context.getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Errors while building the JSON request land here; they are printed and no request is
            // sent.
            e.printStackTrace();
        }
    }

    /**
     * Holds the views of one row. Its fields are package-private because
     * LatestStuAdapter$ViewHolder$$ViewBinder assigns them directly.
     */
    static class ViewHolder {
        @Bind(R.id.item_newest_head_icon)
        CircleImageView itemNewestHeadIcon;
        @Bind(R.id.item_name_tv)
        TextView itemNameTv;
        @Bind(R.id.item_resource_tv)
        TextView itemResourceTv;
        @Bind(R.id.item_resource_iv)
        ImageView itemResourceIv;
        @Bind(R.id.item_clock_ch)
        CustomChronometer itemClockCh;
        @Bind(R.id.consult_content)
        TextView consultContent;
        @Bind(R.id.open_name_tv)
        TextView openNameTv;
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
        @Bind(R.id.delete_iv)
        ImageView deleteIv;
        @Bind(R.id.open_close_item)
        LinearLayout openCloseItem;
        @Bind(R.id.contact_ta_iv)
        ImageView contact_ta_iv;
        @Bind(R.id.feedback_tv)
        LinearLayout feedbackTv;
        @Bind(R.id.call_ta_tv)
        LinearLayout callTaTv;
        @Bind(R.id.fixed_sign_up_info)
        LinearLayout fixedSignUpInfoLl;
        @Bind(R.id.extend_sign_up_info)
        LinearLayout extendSignUpInfoLl;

        /**
         * ButterKnife.bind locates the ViewBinder for this class and fills every field from view,
         * failing if any id is missing from the row layout.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Same flow and envelope as updateRegStatus, but params carries traceLevel instead of
     * regStatus and the request goes to FEEDBACK_URL. Only the delete confirmation calls it,
     * always with 0.
     */
    private void submitFeeback(final int traceLevel, final LatestStudentBean.LatestStudent latestStudent) {
        if (!NetWorkUtils.isNetworkConnected(context)) {
            Toast.makeText(context, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            return;
        }
        SimpleHUD.showLoadingMessage(context, "正在处理...", true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", "android");
            jsonObject.put("version", AppInfoUtils.getVersionNameInfo(context));
            JSONObject params = new JSONObject();
            long teacherId = SharedPf.getInstance(context).getLong(Constansts.TEACHER_ID);
            params.put("teacherId", teacherId);
            params.put("regId", latestStudent.regId);
            params.put("traceLevel", traceLevel);
            jsonObject.put("params", params);
            String paramString = params.toString();
            String sign = CipherUtils.md5(ValidateUtils.escapeCharacter(paramString) + Constansts.SIGN_MDD5_KEY);
            jsonObject.put("sign", sign);
            HttpUtil.getInstance().post(ConstantUrl.FEEDBACK_URL, jsonObject.toString(), new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    if (response != null) {
                        CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                        if (commonBean != null && "0000".equals(commonBean.code)) {
                            if (commonBean.data != null) {
                                if ("B0000".equals(commonBean.data.status)) {
                                    // On success the item is removed by List.remove(Object), which
                                    // drops the first element equal to it. notifyDataSetChanged
                                    // then redraws the list without it.
                                    latestStudents.remove(latestStudent);
                                    notifyDataSetChanged();
                                } else {
                                    Toast.makeText(context, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                }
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
