/*
 * Shows one consultation record, passed in as the "returnVisitStudent" intent extra, as a detail
 * screen: a header with the person's avatar, an intent-level tag, a reminder time or a running
 * countdown, and a collapsible block of registration details; a list of tracing notes; and a
 * footer with follow-up and contact buttons. initData reads the views, the adapter and the footer
 * row that onBindView creates, so onBindView must run before it. Tapping follow-up opens
 * FeedBackActivity tagged "feedbackList". Each FeedBackEventbus event then refetches the record
 * over HTTP, and updateView redraws the tag, the reminder and the notes. mTracingNotes is the
 * single list that both the adapter and both render paths share.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.adapter.FeedbackAdapter;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.SignUpSuccessDialog;
import com.seldevex.assistant.domain.FeedBackListBean;
import com.seldevex.assistant.domain.NewTracingNote;
import com.seldevex.assistant.domain.ReturnVisitStudentBean;
import com.seldevex.assistant.eventbus.FeedBackEventbus;
import com.seldevex.assistant.util.DensityUtil;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.util.MoneyUtils;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.view.CircleImageView;
import com.seldevex.assistant.view.ContactTaDialog;
import com.seldevex.assistant.view.CustomChronometer;
import com.seldevex.assistant.webview.BrowseMessageActivityDetailWebView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跟进列表
 */
public class FeedBackListActivity extends BaseActivity implements View.OnClickListener {

    // 跟进人
    private TextView feedbackPersonNameTv;
    // 头像、名字、资源类型、时间、意向标签、底部的留言状态
    private CircleImageView headIv;
    /**
     * Its maximum width depends on the reminder branch: 90dp while a static reminder time is
     * shown, 120dp while the countdown runs.
     */
    private TextView nameTv;
    private TextView resourceTv;
    private ImageView resourceIv;
    /**
     * These two views hold the two halves of remindTimeTxt, split at its space; they are visible
     * only when remindStatus is 0 or 1.
     */
    private TextView returnVisitTimeMonthday;
    private TextView returnVisitTimeHours;
    private TextView returnVisitType;
    private ImageView consultTag;
    // 倒计时时间
    private CustomChronometer itemClockTv;
    /**
     * This red text shows remindTxt, and only alongside the running countdown (remindStatus 2).
     */
    private TextView return_vist_delay_red_tv;
    //报名人
    private TextView signUpNameTv;
    // 折叠部分
    private View openCloseItem;
    /**
     * The fixed layout is used when registType is 0. The extend layout is rebuilt from
     * extentionInfo JSON rows when registType is 1.
     */
    private LinearLayout fixedSignUpInfoLl, extendSignUpInfoLl;
    private TextView openNameTv;
    private TextView openTimeTv;
    private TextView openPhoneTv;
    private TextView openPurposeSchool;
    private TextView openCourseChargeTv;
    private TextView openLeaveMsgTv;

    // 跟进
    private LinearLayout feedbackContactLl, feedbackTv, contactTaTv;
    //联系TA的弹框
    private ContactTaDialog contactTaDialog;
    // 跟进成功的弹框
    private SignUpSuccessDialog signUpSuccessDialog;
    // 跟进列表
    private FeedbackAdapter adapter;
    /**
     * The adapter holds this same instance, so every refresh clears and refills it in place and
     * never reassigns it; a new list would leave the adapter showing the old one.
     */
    List<NewTracingNote> mTracingNotes = new ArrayList<>();
    // 从列表传递过来的意向报名信息
    private ReturnVisitStudentBean.ReturnVisitStudent returnVisitStudent;
    /**
     * Set in initData and used there to inflate one row per extentionInfo entry; it is null before
     * initData runs.
     */
    private LayoutInflater layoutInflater;

    @Override
    public int getContentView() {
        // This layout must contain the pull-to-refresh list and the bbzx_ta_back view, since
        // onBindView looks both up by id.
        return R.layout.bbzx_ta_activity_feedback_list;
    }

