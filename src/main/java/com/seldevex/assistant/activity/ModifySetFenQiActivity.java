/*
 * Edits and submits an installment setup. It loads a BBInsInfo from the intent, lets the user
 * choose school payment (check1) or student payment (check2), keeps the down-payment field to
 * whole numbers from 0 to 100, and lists the matching InsModel plans. The bottom button runs
 * saveInfo. saveInfo checks, in order, for a payment type, a non-empty rate, at least one plan
 * with isSelect equal to 1, and a ticked agreement box. It then posts a signed JSON body to
 * SUBMITINSTALMENTINFO. The screen closes only when the reply has code 0000 and data.status B0000.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.domain.BBInsInfo;
import com.galvobex.teacher.assistant.manualcollection.domain.InsModel;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.adapter.RateAdapter;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifySetFenQiActivity extends Activity{
    /**
     * Shared by the adapter and both checkbox listeners, which replace its contents whenever the
     * payment type changes.
     */
    List<InsModel> list = new ArrayList<InsModel>();
    @Bind(R.id.bbzx_ta_back)
    LinearLayout bbzxTaBack;
    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(com.galvobex.teacher.assistant.R.id.title)
    RelativeLayout title;
    @Bind(R.id.rate_listView)
    ListView rateListView;
    @Bind(R.id.bbzx_ta_question_icon)
    ImageView bbzxTaQuestionIcon;
    @Bind(R.id.bootom_tv)
    TextView bootomTv;
    @Bind(R.id.editText2)
    EditText edit;
    @Bind(R.id.check1)
    CheckBox check1;
    @Bind(R.id.check2)
    CheckBox check2;
    @Bind(R.id.question_ch)
    CheckBox question_ch;

    private BBInsInfo bbInsInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modifyfenqi_activity);
        ButterKnife.bind(this);
        final RateAdapter adapter = new RateAdapter(this, list);
        rateListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        Intent intent = getIntent();
        bbInsInfo = intent.getParcelableExtra("BBInsInfo");
        String currentType = bbInsInfo.currentType;
        edit.setText("" + bbInsInfo.downPayRate);
        // These setChecked calls run before the listeners below are attached, so they do not fire
        // them. Any currentType other than school or student leaves both boxes unchecked and the
        // list empty.
        if(currentType.equals("school")){
            check1.setChecked(true);
            list.addAll(bbInsInfo.schoolInsModelList);
            adapter.notifyDataSetChanged();
        }else if(currentType.equals("student")){
            check2.setChecked(true);
            list.addAll(bbInsInfo.studentInsModelList);
            adapter.notifyDataSetChanged();
        }

        edit.addTextChangedListener(new TextWatcher() {

            int l = 0; //输入前的字符长度
            int location = 0; //光标当前的位置

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                l = s.length();
                location = edit.getSelectionStart(); //返回光标Selection索引
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Accepts only 100, 10 to 99, or a single digit 0 to 9. For example, 7 and 55
                // pass, while 05, 101 and 12.5 fail.
                Pattern p = Pattern.compile("^(100|[1-9]\\d|\\d)$");
                Matcher m = p.matcher(s.toString());
                // Empty text is let through so the user can clear the field. This also stops the
                // setText("") below from clearing and warning again when it re-enters this
                // watcher.
                if (!m.find() && !"".equals(s.toString())) {
                    edit.setText("");
                    Toast.makeText(ModifySetFenQiActivity.this, "首付比例不得超过100%", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Checking check1 unchecks check2. The list is reloaded with the school plans on every
        // change, unchecking included. Trace: ticking check2 calls check1.setChecked(false), which
        // loads the school list here. Control then returns to check2's listener, which loads the
        // student list, so the student list is what shows.
        check1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    if(check2.isChecked()){
                        check2.setChecked(false);
                    }
                }
                list.clear();
                list.addAll(bbInsInfo.schoolInsModelList);
                adapter.notifyDataSetChanged();
            }
        });

        // The mirror of the check1 listener. Unticking check2 by hand leaves the student plans
        // showing with neither box checked, and saveInfo then stops at its first check.
        check2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    if(check1.isChecked()){
                        check1.setChecked(false);
                    }
                }
                list.clear();
                list.addAll(bbInsInfo.studentInsModelList);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * bbzx_ta_question_icon is routed here but has no case and does nothing.
     */
    @OnClick({R.id.bbzx_ta_back, R.id.bootom_tv, R.id.bbzx_ta_question_icon})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.bbzx_ta_back:
                finish();
                break;
            case R.id.bootom_tv:
                saveInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Each failed check shows its own toast and returns before anything is sent. The loading HUD
     * appears only once all checks pass.
     */
    private void saveInfo() {
        if(!check1.isChecked() && !check2.isChecked()){
            Toast.makeText(this, "请选择一种付息方式", Toast.LENGTH_SHORT).show();
            return;
        }

        String trim = edit.getText().toString().trim();
        if(StringUtil.isEmpty(trim)){
            Toast.makeText(this, "请填写首付比例", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", "android");
            jsonObject.put("version", Constansts.getVerName());
            JSONObject params = new JSONObject();
            JSONArray array = new JSONArray();
            // Plans are read from the BBInsInfo lists by isSelect, not from the adapter. Only the
            // list that matches the checked box is sent.
            if(check1.isChecked()){
                int selectedCount = 0;
                for(int i=0;i<bbInsInfo.schoolInsModelList.size();i++){
                    if(bbInsInfo.schoolInsModelList.get(i).isSelect == 1){
                        selectedCount++;
                        array.put(bbInsInfo.schoolInsModelList.get(i).modelId);
                    }
                }
                if(selectedCount == 0){
                    Toast.makeText(this, "请至少选择一种分期方案", Toast.LENGTH_SHORT).show();
                    return;
                }
            }else  if(check2.isChecked()){
                int selectedCount = 0;
                for(int i=0;i<bbInsInfo.studentInsModelList.size();i++){
                    if(bbInsInfo.studentInsModelList.get(i).isSelect == 1){
                        selectedCount++;
                        array.put(bbInsInfo.studentInsModelList.get(i).modelId);
                    }
                }
                if(selectedCount == 0){
                    Toast.makeText(this, "请至少选择一种分期方案", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // The agreement is checked only after the plan ids are collected. A missing plan is
            // therefore reported before a missing agreement.
            if(!question_ch.isChecked()){
                Toast.makeText(this, "请阅读并同意服务协议", Toast.LENGTH_SHORT).show();
                return;
            }
            SimpleHUD.showLoadingMessage(this, "正在保存...", false);
            // params is stored in the request object before it is filled. The downPayRate and
            // modelIds added next still appear in the body, because the same JSONObject is held.
            jsonObject.put("params", params);
            params.put("downPayRate", trim);
            params.put("modelIds", array);
            String paramString = params.toString();
            // 计算sign
            String sign = CipherUtils.md5(paramString + Constansts.SIGN_MDD5_KEY);
            jsonObject.put("sign", sign);
            HttpUtil.getInstance().post(ConstantUrl.SUBMITINSTALMENTINFO, jsonObject.toString(), new HttpUtil.UICallback() {

                @Override
                public void onResponse(String result) {
                    SimpleHUD.dismiss();
                    if(result != null){
                        CommonBean commonBean = GsonUtils.jsonToBean(result, CommonBean.class);
                        // Both the outer code and the inner status must match. Any other reply, or
                        // a null result, only removes the HUD and leaves the screen open with no
                        // message.
                        if((commonBean != null && "0000".equals(commonBean.code)) && (commonBean.data != null  && "B0000".equals(commonBean.data.status))){
                            ModifySetFenQiActivity.this.finish();
                            Toast.makeText(ModifySetFenQiActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(ModifySetFenQiActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            // The HUD may not be showing yet when the JSON building fails, but dismissing it
            // covers the case where it is.
            SimpleHUD.dismiss();
            e.printStackTrace();
        }
    }
}
