/*
 * Screen that takes a task name and saves it to the server as a new task. Pressing btnSubmit runs
 * saveData. saveData validates the name, checks the network, builds a signed JSON body and posts
 * it. On a success reply it opens BillingManageListActivity for the returned majorId and closes
 * itself. initData uses baseTitleBar, so it depends on onBindView having bound the views first.
 */
package com.galvobex.teacher.assistant.leaflet;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.leaflet.bean.TaskIdBean;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.SingletonToastUtils;
import com.seldevex.assistant.util.ValidateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingManageEmptyActivity extends BaseActivity {
    /**
     * Each bound field is package-private because BillingManageEmptyActivity$$ViewBinder writes it
     * directly.
     */
    @Bind(R.id.baseTitleBar)
    BaseTitleBar baseTitleBar;
    @Bind(R.id.tvTaskName)
    TextView tvTaskName;
    @Bind(R.id.tvMonitorBill)
    TextView tvMonitorBill;
    @Bind(R.id.etTaskName)
    EditText etTaskName;
    @Bind(R.id.tvBillTime)
    TextView tvBillTime;
    @Bind(R.id.rlMonitorExpand)
    RelativeLayout rlMonitorExpand;
    @Bind(R.id.viewDivider)
    LinearLayout viewDivider;
    @Bind(R.id.tvNum0)
    TextView tvNum0;
    @Bind(R.id.tvNum1)
    TextView tvNum1;
    @Bind(R.id.tvNum2)
    TextView tvNum2;
    @Bind(R.id.tvNum3)
    TextView tvNum3;
    @Bind(R.id.tvNum4)
    TextView tvNum4;
    @Bind(R.id.tvNum5)
    TextView tvNum5;
    @Bind(R.id.tvTaskRemind)
    TextView tvTaskRemind;
    @Bind(R.id.tvStop)
    TextView tvStop;
    @Bind(R.id.tvShareRemind)
    TextView tvShareRemind;
    @Bind(R.id.btnSubmit)
    Button btnSubmit;
    @Bind(R.id.tvWeiXin)
    TextView tvWeiXin;
    @Bind(R.id.tvDownLoad)
    TextView tvDownLoad;
    @Bind(R.id.llShare)
    LinearLayout llShare;
    private String majorId;
    private boolean isOpen;
    private String mTaskName;

    /**
     * Starts the screen with no extras; everything it needs is typed in by the user.
     */
    public static void showActivity(Context context) {
        Intent intent = new Intent(context, BillingManageEmptyActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_billing_manage_empty;
    }

    @Override
    public void onBindView() {
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        // Only the left title-bar item is handled, and it simply closes the screen. Any other item
        // id does nothing.
        baseTitleBar.setOnItemClickListener(new BaseTitleBar.OnItemClickListener() {
            @Override
            public void onItemClick(BaseTitleBar baseTitleBar, int id) {
                switch (id) {
                    case R.id.left_layout:
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * The generated binder already routes these four ids here. The switch acts only on btnSubmit,
     * so the other ids fall through with no effect.
     */
    @OnClick({R.id.tvStop, R.id.btnSubmit, R.id.tvWeiXin, R.id.tvDownLoad})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit://保存
                saveData();
                break;
        }
    }

    private void saveData() {
        // The text is trimmed first, so a name made only of spaces counts as empty and is rejected
        // below.
        mTaskName = etTaskName.getText().toString().trim();
        if (TextUtils.isEmpty(mTaskName)) {
            SingletonToastUtils.showToast("请完善信息！");
            return;
        }
        // The network is checked before the loading HUD appears, so a failed check never leaves a
        // spinner on screen.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            return;
        }
        SimpleHUD.showLoadingMessage(BillingManageEmptyActivity.this, "正在处理...", true);
        // The finished body has this shape:
        // {"from":"android","version":...,"params":{"majorName":name},"sign":md5}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", "android");
            jsonObject.put("version", AppInfoUtils.getVersionNameInfo(this));
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("majorName", mTaskName);
            jsonObject.put("params", jsonObject1);
            // The signature covers only the serialized inner object. For the name Math, the string
            // {"majorName":"Math"} is escaped, the sign key is appended, and the result is hashed
            // with MD5.
            String params = jsonObject1.toString();
            // md5Key加密
            String cipherMd5 = CipherUtils.md5(ValidateUtils.escapeCharacter(params) + Constansts.SIGN_MDD5_KEY);
            jsonObject.put("params", jsonObject1);
            jsonObject.put("sign", cipherMd5);
            HttpUtil.getInstance().post(ConstantUrl.APP_GET_SAVELEAFLETCOLLECTIONTASK, jsonObject.toString(), new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    // The HUD is dismissed before this check, so a null or unparsable reply ends
                    // quietly with no message.
                    if (response == null) {
                        return;
                    }
                    TaskIdBean bean = GsonUtils.jsonToBean(response, TaskIdBean.class);
                    if (bean == null) {
                        return;
                    }
                    // Both code "0000" and a non-null data are required. Any other code produces
                    // no feedback at all.
                    if ("0000".equals(bean.code) && bean.data != null) {
                        if ("B0000".equals(bean.data.status)) {
                            // Appending "" turns majorId into a String whatever its type. The
                            // caller tag tells the list screen to ask for the newest task when the
                            // user backs out.
                            BillingManageListActivity.showActivity(BillingManageEmptyActivity.this, bean.data.majorInfo.majorId + "", "BillingManageEmptyActivity");
                            // Finishing here means backing out of the list screen does not return
                            // to this form.
                            finish();
                        } else {
                            // A non-"B0000" status shows the server's own text to the user.
                            Toast.makeText(BillingManageEmptyActivity.this, bean.data.txt, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                @Override
                public void onFailure(Exception error) {
                    SimpleHUD.dismiss();
                    Toast.makeText(BillingManageEmptyActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            // If building the JSON fails, the error is only logged and no request is sent.
            e.printStackTrace();
        }
    }
}