    /**
     * The header and footer are inflated with no parent so they can be handed to the ListView as
     * header and footer rows; their view references are cached in the fields for initData and
     * updateView.
     */
    @Override
    public void onBindView() {
        // 加载布局
        View headView = LayoutInflater.from(this).inflate(R.layout.bbzx_ta_head_feedback, null);
        View footerView = LayoutInflater.from(this).inflate(R.layout.bbzx_ta_feedback_footer_view, null);
        //头布局
        feedbackPersonNameTv = (TextView) headView.findViewById(R.id.feedback_person_name_tv);
        headIv = (CircleImageView) headView.findViewById(R.id.item_newest_head_icon);
        nameTv = (TextView) headView.findViewById(R.id.item_name_tv);
        consultTag = (ImageView) headView.findViewById(R.id.consult_tag);
        resourceTv = (TextView) headView.findViewById(R.id.item_resource_tv);
        resourceIv = (ImageView) headView.findViewById(R.id.item_resource_iv);
        returnVisitTimeMonthday = (TextView) headView.findViewById(R.id.return_visit_time_monthday);
        returnVisitTimeHours = (TextView) headView.findViewById(R.id.return_visit_time_hours);
        returnVisitType = (TextView) headView.findViewById(R.id.return_visit_type);
        itemClockTv = (CustomChronometer) headView.findViewById(R.id.item_clock_tv);
        return_vist_delay_red_tv = (TextView) headView.findViewById(R.id.return_vist_delay_red_tv);
        //报名人
        signUpNameTv = (TextView) headView.findViewById(R.id.sign_up_name_tv);
        // 折叠部分
        openCloseItem = headView.findViewById(R.id.open_close_item);
        fixedSignUpInfoLl = (LinearLayout) headView.findViewById(R.id.fixed_sign_up_info);
        extendSignUpInfoLl = (LinearLayout) headView.findViewById(R.id.extend_sign_up_info);
        openNameTv = (TextView) headView.findViewById(R.id.open_name_tv);
        openTimeTv = (TextView) headView.findViewById(R.id.time_tv);
        openPhoneTv = (TextView) headView.findViewById(R.id.phone_num);
        openPurposeSchool = (TextView) headView.findViewById(R.id.purpose_school);
        openCourseChargeTv = (TextView) headView.findViewById(R.id.course_charge_tv);
        openLeaveMsgTv = (TextView) headView.findViewById(R.id.leave_msg_tv);
        //脚布局
        feedbackContactLl = (LinearLayout) footerView.findViewById(R.id.feedback_contact_ll);
        feedbackTv = (LinearLayout) footerView.findViewById(R.id.feedback_tv);
        contactTaTv = (LinearLayout) footerView.findViewById(R.id.contact_ta_tv);
        // The follow-up/contact row starts hidden, and only initData can make it visible (own
        // record, regLevel other than 4).
        feedbackContactLl.setVisibility(View.GONE);

        PullToRefreshListView pulltorefreshListview = (PullToRefreshListView) findViewById(R.id.pulltorefresh_listview);
        // Pulling is disabled, so the widget serves only as a container for its ListView;
        // refreshes come from requestData instead.
        pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
        ListView listView = pulltorefreshListview.getRefreshableView();
        // The header and footer are added before setAdapter, which older platform versions require
        // for addHeaderView and addFooterView.
        listView.addHeaderView(headView);
        listView.addFooterView(footerView);
        // The adapter takes mTracingNotes by reference; notifyDataSetChanged after refilling it is
        // what redraws the notes.
        adapter = new FeedbackAdapter(this, mTracingNotes);
        listView.setAdapter(adapter);

        // 监听事件
        signUpNameTv.setOnClickListener(this);

        // All these listeners route to the single onClick below, which dispatches on the view id.
        feedbackTv.setOnClickListener(this);
        contactTaTv.setOnClickListener(this);
        resourceTv.setOnClickListener(this);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
        // 初始化弹框
        signUpSuccessDialog = new SignUpSuccessDialog(this);
        // The success dialog's confirm button only closes it; the dialog is reused for every
        // matching event.
        signUpSuccessDialog.setSureBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUpSuccessDialog.dismiss();
            }
        });

        // Registers for onEventMainThread; it is paired with the unregister in onDestroy so the
        // bus drops its reference to this activity.
        EventBus.getDefault().register(this);
    }


    @Override
    public void initData() {
        // Cached here because the extentionInfo loop further down inflates rows with it.
        layoutInflater = LayoutInflater.from(this);
        // The signed-in teacher's id is compared with remindTeacherId to decide whether the footer
        // actions and the "me" label apply.
        long teacherId = SharedPf.getInstance(this).getLong(Constansts.TEACHER_ID);
        // If the extra is missing, the whole block is skipped: the header keeps its inflated
        // defaults and the footer stays hidden.
        returnVisitStudent = (ReturnVisitStudentBean.ReturnVisitStudent) getIntent().getSerializableExtra("returnVisitStudent");
        if (null != returnVisitStudent) {
            if (returnVisitStudent.remindTeacherId == teacherId) {
                // Within the teacher's own records, regLevel 4 is the only level that keeps the
                // footer hidden.
                if (4 != returnVisitStudent.regLevel) {
                    feedbackContactLl.setVisibility(View.VISIBLE);
                } else {
                    feedbackContactLl.setVisibility(View.GONE);
                }
                feedbackPersonNameTv.setText("我");
            } else {
                feedbackPersonNameTv.setText(returnVisitStudent.regTeacherName);
            }
            // A null memberHead leaves the CircleImageView as inflated. Otherwise ImageLoader
            // loads the URL using the default-head options from ImageLoaderUtils.
            if (null != returnVisitStudent.memberHead) {
                ImageLoader.getInstance().displayImage(returnVisitStudent.memberHead, headIv, ImageLoaderUtils.getHeadDefault());
            }
            nameTv.setText(returnVisitStudent.memberName);
            resourceTv.setText("来自" + returnVisitStudent.regTypeName + "《" + returnVisitStudent.majorName + "》");
            // Only regType 0 and 3 set an icon; any other type leaves resourceIv's background as
            // in the layout.
            if (returnVisitStudent.regType == 0) {
                resourceIv.setBackgroundResource(R.mipmap.item_bbzx_icon);
            } else if (returnVisitStudent.regType == 3) {
                resourceIv.setBackgroundResource(R.mipmap.item_cloud_course_icon);
            }
            //意向等级标签
            if (1 == returnVisitStudent.regLevel) {
                consultTag.setImageResource(R.mipmap.bbzx_ta_has_no_intention_icon);
            } else if (2 == returnVisitStudent.regLevel) {
                consultTag.setImageResource(R.mipmap.bbzx_ta_more_intention_icon);
            } else if (3 == returnVisitStudent.regLevel) {
                consultTag.setImageResource(R.mipmap.bbzx_ta_most_intention_icon);
            } else {
                consultTag.setImageResource(R.mipmap.bbzx_ta_has_conversion_icon);
            }

            // Together with the tag chain above, which sends every regLevel outside 1–3 to the
            // conversion icon: levels 0, 1 and 4 hide all reminder views. Levels 2 and 3 reach the
            // remindStatus branches. For example, regLevel 0 gets the conversion icon and no
            // reminder, while regLevel 2 gets its own icon and a reminder.
            if (returnVisitStudent.regLevel == 0 || returnVisitStudent.regLevel == 1 || returnVisitStudent.regLevel == 4) {
                //隐藏底部状态布局和延迟布局
                returnVisitTimeMonthday.setVisibility(View.GONE);
                returnVisitTimeHours.setVisibility(View.GONE);
                returnVisitType.setVisibility(View.GONE);
                //跳动的时间标签
                itemClockTv.setVisibility(View.GONE);
                return_vist_delay_red_tv.setVisibility(View.GONE);
            } else {
                // remindStatus 0 or 1 shows a static time, and 2 shows the countdown. Any other
                // value changes no visibility, so the views keep their inflated state.
                if (returnVisitStudent.remindStatus == 0 || returnVisitStudent.remindStatus == 1) {
                    nameTv.setMaxWidth(DensityUtil.dip2px(90));
                    // Only the colour differs between statuses 0 and 1; both fill the same time
                    // and text views.
                    if (returnVisitStudent.remindStatus == 0) {
                        returnVisitTimeMonthday.setTextColor(getResources().getColor(R.color.bbzx_ta_text_color_737A95));
                        returnVisitTimeHours.setTextColor(getResources().getColor(R.color.bbzx_ta_text_color_737A95));
                    } else if (returnVisitStudent.remindStatus == 1) {
                        returnVisitTimeMonthday.setTextColor(getResources().getColor(R.color.bbzx_ta_text_color_green));
                        returnVisitTimeHours.setTextColor(getResources().getColor(R.color.bbzx_ta_text_color_green));
                    }
                    if (!TextUtils.isEmpty(returnVisitStudent.remindTimeTxt)) {
                        // The text must split on single spaces into exactly two parts, date-like
                        // first and hour-like second. Text with two spaces gives three parts, so
                        // both views keep their previous text.
                        String[] split = returnVisitStudent.remindTimeTxt.split(" ");
                        if (null != split && split.length == 2) {
                            returnVisitTimeMonthday.setText(split[0]);
                            returnVisitTimeHours.setText(split[1]);
                        }
                    }
                    returnVisitType.setText(returnVisitStudent.remindTxt);
                    //显示底部状态布局
                    returnVisitTimeMonthday.setVisibility(View.VISIBLE);
                    returnVisitTimeHours.setVisibility(View.VISIBLE);
                    returnVisitType.setVisibility(View.VISIBLE);
                    //跳动的时间标签
                    itemClockTv.setVisibility(View.GONE);
                    return_vist_delay_red_tv.setVisibility(View.GONE);
                } else if (returnVisitStudent.remindStatus == 2) {
                    //设置当前所显示的文字的最大宽度
                    nameTv.setMaxWidth(DensityUtil.dip2px(120));
                    //设置计时器的基准时间
                    itemClockTv.setBase(System.currentTimeMillis() - returnVisitStudent.remindTime);
                    //设置计时器的目标时间
                    itemClockTv.setmTarget(returnVisitStudent.remindTime);
                    itemClockTv.start();
                    return_vist_delay_red_tv.setText(returnVisitStudent.remindTxt);
                    //隐藏底部状态布局
                    returnVisitTimeMonthday.setVisibility(View.GONE);
                    returnVisitTimeHours.setVisibility(View.GONE);
                    returnVisitType.setVisibility(View.GONE);
                    //跳动的时间标签
                    itemClockTv.setVisibility(View.VISIBLE);
                    return_vist_delay_red_tv.setVisibility(View.VISIBLE);
                }
            }

            // registType 0 fills the fixed course-consultation fields, and 1 fills the activity
            // fields plus the dynamic rows. Any other value leaves both layouts as inflated.
            if (returnVisitStudent.registType == 0) {
                fixedSignUpInfoLl.setVisibility(View.VISIBLE);
                extendSignUpInfoLl.setVisibility(View.GONE);
                signUpNameTv.setText("咨询了" + returnVisitStudent.majorName + "课程");
                openNameTv.setText("姓名　　：" + returnVisitStudent.regMemberName);
                openTimeTv.setText(returnVisitStudent.regTimeTxt);
                openPhoneTv.setText("手机号　：" + returnVisitStudent.regMemberMobile);
                openPurposeSchool.setText("意向校区：" + returnVisitStudent.collegeName);
                // A null majorTuition prints only the label. Otherwise
                // MoneyUtils.formatMoneyOnePoint formats the amount after the currency sign.
                if (returnVisitStudent.majorTuition != null) {
                    openCourseChargeTv.setText("课程学费：¥" + MoneyUtils.formatMoneyOnePoint(returnVisitStudent.majorTuition));
                } else {
                    openCourseChargeTv.setText("课程学费：");
                }
                // An empty message shows a placeholder word instead of a blank after the label.
                if (StringUtil.isEmpty(returnVisitStudent.regMessage)) {
                    openLeaveMsgTv.setText("留言　　：" + "暂无");
                } else {
                    openLeaveMsgTv.setText("留言　　：" + returnVisitStudent.regMessage);
                }
            } else if (returnVisitStudent.registType == 1) {
                // Only the fixed layout is hidden here; the extend layout becomes visible only if
                // extentionInfo is non-empty.
                fixedSignUpInfoLl.setVisibility(View.GONE);
                signUpNameTv.setText("咨询了此活动");
                openNameTv.setText("姓名：" + returnVisitStudent.regMemberName);
                openTimeTv.setText(returnVisitStudent.regTimeTxt);
                openPhoneTv.setText("手机号：" + returnVisitStudent.regMemberMobile);
                if (!TextUtils.isEmpty(returnVisitStudent.extentionInfo)) {
                    try {
                        extendSignUpInfoLl.setVisibility(View.VISIBLE);
                        // Old rows are removed first so that rebuilding the layout does not stack
                        // duplicates.
                        extendSignUpInfoLl.removeAllViews();
                        // extentionInfo must be a JSON array of objects. Each object adds one row
                        // built from only the first key its iterator yields, shown as "key:value".
                        // So [{"a":"1"},{"b":"2","c":"3"}] gives two rows, the second holding b or
                        // c. An empty object gives the row ":".
                        JSONArray jsonArray = new JSONArray(returnVisitStudent.extentionInfo);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Iterator<String> keys = jsonObject.keys();
                            String key = "";
                            String value = "";
                            while (keys.hasNext()) {
                                key = keys.next();
                                value = jsonObject.getString(key);
                                break;
                            }
                            View extraContent = layoutInflater.inflate(R.layout.bbzx_ta_expend_has_sign_up, null);
                            TextView keyTv = (TextView) extraContent.findViewById(R.id.key_value);
                            keyTv.setText(key + ":" + value);
                            extendSignUpInfoLl.addView(extraContent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }


            // Notes are replaced only when the list is non-empty; a null or empty list keeps
            // whatever the adapter already shows.
            List<NewTracingNote> tracingNotes = returnVisitStudent.tracingNotes;
            if (null != tracingNotes && tracingNotes.size() > 0) {
                mTracingNotes.clear();
                mTracingNotes.addAll(tracingNotes);
                adapter.notifyDataSetChanged();
            }

            // The block is forced visible so that the toggle that follows flips it to GONE. The
            // record therefore opens collapsed, with the down arrow on signUpNameTv.
            openCloseItem.setVisibility(View.VISIBLE);
            showCloseConsultInfo();
        }
    }

    @Override
    public void onClick(View v) {
        // Every click listener set in onBindView ends here; ids without a case are ignored.
        int id = v.getId();
        switch (id) {
            case R.id.bbzx_ta_back:
                // 退出页面
                finish();
                break;
            case R.id.feedback_tv:
                // 跟进
                if (returnVisitStudent != null) {
                    Intent intent = new Intent(this, FeedBackActivity.class);
                    // The "feedbackList" tag is echoed back in FeedBackEventbus and matched in
                    // onEventMainThread to show the success dialog. The phone extra takes
                    // regMemberMobileNo, not the regMemberMobile shown in the header.
                    intent.putExtra("regId", returnVisitStudent.regId);
                    intent.putExtra("feedbackType", "feedbackList");
                    intent.putExtra("memberName", returnVisitStudent.memberName);
                    intent.putExtra("memberHead", returnVisitStudent.memberHead);
                    intent.putExtra("regMemberMobile", returnVisitStudent.regMemberMobileNo);
                    startActivity(intent);
                    // Called right after startActivity so the custom open and close animations
                    // replace the default transition.
                    this.overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                }

                break;
            case R.id.contact_ta_tv:
                // 联系他
                if (contactTaDialog == null && null != returnVisitStudent) {
                    contactTaDialog = new ContactTaDialog(this);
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
                            // ACTION_DIAL only opens the dialer with the number filled in, so
                            // no CALL_PHONE permission is needed.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + returnVisitStudent.regMemberMobileNo));
                            startActivity(intent);
                        }
                    });
                }
                contactTaDialog.show();
                break;
            case R.id.item_resource_tv:
                // 查看活动详情
                if (returnVisitStudent != null && !TextUtils.isEmpty(returnVisitStudent.activityDetailUrl)) {
                    Intent intent = new Intent(this, BrowseMessageActivityDetailWebView.class);
                    intent.putExtra("activityUrlDetail", returnVisitStudent.activityDetailUrl);
                    startActivity(intent);
                }
                break;
            case R.id.sign_up_name_tv:
                // Tapping the "consulted" line expands or collapses the registration details.
                showCloseConsultInfo();
                break;
        }
    }

    /**
     * Toggles the details block between GONE and VISIBLE, with an up arrow when expanded and a
     * down arrow when collapsed. setBounds is needed because setCompoundDrawables draws at the
     * drawable's current bounds; without them the arrow would have zero size.
     */
    private void showCloseConsultInfo() {
        int visibility = openCloseItem.getVisibility();
        if (visibility == View.GONE) {
            Drawable update = getResources().getDrawable(R.mipmap.arrow_up);
            update.setBounds(0, 0, update.getMinimumWidth(), update.getMinimumHeight());
            signUpNameTv.setCompoundDrawables(null, null, update, null);
            openCloseItem.setVisibility(View.VISIBLE);
        } else {
            Drawable update = getResources().getDrawable(R.mipmap.arrow_down);
            update.setBounds(0, 0, update.getMinimumWidth(), update.getMinimumHeight());
            signUpNameTv.setCompoundDrawables(null, null, update, null);
            openCloseItem.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus delivers to this method on the main thread because of its onEventMainThread name.
     * Every event triggers a refetch, but only a "feedbackList" message shows the success dialog
     * with the taken time, follow-up count and conversion count.
     */
    public void onEventMainThread(FeedBackEventbus event) {
        if ("feedbackList".equals(event.getMsg())) {
            signUpSuccessDialog.setContent(event.getTakeTime(), event.getFeedbackTimes(), event.getTransformCount());
            signUpSuccessDialog.show();
        }

        // The refetch needs the regId from the intent extra, so no request is made when the extra
        // was missing.
        if (returnVisitStudent != null) {
            requestData(returnVisitStudent.regId);
        }
    }

    /**
     * 跟进列表刷新
     */
    public void requestData(long regId) {
        // With no connection, only a toast appears and no request is sent. The query carries the
        // client source, the app version and the record id.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, String> values = new HashMap<String, String>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            values.put("regId", String.valueOf(regId));
            // updateView runs only when every check passes: a non-null response, a parsable bean,
            // code "0000", non-null data and status "B0000". A non-"B0000" status shows data.txt;
            // any other failed check ends silently.
            HttpUtil.getInstance().get(ConstantUrl.APP_FEED_BACK_LIST, values, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    if (response != null) {
                        FeedBackListBean feedBackListBean = GsonUtils.jsonToBean(response, FeedBackListBean.class);
                        if (feedBackListBean != null) {
                            if ("0000".equals(feedBackListBean.code)) {
                                if (feedBackListBean.data != null) {
                                    if ("B0000".equals(feedBackListBean.data.status)) {
                                        updateView(feedBackListBean.data);
                                    } else {
                                        Toast.makeText(FeedBackListActivity.this, feedBackListBean.data.txt, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // Transport failures show the generic connect-failure string.
                    Toast.makeText(FeedBackListActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 更新界面
     */
    private void updateView(FeedBackListBean.Data dataInfo) {
        // Redraws the tag, the reminder and the notes from server data using the same rules as
        // initData; the registration details and avatar are left untouched. Its else branch hides
        // the footer for every regLevel outside 1–3, whereas initData hides it only for 4. So
        // after a refresh, regLevel 0 also loses the footer, and nothing here ever shows it again.
        if (dataInfo != null) {
            //意向等级标签
            if (1 == dataInfo.regLevel) {
                consultTag.setImageResource(R.mipmap.bbzx_ta_has_no_intention_icon);
            } else if (2 == dataInfo.regLevel) {
                consultTag.setImageResource(R.mipmap.bbzx_ta_more_intention_icon);
            } else if (3 == dataInfo.regLevel) {
                consultTag.setImageResource(R.mipmap.bbzx_ta_most_intention_icon);
            } else {
                feedbackContactLl.setVisibility(View.GONE);
                consultTag.setImageResource(R.mipmap.bbzx_ta_has_conversion_icon);
            }

            // Levels 0, 1 and 4 hide every reminder view, matching initData.
            if (dataInfo.regLevel == 0 || dataInfo.regLevel == 1 || dataInfo.regLevel == 4) {
                //隐藏底部状态布局和延迟布局
                returnVisitTimeMonthday.setVisibility(View.GONE);
                returnVisitTimeHours.setVisibility(View.GONE);
                returnVisitType.setVisibility(View.GONE);
                //跳动的时间标签
                itemClockTv.setVisibility(View.GONE);
                return_vist_delay_red_tv.setVisibility(View.GONE);
            } else {
                if (dataInfo.remindStatus == 0 || dataInfo.remindStatus == 1) {
                    nameTv.setMaxWidth(DensityUtil.dip2px(90));
                    if (dataInfo.remindStatus == 0) {
                        returnVisitTimeMonthday.setTextColor(getResources().getColor(R.color.bbzx_ta_text_color_737A95));
                        returnVisitTimeHours.setTextColor(getResources().getColor(R.color.bbzx_ta_text_color_737A95));
                    } else if (dataInfo.remindStatus == 1) {
                        returnVisitTimeMonthday.setTextColor(getResources().getColor(R.color.bbzx_ta_text_color_green));
                        returnVisitTimeHours.setTextColor(getResources().getColor(R.color.bbzx_ta_text_color_green));
                    }
                    if (!TextUtils.isEmpty(dataInfo.remindTimeTxt)) {
                        String[] split = dataInfo.remindTimeTxt.split(" ");
                        if (null != split && split.length == 2) {
                            returnVisitTimeMonthday.setText(split[0]);
                            returnVisitTimeHours.setText(split[1]);
                        }
                    }
                    returnVisitType.setText(dataInfo.remindTxt);
                    //显示底部状态布局
                    returnVisitTimeMonthday.setVisibility(View.VISIBLE);
                    returnVisitTimeHours.setVisibility(View.VISIBLE);
                    returnVisitType.setVisibility(View.VISIBLE);
                    //跳动的时间标签
                    itemClockTv.setVisibility(View.GONE);
                    return_vist_delay_red_tv.setVisibility(View.GONE);
                } else if (dataInfo.remindStatus == 2) {
                    //设置当前所显示的文字的最大宽度
                    nameTv.setMaxWidth(DensityUtil.dip2px(120));
                    //设置计时器的基准时间
                    itemClockTv.setBase(System.currentTimeMillis() - dataInfo.remindTime);
                    //设置计时器的目标时间
                    itemClockTv.setmTarget(dataInfo.remindTime);
                    itemClockTv.start();
                    return_vist_delay_red_tv.setText(dataInfo.remindTxt);
                    //隐藏底部状态布局
                    returnVisitTimeMonthday.setVisibility(View.GONE);
                    returnVisitTimeHours.setVisibility(View.GONE);
                    returnVisitType.setVisibility(View.GONE);
                    //跳动的时间标签
                    itemClockTv.setVisibility(View.VISIBLE);
                    return_vist_delay_red_tv.setVisibility(View.VISIBLE);
                }
            }

            // As in initData, a null or empty note list from the server leaves the displayed notes
            // unchanged.
            List<NewTracingNote> tracingNotes = dataInfo.tracingNotes;
            if (null != tracingNotes && tracingNotes.size() > 0) {
                mTracingNotes.clear();
                mTracingNotes.addAll(tracingNotes);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics agent's onResume and onPause are paired in the matching lifecycle
        // callbacks so each visit to this screen is timed.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onBindView; events posted after this no longer reach the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
