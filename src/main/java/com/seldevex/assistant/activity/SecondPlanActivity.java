/*
 * Lets the user pick one of two sets of installment plans, enter a down-payment ratio and submit
 * the choice. onCreate reads a BBInsInfo from the launching intent and fills the shared list with
 * either its student or its school plans. Two check boxes are kept mutually exclusive, and
 * toggling them swaps the plans under the adapter. A text watcher limits the ratio field to whole
 * numbers from 0 to 100. saveInfo validates the form, builds a signed JSON request with the ratio
 * and the selected plan ids, posts it, and closes the screen when the server reports success.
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

public class SecondPlanActivity extends Activity {


    @Bind(R.id.bbzx_ta_back)
    LinearLayout bbzxTaBack;
    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.title)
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
    /**
     * Passed in by the caller under the key "BBInsInfo"; onCreate dereferences it at once, so the
     * activity cannot start without that extra.
     */
    private BBInsInfo bbInsInfo;
    /**
     * Backing list shared with RateAdapter by reference; it is only cleared and refilled in place,
     * so the adapter always sees the current plans.
     */
    List<InsModel> list=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.second_plan_activity);
        // Must follow setContentView so that the annotated views exist when they are bound.
        ButterKnife.bind(this);

        final RateAdapter adapter = new RateAdapter(SecondPlanActivity.this, list);
        rateListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        bbInsInfo = getIntent().getParcelableExtra("BBInsInfo");

        bootomTv.setText("设置并开启服务");
        // currentType sets the starting mode: "student" checks check2 and shows the student plans,
        // and any other value checks check1 and shows the school plans.
        String currentType=bbInsInfo.currentType;
        edit.setText(""+bbInsInfo.downPayRate);
        // These setChecked calls run before the change listeners below are attached, so they do
        // not cause an extra list reload.
        if(currentType.equals("student")){
            check2.setChecked(true);
            list.addAll(bbInsInfo.studentInsModelList);
            adapter.notifyDataSetChanged();

        }else{
            check1.setChecked(true);
            list.addAll(bbInsInfo.schoolInsModelList);
            adapter.notifyDataSetChanged();
        }


        edit.addTextChangedListener(new TextWatcher() {
            int l = 0;
            int location = 0;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                l = s.length();
                location = edit.getSelectionStart();
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Matches only whole numbers from 0 to 100 written without leading zeros: 7, 45
                // and 100 pass, while 07, 101 and 4.5 do not.
                Pattern p = Pattern.compile("^(100|[1-9]\\d|\\d)$");
                Matcher m = p.matcher(s.toString());
                // Empty text is allowed so the user can clear the field. Clearing it here calls
                // this method again with "", which passes, so the recursion stops.
                if (!m.find() && !"".equals(s.toString())) {
                    edit.setText("");
                    Toast.makeText(SecondPlanActivity.this, "首付比例不得超过100%", Toast.LENGTH_SHORT).show();
                }

            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Checking one box unchecks the other, which runs that box's listener first; this listener
        // then clears and reloads. For example, with check2 on, tapping check1 loads the student
        // plans briefly and then the school plans, so the list ends on the box just checked.
        check1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked&&check2.isChecked()){
                    check2.setChecked(false);
                }
                list.clear();
                list.addAll(bbInsInfo.schoolInsModelList);
                adapter.notifyDataSetChanged();
            }
        });
        check2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked&&check1.isChecked()){
                    check1.setChecked(false);
                }
                list.clear();
                list.addAll(bbInsInfo.studentInsModelList);
                adapter.notifyDataSetChanged();
            }
        });
        adapter.setOnCheckedPostionListener(new RateAdapter.OnCheckedPostionListener() {
            @Override
            public void onchek(int pos, boolean isChecked) {
                if(currentType.equals("student")){

                }
            }
        });

    }

    /**
     * One handler for the back button, the save button and questicon_tv, which opens
     * RegisterAgreeWebView; the ViewBinder routes all three taps here.
     */
    @OnClick({R.id.bbzx_ta_back, R.id.bootom_tv,R.id.questicon_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bbzx_ta_back:
                finish();
                break;
            case R.id.bootom_tv:
                saveInfo();
                break;
            case R.id.questicon_tv:
                Intent fenqiintent =new Intent(this, RegisterAgreeWebView.class);
                fenqiintent.putExtra("from","fenqi");
                startActivity(fenqiintent);
                break;
        }
    }

    /**
     * Checks, in this order, that a mode is chosen, that a ratio is entered, that at least one
     * shown plan has isSelect == 1, and that question_ch is checked. Each failed check shows a
     * toast and sends nothing.
     */
    private void saveInfo() {
        if(!check1.isChecked()&&!check2.isChecked()){
            Toast.makeText(SecondPlanActivity.this, "请选择一种付息方式", Toast.LENGTH_SHORT).show();
            return;
        }else {

            String trim = edit.getText().toString().trim();
            if (StringUtil.isEmpty(trim)) {
                Toast.makeText(SecondPlanActivity.this, "请填写首付比例", Toast.LENGTH_SHORT).show();
                return;
            } else {

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("from", "android");
                    jsonObject.put("version", Constansts.getVerName());

                    JSONObject params = new JSONObject();
                    // chose counts the selected plans while array collects their modelIds; both
                    // come from the plans currently shown in list.
                    int chose=0;
                    JSONArray array=new JSONArray();

                    if(check1.isChecked()){
                        for(int i=0;i<list.size();i++){
                            if(list.get(i).isSelect == 1){
                                chose++;
                                array.put(list.get(i).modelId);
                            }
                        }
                        if (chose == 0){
                            Toast.makeText(SecondPlanActivity.this, "请至少选择一种分期方案", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }else if(check2.isChecked()){
                        for(int i=0;i<list.size();i++){
                            if(list.get(i).isSelect==1){
                                chose++;
                                array.put(list.get(i).modelId);

                            }
                        }
                        if(chose==0){
                            Toast.makeText(SecondPlanActivity.this, "请至少选择一种分期方案", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if(!question_ch.isChecked()){
                        Toast.makeText(this, "请阅读并同意服务协议", Toast.LENGTH_SHORT).show();
                    }else{
                        SimpleHUD.showLoadingMessage(SecondPlanActivity.this, "正在保存...", false);
                        // params is attached before its entries are added; JSONObject keeps the
                        // reference, so the later puts still appear when jsonObject is serialized.
                        jsonObject.put("params", params);
                        params.put("downPayRate",trim);
                        params.put("modelIds",array);

                        // The sign is an MD5 of the finished params text followed by
                        // SIGN_MDD5_KEY. It must be computed after downPayRate and modelIds are
                        // set, or it would not match the params that are sent.
                        String tempStr = params.toString() + Constansts.SIGN_MDD5_KEY;
                        String sign = CipherUtils.md5(tempStr);
                        jsonObject.put("sign", sign);

                        // Both callbacks dismiss the HUD shown above, so every reply or failure of
                        // the post ends with it hidden.
                        HttpUtil.getInstance().post(ConstantUrl.SUBMITINSTALMENTINFO, jsonObject.toString(), new HttpUtil.UICallback() {
                            @Override
                            public void onResponse(String t) {
                                SimpleHUD.dismiss();
                                if (t != null) {
                                    CommonBean commonBean = GsonUtils.jsonToBean(t, CommonBean.class);
                                    // A reply counts as success only with code "0000" and non-null
                                    // data. data.txt is then shown either way, but the screen
                                    // closes only when data.status is "B0000"; any other code
                                    // shows msg instead.
                                    if (commonBean != null && "0000".equals(commonBean.code)) {
                                        if (commonBean.data != null) {
                                            Toast.makeText(SecondPlanActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                            if ("B0000".equals(commonBean.data.status)) {
                                                finish();
                                            }
                                        }
                                    } else if (commonBean != null) {
                                        Toast.makeText(SecondPlanActivity.this, commonBean.msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Exception exception) {
                                SimpleHUD.dismiss();
                                Toast.makeText(SecondPlanActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                } catch (JSONException e) {
                    // Hides the HUD in case the JSON failure came after it was shown.
                    SimpleHUD.dismiss();
                    e.printStackTrace();
                }
            }
        }
    }

}
