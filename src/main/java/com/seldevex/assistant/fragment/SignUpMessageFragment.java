/*
 * Lets the user turn paid-signup SMS on or off and shows the SMS template. requestData reads the
 * current setting from GET_MRKTPAY_SMSCONFIG, sets the switch and content visibility, records
 * whether a cloud classroom URL exists, and makes http links in the template open in H5WebView.
 * The switch's touch listener consumes every touch and sets the switch state itself. Turning the
 * switch off saves at once, while turning it on goes through a dialog whose confirm button saves
 * only when a cloud classroom exists. saveData posts the signed flag to SAVEM_RKTPAY_SMSCONFIG,
 * and if the save does not succeed, restoreSwitch puts the switch back.
 */
package com.seldevex.assistant.fragment;

import android.app.Activity;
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
import com.seldevex.assistant.activity.H5WebView;
import com.seldevex.assistant.base.BaseFragemnt;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.SimpleTipDialog;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.SmsConfigBean;
import com.seldevex.assistant.domain.UserData;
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

public class SignUpMessageFragment extends BaseFragemnt {
    @Bind(R.id.switchbtn)
    SwitchButton switchbtn;
    @Bind(R.id.llMsg)
    LinearLayout llMsg;
    @Bind(R.id.tvContent)
    TextView tvContent;
    @Bind(R.id.llContet)
    LinearLayout llContet;
    /**
     * Captured in onAttach; requestData uses it for the network check and its toasts.
     */
    Activity activity;
    private SmsConfigBean smsConfigBean;
    private MyUserInfo userInfo = MyUserInfo.getInstance();
    private UserData userData = userInfo.getUserData();
    private SimpleTipDialog simpleTipDialog;
    /**
     * Becomes true when the config has a non-empty cloudClassroomUrl. It stays false until
     * requestData succeeds, so taps before then get the no-classroom dialog.
     */
    private boolean isOpenYunKeTang;
    @Bind(R.id.pulltorefresh_scrollview)
    PullToRefreshScrollView pulltorefreshScrollview;
    public SignUpMessageFragment() {
        // Required empty public constructor
    }

    public static SignUpMessageFragment newInstance() {
        SignUpMessageFragment fragment = new SignUpMessageFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_sign_up_message;
    }

