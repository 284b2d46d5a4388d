/*
 * Shows installment applications as list rows and starts the follow-up actions for each row.
 * getView reuses each row's cached child views and fills them from one application. It shows or
 * hides parts of the row by the tab value set through setStatus and by the application's
 * loanStatus and capitalType. It attaches three click handlers: the protocol link, the confirm
 * button (tvOk) and the cancel label. The confirm and cancel handlers call the server through
 * HttpUtil and then open another activity, show a toast, or update the application in the list and
 * redraw the rows.
 */
package com.seldevex.assistant.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.CreditCashActivity;
import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.InstallmentStudentDetailActivity;
import com.seldevex.assistant.activity.NotConfirmActivity;
import com.seldevex.assistant.activity.OldConfirmSignUpInfoActivity;
import com.seldevex.assistant.activity.OldFenQiActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.NewTipDialog;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.CreditCashBean;
import com.seldevex.assistant.domain.InstallmentStudentBean;
import com.seldevex.assistant.domain.StudentInfo;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.ClickUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.webview.QuerenFenqiActivityWebView;
import com.seldevex.assistant.webview.TrainArgWebActivity;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds InstallmentStudentBean.InstallmentApplication items to rows. The layout of each row
 * depends on the status value passed in through setStatus.
 */
public class InstallmentStudentListAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * Kept by reference, not copied. A successful cancel writes the new loanStatus straight into
     * this list before redrawing.
     */
    private List<InstallmentStudentBean.InstallmentApplication> installmentApplicationList;

    private Context context;

    /**
     * Set through setStatus and read on every bind. At the default of 0, none of the status
     * branches in getView runs, so only the common fields and the cancel block apply.
     */
    private int mStatus = 0;

    /**
     * Fails fast on a null context, because the inflater, resources and every startActivity call
     * depend on it. A null list is allowed and gives an empty adapter.
     */
    public InstallmentStudentListAdapter(Context context, List<InstallmentStudentBean.InstallmentApplication> installmentApplicationList) {
        if (null == context) {
            throw new IllegalArgumentException("Context must not be null");
        }
        this.inflater = LayoutInflater.from(context);
        this.installmentApplicationList = installmentApplicationList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows.
        int ret = 0;
        if (installmentApplicationList != null) {
            ret = installmentApplicationList.size();
        }
        return ret;
    }

    /**
     * Only affects rows bound after this call. The caller has to refresh the list (for example
     * with notifyDataSetChanged) for existing rows to change.
     */
    public void setStatus(int status) {
        this.mStatus = status;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list instead of throwing. With a non-null list, an out-of-range
        // position still throws from List.get.
        Object ret = null;
        if (installmentApplicationList != null) {
            ret = installmentApplicationList.get(position);
        }
        return ret;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View ret = null;

        // A recycled row arrives with a ViewHolder in its tag, so only newly inflated rows pay for
        // the findViewById lookups below.
        if (convertView != null) {
            ret = convertView;
        } else {
            ret = inflater.inflate(R.layout.bbzx_ta_item_installment_student, parent, false);
        }
        ViewHolder holder = (ViewHolder) ret.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.headIv = (ImageView) ret.findViewById(R.id.bbzx_ta_head_icon);
            holder.nameTv = (TextView) ret.findViewById(R.id.item_name_tv);
            holder.tvOk = (TextView) ret.findViewById(R.id.tvOk);
            holder.tvstudaiqueren = (TextView) ret.findViewById(R.id.tvstudaiqueren);
            holder.genderIv = (ImageView) ret.findViewById(R.id.gender_iv);
            holder.schoolMajorName = (TextView) ret.findViewById(R.id.item_school_course_name_tv);
            holder.reasonTv = (TextView) ret.findViewById(R.id.bbzx_ta_reason_tv);
            holder.submitTimeTv = (TextView) ret.findViewById(R.id.submit_time_tv);
            holder.loanAccountTv = (TextView) ret.findViewById(R.id.loan_account_tv);
            holder.periodTv = (TextView) ret.findViewById(R.id.period_tv);
            holder.mobileTv = (TextView) ret.findViewById(R.id.contact_tv);
            holder.classTimeTv = (TextView) ret.findViewById(R.id.school_time_tv);
            holder.rlContent = (RelativeLayout) ret.findViewById(R.id.rlContent);
            holder.tvAgreeMentNum = (TextView) ret.findViewById(R.id.tvAgreeMentNum);
            holder.train_arg_ll = (LinearLayout) ret.findViewById(R.id.train_arg_ll);
            holder.train_arg_tv = (TextView) ret.findViewById(R.id.train_arg_tv);
            holder.stuname_tv = (TextView) ret.findViewById(R.id.stuname_tv);
            holder.cancle_state_tv = (TextView) ret.findViewById(R.id.cancle_state_tv);

            ret.setTag(holder);
        }
        // Sets the underlined link text on every bind, whether or not the link is shown later.
        holder.train_arg_tv.setText(Html.fromHtml("<u>详情</u>"));
        final InstallmentStudentBean.InstallmentApplication installmentApplication = installmentApplicationList.get(position);
        if (installmentApplication != null) {

            // For an empty avatar the call still goes out, with a null URI. The loader therefore
            // replaces a recycled row's old avatar with whatever the getHeadDefault options give
            // for an empty URI.
            if (!TextUtils.isEmpty(installmentApplication.memberHead)) {
                ImageLoader.getInstance().displayImage(installmentApplication.memberHead, holder.headIv, ImageLoaderUtils.getHeadDefault());
            } else {
                ImageLoader.getInstance().displayImage(null, holder.headIv, ImageLoaderUtils.getHeadDefault());
            }
            holder.nameTv.setText(installmentApplication.memberName);
            // Only "M" picks the male icon. Any other value, including null, shows the female
            // icon.
            if ("M".equals(installmentApplication.gender)) {
                holder.genderIv.setImageResource(R.mipmap.bbzx_ta_male_icon);
            } else {
                holder.genderIv.setImageResource(R.mipmap.bbzx_ta_female_icon);
            }

            holder.schoolMajorName.setText("课程名称：" + installmentApplication.majorName);
            holder.tvAgreeMentNum.setText("协议编号：" + installmentApplication.loanNo);
            holder.submitTimeTv.setText("操作时间：" + installmentApplication.submitTimeTxt);
            // The class-attendee name line is shown only when realMemberName is non-empty. It is
            // hidden otherwise, so a recycled row does not keep the previous attendee.
            if (!StringUtil.isEmpty(installmentApplication.realMemberName)) {
                holder.stuname_tv.setVisibility(View.VISIBLE);
                holder.stuname_tv.setText("上课人姓名：" + installmentApplication.realMemberName);
            } else {
                holder.stuname_tv.setVisibility(View.GONE);
            }
            // Status 4 replaces the submit-time label set just above with a different prefix.
            // Inside it, loanStatus 1 shows the tvstudaiqueren label instead of the confirm
            // button; any other loanStatus shows tvOk.
            if (mStatus == 4) {
                holder.submitTimeTv.setText("提交时间：" + installmentApplication.submitTimeTxt);
                holder.reasonTv.setVisibility(View.GONE);
                if (installmentApplication.loanStatus == 1) {
                    holder.tvstudaiqueren.setVisibility(View.VISIBLE);
                    holder.tvOk.setVisibility(View.GONE);
                } else {
                    holder.tvOk.setVisibility(View.VISIBLE);
                    holder.tvstudaiqueren.setVisibility(View.GONE);
                }
            } else if (mStatus == 2) {
                holder.reasonTv.setVisibility(View.GONE);
                holder.tvOk.setVisibility(View.GONE);
                holder.cancle_state_tv.setVisibility(View.VISIBLE);
            } else if (mStatus == 3) {
                holder.reasonTv.setVisibility(View.GONE);
                holder.tvOk.setVisibility(View.GONE);
            } else if (mStatus == 1) {
                holder.reasonTv.setTextColor(context.getResources().getColor(R.color.bbzx_ta_text_color_blue));
                holder.reasonTv.setText(installmentApplication.isSelfDesc);
                holder.tvOk.setVisibility(View.GONE);
            }

            // The amount is always shown with two decimals; for example 1234.5 becomes "1234.50".
            // String.format uses the default locale, so the decimal separator follows the device.
            holder.loanAccountTv.setText("分期金额：" + String.format("%.2f", Double.valueOf(installmentApplication.loanAmount)));
            holder.periodTv.setText("分期方案：" + installmentApplication.tuitionName);
            holder.mobileTv.setText("联系方式：" + installmentApplication.memberMobile);
            // The class-time line is made visible and filled only for status 1.
            if (mStatus == 1) {
                holder.classTimeTv.setVisibility(View.VISIBLE);
                holder.classTimeTv.setText("上课时间：" + installmentApplication.classTimeTxt);
            }
            // The protocol link can appear only outside statuses 1 and 3, and only when
            // toStagingProtocolUrl is non-empty.
            if ((mStatus != 1) && (mStatus != 3)) {
                if (!StringUtil.isEmpty(installmentApplication.toStagingProtocolUrl)) {
                    holder.train_arg_ll.setVisibility(View.VISIBLE);
                    holder.train_arg_tv.setText(Html.fromHtml("<u>详情</u>"));
                    holder.train_arg_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes only loanNo to TrainArgWebActivity, not the URL checked
                            // above.
                            Intent intent = new Intent(context, TrainArgWebActivity.class);
                            intent.putExtra("loanNo", installmentApplication.loanNo);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    holder.train_arg_ll.setVisibility(View.GONE);
                }
            } else {
                holder.train_arg_ll.setVisibility(View.GONE);
            }
            // The confirm handler is attached whatever tvOk's visibility is. It acts only when
            // ClickUtils.isFastClick returns false, so a repeated tap is ignored.
            holder.tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickUtils.isFastClick()) {
                        // StudentInfo.Data is an inner class, so it needs an enclosing StudentInfo
                        // instance. It collects the application fields that every branch below
                        // passes on as the "studentInfo" extra.
                        final StudentInfo.Data data = new StudentInfo().new Data();
                        data.memberName = installmentApplication.memberName;
                        data.memberAvatar = installmentApplication.memberHead;
                        data.applicationId = installmentApplication.applicationId;
                        data.memberMobile = installmentApplication.memberMobile;
                        data.schoolName = installmentApplication.schoolName;
                        data.repayMode = installmentApplication.tuitionName;
                        data.loanAmount = Double.valueOf(installmentApplication.loanAmount);
                        data.majorName = installmentApplication.majorName;
                        data.tuition = installmentApplication.tuition;
                        data.sex = installmentApplication.gender;
                        data.loanPeriod = installmentApplication.loanPeriod;
                        data.memberId = installmentApplication.memberId;
                        data.memberIdcardPhoto = installmentApplication.memberIdcardPhoto;
                        data.loanNo = installmentApplication.loanNo;
                        data.toAccountTransProtocolUrl = installmentApplication.toAccountTransProtocolUrl;
                        data.toAccountTransNoticeUrl = installmentApplication.toAccountTransNoticeUrl;
                        // capitalType picks the flow. BANGBANGSTAGES checks with the server first.
                        // ZHENGZHOUBANK opens the confirm screen directly. Any other value,
                        // including null, asks for credit deposit information.
                        if ("BANGBANGSTAGES".equals(installmentApplication.capitalType)) {
                            SimpleHUD.showLoadingMessage(context, "正在处理...", true);
                            HashMap<String, String> values = new HashMap<>();
                            values.put("from", Constansts.getFrom());
                            values.put("version", Constansts.getVerName());
                            values.put("applicationId", installmentApplication.applicationId + "");
                            // UICallback methods are expected to run where UI calls are allowed,
                            // since they dismiss the HUD, show toasts and start activities
                            // directly. Both onResponse and onFailure dismiss the loading HUD
                            // shown above.
                            HttpUtil.getInstance().get(ConstantUrl.BLACKLISTFILTER, values, new HttpUtil.UICallback() {
                                @Override
                                public void onResponse(String response) {
                                    SimpleHUD.dismiss();
                                    if (response != null) {
                                        CommonBean installmentStudentBean = GsonUtils.jsonToBean(response, CommonBean.class);
                                        // Nothing happens unless the code is "0000" and data is
                                        // present. In that case the server text is shown as a
                                        // toast before any screen opens.
                                        if ((installmentStudentBean != null) && "0000".equals(installmentStudentBean.code) && (installmentStudentBean.data != null)) {
                                            Toast.makeText(context, installmentStudentBean.data.txt, Toast.LENGTH_SHORT).show();
                                            // Status B0100 copies the refusal, deposit, QR-code
                                            // and sharing fields into data before opening
                                            // NotConfirmActivity. Status B0101 opens
                                            // OldFenQiActivity with only the fields filled before
                                            // the request. Any other status stops after the toast.
                                            if ("B0100".equals(installmentStudentBean.data.status)) {
                                                Intent intent = new Intent(context, NotConfirmActivity.class);
                                                data.refuseReason = installmentStudentBean.data.refuseReason;
                                                data.isPaidDeposit = installmentStudentBean.data.isPaidDeposit;
                                                data.receiveSchoolName = installmentStudentBean.data.receiveSchoolName;
                                                data.payQRcodeUrl = installmentStudentBean.data.payQRcodeUrl;
                                                data.shareTitle = installmentStudentBean.data.shareTitle;
                                                data.shareDesc = installmentStudentBean.data.shareDesc;
                                                data.studentDeposit = installmentStudentBean.data.studentDeposit;
                                                data.shareLogo = installmentStudentBean.data.shareLogo;
                                                intent.putExtra("studentInfo", data);
                                                context.startActivity(intent);
                                            } else if ("B0101".equals(installmentStudentBean.data.status)) {
                                                Intent intent = new Intent(context, OldFenQiActivity.class);
                                                intent.putExtra("studentInfo", data);
                                                context.startActivity(intent);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    SimpleHUD.dismiss();
                                    Toast.makeText(context, context.getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else if ("ZHENGZHOUBANK".equals(installmentApplication.capitalType)) {
                            Intent intent = new Intent(context, OldConfirmSignUpInfoActivity.class);
                            intent.putExtra("studentInfo", data);
                            context.startActivity(intent);
                        } else {
                            SimpleHUD.showLoadingMessage(context, "正在处理...", true);
                            HashMap<String, String> values = new HashMap<>();
                            values.put("from", Constansts.getFrom());
                            values.put("version", Constansts.getVerName());
                            values.put("applicationId", String.valueOf(installmentApplication.applicationId));
                            HttpUtil.getInstance().get(ConstantUrl.GETCREDITDEPOSITINFO, values, new HttpUtil.UICallback() {
                                @Override
                                public void onResponse(String response) {
                                    SimpleHUD.dismiss();
                                    if (response != null) {
                                        final CreditCashBean creditCashBean = GsonUtils.jsonToBean(response, CreditCashBean.class);
                                        // A "0000" code with null data does nothing. A code other
                                        // than "0000" shows the server msg. A null parse result
                                        // shows nothing.
                                        if ((creditCashBean != null) && ("0000".equals(creditCashBean.code))) {
                                            if (creditCashBean.data != null) {
                                                // For status B0000, a non-empty bondAmount opens
                                                // CreditCashActivity with the bond amount, rate and
                                                // reason as extras; an empty one opens
                                                // QuerenFenqiActivityWebView. Any other status shows
                                                // data.txt as a toast.
                                                if ("B0000".equals(creditCashBean.data.status)) {
                                                    if (!StringUtil.isEmpty(creditCashBean.data.bondAmount)) {
                                                        Intent intent = new Intent(context, CreditCashActivity.class);
                                                        intent.putExtra("studentInfo", data);
                                                        intent.putExtra("bondAmount", creditCashBean.data.bondAmount);
                                                        intent.putExtra("bondRate", creditCashBean.data.bondRate);
                                                        intent.putExtra("payReason", creditCashBean.data.payReason);
                                                        context.startActivity(intent);
                                                    } else {
                                                        Intent intent = new Intent(context, QuerenFenqiActivityWebView.class);
                                                        intent.putExtra("studentInfo", data);
                                                        context.startActivity(intent);
                                                    }
                                                } else {
                                                    Toast.makeText(context, creditCashBean.data.txt, Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        } else if (creditCashBean != null) {
                                            Toast.makeText(context, creditCashBean.msg, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    SimpleHUD.dismiss();
                                    Toast.makeText(context, context.getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();

                                }
                            });
                        }
                    }
                }
            });
        }
        // A new listener is set on every bind, so a recycled row always uses this position's
        // application. The detail screen opens only for statuses 2 and 3, and mStatus is passed
        // along.
        holder.rlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((mStatus == 2) || (mStatus == 3)) {
                    InstallmentStudentDetailActivity.showActivity(context, installmentApplication, mStatus);
                }
            }
        });
        //郑州银行的分期不提供取消入口
        if (!"ZHENGZHOUBANK".equals(installmentApplication.capitalType)) {
            // loanStatus 5 makes the label a clickable "cancel installment" button. Clicking it
            // opens a confirm dialog; only the right button sends the request.
            if (installmentApplication.loanStatus == 5) {
                holder.cancle_state_tv.setVisibility(View.VISIBLE);
                holder.cancle_state_tv.setText("取消分期");
                holder.cancle_state_tv.setBackgroundResource(R.drawable.gray_type_05);
                holder.cancle_state_tv.setTextColor(Color.parseColor("#333333"));
                holder.cancle_state_tv.setClickable(true);
                holder.cancle_state_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final NewTipDialog dialog = new NewTipDialog(context);
                        // The left button only closes the dialog.
                        dialog.setContentText("是否取消该笔分期？取消分期后，平台运营人员会联系学员及机构双方，协助完成取消。").setLeftText("取消操作").setRightText("确定").setRightListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                SimpleHUD.showLoadingMessage(context, "正在处理...", true);
                                // The request body holds from, version, a nested params object
                                // with applicationId, and sign. Here "from" is the literal
                                // "android" rather than Constansts.getFrom().
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("from", "android");
                                    jsonObject.put("version", Constansts.getVerName());
                                    JSONObject params = new JSONObject();
                                    params.put("applicationId", installmentApplication.applicationId);
                                    jsonObject.put("params", params);
                                    // The MD5 sign covers only the params JSON string with
                                    // SIGN_MDD5_KEY appended. from and version are not part of it.
                                    String paramString = params.toString();
                                    String sign = CipherUtils.md5(paramString + Constansts.SIGN_MDD5_KEY);
                                    jsonObject.put("sign", sign);
                                    HttpUtil.getInstance().post(ConstantUrl.CANCELTERMINATION, jsonObject.toString(), new HttpUtil.UICallback() {
                                        @Override
                                        public void onResponse(String response) {
                                            SimpleHUD.dismiss();
                                            if (response != null) {
                                                CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                                                if ((commonBean != null) && "0000".equals(commonBean.code)) {
                                                    // On B0000 the item's loanStatus becomes 13 in the
                                                    // shared list, and notifyDataSetChanged rebinds the
                                                    // row. The row then shows the non-clickable
                                                    // "cancellation in progress" state below. The
                                                    // position used is the one captured when the row was
                                                    // bound.
                                                    if ("B0000".equals(commonBean.data.status)) {
                                                        Toast.makeText(context, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                                        installmentApplicationList.get(position).loanStatus = 13;
                                                        notifyDataSetChanged();
                                                    }
                                                } else if (commonBean != null) {
                                                    Toast.makeText(context, commonBean.msg, Toast.LENGTH_SHORT).show();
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
            } else if (installmentApplication.loanStatus == 13) {
                // loanStatus 13 shows a plain grey label. The listener is removed and clickable is
                // reset explicitly, because setOnClickListener(null) does not clear the clickable
                // flag that the status 5 branch set on a recycled row.
                holder.cancle_state_tv.setVisibility(View.VISIBLE);
                holder.cancle_state_tv.setText("分期取消处理中");
                holder.cancle_state_tv.setBackgroundResource(0);
                holder.cancle_state_tv.setTextColor(Color.parseColor("#999999"));
                holder.cancle_state_tv.setOnClickListener(null);
                holder.cancle_state_tv.setClickable(false);
            } else {
                // Any other loanStatus hides the label, which also undoes the status 2 branch
                // above.
                holder.cancle_state_tv.setVisibility(View.GONE);
            }
        } else {
            holder.cancle_state_tv.setVisibility(View.GONE);
        }
        return ret;
    }

    /**
     * Caches the row's child views in the row tag, so a recycled row skips findViewById. Every
     * field is assigned once, when a row is first inflated.
     */
    private class ViewHolder {

        ImageView headIv;
        TextView nameTv;
        TextView tvOk;
        TextView tvstudaiqueren;
        ImageView genderIv;
        TextView schoolMajorName;
        TextView reasonTv;
        TextView submitTimeTv;
        TextView loanAccountTv;
        TextView periodTv;
        TextView mobileTv;
        TextView classTimeTv;
        RelativeLayout rlContent;
        TextView tvAgreeMentNum;
        LinearLayout train_arg_ll;
        TextView train_arg_tv;
        TextView stuname_tv;
        TextView cancle_state_tv;
    }
}
