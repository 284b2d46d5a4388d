/*
 * Lets a user turn on or off an SMS that is sent after payment, and shows the message template.
 * initData wires the back button, the switch and the confirmation dialog, then calls requestData;
 * the response sets the switch, the content panel, the template text and the cloud-classroom flag.
 * The switch consumes its own touches, so it only changes through code: turning it off saves at
 * once, and turning it on goes through the dialog. Each save sends a signed request, and a failed
 * save calls revertSwitch. onDestroy releases the views, so late callbacks check switchbtn for
 * null.
 */
package com.seldevex.assistant.activity;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.utils.widget.switchbutton.SwitchButton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.SimpleTipDialog;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.SmsConfigBean;
import com.seldevex.assistant.domain.UserData;
import com.seldevex.assistant.rongyun.RongCloudEvent;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.ValidateUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpMessageActivity extends BaseActivity{

    @Bind(R.id.switchbtn)
    SwitchButton switchbtn;
    @Bind(R.id.llMsg)
    LinearLayout llMsg;
    @Bind(R.id.tvContent)
    TextView tvContent;
    @Bind(R.id.llContet)
    LinearLayout llContet;
    @Bind(R.id.pulltorefresh_scrollview)
    PullToRefreshScrollView pulltorefreshScrollview;
    /**
     * Holds the most recently parsed settings response; each reply to requestData replaces it.
     */
    private SmsConfigBean smsConfigBean;
    private MyUserInfo userInfo = MyUserInfo.getInstance();
    private UserData userData = userInfo.getUserData();
    private SimpleTipDialog simpleTipDialog;
    /**
     * Set to true only when a settings response carries a non-empty cloudClassroomUrl; it picks
     * the dialog text and decides whether the dialog's sure button turns the switch on.
     */
    private boolean isOpenYunKeTang;//是否有自己的云课堂

    @Override
    public int getContentView() {
        return R.layout.fragment_sign_up_message;
    }

    @Override
    public void onBindView() {
        simpleTipDialog = new SimpleTipDialog(this);
        ButterKnife.bind(this);
        // Disabling the pull mode leaves the scroll view as a plain scroller with no refresh
        // gesture.
        pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void initData() {
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 拦截触摸事件，开关状态由此处手动切换
        switchbtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Acting only on ACTION_DOWN makes one tap one change; the move and up events of
                // the same gesture are consumed without effect.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // Turning off needs no confirmation: the switch and panel change before the
                    // save, and revertSwitch(0) restores them if saving fails.
                    if(switchbtn.isChecked()){
                        switchbtn.setChecked(false);
                        llContet.setVisibility(View.GONE);
                        saveData(0);
                    }else{
                        // Turning on always shows the dialog first; without a cloud classroom
                        // (type 0) the sure button only dismisses it, so the switch stays off.
                        if(isOpenYunKeTang){
                            showSimpleTipDialog(1);
                        }else{
                            showSimpleTipDialog(0);
                        }
                    }
                }
                return true;
            }
        });
        simpleTipDialog.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog only opens while the switch is off, so negating isChecked here turns
                // it on; the panel is shown before saveData(1) confirms, and a failed save hides
                // it again.
                if(isOpenYunKeTang){
                    simpleTipDialog.dismiss();
                    switchbtn.setChecked(!switchbtn.isChecked());
                    tvContent.setVisibility(View.VISIBLE);
                    llContet.setVisibility(View.VISIBLE);
                    saveData(1);
                }else{
                    simpleTipDialog.dismiss();
                }
            }
        });
        requestData();
    }

    /**
     * Loads the current setting; with no network it only shows a toast and leaves every view as
     * laid out.
     */
    public void requestData() {
        //检查网络
        if(!NetWorkUtils.isNetworkConnected(SignUpMessageActivity.this)){
            Toast.makeText(SignUpMessageActivity.this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        }else{
            SimpleHUD.showLoadingMessage(SignUpMessageActivity.this, "正在处理...", true);
            // teacherId is read from shared preferences through RongCloudEvent.activity, not
            // through this activity's context.
            long teacherId = SharedPf.getInstance(RongCloudEvent.activity).getLong(Constansts.TEACHER_ID);
            HashMap<String, String> values = new HashMap<>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            values.put("teacherId", String.valueOf(teacherId));
            HttpUtil.getInstance().get(ConstantUrl.GET_MRKTPAY_SMSCONFIG, values, new HttpUtil.UICallback() {

                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    // The reply can arrive after onDestroy has nulled the bound views; returning
                    // here keeps them from being touched.
                    if (switchbtn == null) {
                        return;
                    }
                    if (response != null) {
                        smsConfigBean = GsonUtils.jsonToBean(response, SmsConfigBean.class);
                        // The views change only when code is "0000", data is present and
                        // data.status is "B0000"; another status shows data.txt in a toast, while
                        // another code or a null data leaves the screen unchanged.
                        if(smsConfigBean != null && "0000".equals(smsConfigBean.code)){
                            if(smsConfigBean.data != null ){
                                if("B0000".equals(smsConfigBean.data.status)){
                                    if(TextUtils.isEmpty(smsConfigBean.data.cloudClassroomUrl)){
                                        isOpenYunKeTang = false;
                                    }else{
                                        isOpenYunKeTang = true;
                                    }
                                    // isOpenPaySms equal to 1 means checked with the template
                                    // panel visible; any other value means unchecked with the
                                    // panel hidden.
                                    if(smsConfigBean.data.isOpenPaySms == 1){//支付成功才发送短信
                                        switchbtn.setChecked(true);
                                        llContet.setVisibility(View.VISIBLE);
                                    }else{
                                        switchbtn.setChecked(false);
                                        llContet.setVisibility(View.GONE);
                                    }
                                    tvContent.setText(smsConfigBean.data.paySmsTemplate);
                                    // Runs after setText so the link rewrite works on the template
                                    // text that was just set.
                                    interceptHyperLink(tvContent);
                                }else{
                                    Toast.makeText(RongCloudEvent.activity, smsConfigBean.data.txt, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(RongCloudEvent.activity, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Saves isOpenPaySms as flag: 1 turns the SMS on and 0 turns it off. The caller has already
     * moved the switch, so every failure path calls revertSwitch(flag) to put it back.
     */
    private void saveData(final int flag){
        //检查网络
        if(!NetWorkUtils.isNetworkConnected(SignUpMessageActivity.this)){
            revertSwitch(flag);
            Toast.makeText(SignUpMessageActivity.this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        }else{
            final JSONObject jsonObject = new JSONObject();
            try {
                // The body carries from, version, params (for flag 1 that is {"isOpenPaySms":1})
                // and sign.
                jsonObject.put("from", "android");
                jsonObject.put("version", AppInfoUtils.getVersionNameInfo(this));
                //构建内部对象
                JSONObject params = new JSONObject();
                params.put("isOpenPaySms", flag);

                // sign is the MD5 of the escaped params JSON followed by Constansts.SIGN_MDD5_KEY,
                // so it covers only the inner object and not from or version.
                String paramString = params.toString();
                String escapeCharacter = ValidateUtils.escapeCharacter(paramString);
                String md5 = CipherUtils.md5(escapeCharacter + Constansts.SIGN_MDD5_KEY);
                jsonObject.put("params", params);
                jsonObject.put("sign", md5);
                HttpUtil.getInstance().post(ConstantUrl.SAVEM_RKTPAY_SMSCONFIG, jsonObject.toString(), new HttpUtil.UICallback() {

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                            // Status "B0000" keeps the new state and another status reverts it
                            // silently; a code other than "0000" reverts and toasts
                            // commonBean.msg; a null response or a null bean changes nothing.
                            if (commonBean != null && "0000".equals(commonBean.code)) {
                                if (commonBean.data != null) {
                                    if ("B0000".equals(commonBean.data.status)) {
                                        //修改成功
                                    } else {
                                        revertSwitch(flag);
                                    }
                                }
                            } else if (commonBean != null) {
                                revertSwitch(flag);
                                Toast.makeText(SignUpMessageActivity.this, commonBean.msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        SimpleHUD.dismiss();
                        revertSwitch(flag);
                        Toast.makeText(SignUpMessageActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (JSONException e) {
                // A JSONException only prints its trace; no request is sent.
                e.printStackTrace();
            }
        }
    }

    /**
     * Restores the state from before a failed change. Flag 1 (an attempted turn-on) gives wasOpen
     * false, so the switch unchecks and the panel hides; flag 0 gives wasOpen true, so the switch
     * is checked again and the panel shown. The null check covers replies that arrive after
     * onDestroy.
     */
    private void revertSwitch(int flag) {
        if (switchbtn == null) {
            return;
        }
        boolean wasOpen = flag != 1;
        switchbtn.setChecked(wasOpen);
        llContet.setVisibility(wasOpen ? View.VISIBLE : View.GONE);
    }

    /**
     * Type 0 says a cloud classroom must be set up first; type 1 explains the SMS charge before
     * enabling. Any other value would reuse the dialog's previous text.
     */
    private void showSimpleTipDialog(int type){
        switch(type) {
            case 0://显示文案0
                simpleTipDialog.setContentText("您还没有自己的云课堂呢，请先去“百宝箱-机构云课堂”中完善后再来试试吧~");
                break;
            case 1://显示文案1
                simpleTipDialog.setContentText("开启短信后，系统向付费的生源发送您配置的短信内容，短信从机构的剩余短信中扣除，短信不足时，请及时充值哦~");
                break;
        }
        simpleTipDialog.show();
    }

    private void interceptHyperLink(TextView tv) {

        tv.setMovementMethod(LinkMovementMethod.getInstance());// 记住：tv要设置这个，否则点击无反应
        CharSequence text = tv.getText();
        // Text without spans is left as it is; only the movement method has been set.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable spannable = (Spannable) tv.getText();
            URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);
            if (urlSpans.length == 0) {
                return;
            }

            // Spans are edited on a copy: the builder takes the text along with its spans, the old
            // span is removed from the copy, and positions are read from the original spannable,
            // where that span is still attached.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
            // 循环把链接发过去
            for (URLSpan urlSpan : urlSpans) {
                String url = urlSpan.getURL();
                // 只处理网址类型的约定
                if (url.indexOf("http://") == 0) {
                    CustomUrlSpan customUrlSpan = new CustomUrlSpan(this, url);
                    spannableStringBuilder.removeSpan(urlSpan);
                    spannableStringBuilder.setSpan(customUrlSpan, spannable.getSpanStart(urlSpan), spannable
                            .getSpanEnd(urlSpan), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            tv.setText(spannableStringBuilder);
        }
    }

    /**
     * The click target for rewritten links; it passes the stored URL to H5WebView with this
     * activity as the caller.
     */
    public class CustomUrlSpan extends ClickableSpan {
        private String url;
        private Context context;

        public CustomUrlSpan(Context context ,String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            H5WebView.showActivity(SignUpMessageActivity.this, url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbind nulls the bound views, which is why the settings reply and revertSwitch check
        // switchbtn first.
        ButterKnife.unbind(this);
    }
}