    @Override
    public void onBindView(View view) {
        // The dialog and the bound views must exist before initData runs, because initData
        // attaches listeners to both.
        simpleTipDialog =  new SimpleTipDialog(getActivity());
        ButterKnife.bind(this, view);
//        初始化下拉刷新
        pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void initData() {
        // Returning true for every event keeps SwitchButton from toggling itself. The switch state
        // changes only in the branches below, on ACTION_DOWN.
        switchbtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                                // Switching off needs no confirmation. The UI changes first, and
                                // saveData(0) reverts it if the save fails.
                                if (switchbtn.isChecked()) {
                                            //不跳转
                                    switchbtn.setChecked(false);
                                    llContet.setVisibility(View.GONE);
                                    saveData(0);
                                } else {
                                    //是否开启了云课堂
                                    if (isOpenYunKeTang){
                                        // Switching on always shows a dialog: type 1 explains the
                                        // SMS charge, and type 0 says there is no cloud classroom.
                                        showSimpleTipDialog(1);
                                    }else {
                                        showSimpleTipDialog(0);
                                    }
                                }
                }
                return true; //不让它继续往下传！！！
            }
        });

        simpleTipDialog.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming turns the switch on and saves 1 only when a cloud classroom exists.
                // Otherwise, confirming just closes the notice.
                if (isOpenYunKeTang){
                    simpleTipDialog.dismiss();
                    switchbtn.setChecked(!switchbtn.isChecked());
                    tvContent.setVisibility(View.VISIBLE);
                    llContet.setVisibility(View.VISIBLE);
                    saveData(1);
                }else {
                    simpleTipDialog.dismiss();
                }

            }

        });
        requestData();
    }

    /**
     * 从TA后台获取短信配置数据
     */
    public void requestData() {
        //检查网络
        if (!NetWorkUtils.isNetworkConnected(activity)) {
            Toast.makeText(activity, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            SimpleHUD.showLoadingMessage(getActivity(), "正在处理...", true);

            // The teacherId stored in shared preferences selects whose config is fetched.
            long teacherId = SharedPf.getInstance(activity).getLong(Constansts.TEACHER_ID);

            HashMap<String,String> map = new HashMap<String, String>();
            map.put("from", Constansts.getFrom());
            map.put("version",Constansts.getVerName());
            map.put("teacherId",String.valueOf(teacherId));
            HttpUtil.getInstance().get(ConstantUrl.GET_MRKTPAY_SMSCONFIG, map, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    // switchbtn is null once the view has been unbound, so a response that arrives
                    // later is ignored.
                    if (response != null && switchbtn != null) {
                        smsConfigBean = GsonUtils.jsonToBean(response, SmsConfigBean.class);
                        if (smsConfigBean != null && "0000".equals(smsConfigBean.code) && smsConfigBean.data != null) {
                            //我后台接口层是否有异常
                            if ("B0000".equals(smsConfigBean.data.status)){
                                if (TextUtils.isEmpty(smsConfigBean.data.cloudClassroomUrl)){
                                    isOpenYunKeTang = false;
                                }else {
                                    isOpenYunKeTang = true;
                                }

                                // A value of 1 means on; any other value shows the switch off and
                                // hides the content.
                                if (smsConfigBean.data.isOpenPaySms == 1){
                                    //开启状态 显示内容
                                    switchbtn.setChecked(true);
                                    llContet.setVisibility(View.VISIBLE);
                                }else {
                                    switchbtn.setChecked(false);
                                    llContet.setVisibility(View.GONE);
                                }
                                tvContent.setText(smsConfigBean.data.paySmsTemplate);
                                // This must run after setText, because it rewrites the text that
                                // is now in tvContent.
                                interceptHyperLink(tvContent);
                            } else {
                                Toast.makeText(SignUpMessageFragment.this.activity, smsConfigBean.data.txt, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(SignUpMessageFragment.this.activity, SignUpMessageFragment.this.getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 开关状态保存到TA后台
     */
    private void saveData(final int flag) {
        //检查网络
        if (!NetWorkUtils.isNetworkConnected(getActivity())) {
            // With no network, the switch change already made is undone before any request is
            // sent.
            restoreSwitch(flag);
            Toast.makeText(getActivity(), "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            JSONObject obj = new JSONObject();
            try {
                obj.put("from","android");
                obj.put("version", AppInfoUtils.getVersionNameInfo(getActivity()));

                JSONObject params = new JSONObject();
                params.put("isOpenPaySms",flag);

                String requestParams = params.toString();
                // The sign is the MD5 of the escaped params JSON text followed by SIGN_MDD5_KEY.
                // It is taken from the same params object that is sent next, so params must not
                // change between these lines.
                String sign = CipherUtils.md5(ValidateUtils.escapeCharacter(requestParams) + Constansts.SIGN_MDD5_KEY);
                obj.put("params",params);
                obj.put("sign",sign);

                HttpUtil.getInstance().post(ConstantUrl.SAVEM_RKTPAY_SMSCONFIG, obj.toString(), new HttpUtil.UICallback() {
                    @Override
                    public void onResponse(String response) {
                        // Only code 0000 together with data status B0000 counts as saved. Every
                        // other outcome, including a null or unparsable response, restores the
                        // switch.
                        boolean saved = false;
                        if (response != null) {
                            CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                            if (commonBean != null && "0000".equals(commonBean.code)) {
                                if (commonBean.data != null && "B0000".equals(commonBean.data.status)) {
                                    saved = true;
                                }
                            } else if (commonBean != null) {
                                // The server's message is shown only when the top-level code is
                                // not 0000.
                                Toast.makeText(getActivity(), commonBean.msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                        if (!saved) {
                            restoreSwitch(flag);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        SimpleHUD.dismiss();
                        restoreSwitch(flag);
                        Toast.makeText(getActivity(), getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Undoes a failed attempt to set flag. For flag 1 it unchecks the switch and hides the
     * content; for flag 0 it checks the switch and shows the content again.
     */
    private void restoreSwitch(int flag) {
        if (switchbtn == null) {
            return;
        }
        switchbtn.setChecked(flag == 0);
        llContet.setVisibility(flag == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Types 0 and 1 choose the dialog text. Any other value shows the dialog with whatever text it
     * already holds.
     */
    private void showSimpleTipDialog(int type){
        switch (type){
            case 0:
                simpleTipDialog.setContentText("您还没有自己的云课堂呢，请先去“百宝箱-机构云课堂”中完善后再来试试吧~");
                break;
            case 1:
                simpleTipDialog.setContentText("开启短信后，系统向付费的生源发送您配置的短信内容，短信从机构的剩余短信中扣除，短信不足时，请及时充值哦~");
                break;
        }
        simpleTipDialog.show();
    }

    /**
     * 拦截HttpUrl的点击事件
     */
    private void interceptHyperLink(TextView tv){
        //设置了此项才能拦截到点击事件
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = tv.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable spannable = (Spannable) tv.getText();
            URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);

            if (urlSpans.length == 0) {
                return;
            } else {
                // The copy starts with the same text and spans, so the start and end positions
                // read from spannable match it.
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
                URLSpan uri;
                for (URLSpan urlSpan : urlSpans) {
                    uri = urlSpan;
                    //获取链接地址
                    String url = uri.getURL();
                    //拦截HttpUrl的点击事件
                    if (url.indexOf("http://") == 0) {
                        //设置自己的点击事件
                        CustomUrlSpan span = new CustomUrlSpan(getActivity(), url);
                        //设置拦截对应TextView中UftUrl的对应点击事件
                        spannableStringBuilder.setSpan(span, spannable.getSpanStart(uri), spannable.getSpanEnd(uri), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
                tv.setText(spannableStringBuilder);
            }
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the views to null, and the null checks in requestData and restoreSwitch
        // rely on that.
        ButterKnife.unbind(this);
    }

    /**
     * 点击事件拦截成功后跳转到自己的Activity
     */
    public class CustomUrlSpan extends ClickableSpan {
        private Context context;
        private String url;

        public CustomUrlSpan(Context context, String url) {
            this.context = context;
            this.url = url;
        }
        @Override
        public void onClick(View widget) {
            // Opens the stored url in H5WebView through the enclosing fragment's current activity.
            H5WebView.showActivity(getActivity(), url);

        }
    }
}
