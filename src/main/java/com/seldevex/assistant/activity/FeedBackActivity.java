/*
 * Lets a teacher record follow-up feedback on a sign-up: pick an interest tag, write a note, set a
 * return-visit time when one applies, then post it all to the server. onCreate binds the views,
 * reads the student's id, status and contact data from the launching intent, and presets the time
 * to two days ahead. The tag listener and the text watcher share selecteTagIndex and the note text
 * to decide the send button's colour. setPostFeedback reads that same state plus the padded time
 * strings kept by resetDate, and a successful reply posts a FeedBackEventbus event and closes the
 * screen.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.eventbus.FeedBackEventbus;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.ClickUtils;
import com.seldevex.assistant.util.DateUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.util.ValidateUtils;
import com.seldevex.assistant.view.CircleImageView;
import com.seldevex.assistant.view.ContactTaDialog;
import com.seldevex.assistant.widget.ChangeTimeDialog;
import com.umeng.analytics.MobclickAgent;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈页面
 */

public class FeedBackActivity extends Activity {
    @Bind(R.id.post_feedback_cancel_tv)
    TextView postFeedbackCancelTv;
    @Bind(R.id.post_dynamic_activity_title)
    TextView postDynamicActivityTitle;
    @Bind(R.id.post_feedback_tv)
    TextView postFeedbackTv;
    @Bind(R.id.post_dynamic_title_rl)
    RelativeLayout postDynamicTitleRl;
    @Bind(R.id.id_flowlayout)
    TagFlowLayout idFlowlayout;
    @Bind(R.id.feedback_time_tv)
    TextView feedbackTimeTv;
    @Bind(R.id.feedback_line)
    View feedbackLine;
    @Bind(R.id.feedback_edit)
    EditText feedbackEdit;
    @Bind(R.id.feedback_time_rl)
    RelativeLayout feedback_time_rl;//选择回访时间

    @Bind(R.id.head_icon)
    CircleImageView headIcon;
    @Bind(R.id.bbzx_ta_name)
    TextView nameTv;//名字
    @Bind(R.id.bbzx_ta_mobile_tv)
    TextView mobileTv;//电话
    @Bind(R.id.bbzx_ta_tel_rl)
    RelativeLayout telRl;

    /**
     * Tag labels in display order. The selected index plus one is sent as traceLevel, so 无意向 sends
     * 1, 较有意向 sends 2 and 超有意向 sends 3.
     */
    private String[] classifyTagArray;//标签类型
    private ChangeTimeDialog changeTimeDialog;
    private String selectDay; //选择的日
    //标签tag
    private int selecteTagIndex = -1;
    private String classifyTag;//选中的标签
    private long regId;//报名Id
    /**
     * Read from the intent with 1 as the default. A value of 0 switches the title to the
     * first-feedback text.
     */
    private int regStatus = 1;// 1表示为跟进 0 表示的初访
    private String feedbackType;
    private ContactTaDialog contactTaDialog;
    /**
     * These four time fields hold zero-padded two-digit strings set by resetDate, which
     * setPostFeedback joins into a yyyyMMddHHmm value.
     */
    private String seletMouth;//月
    private String selectHours;//小时
    private String selectMin;//分种
    private String regMemberName;//学生姓名
    private String regMemberMobile;//手机号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        // regId falls back to -1 when the extra is missing, and the value is sent to the server
        // unchanged.
        regId = getIntent().getLongExtra("regId", -1l);
        regStatus = getIntent().getIntExtra("regStatus", 1);
        feedbackType = getIntent().getStringExtra("feedbackType");
        regMemberName = getIntent().getStringExtra("memberName");
        String memberHead = getIntent().getStringExtra("memberHead");
        regMemberMobile = getIntent().getStringExtra("regMemberMobile");

        nameTv.setText(regMemberName);
        mobileTv.setText(regMemberMobile);
        ImageLoader.getInstance().displayImage(memberHead, headIcon, ImageLoaderUtils.getHeadDefault());
        if (regStatus == 0) {
            postDynamicActivityTitle.setText("首次反馈");
        } else {
            postDynamicActivityTitle.setText("反馈");
        }
        classifyTagArray = new String[]{"无意向", "较有\n意向", "超有\n意向"};

        changeTimeDialog = new ChangeTimeDialog(this);

