/*
 * Sends a reply to a comment and passes a successful result to a listener. The request body has
 * client fields, a params object and a signature. The params object holds the stored teacher id,
 * the comment id and the reply text. The signature is computed over the params JSON alone. The
 * HTTP callback parses the reply into a CmtReplayBean and calls the listener only when both the
 * top-level code and the data status are the success values. A data-level failure shows the
 * server's text as a toast instead.
 */
package com.seldevex.assistant.model;

import android.app.Activity;
import android.widget.Toast;

import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.CmtReplayBean;
import com.seldevex.assistant.domain.CommentConfig;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.util.ValidateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleModel {
    public void addComment(final Activity activity, CommentConfig config, final IDataRequestListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", "android");
            jsonObject.put("version", Constansts.getVerName());

            long teacherId = SharedPf.getInstance(activity).getLong(Constansts.TEACHER_ID);
            JSONObject params = new JSONObject();
            params.put("teacherId",teacherId);
            params.put("cmtId",config.getCmtId());
            params.put("cmtMsg",config.getReplyMsg());

            jsonObject.put("params", params);
            // The sign is computed from this string, so every params field must be set before this
            // line; anything added to params afterwards is not covered by the sign.
            String paramString = params.toString();
            String sign = CipherUtils .md5(ValidateUtils.escapeCharacter(paramString) + Constansts.SIGN_MDD5_KEY);

            jsonObject.put("sign",sign);
            HttpUtil.getInstance().post(ConstantUrl.COMMENT_REPLY_URL, jsonObject.toString(), new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    if (response != null) {
                        CmtReplayBean commonBean = GsonUtils.jsonToBean(response, CmtReplayBean.class);
                        // A null or unparseable response, a non-success code or null data all end
                        // here silently, with no toast and no listener call.
                        if (commonBean != null && "0000".equals(commonBean.getCode())) {
                            if (commonBean.getData() != null){
                                if ("B0000".equals(commonBean.getData().getStatus())) {
                                    listener.loadSuccess(commonBean.getData());
                                } else {
                                    Toast.makeText(activity, commonBean.getData().getTxt(), Toast.LENGTH_SHORT).show();
                                }
                            }

                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // A transport failure only shows a toast, and the listener is never called.
                    Toast.makeText(activity, "连接失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            // If building the JSON fails, no request is sent and the listener is never called.
            e.printStackTrace();
        }
    }
}
