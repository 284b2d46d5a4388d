/*
 * Lets the user choose an interest-payment option, a down-payment percentage and a set of
 * instalment models, then submits them to the server. onCreate reads a BBInsInfo and a "from"
 * extra from the launching intent, fills the shared list with the models matching currentType, and
 * wires check1 to the school model list and check2 to the student list. The adapter works on that
 * one list, so every change is made in place and followed by notifyDataSetChanged. saveInfo
 * validates the inputs, sends a signed JSON request and closes the screen on a successful reply.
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

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetFenQiActivity extends Activity {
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
     * Backing list of rateListView; it is only cleared and refilled, never reassigned, because the
     * adapter was built with this instance.
     */
    List<InsModel> list = new ArrayList<>();
    /**
     * Read from the intent under the key "BBInsInfo" and dereferenced directly in onCreate and the
     * checkbox listeners, so the caller has to supply it.
     */
    private BBInsInfo bbInsInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setfenqi_activity);
        ButterKnife.bind(this);
        final RateAdapter adapter = new RateAdapter(this, list);
        rateListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        String from = getIntent().getStringExtra("from");
        bbInsInfo = getIntent().getParcelableExtra("BBInsInfo");
        // Only from equal to "modify" switches the button to the finish label and pre-ticks the
        // agreement box; any other value, or none, shows the set-and-start label.
        if (!StringUtil.isEmpty(from) && "modify".equals(from)) {
            bootomTv.setText("设置完成");
            question_ch.setChecked(true);
        } else {
            bootomTv.setText("设置并开启服务");
        }
        final String currentType = bbInsInfo.currentType;
        edit.setText(bbInsInfo.downPayRate + "");
        // The initial ticks are set before the checkbox listeners exist, so they do not trigger
        // the listeners' list reload; any type other than "student" selects check1 and the school
        // list.
        if (currentType.equals("student")) {
            check2.setChecked(true);
            list.addAll(bbInsInfo.studentInsModelList);
            adapter.notifyDataSetChanged();
        } else {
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
                // Accepts whole numbers 0 to 100 without a leading zero: "7", "42" and "100" pass,
                // while "05", "101" or "3.5" fail and are wiped with a toast. The reset to ""
                // calls this watcher again, but the empty string is skipped by the inner check, so
                // the reset does not repeat.
                Pattern p = Pattern.compile("^(100|[1-9]\\d|\\d)$");
                Matcher m = p.matcher(s.toString());
                if (!m.find()) {
                    if (!"".equals(s.toString())) {
                        edit.setText("");
                        Toast.makeText(SetFenQiActivity.this, "首付比例不得超过100%", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Ticking check1 first unchecks check2, whose listener loads the student list; the clear
        // and addAll that follow here replace it, so the school list is what remains. The reload
        // also runs when check1 is unticked.
        check1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (check2.isChecked()) {
                        check2.setChecked(false);
                    }
                }
                list.clear();
                list.addAll(bbInsInfo.schoolInsModelList);
                adapter.notifyDataSetChanged();
            }
        });

        // Same pattern as check1: the nested uncheck of check1 loads the school list first, then
        // this reload leaves the student list.
        check2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (check1.isChecked()) {
                        check1.setChecked(false);
                    }
                }
                list.clear();
                list.addAll(bbInsInfo.studentInsModelList);
                adapter.notifyDataSetChanged();
            }
        });

        adapter.setOnCheckedPostionListener(new RateAdapter.OnCheckedPostionListener() {
            @Override
            public void onchek(int pos, boolean isChecked) {
                if (currentType.equals("student")) {
                }
            }
        });

    }

    /**
     * One handler for the three clickable views, told apart by id; the agreement link opens
     * RegisterAgreeWebView with from set to "fenqi".
     */
    @OnClick({R.id.bbzx_ta_back, R.id.bootom_tv, R.id.questicon_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bbzx_ta_back:
                finish();
                break;
            case R.id.bootom_tv:
                saveInfo();
                break;
            case R.id.questicon_tv:
                Intent fenqiintent = new Intent(SetFenQiActivity.this, RegisterAgreeWebView.class);
                fenqiintent.putExtra("from", "fenqi");
                startActivity(fenqiintent);
                break;
        }
    }

    /**
     * 提交接口
     */
    private void saveInfo() {

        // Checks run in a fixed order and stop at the first failure with a toast: interest option,
        // non-empty rate, at least one selected model, agreement box. Only after all pass is the
        // HUD shown and the request sent.
        if (!check1.isChecked() && !check2.isChecked()) {
            Toast.makeText(this, "请选择一种付息方式", Toast.LENGTH_SHORT).show();
        } else {
            final String trim = edit.getText().toString().trim();
            if (StringUtil.isEmpty(trim)) {
                Toast.makeText(this, "请填写首付比例", Toast.LENGTH_SHORT).show();
            } else {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("from", "android");
                    jsonObject.put("version", Constansts.getVerName());
                    JSONObject params = new JSONObject();
                    JSONArray array = new JSONArray();
                    // count is the number of models in the current list with isSelect equal to 1,
                    // and their modelIds go into array in list order: flags 1, 0, 1 give count 2
                    // and the first and third ids.
                    int count = 0;
                    // Both branches run the same loop, since list already holds the group of the
                    // ticked option.
                    if (check1.isChecked()) {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).isSelect == 1) {
                                count++;
                                array.put(list.get(i).modelId);
                            }
                        }
                        if (count == 0) {
                            Toast.makeText(this, "请至少选择一种分期方案", Toast.LENGTH_SHORT).show();
                            // Returning here leaves before the HUD is shown, so nothing needs
                            // dismissing.
                            return;
                        }
                    } else if (check2.isChecked()) {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).isSelect == 1) {
                                count++;
                                array.put(list.get(i).modelId);
                            }
                        }
                        if (count == 0) {
                            Toast.makeText(this, "请至少选择一种分期方案", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if (!question_ch.isChecked()) {
                        Toast.makeText(this, "请阅读并同意服务协议", Toast.LENGTH_SHORT).show();
                    } else {
                        SimpleHUD.showLoadingMessage(this, "正在保存...", false);
                        jsonObject.put("params", params);
                        // The rate is sent as the trimmed text; the watcher has already limited it
                        // to 0 to 100.
                        params.put("downPayRate", trim);
                        params.put("modelIds", array);
                        // The sign is an MD5 of the params JSON text with Constansts.SIGN_MDD5_KEY
                        // appended, taken after both params fields are set; the outer from and
                        // version are not covered by it.
                        String paramString = params.toString();
                        String sign = CipherUtils.md5(paramString + Constansts.SIGN_MDD5_KEY);
                        jsonObject.put("sign", sign);
                        HttpUtil.getInstance().post(ConstantUrl.SUBMITINSTALMENTINFO,
                                jsonObject.toString(), new HttpUtil.UICallback() {
                                    @Override
                                    public void onResponse(String response) {
                                        // The HUD is dismissed first on every reply; a null
                                        // response or null parsed bean ends here with no message.
                                        SimpleHUD.dismiss();
                                        if (response != null) {
                                            CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                                            if (commonBean != null) {
                                                // Code "0000" shows data.txt, and the screen closes
                                                // only when data.status is also "B0000", after
                                                // posting "modifyFinish" on EventBus if the screen
                                                // was opened with from "modify". Any other code
                                                // shows msg and keeps the form open.
                                                if ("0000".equals(commonBean.code)) {
                                                    if (commonBean.data != null) {
                                                        Toast.makeText(SetFenQiActivity.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                                        if ("B0000".equals(commonBean.data.status)) {
                                                            String from = getIntent().getStringExtra("from");
                                                            if (!StringUtil.isEmpty(from) && "modify".equals(from)) {
                                                                EventBus.getDefault().post("modifyFinish");
                                                            }
                                                            SetFenQiActivity.this.finish();

                                                        }
                                                    }
                                                } else {
                                                    Toast.makeText(SetFenQiActivity.this, commonBean.msg, Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Exception e) {
                                        // On a failed request the HUD is dismissed and the
                                        // connect-failure string resource is shown; the form keeps
                                        // its input.
                                        SimpleHUD.dismiss();
                                        Toast.makeText(SetFenQiActivity.this, SetFenQiActivity.this.getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }


                } catch (JSONException e) {
                    // Dismisses the HUD in case the exception was raised after it was shown.
                    SimpleHUD.dismiss();
                    e.printStackTrace();
                }

            }
        }
    }

}
