/*
 * Shows one incoming request message and lets the user agree to it or ignore it. initData reads
 * the request id and message type from the launching intent, and requestData fetches the message
 * with a GET. updateView then fills one of two panels depending on whether the request has already
 * been handled. Tapping agree or ignore calls submitData, which posts a signed status to an
 * endpoint chosen by the message type and closes the screen when the server accepts it. The detail
 * URL stored by updateView is what the content area opens in a web view.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.RequestMessageBean;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.ValidateUtils;
import com.seldevex.assistant.view.CircleImageView;
import com.seldevex.assistant.webview.BrowseMessageActivityDetailWebView;

import java.util.HashMap;

import org.json.JSONObject;

public class OperationMsgActivity extends BaseActivity implements View.OnClickListener {

    private View noOperationLL;
    private CircleImageView noOperationHeadIv;
    private TextView noOperationNameTv;
    private TextView noOperationMsgTv;
    private TextView noOperationTimeTv;
    private TextView noOperationAgreeTv;
    private TextView noOperationIgnoreTv;
    private View hasOperationRl;
    private CircleImageView headIv;
    private TextView nameTv;
    private TextView msgTv;
    private TextView statusTv;

    /**
     * Comes from the intent extra; -1 when the extra is missing, and that value is still sent to
     * the server.
     */
    private long requestId;
    /**
     * Read once in initData; submitData uses it to pick the endpoint for the agree or ignore post.
     */
    private String requestMessageType;
    /**
     * Stays null until updateView runs, so taps on the content area do nothing before the message
     * has loaded.
     */
    private String activityUrlDetail;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_operation_msg;
    }

    @Override
    public void onBindView() {
        noOperationLL = findViewById(R.id.bbzx_ta_no_operation_ll);
        noOperationHeadIv = (CircleImageView) findViewById(R.id.no_operate_head_icon);
        noOperationNameTv = (TextView) findViewById(R.id.no_operate_name_tv);
        noOperationMsgTv = (TextView) findViewById(R.id.no_operate_msg_tv);
        noOperationTimeTv = (TextView) findViewById(R.id.no_operate_time_tv);
        noOperationAgreeTv = (TextView) findViewById(R.id.bbzx_ta_no_operate_agree_tv);
        noOperationIgnoreTv = (TextView) findViewById(R.id.bbzx_ta_no_operate_ignore_tv);
        hasOperationRl = findViewById(R.id.bbzx_ta_has_operation_rl);
        headIv = (CircleImageView) findViewById(R.id.head_icon);
        nameTv = (TextView) findViewById(R.id.name_tv);
        msgTv = (TextView) findViewById(R.id.msg_tv);
        statusTv = (TextView) findViewById(R.id.status_tv);

        // Agree and ignore are the only actions. Both go through submitData with status 1 or 2,
        // which are the values updateView later labels as agreed or ignored.
        noOperationAgreeTv.setOnClickListener(this);
        noOperationIgnoreTv.setOnClickListener(this);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_content_rl).setOnClickListener(this);
    }

    @Override
    public void initData() {
        requestMessageType = getIntent().getStringExtra("requestMessageType");
        requestId = getIntent().getLongExtra("requestId", -1);
        // Loading starts as soon as the intent is read, so requestMessageType is already set when
        // the user can tap agree or ignore.
        requestData(requestId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.bbzx_ta_back:
                finish();
                break;
            case R.id.bbzx_ta_no_operate_agree_tv:
                submitData(requestId, 1);
                break;
            case R.id.bbzx_ta_no_operate_ignore_tv:
                submitData(requestId, 2);
                break;
            case R.id.bbzx_ta_content_rl:
                // Only opens the detail page when the loaded message supplied a URL.
                if(!TextUtils.isEmpty(activityUrlDetail)) {
                    Intent intent = new Intent(this, BrowseMessageActivityDetailWebView.class);
                    intent.putExtra("activityUrlDetail", activityUrlDetail);
                    startActivity(intent);
                }
                break;
        }
    }

    public void requestData(long requestId) {

        // With no network it only shows a toast and never retries, so the panels stay empty.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            SimpleHUD.showLoadingMessage(this, "获取数据...", true);
            HashMap<String, String> values = new HashMap<>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            values.put("requestId", String.valueOf(requestId));
            // The id goes out as a string query parameter along with the app's from and version
            // values.
            HttpUtil.getInstance().get(ConstantUrl.APP_QUERY_MESSAGE, values, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    if (response != null) {

                        RequestMessageBean messageBean = GsonUtils.jsonToBean(response, RequestMessageBean.class);
                        // A body that fails to parse, a top-level code other than "0000", or
                        // missing data all return silently without any toast.
                        if (messageBean == null || !"0000".equals(messageBean.code) || messageBean.data == null) {
                            return;
                        }
                        // The inner status must also match "B0000". For any other status the
                        // server's txt is shown and nothing is drawn.
                        if (!"B0000".equals(messageBean.data.status)) {
                            Toast.makeText(OperationMsgActivity.this, messageBean.data.txt, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        updateView(messageBean.data);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(OperationMsgActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Only one panel is made visible here, and this method never hides the other one. Calling it
     * twice with different statuses would leave both panels showing.
     */
    private void updateView(RequestMessageBean.Data messageData) {
        if(messageData != null) {

            activityUrlDetail = messageData.requestOpenUrl;
            // Status 0 means the request is still open, so the panel with the agree and ignore
            // buttons is shown. Any other value uses the read-only panel.
            if (messageData.requestStatus == 0) {
                //未处理
                noOperationLL.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(messageData.requestMemberHead, noOperationHeadIv, ImageLoaderUtils.getHeadDefault());
                noOperationNameTv.setText(messageData.requestMemberName);
                noOperationMsgTv.setText(messageData.requestMessage);
                noOperationTimeTv.setText(messageData.requestTime);
            } else {
                hasOperationRl.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(messageData.requestMemberHead, headIv, ImageLoaderUtils.getHeadDefault());
                nameTv.setText(messageData.requestMemberName);
                msgTv.setText(messageData.requestMessage);
                // A status other than 0, 1 or 2 leaves statusTv with whatever text the layout gave
                // it.
                if(messageData.requestStatus == 1) {
                    statusTv.setText("已同意");
                }
                else if(messageData.requestStatus == 2) {
                    statusTv.setText("已忽略");
                }
            }
        }
    }

    /**
     * The status argument is 1 for agree and 2 for ignore, as passed from onClick.
     */
    private void submitData(long requestId, final int status) {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            SimpleHUD.showLoadingMessage(this, "正在处理...", true);
            // The body nests requestId and status under "params" next to from, version and sign.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("from", "android");
                jsonObject.put("version", AppInfoUtils.getVersionNameInfo(this));

                JSONObject params = new JSONObject();
                params.put("requestId", requestId);
                params.put("status", status);

                jsonObject.put("params", params);
                String paramString = params.toString();
                // The signature covers only the params object, not the outer fields. Its JSON text
                // is escaped, the fixed key is appended, and the result is hashed with MD5, so the
                // params content must not change after this line.
                String sign = CipherUtils.md5(ValidateUtils.escapeCharacter(paramString) + Constansts.SIGN_MDD5_KEY);
                jsonObject.put("sign", sign);

                // Each known message type maps to its own endpoint; the type comes unchanged from
                // the intent.
                String url = null;
                if("jszs.activity".equals(requestMessageType)) {
                    url = ConstantUrl.APP_AGREE_MANAGE_ACTIVITY;
                }
                else if("jszs.admin".equals(requestMessageType)) {
                    url = ConstantUrl.APP_AGREE_TEACHER_ADD_CONSTRUCTOR;
                }
                else if("jszs.apply.school".equals(requestMessageType)) {
                    url = ConstantUrl.APP_MANAGER_AGREE_ADD_CONSTRUCTOR;
                }
                else if("jszs.apply.activity".equals(requestMessageType)) {
                    url = ConstantUrl.APP_AGREE_ACTIVITY_PUBLIC;
                }
                HttpUtil.getInstance().post(url, jsonObject.toString(), new HttpUtil.UICallback() {
                    @Override
                    public void onResponse(String response) {
                        SimpleHUD.dismiss();
                        if (response != null) {

                            CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                            if (commonBean == null || !"0000".equals(commonBean.code) || commonBean.data == null) {
                                return;
                            }
                            // On the success status the server's message is shown and the screen
                            // closes. Any other status shows the message and keeps the screen open
                            // so the user can try again.
                            if("B0000".equals(commonBean.data.status)) {
                                Toast.makeText(OperationMsgActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                            else {
                                Toast.makeText(OperationMsgActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        SimpleHUD.dismiss();
                        Toast.makeText(OperationMsgActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                    }
                });
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
