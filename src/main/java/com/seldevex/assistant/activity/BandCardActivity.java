/*
 * Collects a card holder's name, ID card number, bank card number and reserved mobile, asks the
 * server to send a binding verification code, then confirms the binding with the code the user
 * types. Both requests have the same shape: an envelope with from, version and an MD5 sign, plus a
 * params object whose personal fields are each RSA-encrypted with a public key, posted through
 * HttpUtil. A successful apply response starts a Timer countdown that disables the code button.
 * cancelTimer restores the button, and it also runs on back press and after a successful bind. The
 * bind request differs only by adding the bindingSmsCode field.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.constants.PayConstanst;
import com.seldevex.assistant.data.DataStorageManager;
import com.seldevex.assistant.domain.BankCardInfoBean;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.eventbus.EventBusBean;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.ClickUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.RSAUtils;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.ValidateUtils;
import com.seldevex.assistant.util.VerifyIdCard;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 功能说明：绑卡
 */
public class BandCardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both request builders read and trim these fields again on every tap rather than caching the
     * values.
     */
    private EditText edtName;
    private EditText edtCardId;
    private EditText edtNumber;
    private EditText edtMobile;
    private EditText edtCode;
    /**
     * Triggers applyBindCard. It is disabled while the countdown runs and re-enabled by
     * cancelTimer.
     */
    private Button btnGetCode;
    private Button btnSubmit;

    private int countdown = 59; //60秒重发
    /**
     * Milliseconds, used as both the first delay and the period of the countdown Timer, so the
     * first label update comes one second after a successful apply.
     */
    private long durationTime = 1000;
    private boolean canSendCode = true;
    /**
     * Holds the current countdown timer, or null before the first successful apply. A cancelled
     * Timer can't be scheduled again, so startTimer creates a new one each time.
     */
    private Timer timer;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_identification;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onBindView() {
        // Views must be bound here before any click or timer callback touches them, since those
        // callbacks use these fields without null checks.
        edtName = (EditText) findViewById(R.id.bbzx_ta_activity_bank_info_cardholder);
        edtCardId = (EditText) findViewById(R.id.bbzx_ta_activity_bank_info_user_id_card);
        edtNumber = (EditText) findViewById(R.id.bbzx_ta_activity_bank_info_user_bank_card_num);
        edtMobile = (EditText) findViewById(R.id.bbzx_ta_activity_bank_info_user_phone);
        edtCode = (EditText) findViewById(R.id.bbzx_ta_activity_bind_card_edit_get_psd_vcode);
        btnGetCode = (Button) findViewById(R.id.bbzx_ta_activity_bind_card_get_psd_vcode );
        btnSubmit = (Button) findViewById(R.id.bbzx_ta_activity_bind_card_submit);

        // The explanation view opens BindCardExplainAct. All four clickable views are handled by
        // this activity's onClick.
        findViewById(R.id.bbzx_bank_info).setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bbzx_ta_back:
                onBackPressed();
                break;
            case R.id.bbzx_bank_info:
                startActivity(new Intent(this, BindCardExplainAct.class));
                break;

            case R.id.bbzx_ta_activity_bind_card_get_psd_vcode://申请绑卡发送验证码
                // When ClickUtils.isFastClick reports a fast click, the tap is ignored and no
                // request is built.
                if (!ClickUtils.isFastClick()){
                    applyBindCard();
                }
                break;

            case R.id.bbzx_ta_activity_bind_card_submit://确定绑卡
                if (!ClickUtils.isFastClick()){
                    bindCard();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are reported to the analytics agent so that its session tracking covers
        // this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 申请绑卡,发送验证码
     */
    private void applyBindCard(){
        // Validation runs in a fixed order and stops at the first failure with a toast; the
        // request is sent only when every check passes. For example, a blank name together with a
        // bad ID number shows only the name message.
        final String strName = edtName.getText().toString().trim();
        final String strCardId = edtCardId.getText().toString().trim();
        final String strNumber = edtNumber.getText().toString().trim();
        final String strMobile = edtMobile.getText().toString().trim();
        if (TextUtils.isEmpty(strName)){
            Toast.makeText(this, "持卡人姓名不能为空", Toast.LENGTH_SHORT).show();
        }else if (!VerifyIdCard.VerifyIdCard(strCardId)){
            Toast.makeText(this, "身份证号码不正确", Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(strNumber)){
            Toast.makeText(this, "银行卡号不能为空", Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(strMobile)){
            Toast.makeText(this, "银行预留手机号不能为空", Toast.LENGTH_SHORT).show();
        }else if (!ValidateUtils.isMobile(strMobile)){
            Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
        }else if (!NetWorkUtils.isNetworkConnected(this)){
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        }else{
            // Both callbacks dismiss the loading overlay. If building the request throws, the
            // exception is only printed.
            SimpleHUD.showLoadingMessage(this, "正在处理...", true);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("from", "android");
                jsonObject.put("version", AppInfoUtils.getVersionNameInfo(this));
                // The teacher id comes from shared preferences under Constansts.TEACHER_ID and is
                // sent unencrypted, unlike the four personal fields.
                long teacherId = SharedPf.getInstance(this).getLong(Constansts.TEACHER_ID);
                JSONObject params = new JSONObject();
                params.put("teacherId", teacherId);
                // Each personal field is encrypted separately with the same public key, so the
                // server receives four separate ciphertexts.
                String accountName = RSAUtils.encryptByPublicKey(strName, PayConstanst.RSA_PUL);
                params.put("accountName", accountName);
                String idCard = RSAUtils.encryptByPublicKey(strCardId, PayConstanst.RSA_PUL);
                params.put("idCard", idCard);
                String bankCard = RSAUtils.encryptByPublicKey(strNumber, PayConstanst.RSA_PUL);
                params.put("bankCard", bankCard);
                String accountMobile = RSAUtils.encryptByPublicKey(strMobile, PayConstanst.RSA_PUL);
                params.put("accountMobile", accountMobile);
                jsonObject.put("params", params);
                // The sign covers only the params object, taken after all its fields are put.
                // ValidateUtils.escapeCharacter is applied to the params JSON text, the shared key
                // is appended, and the MD5 of the result is taken. Any field put into params after
                // this line would not be covered by the sign.
                String requestData = params.toString();
                String sign = CipherUtils.md5(ValidateUtils.escapeCharacter(requestData) + Constansts.SIGN_MDD5_KEY);
                jsonObject.put("sign", sign);
                HttpUtil.getInstance().post(ConstantUrl.JSZS_APPLY_BINDING_CARD, jsonObject.toString(), new HttpUtil.UICallback() {
                    @Override
                    public void onResponse(String response) {
                        SimpleHUD.dismiss();
                        if (null != response){
                            CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                            // Only code "0000" with non-null data shows data.txt; status "B0000"
                            // also starts the resend countdown. Any other code, an unparseable
                            // body or null data just dismisses the overlay.
                            if (null != commonBean && "0000".equals(commonBean.code) && null != commonBean.data){
                                if ("B0000".equals(commonBean.data.status)){
                                    startTimer();
                                    Toast.makeText(BandCardActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(BandCardActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        SimpleHUD.dismiss();
                        Toast.makeText(BandCardActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 确认绑卡
     */
    private void bindCard() {
        // Runs the same checks as applyBindCard plus a non-empty code, which is checked before the
        // mobile number. Each failure shows a toast and returns early.
        final String strName = edtName.getText().toString().trim();
        final String strCardId = edtCardId.getText().toString().trim();
        final String strNumber = edtNumber.getText().toString().trim();
        final String strCode = edtCode.getText().toString().trim();
        final String strMobile = edtMobile.getText().toString().trim();

        if (TextUtils.isEmpty(strName)){
            Toast.makeText(BandCardActivity.this,"持卡人姓名不能为空",Toast.LENGTH_SHORT).show();
            return;
        }

        if (!VerifyIdCard.VerifyIdCard(strCardId)){
            Toast.makeText(BandCardActivity.this,"身份证号码不正确",Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(strNumber)){
            Toast.makeText(BandCardActivity.this,"银行卡号不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(strCode)){
            Toast.makeText(BandCardActivity.this,"验证码不能为空",Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(strMobile)){
            Toast.makeText(BandCardActivity.this,"银行预留手机号不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        if (!ValidateUtils.isMobile(strMobile)){
            Toast.makeText(BandCardActivity.this,"手机号码格式不正确",Toast.LENGTH_SHORT).show();
            return;
        }
        if (!NetWorkUtils.isNetworkConnected(BandCardActivity.this)) {
            Toast.makeText(BandCardActivity.this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            return;
        }

        SimpleHUD.showLoadingMessage(this, "正在绑卡..." ,true);
        if (!NetWorkUtils.isNetworkConnected(BandCardActivity.this)) {
            Toast.makeText(BandCardActivity.this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", "android");
            jsonObject.put("version", AppInfoUtils.getVersionNameInfo(BandCardActivity.this));
            long teacherId = SharedPf.getInstance(this).getLong(Constansts.TEACHER_ID);
            JSONObject params = new JSONObject();
            params.put("teacherId", teacherId);
            String accountName = RSAUtils.encryptByPublicKey(strName, PayConstanst.RSA_PUL);
            params.put("accountName", accountName);
            String IDCard = RSAUtils.encryptByPublicKey(strCardId, PayConstanst.RSA_PUL);
            params.put("idCard", IDCard);
            String bankCard = RSAUtils.encryptByPublicKey(strNumber, PayConstanst.RSA_PUL);
            params.put("bankCard", bankCard);
            // Apart from teacherId, the SMS code is the only params field sent without encryption.
            params.put("bindingSmsCode", strCode);
            String accountMobile = RSAUtils.encryptByPublicKey(strMobile, PayConstanst.RSA_PUL);
            params.put("accountMobile", accountMobile);
            jsonObject.put("params", params);
            String requestData = params.toString();
            // Signed the same way as the apply request, so the signed text includes
            // bindingSmsCode.
            String sign = CipherUtils.md5(ValidateUtils.escapeCharacter(requestData) + Constansts.SIGN_MDD5_KEY);
            jsonObject.put("sign", sign);
            HttpUtil.getInstance().post(ConstantUrl.JSZS_CONFIRM_BIND_CARD, jsonObject.toString(), new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    if (response != null) {
                        BankCardInfoBean mCommonBean = GsonUtils.jsonToBean(response, BankCardInfoBean.class);
                        if (mCommonBean != null && "0000".equals(mCommonBean.code)) {
                            if (mCommonBean.data != null) {
                                // On success, the EventBus notice, the stored audit flag and the
                                // teacher type are all set before the next screen starts. Then the
                                // timer is cancelled and this screen finishes, so going back won't
                                // return here.
                                if ("B0000".equals(mCommonBean.data.status)){
                                    Toast.makeText(BandCardActivity.this, mCommonBean.data.txt, Toast.LENGTH_SHORT).show();
                                    handleMsg();
                                    DataStorageManager.getInstance().setAudit(1);
                                    DataStorageManager.getInstance().setTeacherType(mCommonBean.data.teacherType);

                                    Intent intent = new Intent(BandCardActivity.this, TeacherVerifyFirstActivity.class);
                                    startActivity(intent);
                                    cancelTimer();
                                    finish();
                                } else {
                                    Toast.makeText(BandCardActivity.this, mCommonBean.data.txt, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(BandCardActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleMsg(){
        // Posts an empty EventBusBean to the default bus, so subscribers get only the event type
        // and no card data.
        EventBus.getDefault().post(new EventBusBean());
    }

    /**
     * Countdown trace: countdown starts at 59, and the ticks at 1 s, 2 s and onward show 59 down
     * to 1, decrementing each time. The tick that finds 0 restores the original label and calls
     * cancelTimer, about 60 seconds after the start.
     */
    private void startTimer() {
        // Stops any running countdown first, so a second successful apply doesn't leave two timers
        // updating the same button.
        cancelTimer();
        btnGetCode.setClickable(false);
        canSendCode = false;
        btnGetCode.setBackgroundColor(getResources().getColor(R.color.bbzx_ta_text_color_d9d9));
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A TimerTask runs on the Timer's own thread, so view updates are posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (countdown > 0) {
                            btnGetCode.setText(countdown+"秒重发");
                            countdown --;
                        } else {
                            btnGetCode.setText("获取验证码");
                            cancelTimer();
                        }
                    }
                });
            }
        }, durationTime, durationTime);
    }

    /**
     * The view reset is wrapped in runOnUiThread so it runs on the UI thread whatever thread calls
     * this method. Timer.cancel needs no such wrapping, and repeated calls to it have no further
     * effect.
     */
    private void cancelTimer(){
        BandCardActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Restoring 59 here means the next countdown again starts from 59.
                countdown = 59;
                btnGetCode.setClickable(true);
                canSendCode = true;
                btnGetCode.setBackgroundResource(R.drawable.bbzx_ta_blue_round_radius_shape_bg);
            }
        });
        if (timer != null){
            timer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels the countdown before leaving, so the timer thread stops along with the screen.
        cancelTimer();
        super.onBackPressed();
        finish();
    }
}