        idFlowlayout.setAdapter(new TagAdapter<String>(classifyTagArray) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // attachToRoot is false, so the parent only supplies the layout params and the
                // flow layout places the returned view itself.
                TextView tv = (TextView) LayoutInflater.from(FeedBackActivity.this).inflate(R.layout.tag_tv, idFlowlayout, false);
                tv.setText(s);
                return tv;
            }
        });
        feedbackEdit.addTextChangedListener(new EditChangedListener());
        //根据选择tag 判断 填写的反馈信息 颜色
        idFlowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return false;
            }
        });
        idFlowlayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // If the set holds more than one position, the last one iterated is the one kept.
                for (int position : selectPosSet) {
                    selecteTagIndex = position;
                    classifyTag = classifyTagArray[selecteTagIndex];
                }
                if (selectPosSet.size() == 0) {
                    selecteTagIndex = -1;
                    classifyTag = "";
                }
                // This runs after the empty-set reset above, so deselecting updates the row
                // visibility and button colour for no selected tag.
                if (selecteTagIndex == 0) {
                    // Index 0 is 无意向. For that tag the time row is hidden, and no return-visit
                    // time is asked for or sent.
                    feedback_time_rl.setVisibility(View.GONE);
                } else {
                    feedback_time_rl.setVisibility(View.VISIBLE);
                }
                // Same rule as EditChangedListener: the button is blue only when a tag is chosen
                // and the trimmed note is non-empty, and grey otherwise.
                if ("".equals(feedbackEdit.getText().toString().trim()) || selecteTagIndex == -1) {
                    postFeedbackTv.setTextColor(getResources().getColor(R.color.gray_color_blue));
                } else {
                    postFeedbackTv.setTextColor(getResources().getColor(R.color.bbzx_ta_text_color_blue));
                }
            }
        });
        // Presets the return-visit time to the current time plus two days, so the time row and the
        // time fields hold a value before the dialog is ever opened.
        Date tempDate = DateUtils.addDay(new Date(), 2);
        resetDate(DateUtils.getMonth(tempDate),DateUtils.getDay(tempDate),DateUtils.getHour(tempDate),DateUtils.getMinute(tempDate));
    }

    @OnClick({R.id.post_feedback_cancel_tv, R.id.post_feedback_tv, R.id.bbzx_ta_tel_rl, R.id.feedback_time_rl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.post_feedback_cancel_tv:
                this.finish();
                break;
            case R.id.post_feedback_tv:
                // When ClickUtils.isFastClick returns true, the tap is ignored and nothing is
                // posted.
                if (!ClickUtils.isFastClick()) {
                    setPostFeedback();
                }
                break;
            case R.id.bbzx_ta_tel_rl://点击拨打学生电话
                // The dialog is built once, using the name and mobile read in onCreate, and is
                // reused on later taps.
                if (contactTaDialog == null) {
                    contactTaDialog = new ContactTaDialog(this);
                    contactTaDialog.create("姓 名:" + regMemberName, "手机号:" + regMemberMobile);
                    contactTaDialog.setCloseListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            contactTaDialog.dismiss();
                        }
                    }).setSureBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            contactTaDialog.dismiss();
                            // ACTION_DIAL only opens the dialer with the number filled in, so
                            // no CALL_PHONE permission is needed.
                            Intent intent = new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + regMemberMobile));
                            startActivity(intent);
                        }
                    });
                }
                contactTaDialog.show();
                break;
            case R.id.feedback_time_rl: //选择回访时间
                changeTimeDialog.show();
                // The listener is set on each tap of the row. A picked time is passed through
                // resetDate, just like the preset time.
                changeTimeDialog.setOnChangeTimeListener(new ChangeTimeDialog.OnChangeTimeListener() {
                    @Override
                    public void onClick(int month, int day, int hours, int min) {
                        resetDate(month, day,hours,min);
                    }
                });
                break;


        }

    }
    /**
     * Stores each part as a two-digit string for the server timestamp but shows month and day
     * unpadded. Example: month 3, day 7, 9:05 stores 03, 07, 09, 05 and displays 3/7, a full-width
     * space, then 09:05.
     */
    private void resetDate(int month, int day, int hours, int min){// 回访时间
        seletMouth = month + "";
        selectDay = day + "";
        selectHours = hours + "";
        selectMin = min + "";
        if (month < 10) {
            seletMouth = "0" + month;
        }
        if (day < 10) {
            selectDay = "0" + day;
        }
        if (hours < 10) {
            selectHours = "0" + hours;
        }
        if (min < 10) {
            selectMin = "0" + min;
        }
        feedbackTimeTv.setText(month + "/" + day + "　" + selectHours + ":" + selectMin);

    }

    /**
     * Checks run in order and stop at the first failure: tag, then note, then time, the last only
     * while the time row is visible. When all pass, it builds an outer object with the client
     * name, version name, the params object and a sign, then posts it to FEEDBACK_URL.
     */
    private void setPostFeedback() {
        // 发送反馈
        if (StringUtil.isEmpty(classifyTag)) {
            Toast.makeText(this, "请选择标签", Toast.LENGTH_SHORT).show();
        } else if (StringUtil.isEmpty(feedbackEdit.getText().toString().trim())) {
            Toast.makeText(this, "请输入要反馈的内容", Toast.LENGTH_SHORT).show();
        } else if (StringUtil.isEmpty(feedbackTimeTv.getText().toString()) && feedback_time_rl.getVisibility() == View.VISIBLE) {
            Toast.makeText(this, "请选择回访时间", Toast.LENGTH_SHORT).show();
        } else { // 展示 反馈时间的时候才需要检查时间
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("from", "android");
                jsonObject.put("version", Constansts.getVerName());
                // teacherId is read from shared preferences under TEACHER_ID.
                long teacherId = SharedPf.getInstance(this).getLong(Constansts.TEACHER_ID);
                JSONObject params = new JSONObject();
                if (feedback_time_rl.getVisibility() == View.VISIBLE) {
                    // Picks have no year, so the device's current year is used, or the next year
                    // when the picked month is earlier than the current month. Example: year +
                    // "0307" + "0905" is parsed as yyyy03070905 in the device time zone.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");//设置日期格式
                    Calendar cal = Calendar.getInstance();
                    int year = cal.get(Calendar.YEAR);
                    if (Integer.parseInt(seletMouth) < cal.get(Calendar.MONTH) + 1) {
                        year = year + 1;
                    }
                    // If parsing fails, millionSeconds stays 0 and "0" is sent as traceRemindTime.
                    long millionSeconds = 0;
                    try {
                        millionSeconds = sdf.parse(year + seletMouth + selectDay + selectHours + selectMin).getTime();//毫秒
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    params.put("traceRemindTime", millionSeconds + "");
                }
                params.put("teacherId", teacherId);
                params.put("traceLevel", selecteTagIndex + 1);
                params.put("traceMsg", feedbackEdit.getText());
                params.put("regId", regId);
                jsonObject.put("params", params);
                String paramString = params.toString();
                // Only the params object is signed. Its JSON text is escaped, SIGN_MDD5_KEY is
                // appended and the MD5 of the result is sent as sign. Every params entry must
                // therefore be set before this line.
                String sign = CipherUtils.md5(ValidateUtils.escapeCharacter(paramString) + Constansts.SIGN_MDD5_KEY);
                jsonObject.put("sign", sign);
                HttpUtil.getInstance().post(ConstantUrl.FEEDBACK_URL, jsonObject.toString(), new HttpUtil.UICallback() {
                    @Override
                    public void onResponse(String response) {
                        // A null response, a code other than 0000 or a null data part ends here
                        // with no message shown. Only status B0000 counts as success; any other
                        // status shows the server's text and keeps the screen open.
                        if (response != null) {
                            CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                            if (commonBean != null && "0000".equals(commonBean.code)) {
                                if (commonBean.data != null) {
                                    if ("B0000".equals(commonBean.data.status)) {
                                        Toast.makeText(FeedBackActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                        // 首次 不需要更新变化数据
                                        FeedBackEventbus event;
                                        // The event carries only feedbackType for first feedback.
                                        // A follow-up at the top tag also gets the server's take
                                        // time, feedback count and transform count. Every other
                                        // case gets an empty type, and the event is posted before
                                        // the screen closes.
                                        if ("first".equals(feedbackType)) {
                                            event = new FeedBackEventbus(feedbackType);
                                        } else if (regStatus == 1 && selecteTagIndex == 2) { // the top tag (超有意向); there is no index 3
                                            event = new FeedBackEventbus(feedbackType);
                                            event.setTakeTime(commonBean.data.takeTimeStr);
                                            event.setFeedbackTimes(commonBean.data.feedbackTimes);
                                            event.setTransformCount(commonBean.data.transformQuantity);
                                        } else {
                                            event = new FeedBackEventbus("");
                                        }
                                        EventBus.getDefault().post(event);
                                        finish();
                                    } else {
                                        Toast.makeText(FeedBackActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // A network failure only shows a toast. The screen stays open with its
                        // input, so the user can send again.
                        Toast.makeText(FeedBackActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page's resume and its matching pause to the MobclickAgent analytics. The two
        // calls are made as a pair.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the close animation on every finish, including the cancel button and the close
        // after a successful post.
        overridePendingTransition(R.anim.activity_close, 0);
    }

    /**
     * Recolours the send button after each edit, using the same rule as the tag listener, since
     * either the note or the tag can change it.
     */
    class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if ("".equals(feedbackEdit.getText().toString().trim()) || selecteTagIndex == -1) {
                postFeedbackTv.setTextColor(getResources().getColor(R.color.gray_color_blue));
            } else {
                postFeedbackTv.setTextColor(getResources().getColor(R.color.bbzx_ta_text_color_blue));
            }
        }
    }
}
