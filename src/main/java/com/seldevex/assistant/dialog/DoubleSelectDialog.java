/*
 * Shows a centred two-option dialog whose buttons first ask the server whether a feature is open
 * for an activity template before reporting the choice. A tap closes the dialog, shows a loading
 * message and sends a GET request with the from value, the version name and a template number: 6
 * for the left button and 3 for the right. If the reply has code "0000" and data status "B0000", a
 * flag of 0 opens VipWebViewActivity with type LEAFLET_COLLECTION. Any other flag passes
 * OPT_TYPE_LEFT or OPT_TYPE_RIGHT to the OnItemOptListener.
 */
package com.seldevex.assistant.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.domain.SmsTemplateFuncOpenFlagBean;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.VipWebViewActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.SimpleHUD;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class DoubleSelectDialog {

    private Dialog signUpDialog;
    private Context context;
    private View _view;
    private TextView tvLeft;
    private TextView tvRight;

    public DoubleSelectDialog(Context context) {
        this(context, R.layout.bbzx_ta_dialog_double_select);
    }

    /**
     * context must be an Activity, because it is cast to read the display size and is later used
     * to start VipWebViewActivity.
     */
    public DoubleSelectDialog(Context context, int resId) {
        this.context = context;
        _view = LayoutInflater.from(context).inflate(resId, null);
        signUpDialog = new Dialog(context, R.style.dialog_background_transparent);
        tvLeft = _view.findViewById(R.id.tvLeft);
        tvRight = _view.findViewById(R.id.tvRight);

        signUpDialog.setContentView(_view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = signUpDialog.getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        Point outSize = new Point();
        ((Activity) context).getWindowManager().getDefaultDisplay().getSize(outSize);
        // Fixed pixel offsets of 22 in x and -100 in y, applied on top of the vertical-centre
        // gravity.
        windowParams.x = 22;
        windowParams.y = -100;
        window.setAttributes(windowParams);
        // Tapping outside closes the dialog without sending any request or calling the listener.
        signUpDialog.setCanceledOnTouchOutside(true);
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button checks template 6; the right button below checks template 3, and
                // otherwise both follow the same path.
                requestData(6, new CheckleafListener() {
                    @Override
                    public void getOpenFlag(int leafletCollectionFuncOpenFlag) {
                        // A flag of 0 sends the user to the web page and does not call the
                        // listener; any other value, such as 1, reports the choice, so
                        // setOnItemOptListener must have been called.
                        if (leafletCollectionFuncOpenFlag == 0) {
                            Intent intent = new Intent(context, VipWebViewActivity.class);
                            intent.putExtra("type", "LEAFLET_COLLECTION");
                            context.startActivity(intent);
                        } else {
                            mOnItemOptListener.onOpt(OPT_TYPE_LEFT);
                        }
                    }
                });


            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the left button, but with template 3, and it reports OPT_TYPE_RIGHT
                // when the flag is not 0.
                requestData(3, new CheckleafListener() {
                    @Override
                    public void getOpenFlag(int leafletCollectionFuncOpenFlag) {
                        if (leafletCollectionFuncOpenFlag == 0) {
                            Intent intent = new Intent(context, VipWebViewActivity.class);
                            intent.putExtra("type", "LEAFLET_COLLECTION");
                            context.startActivity(intent);
                        } else {
                            mOnItemOptListener.onOpt(OPT_TYPE_RIGHT);
                        }
                    }
                });


            }
        });
    }

    public DoubleSelectDialog setLeftText(String content) {
        tvLeft.setText(content);
        return this;
    }

    public DoubleSelectDialog setRightText(String text) {
        tvRight.setText(text);
        return this;
    }

    public void show() {
        signUpDialog.show();
    }

    public void dismiss() {
        signUpDialog.dismiss();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DialogOptType {
    }

    public static final int OPT_TYPE_LEFT = 0;
    public static final int OPT_TYPE_RIGHT = 1;

    public interface OnItemOptListener {
        void onOpt(@DialogOptType int optType);
    }

    private OnItemOptListener mOnItemOptListener;

    public void setOnItemOptListener(OnItemOptListener onItemOptListener) {
        mOnItemOptListener = onItemOptListener;
    }

    public interface CheckleafListener {
        void getOpenFlag(int leafletCollectionFuncOpenFlag);
    }

    /**
     * Closes the dialog before the request starts, so the loading message replaces it and the
     * dialog does not reappear whatever the outcome. The listener is called only from a reply that
     * passes every check in onResponse.
     */
    private void requestData(int activityTemplate, CheckleafListener listener) {
        dismiss();
        SimpleHUD.showLoadingMessage(context, "正在加载数据...", false);
        HashMap<String, String> values = new HashMap<>();
        values.put("from", Constansts.getFrom());
        // The version name comes from Constansts and stays null until Constansts.init has run.
        values.put("version", Constansts.getVerName());
        // The template number is sent as text, so 6 becomes "6".
        values.put("activityTemplate", activityTemplate + "");
        HttpUtil.getInstance().get(ConstantUrl.CHECKLEAFLETCOLLECTIONFUNCOPEN, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String content) {
                // The loading message is closed first on every reply, including replies that fail
                // the checks below.
                SimpleHUD.dismiss();
                if (content != null) {
                    SmsTemplateFuncOpenFlagBean bean = GsonUtils.jsonToBean(content, SmsTemplateFuncOpenFlagBean.class);
                    if (bean != null) {
                        // A null body, a bean that fails to parse, a code other than "0000" or a
                        // status other than "B0000" all end here silently: the dialog is already
                        // gone and neither the web page nor the listener is reached.
                        if ("0000".equals(bean.code)) {
                            if ("B0000".equals(bean.data.status)) {
                                int flag = bean.data.leafletCollectionFuncOpenFlag;
                                listener.getOpenFlag(flag);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
                // On a network failure the user sees only the connection-failure toast, and the
                // listener is not called.
                Toast.makeText(context, context.getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }


}
