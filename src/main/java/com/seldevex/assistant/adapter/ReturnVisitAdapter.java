/*
 * Binds a list of return-visit students to rows of a list view and wires each row's actions.
 * getView inflates or reuses a row, fills it from the student at that position, and chooses icons,
 * tags and reminder views by the student's numeric codes. It attaches fresh click listeners that
 * capture that student: open feedback, show a contact dialog that can dial, confirm a conversion,
 * expand or collapse details, and open the follow-up list or activity page. A confirmed conversion
 * goes through submitFeeback. That method posts a signed JSON request and, on a success status,
 * removes the student from the shared list and refreshes the view.
 */
package com.seldevex.assistant.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.FeedBackActivity;
import com.seldevex.assistant.activity.FeedBackListActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.TipDialog;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.ReturnVisitStudentBean;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.DensityUtil;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.util.MoneyUtils;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.util.ValidateUtils;
import com.seldevex.assistant.view.CircleImageView;
import com.seldevex.assistant.view.ContactTaDialog;
import com.seldevex.assistant.view.CustomChronometer;
import com.seldevex.assistant.webview.BrowseMessageActivityDetailWebView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReturnVisitAdapter extends BaseAdapter {

    private Context context;
    /**
     * After construction this refers to the list the caller passed in, so the removal in
     * submitFeeback changes the caller's list too.
     */
    private List<ReturnVisitStudentBean.ReturnVisitStudent> returnStudents = new ArrayList<>();
    private LayoutInflater layoutInflater;
    /**
     * Read once when the adapter is built and compared with remindTeacherId in getView to decide
     * whether the feedback person shows as "我".
     */
    private final long teacherId;
    private String feedbackType;

    public ReturnVisitAdapter(Context context, List<ReturnVisitStudentBean.ReturnVisitStudent> returnStudents,
                              String feedbackType) {
        this.context = context;
        this.returnStudents = returnStudents;
        layoutInflater = LayoutInflater.from(context);
        teacherId = SharedPf.getInstance(context).getLong(Constansts.TEACHER_ID);
        this.feedbackType = feedbackType;
    }

    @Override
    public int getCount() {
        return returnStudents.size();
    }

    @Override
    public Object getItem(int position) {
        return returnStudents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row keeps every visibility, text, image and listener from the student it
        // showed before. That is why each branch below sets those properties explicitly, including
        // clearing them, instead of relying on layout defaults.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.return_visit_adapter_item, parent, false);
            // Constructing the holder runs the ButterKnife binding once per inflated row; the tag
            // lets later calls reuse those lookups.
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The anonymous listener classes below need a final reference to the holder, so the
        // mutable viewHolder local is copied here.
        final ReturnVisitAdapter.ViewHolder finalViewHolder = viewHolder;
        final ReturnVisitStudentBean.ReturnVisitStudent returnVisitStudent = returnStudents.get(position);
        //加载头像
        ImageLoader.getInstance().displayImage(returnVisitStudent.memberHead, viewHolder.itemNewestHeadIcon, ImageLoaderUtils.getHeadDefault());
        if (returnVisitStudent != null) {
            //姓名
            viewHolder.itemNameTv.setText(returnVisitStudent.memberName);
            //按来源类型显示图标
            if (returnVisitStudent.regType == 0) {
                viewHolder.itemResourceIv.setBackgroundResource(R.mipmap.item_bbzx_icon);
            } else if (returnVisitStudent.regType == 1 || returnVisitStudent.regType == 2) {
                viewHolder.itemResourceIv.setBackgroundResource(R.mipmap.item_gw_icon);
            } else if (returnVisitStudent.regType == 3) {
                viewHolder.itemResourceIv.setBackgroundResource(R.mipmap.item_cloud_course_icon);
            } else if (returnVisitStudent.regType == 4 || returnVisitStudent.regType == 5
                    || returnVisitStudent.regType == 6) {
                viewHolder.itemResourceIv.setBackgroundResource(R.mipmap.item_activity_icon);
            } else {
                viewHolder.itemResourceIv.setBackgroundResource(0);
            }
            //咨询的课程
            viewHolder.signUpNameTv.setText("咨询了" + returnVisitStudent.majorName + "课程");
            //来源
            viewHolder.itemResourceTv.setText("来自" + returnVisitStudent.regTypeName + "《" + returnVisitStudent.majorName + "》");
            //信息
            //垂询信息的类型：0-固定字段   1-扩展字段
            if (returnVisitStudent.registType == 0){
                //固定
                viewHolder.fixedSignUpInfoLl.setVisibility(View.VISIBLE);
                viewHolder.extendSignUpInfoLl.setVisibility(View.GONE);
                viewHolder.signUpNameTv.setText("咨询了" + returnVisitStudent.majorName + "课程");
                viewHolder.openNameTv.setText("姓名　　：" + returnVisitStudent.regMemberName);
                //垂询时间
                viewHolder.timeTv.setText(returnVisitStudent.regTimeTxt);
                viewHolder.phoneNum.setText("手机号　：" + returnVisitStudent.regMemberMobile);
                //意向校区
                viewHolder.purposeSchool.setText("意向校区：" + returnVisitStudent.collegeName);
                //课程学费
                if (returnVisitStudent.majorTuition != null) {
                    // A null majorTuition shows only the label, so no currency sign appears
                    // without an amount.
                    viewHolder.courseChargeTv.setText("课程学费：\u00a5" + MoneyUtils.formatMoneyOnePoint(returnVisitStudent.majorTuition));
                } else {
                    viewHolder.courseChargeTv.setText("课程学费：");
                }
                // An empty message shows "暂无" in place of the user's text.
                if (StringUtil.isEmpty(returnVisitStudent.regMessage)) {
                    viewHolder.leaveMsgTv.setText("留言　　：" + "暂无");
                } else {
                    viewHolder.leaveMsgTv.setText("留言　　：" + returnVisitStudent.regMessage);
                }
            } else if (returnVisitStudent.registType == 1){
                //扩展字段
                viewHolder.fixedSignUpInfoLl.setVisibility(View.GONE);
                viewHolder.signUpNameTv.setText("咨询了此活动");
                viewHolder.openNameTv.setText("姓名：" + returnVisitStudent.regMemberName);
                //垂询时间
                viewHolder.timeTv.setText(returnVisitStudent.regTimeTxt);
                viewHolder.phoneNum.setText("手机号：" + returnVisitStudent.regMemberMobile);
                //扩展报名字段
                viewHolder.extendSignUpInfoLl.setVisibility(View.GONE);
                viewHolder.extendSignUpInfoLl.removeAllViews();
                if (!TextUtils.isEmpty(returnVisitStudent.extentionInfo)) {
                    //开始解析json
                    try {
                        // Each array element becomes one inflated row. For example,
                        // [{"school":"A"},{"grade":"3"}] adds "school:A" and "grade:3". An empty
                        // object {} leaves key and value as "" and adds a row reading ":". If
                        // parsing throws partway, the container stays visible with the rows added
                        // so far.
                        viewHolder.extendSignUpInfoLl.setVisibility(View.VISIBLE);
                        viewHolder.extendSignUpInfoLl.removeAllViews();
                        JSONArray jsonArray = new JSONArray(returnVisitStudent.extentionInfo);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Iterator it = jsonObject.keys();
                            String key = "";
                            String value = "";
                            //每个对象只取第一个键值对
                            if (it.hasNext()) {
                                key = (String) it.next();
                                // getString is asked only for a key the iterator returned, so the
                                // key exists on the object.
                                value = jsonObject.getString(key);
                            }
                            // Passing parent with attachToRoot false lets the inflated row take
                            // layout params from parent without being attached to it; addView
                            // below does the attaching.
                            View expendChildView = layoutInflater.inflate(R.layout.bbzx_ta_expend_has_sign_up, parent, false);
                            TextView keyTv = (TextView) expendChildView.findViewById(R.id.key_value);
                            keyTv.setText(key + ":" + value);
                            viewHolder.extendSignUpInfoLl.addView(expendChildView);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        // With at least one tracing note the details start collapsed with a down arrow; with none
        // they start expanded with an up arrow. The click listener on signUpNameTv later flips
        // this state. setCompoundDrawables draws using bounds the drawable already has, so
        // setBounds must come before it.
        if (returnVisitStudent.tracingNotes != null && returnVisitStudent.tracingNotes.size() > 0) {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.arrow_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.signUpNameTv.setCompoundDrawables(null, null, drawable, null);
            viewHolder.openCloseItem.setVisibility(View.GONE);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.arrow_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.signUpNameTv.setCompoundDrawables(null, null, drawable, null);
            viewHolder.openCloseItem.setVisibility(View.VISIBLE);
        }

        //意向级别标签
        if (1 == returnVisitStudent.regLevel) {//暂无意向
            viewHolder.consultTag.setImageResource(R.mipmap.bbzx_ta_has_no_intention_icon);
        } else if (2 == returnVisitStudent.regLevel) {//有意向
            viewHolder.consultTag.setImageResource(R.mipmap.bbzx_ta_more_intention_icon);
        } else if (3 == returnVisitStudent.regLevel) {//强意向
            viewHolder.consultTag.setImageResource(R.mipmap.bbzx_ta_most_intention_icon);
        } else if (4 == returnVisitStudent.regLevel) {//已经转化
            viewHolder.consultTag.setImageResource(R.mipmap.bbzx_ta_has_conversion_icon);
        } else {
            viewHolder.consultTag.setImageDrawable(null);
        }

        //反馈人
        //如果remindTeacherId == teacherId -> 反馈人：我
        //如果remindTeacherId != teacherId -> 反馈人：regTeacherName
        if (returnVisitStudent.remindTeacherId == teacherId) {
            viewHolder.feedbackPersonNameTv.setText("我");
        } else {
            viewHolder.feedbackPersonNameTv.setText(returnVisitStudent.regTeacherName);
        }
        //反馈
        viewHolder.feedbackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FeedBackActivity.class);
                intent.putExtra("regId", returnVisitStudent.regId);
                //垂询界面进入反馈，反馈类型传：feedbackFragment
                intent.putExtra("feedbackType", "feedbackFragment");
                intent.putExtra("memberName", returnVisitStudent.memberName);
                intent.putExtra("memberHead", returnVisitStudent.memberHead);
                //key "regMemberMobile" 手机号为学生手机号
                intent.putExtra("regMemberMobile", returnVisitStudent.regMemberMobileNo);

                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
            }
        });

        //联系TA的逻辑
        final ContactTaDialog contactTaDialog = new ContactTaDialog(context);
        contactTaDialog.create("姓名　:" + returnVisitStudent.regMemberName, "手机号:" + returnVisitStudent.regMemberMobileNo);
        contactTaDialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactTaDialog.dismiss();
            }
        }).setSureBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactTaDialog.dismiss();
                //拉电话
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + returnVisitStudent.regMemberMobileNo));
                context.startActivity(intent);
            }
        });
        //弹出来联系TA的对话框
        viewHolder.contactTaTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactTaDialog.show();
            }
        });

        //弹出是否转化成功的对话框逻辑
        final TipDialog tipDialog = new TipDialog(context);
        tipDialog.setContentText("该学员是否转化成功？")
                .setCancelText("否")
                .setSureText("是")
                .setWaitingListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();

                    }
                })
                .setSureListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();
                        submitFeeback(4, returnVisitStudent);
                    }
                });
        //转化成功
        viewHolder.conversionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.show();
            }
        });

        //意向级别为0、1、4时隐藏提醒信息
        if (returnVisitStudent.regLevel == 0
                || returnVisitStudent.regLevel == 1
                || returnVisitStudent.regLevel == 4) {
            viewHolder.returnVisitTimeMonthday.setVisibility(View.GONE);
            viewHolder.returnVisitTimeHours.setVisibility(View.GONE);
            viewHolder.returnVisitType.setVisibility(View.GONE);
            viewHolder.itemClockTv.setVisibility(View.GONE);
            viewHolder.return_vist_delay_red_tv.setVisibility(View.GONE);
        } else {
            //任务时间的设置需要判断 == 0 ==1 显示时间 == 2显示倒计时
            if (returnVisitStudent.remindStatus == 0
                    || returnVisitStudent.remindStatus == 1) {
                // The name is held to dip2px(90) here, narrower than the dip2px(120) used with the
                // countdown. Status 0 colours the time grey and status 1 green; the layout is
                // otherwise the same.
                viewHolder.itemNameTv.setMaxWidth(DensityUtil.dip2px(90));
                if (returnVisitStudent.remindStatus == 0) {
                    viewHolder.returnVisitTimeMonthday.setTextColor(context.getResources().getColor(R.color.bbzx_ta_text_color_737A95));
                    viewHolder.returnVisitTimeHours.setTextColor(context.getResources().getColor(R.color.bbzx_ta_text_color_737A95));
                } else if (returnVisitStudent.remindStatus == 1) {
                    viewHolder.returnVisitTimeMonthday.setTextColor(context.getResources().getColor(R.color.bbzx_ta_text_color_green));
                    viewHolder.returnVisitTimeHours.setTextColor(context.getResources().getColor(R.color.bbzx_ta_text_color_green));
                }
                // Clearing the texts first keeps a recycled row's old date and time from showing
                // when remindTimeTxt is empty or malformed.
                viewHolder.returnVisitTimeMonthday.setText("");
                viewHolder.returnVisitTimeHours.setText("");
                if (!TextUtils.isEmpty(returnVisitStudent.remindTimeTxt)) {
                    // "03-15 14:30" splits into "03-15" and "14:30". Any text that does not split
                    // into exactly two parts leaves both time views empty.
                    String[] splits = returnVisitStudent.remindTimeTxt.split(" ");
                    //按空格拆分为日期和时间
                    if (splits != null && splits.length == 2) {
                        viewHolder.returnVisitTimeMonthday.setText(splits[0]);
                        viewHolder.returnVisitTimeHours.setText(splits[1]);
                    }
                }
                viewHolder.returnVisitType.setText(returnVisitStudent.remindTxt);
                viewHolder.returnVisitTimeMonthday.setVisibility(View.VISIBLE);
                viewHolder.returnVisitTimeHours.setVisibility(View.VISIBLE);
                viewHolder.returnVisitType.setVisibility(View.VISIBLE);
                viewHolder.itemClockTv.setVisibility(View.GONE);
                viewHolder.return_vist_delay_red_tv.setVisibility(View.GONE);
            } else if (returnVisitStudent.remindStatus == 2) {
                // Status 2 hides the fixed date and time views and shows the clock together with
                // the red remindTxt line instead.
                viewHolder.itemNameTv.setMaxWidth(DensityUtil.dip2px(120));
                //启动计时器
                viewHolder.itemClockTv.setBase(System.currentTimeMillis() - returnVisitStudent.remindTime);
                viewHolder.itemClockTv.setmTarget(returnVisitStudent.remindTime);
                viewHolder.itemClockTv.start();
                viewHolder.return_vist_delay_red_tv.setText(returnVisitStudent.remindTxt);
                viewHolder.returnVisitTimeMonthday.setVisibility(View.GONE);
                viewHolder.returnVisitTimeHours.setVisibility(View.GONE);
                viewHolder.returnVisitType.setVisibility(View.GONE);
                viewHolder.itemClockTv.setVisibility(View.VISIBLE);
                viewHolder.return_vist_delay_red_tv.setVisibility(View.VISIBLE);
            }
        }

        //最新反馈
        String newInfo = "";
        if (returnVisitStudent.tracingNotes != null
                && returnVisitStudent.tracingNotes.size() > 0) {
            // Only the first element of tracingNotes is shown as the latest feedback; with no
            // notes the label stays empty.
            newInfo = "最新反馈：" + returnVisitStudent.tracingNotes.get(0).tracingNote;
            viewHolder.newInfoTv.setText(newInfo);
        } else {
            newInfo = "最新反馈：";
            viewHolder.newInfoTv.setText(newInfo);
        }
        // Toggles the details using the current visibility of openCloseItem. GONE expands the
        // details with an up arrow, and anything else collapses them with a down arrow. This keeps
        // the arrow matched to the state set above.
        viewHolder.signUpNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int openCloseVisibility = finalViewHolder.openCloseItem.getVisibility();
                if (openCloseVisibility == View.GONE) {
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

        viewHolder.newInfoRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到-学员信息跟踪界面
                Intent intent = new Intent(context, FeedBackListActivity.class);
                // 传入学员信息
                intent.putExtra("returnVisitStudent", returnVisitStudent);

                context.startActivity(intent);
            }
        });


        // Clicking the source text opens the activity page only when activityDetailUrl is
        // non-empty; otherwise the click does nothing.
        viewHolder.itemResourceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开活动详情界面
                if (!TextUtils.isEmpty(returnVisitStudent.activityDetailUrl)) {
                    Intent intent = new Intent(context, BrowseMessageActivityDetailWebView.class);
                    intent.putExtra("activityUrlDetail", returnVisitStudent.activityDetailUrl);
                    context.startActivity(intent);
                }
            }
        });


        return convertView;
    }


    /**
     * The fields are package-private because the binder in this package assigns them directly.
     * Renaming or retyping one requires the same change in
     * ReturnVisitAdapter$ViewHolder$$ViewBinder.
     */
    static class ViewHolder {
        @Bind(R.id.item_newest_head_icon)
        CircleImageView itemNewestHeadIcon;
        @Bind(R.id.item_name_tv)
        TextView itemNameTv;
        @Bind(R.id.item_resource_tv)
        TextView itemResourceTv;
        @Bind(R.id.item_clock_tv)
        CustomChronometer itemClockTv;
        @Bind(R.id.consult_tag)
        ImageView consultTag;
        @Bind(R.id.sign_up_name_tv)
        TextView signUpNameTv;
        @Bind(R.id.item_resource_iv)
        ImageView itemResourceIv;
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
        @Bind(R.id.open_close_item)
        LinearLayout openCloseItem;
        @Bind(R.id.return_visit_time_monthday)
        TextView returnVisitTimeMonthday;
        @Bind(R.id.return_visit_time_hours)
        TextView returnVisitTimeHours;
        @Bind(R.id.return_visit_type)
        TextView returnVisitType;
        @Bind(R.id.return_visit_new_info_rl)
        RelativeLayout newInfoRl;
        @Bind(R.id.feedback_tv)
        LinearLayout feedbackTv;
        @Bind(R.id.conversion_tv)
        LinearLayout conversionTv;
        @Bind(R.id.contact_ta_tv)
        LinearLayout contactTaTv;
        @Bind(R.id.return_vist_delay_red_tv)
        TextView return_vist_delay_red_tv;
        @Bind(R.id.return_visit_new_info_tv)
        TextView newInfoTv;

        @Bind(R.id.feedback_person_name_tv)
        TextView feedbackPersonNameTv;
        @Bind(R.id.fixed_sign_up_info)
        LinearLayout fixedSignUpInfoLl;
        @Bind(R.id.extend_sign_up_info)
        LinearLayout extendSignUpInfoLl;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * 提交反馈
     */
    private void submitFeeback(int traceLevel, ReturnVisitStudentBean.ReturnVisitStudent returnVisitStudent) {
        if (!NetWorkUtils.isNetworkConnected(context)) {
            Toast.makeText(context, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            return;
        } else {
            SimpleHUD.showLoadingMessage(context, "正在处理...", true);

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("from", "android");
                jsonObject.put("version", AppInfoUtils.getVersionNameInfo(context));
                JSONObject paramsObj = new JSONObject();
                // Reads the teacher id from SharedPf again rather than using the field set in the
                // constructor; this local shadows that field.
                long teacherId = SharedPf.getInstance(context).getLong(Constansts.TEACHER_ID);
                paramsObj.put("teacherId", teacherId);
                paramsObj.put("regId", returnVisitStudent.regId);
                paramsObj.put("traceLevel", traceLevel);
                jsonObject.put("params", paramsObj);
                // The signed string is taken after the last put into paramsObj. Adding a key to
                // paramsObj after this line would make the sent params differ from the string the
                // sign was computed over.
                String params = paramsObj.toString();
                //签名规则 md5(ValidateUtils.escapeCharacter(String params) + Constansts.SIGN_MDD5_KEY)
                String sign = CipherUtils.md5(ValidateUtils.escapeCharacter(params) + Constansts.SIGN_MDD5_KEY);
                jsonObject.put("sign", sign);

                HttpUtil.getInstance().post(ConstantUrl.FEEDBACK_URL, jsonObject.toString(), new HttpUtil.UICallback() {
                    @Override
                    public void onResponse(String response) {
                        SimpleHUD.dismiss();
                        if (response != null) {
                            CommonBean bean = GsonUtils.jsonToBean(response, CommonBean.class);
                            if (bean != null && "0000".equals(bean.code)) {
                                if (bean.data != null) {
                                    if ("B0000".equals(bean.data.status)) {
                                        //成功
                                        returnStudents.remove(returnVisitStudent);
                                        notifyDataSetChanged();
                                    } else {
                                        Toast.makeText(context, bean.data.txt, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // A transport failure dismisses the HUD and shows the
                        // bbzx_ta_connect_failure string; the list is left unchanged.
                        SimpleHUD.dismiss();
                        Toast.makeText(context, context.getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                    }
                });

            } catch (Exception e) {
                // Catches failures while building or sending the request; the error is only
                // printed.
                e.printStackTrace();
            }
        }
    }
}
