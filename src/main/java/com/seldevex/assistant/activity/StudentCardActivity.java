/*
 * Screen where the user files an application with an amount and a quantity, after choosing
 * per-course limits on a separate screen. showActivity sends the user here, to registration, or to
 * UploadConstructorActivity, depending on the stored teacher id and school id. The course limits
 * come back as an EventBus SaveCourseEvent, which sets the state label and supplies the list sent
 * on submit. Submit checks the inputs, signs the request parameters and posts them; on success it
 * opens the history list and resets the form.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.ActivityCourseBean;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.UserData;
import com.seldevex.assistant.eventbus.SaveCourseEvent;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.SingletonToastUtils;
import com.seldevex.assistant.util.ValidateUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentCardActivity extends BaseActivity {
    @Bind(R.id.baseTitleBar)
    BaseTitleBar baseTitleBar;
    @Bind(R.id.etMoney)
    EditText etMoney;
    @Bind(R.id.tvState)
    TextView tvState;
    @Bind(R.id.wechat_arrow_iv)
    ImageView wechatArrowIv;
    @Bind(R.id.etNum)
    EditText etNum;
    @Bind(R.id.rlSetting)
    RelativeLayout rlSetting;
    @Bind(R.id.btnSubmit)
    Button btnSubmit;

    /**
     * Only assigned in onEventMainThread, which is also the only place that sets the state label
     * to the text submit requires; saveData reads its array.
     */
    private SaveCourseEvent saveCourseEvent;
    /**
     * Starts empty and is replaced by each event's list, so the limit screen receives the latest
     * choice every time it is opened.
     */
    private ArrayList<ActivityCourseBean.Major> majorIdList = new ArrayList<ActivityCourseBean.Major>();

    /**
     * With a stored teacher id of -1 this opens registration. With any other id, a school id of
     * zero or less opens UploadConstructorActivity, and a positive school id opens this activity.
     */
    public static void showActivity(Activity context) {
        long teacherId = SharedPf.getInstance(context).getLong(Constansts.TEACHER_ID);
        MyUserInfo userInfo = MyUserInfo.getInstance();
        UserData userData = userInfo.getUserData();

        if (teacherId != -1L) {
            if (userData.getSchoolId() <= 0) {
                Intent intent = new Intent();
                intent.setClass(context, UploadConstructorActivity.class);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, StudentCardActivity.class);
                context.startActivity(intent);
            }
        } else {
            RegisterActivity.showActivity(context);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_student_card;
    }

    @Override
    public void onBindView() {
        // Views must be bound before the title bar and listeners are used below, and this
        // registration pairs with the unregister in onDestroy.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        baseTitleBar.addRightIcon(R.mipmap.icon_history);
        registListener();
    }

    private void registListener() {
        baseTitleBar.setOnItemClickListener(new BaseTitleBar.OnItemClickListener() {
            @Override
            public void onItemClick(BaseTitleBar titleBar, int id) {
                // The left area closes the screen and the right area, holding the history icon
                // added in onBindView, opens the history list; other ids are ignored.
                switch (id) {
                    case R.id.left_layout:
                        finish();
                        break;
                    case R.id.right_layout:
                        startActivity(new Intent(StudentCardActivity.this,RegistHistoryStudentCardListActivity.class));
                        break;
                }
            }
        });

        rlSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StudentCardActivity.this, SetCourseUsableLimitActivity.class);
                intent.putParcelableArrayListExtra("majorIdList", majorIdList);
                startActivity(intent);
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: both inputs must be non-blank after trimming, then the
                // label must show the text set by onEventMainThread; only then is a request made.
                // For example, quantity "500" with a blank amount shows the first toast.
                if (TextUtils.isEmpty(etNum.getText().toString().trim()) || TextUtils.isEmpty(etMoney.getText().toString().trim())) {
                    SingletonToastUtils.showToast("请完善内容");
                } else if (!tvState.getText().equals("已设置")) {
                    SingletonToastUtils.showToast("请设置课程可用额度");
                } else {
                    saveData();
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * Uses greenrobot EventBus main-thread delivery, so the label can be changed directly here.
     */
    public void onEventMainThread(SaveCourseEvent event) {
        saveCourseEvent = event;
        majorIdList = event.getMajorList();
        tvState.setText("已设置");
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void saveData() {
        // Without a connection only a toast is shown and nothing is sent.
        if (!NetWorkUtils.isNetworkConnected(StudentCardActivity.this)) {
            Toast.makeText(StudentCardActivity.this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("from", "android");
                jsonObject.put("version", AppInfoUtils.getVersionNameInfo(this));

                JSONObject params = new JSONObject();
                params.put("applyLimit", etMoney.getText().toString().trim());
                params.put("applyQuantity", etNum.getText().toString().trim());
                params.put("majorCouponList", saveCourseEvent.getArray());
                String str = params.toString();
                // The signature is the MD5 of the escaped params text plus a key constant. It is
                // taken from params before params is attached, so any field added to params
                // afterwards would not be covered by it.
                String sign = CipherUtils.md5(ValidateUtils.escapeCharacter(str) + Constansts.SIGN_MDD5_KEY);
                jsonObject.put("sign", sign);
                jsonObject.put("params", params);

                HttpUtil.getInstance().post(ConstantUrl.APPLYLOANASSISTCARD, jsonObject.toString(), new HttpUtil.UICallback() {
                    @Override
                    public void onResponse(String res) {
                        SimpleHUD.dismiss();
                        if (res != null) {
                            CommonBean commonBean = GsonUtils.jsonToBean(res, CommonBean.class);
                            // Only a top-level code of "0000" with non-null data reaches the
                            // status check; another code shows msg, and a null data shows nothing.
                            if (commonBean != null && "0000".equals(commonBean.code)) {
                                if (commonBean.data != null) {
                                    // Status "B0000" opens the history list and resets the form to
                                    // a blank amount, quantity 500 and the unset label, so limits
                                    // must be chosen again before the next submit. Any other
                                    // status only shows data.txt.
                                    if ("B0000".equals(commonBean.data.status)) {
                                        Toast.makeText(StudentCardActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                        startActivity(new Intent(StudentCardActivity.this,RegistHistoryStudentCardListActivity.class));
                                        etMoney.setText("");
                                        etNum.setText("500");
                                        tvState.setText("未设置");
                                    } else {
                                        Toast.makeText(StudentCardActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else if (commonBean != null) {
                                Toast.makeText(StudentCardActivity.this, commonBean.msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        SimpleHUD.dismiss();
                        Toast.makeText(StudentCardActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (JSONException e) {
                // A JSON error while building the body is only printed; no request is sent and no
                // message is shown.
                e.printStackTrace();
            }
        }
    }
}
