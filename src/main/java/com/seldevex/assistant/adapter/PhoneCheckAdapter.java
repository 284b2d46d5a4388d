/*
 * A ListView adapter for installment applications with two display modes, chosen by isQuestion.
 * getView reuses convertView, caches view lookups in a ViewHolder kept as the row's tag, and fills
 * the row from one of two field sets. In question mode it shows the head image, mobile, deposit
 * and trouble reason. Otherwise it shows the avatar, contact phone, loan time, audit remark,
 * refund progress, promoter and confirming teacher. Rows with cancelFlag 1 get a cancel control
 * that asks for confirmation and then posts a signed JSON request. A successful response shows the
 * server's text and posts an EventBus String event.
 */
package com.seldevex.assistant.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.NewTipDialog;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.InstallmentStudentBean;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电核列表Adpter
 */
public class PhoneCheckAdapter extends BaseAdapter {
	private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied; a null list is allowed and makes getCount report zero rows.
     */
    private List<InstallmentStudentBean.InstallmentApplication> installmentApplicationList;
    /**
     * Starts false, so rows render in the remark mode until setIsQuestion(true) is called.
     */
    private boolean isQuestion=false;
    /**
     * Only the context is checked; the list may be null.
     */
    public PhoneCheckAdapter(Context context,List<InstallmentStudentBean.InstallmentApplication> installmentApplicationList) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        inflater = LayoutInflater.from(context);
        this.installmentApplicationList = installmentApplicationList;
        this.context = context;
    }

    /**
     * Only rows bound after the change use the new mode, so rows already on screen keep their old
     * layout until the adapter is refreshed, for example with notifyDataSetChanged.
     */
    public void setIsQuestion(boolean isQuestion){
        this.isQuestion = isQuestion;
    }

    /**
     * A null list gives 0, so the ListView never asks getView for a row.
     */
    public int getCount() {
        int ret = 0;
        if (installmentApplicationList != null) {
            ret = installmentApplicationList.size();
        }
        return ret;
    }
 
    /**
     * Returns null only when the list is null; an out-of-range position still throws from
     * List.get.
     */
    public Object getItem(int position) {
        Object ret = null;
        if (installmentApplicationList != null) {
            ret = installmentApplicationList.get(position);
        }
        return ret;
    }
 
    /**
     * The position doubles as the id, so ids are not stable across data changes.
     */
    public long getItemId(int position) {
        return position;
    }
 
    public View getView(final int position, View convertView, ViewGroup parent) {
        View ret = null;
        if (convertView != null) {
            ret = convertView;
        } else {
            ret = inflater.inflate(R.layout.bbzx_ta_item_phone_check, parent, false);
        }
        // A freshly inflated row has no tag, so its view lookups run once here and are then cached
        // on the row for every later reuse.
        ViewHolder holder = (ViewHolder) ret.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.headIv = (ImageView) ret.findViewById(R.id.bbzx_ta_head_icon);
            holder.nameTv = (TextView) ret.findViewById(R.id.item_name_tv);
            holder.schoolMajorName = (TextView) ret.findViewById(R.id.item_school_course_name_tv);
            holder.submitTimeTv = (TextView) ret.findViewById(R.id.submit_time_tv);
            holder.loanAccountTv = (TextView) ret.findViewById(R.id.loan_account_tv);
            holder.confirm_teach_name_tv = (TextView) ret.findViewById(R.id.confirm_teach_name_tv);
            holder.mobileTv = (TextView) ret.findViewById(R.id.contact_tv);
            holder.rlContent = (RelativeLayout) ret.findViewById(R.id.rlContent);
            holder.pheon_remark_tv = (TextView) ret.findViewById(R.id.pheon_remark_tv);
            holder.cancle_state_tv = (TextView) ret.findViewById(R.id.cancle_state_tv);
            holder.textView4 = (TextView) ret.findViewById(R.id.textView4);
            holder.promoter_tv = (TextView) ret.findViewById(R.id.promoter_tv);
            holder.state_tv = (TextView) ret.findViewById(R.id.state_tv);
            ret.setTag(holder);
        }

        final InstallmentStudentBean.InstallmentApplication installmentApplication = installmentApplicationList.get(position);
        // String.format with "%.2f" uses the default locale, so 1234.5 shows as 1234.50, or
        // 1234,50 in a comma-decimal locale. Double.valueOf fails if loanAmount cannot be read as
        // a number.
        holder.loanAccountTv.setText("分期金额："+String.format("%.2f", Double.valueOf(installmentApplication.loanAmount)));
        if(isQuestion) {
            if (!TextUtils.isEmpty(installmentApplication.memberHead)) {
                ImageLoader.getInstance().displayImage(
                        installmentApplication.memberHead, holder.headIv, ImageLoaderUtils.getHeadDefault());
            } else {
                // A null URI still goes through ImageLoader, so a recycled ImageView is reset with
                // the default-head options instead of keeping the previous row's picture.
                ImageLoader.getInstance().displayImage(null, holder.headIv, ImageLoaderUtils.getHeadDefault());
            }
            holder.mobileTv.setText("联系方式：" + installmentApplication.memberMobile);
            holder.nameTv.setText(installmentApplication.memberName);
            if (!StringUtil.isEmpty(installmentApplication.depositStr)) {
                holder.submitTimeTv.setText("信用押金：" + installmentApplication.depositStr);
            } else {
                // Cleared explicitly because a recycled row would otherwise still show the
                // previous row's text.
                holder.submitTimeTv.setText("");
            }
            // The label is the same in both branches; only the remark text differs, and it is
            // blanked when empty so no stale reason carries over.
            if (!StringUtil.isEmpty(installmentApplication.troubleReason)) {
                holder.textView4.setText("存疑原因：");
                holder.pheon_remark_tv.setText(installmentApplication.troubleReason);
            } else {
                holder.textView4.setText("存疑原因：");
                holder.pheon_remark_tv.setText("");
            }
            // These three views can be made visible by the other mode on a recycled row, so
            // question mode hides them every time.
            holder.confirm_teach_name_tv.setVisibility(View.GONE);
            holder.state_tv.setVisibility(View.GONE);
            holder.promoter_tv.setVisibility(View.GONE);
        }else{
            if (!TextUtils.isEmpty(installmentApplication.memberAvatar)) {
                ImageLoader.getInstance().displayImage(
                        installmentApplication.memberAvatar, holder.headIv, ImageLoaderUtils.getHeadDefault());
            } else {
                ImageLoader.getInstance().displayImage(null, holder.headIv, ImageLoaderUtils.getHeadDefault());
            }
            holder.mobileTv.setText("联系方式：" + installmentApplication.memberContactPhone);
            holder.nameTv.setText(installmentApplication.memberName);
            if (!StringUtil.isEmpty(installmentApplication.loanSuccessTime)) {
                holder.submitTimeTv.setText("分期时间："+installmentApplication.loanSuccessTime);
            } else {
                holder.submitTimeTv.setText("");
            }
            if (!StringUtil.isEmpty(installmentApplication.phoneAuditRemark)) {
                holder.textView4.setText("电核备注：");
                holder.pheon_remark_tv.setText(installmentApplication.phoneAuditRemark);
            } else {
                holder.textView4.setText("电核备注：");
                holder.pheon_remark_tv.setText("");
            }
            // Each optional line is set to visible with text or to GONE in both cases, since a
            // reused row may come from an application that had the value.
            if (!StringUtil.isEmpty(installmentApplication.refundProgressDesp)) {
                holder.state_tv.setText(installmentApplication.refundProgressDesp);
                holder.state_tv.setVisibility(View.VISIBLE);
            }else{
                holder.state_tv.setVisibility(View.GONE);
            }
            if (!StringUtil.isEmpty(installmentApplication.applyRefundTeacherName)) {
                holder.promoter_tv.setText("发起人：" + installmentApplication.applyRefundTeacherName);
                holder.promoter_tv.setVisibility(View.VISIBLE);
            }else{
                holder.promoter_tv.setVisibility(View.GONE);
            }
            if (!StringUtil.isEmpty(installmentApplication.confirmTeacherName)) {
                holder.confirm_teach_name_tv.setText("确认老师：" + installmentApplication.confirmTeacherName);
                holder.confirm_teach_name_tv.setVisibility(View.VISIBLE);
            }else{
                holder.confirm_teach_name_tv.setVisibility(View.GONE);
            }
        }
        // Only applications with cancelFlag 1 get the cancel control; any other value hides it.
        if(installmentApplication.cancelFlag == 1){
            holder.cancle_state_tv.setVisibility(View.VISIBLE);
            holder.cancle_state_tv.setText("取消分期");
            holder.cancle_state_tv.setBackgroundResource(R.drawable.gray_type_05);
            holder.cancle_state_tv.setTextColor(Color.parseColor("#333333"));
            // The listener is set only in this branch, and the else branch hides the view, so a
            // recycled row's old listener cannot be clicked.
            holder.cancle_state_tv.setClickable(true);
            holder.cancle_state_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new dialog is built per click; its left button just closes it, and its
                    // right button confirms.
                    final NewTipDialog dialog = new NewTipDialog(context);
                    dialog.setContentText("是否取消该笔分期？取消分期后，平台运营人员会联系学员及机构双方，协助完成取消。")
                            .setLeftText("取消操作")
                            .setRightText("确定").setRightListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog is closed before the request starts. The loading HUD
                            // shown next is dismissed on every outcome: the response, the failure
                            // and the JSON exception.
                            dialog.dismiss();

                            SimpleHUD.showLoadingMessage(context, "正在处理...", true);
                            // Envelope layout: from, version, a nested params object holding
                            // applicationId, and sign.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("from", "android");
                                jsonObject.put("version", Constansts.getVerName());
                                JSONObject params = new JSONObject();
                                params.put("applicationId", installmentApplication.loanApplicationId);
                                jsonObject.put("params", params);
                                // The signature covers only the params text, not the whole
                                // envelope. That text is params.toString() followed by the
                                // SIGN_MDD5_KEY constant, hashed with CipherUtils.md5, for example
                                // md5 of {"applicationId":...} plus the key.
                                String paramString = params.toString();
                                String sign = CipherUtils.md5(paramString + Constansts.SIGN_MDD5_KEY);
                                jsonObject.put("sign", sign);
                                HttpUtil.getInstance().post(ConstantUrl.CANCELTERMINATION, jsonObject.toString(), new HttpUtil.UICallback() {
                                    @Override
                                    public void onResponse(String result) {
                                        SimpleHUD.dismiss();
                                        // A null result only removes the HUD; the user sees no
                                        // message.
                                        if (null != result) {
                                            CommonBean commonBean = GsonUtils.jsonToBean(result, CommonBean.class);
                                            // The code "0000" is the success case, which shows
                                            // commonBean.data.txt. Posting the String
                                            // "PhoneCheckActivity" notifies every subscriber
                                            // registered for String events.
                                            if (commonBean!=null&&"0000".equals(commonBean.code)) {
                                                //操作成功
                                                Toast.makeText(context, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                                EventBus.getDefault().post("PhoneCheckActivity");
                                            } else if (commonBean != null) {
                                                Toast.makeText(context, commonBean.msg, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Exception e) {
                                        SimpleHUD.dismiss();
                                        // Network failures show the shared connect-failure string
                                        // resource.
                                        Toast.makeText(context, context.getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } catch (JSONException e) {
                                SimpleHUD.dismiss();
                                e.printStackTrace();
                            }

                        }
                    }).setLeftListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            });
        }else{
            // Hiding the view also stops clicks on the listener left from a previous binding.
            holder.cancle_state_tv.setVisibility(View.GONE);
        }
        return ret;
    }

	/**
	 * Holds the row's looked-up views so getView reads them from the tag instead of calling
	 * findViewById on every bind.
	 */
	private class ViewHolder {
		ImageView headIv;//头像
        ImageView genderIv;//性别图标
        TextView nameTv;//姓名
        TextView schoolMajorName;//院校名称和专业名称
        TextView submitTimeTv;//提交时间
        TextView loanAccountTv;//分期金额
        TextView confirm_teach_name_tv;//确认老师
        TextView mobileTv;//联系方式
        RelativeLayout rlContent;
        TextView pheon_remark_tv;//电核备注
        TextView textView4;
        TextView cancle_state_tv;
        TextView promoter_tv;
        TextView state_tv;
	}
}
