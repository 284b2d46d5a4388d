/*
 * Edits the sign-up settings: a consultation phone, a cutoff time or none, and the fields an
 * applicant must fill. onBindView seeds the field list with name and phone and wires the views;
 * initData then overrides them from the intent extras. Extra fields come back from
 * AddSignUpNameActivity through onActivityResult, and the time comes from ChangeYearTimeDialog
 * through onClick(int…). finishContent validates everything, posts it as a "signup" PhotoEventbus
 * and closes. count tracks the fields beyond the first two and hides the add button when it
 * reaches 3.
 */
package com.seldevex.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.adapter.SignUpAdapter;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.domain.SignUpItem;
import com.seldevex.assistant.eventbus.PhotoEventbus;
import com.seldevex.assistant.view.FullListView;
import com.seldevex.assistant.widget.ChangeYearTimeDialog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：报名设置
 */
public class SignUpSetActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ChangeYearTimeDialog.OnChangeTimeListener {
    private EditText telEdt;
    private CheckBox checkBox;
    private RelativeLayout endTimeRl;
    private TextView timeTv;
    private View addItemBtn;
    private SignUpAdapter adapter;
    /**
     * Positions 0 and 1 hold the name and phone entries; onItemClick never toggles them, and
     * finishContent requires both to be selected.
     */
    private List<SignUpItem> itemList = new ArrayList<>();
    private ChangeYearTimeDialog changeTimeDialog;// 时间选择对话框
    private int count = 0;// 自定义的信息记录数

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_sign_up_set;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports resume here and pause below to the analytics agent, so each visit is recorded as
        // a session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBindView() {
        telEdt = (EditText) findViewById(R.id.bbzx_ta_tel_edt);
        TextView finishTv = (TextView) findViewById(R.id.bbzx_ta_finish_tv);
        checkBox = (CheckBox) findViewById(R.id.bbzx_chb);
        endTimeRl = (RelativeLayout) findViewById(R.id.bbzx_ta_end_time_rl);
        timeTv = (TextView) findViewById(R.id.time_select_tv);
        FullListView listView = (FullListView) findViewById(R.id.bbzx_ta_sign_up_branch_listview);
        // These are the defaults when no requirement list is passed: name and phone, both
        // selected.
        itemList.add(new SignUpItem("姓名", true));
        itemList.add(new SignUpItem("手机号", true));
        adapter = new SignUpAdapter(this, itemList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        addItemBtn = findViewById(R.id.bbzx_ta_add_sigh_up_item_btn);
        addItemBtn.setOnClickListener(this);

        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
        finishTv.setOnClickListener(this);
        endTimeRl.setOnClickListener(this);
        // The checkbox only toggles the cutoff row; finishContent reads that row's visibility, not
        // the checkbox, to decide whether a time is sent.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {// 默认状态下的选中意思是永不过期
                    endTimeRl.setVisibility(View.GONE);
                } else {
                    endTimeRl.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String adviceMobile = intent.getStringExtra("adviceMobile");
        String cutoffTime = intent.getStringExtra("cutoffTime");
        String signupRequire = intent.getStringExtra("signupRequire");
        // 判断是否需要将内容进行初始化并赋值
        if (!TextUtils.isEmpty(adviceMobile)) {
            telEdt.setText(adviceMobile);
        }

        // A stored cutoff time shows the row and unchecks the box; unchecking also fires the
        // listener, which shows the row again.
        if (!TextUtils.isEmpty(cutoffTime)) {
            endTimeRl.setVisibility(View.VISIBLE);
            timeTv.setText(cutoffTime);
            checkBox.setChecked(false);
        }
        if (!TextUtils.isEmpty(signupRequire)) {
            // Example: "姓名,手机号,年龄" splits into three entries, so count is 1 and the list becomes
            // those three, all selected. A string of only commas splits into an empty array and is
            // skipped. The defaults are replaced entirely, so the first two entries are locked
            // whatever their text.
            String[] split = signupRequire.split(",");
            if (split.length > 0) {
                count = split.length - 2;
                if (count == 3) {
                    addItemBtn.setVisibility(View.INVISIBLE);
                }
                itemList.clear();
                for (int i = 0; i < split.length; i++) {
                    itemList.add(new SignUpItem(split[i], true));
                }
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bbzx_ta_back:
                hideSystemKeyBoard(telEdt);
                finish();
                break;
            case R.id.bbzx_ta_finish_tv:
                hideSystemKeyBoard(telEdt);
                finishContent();
                break;
            case R.id.bbzx_ta_end_time_rl:
                // The time dialog is created on first use and then reused, with this activity as
                // its listener.
                if (changeTimeDialog == null) {
                    changeTimeDialog = new ChangeYearTimeDialog(this);
                    changeTimeDialog.setOnChangeTimeListener(this);
                }
                changeTimeDialog.show();
                break;
            case R.id.bbzx_ta_add_sigh_up_item_btn:
                // Uses request code 0; onActivityResult does not check it.
                startActivityForResult(new Intent(this, AddSignUpNameActivity.class), 0);
                break;

        }

    }

    /*
    * 完成修改，回到分支页面
    * */
    private void finishContent() {
        // The checks run in order and stop at the first failure: the phone, then the time when the
        // row is visible, then whether the name and phone entries are selected.
        if (TextUtils.isEmpty(telEdt.getText().toString().trim())) {
            Toast.makeText(SignUpSetActivity.this, "请填写咨询号码", Toast.LENGTH_SHORT)
                    .show();
        } else if (endTimeRl.getVisibility() == View.VISIBLE && TextUtils.isEmpty(timeTv.getText().toString())) {
            Toast.makeText(SignUpSetActivity.this, "请填写结束时间", Toast.LENGTH_SHORT)
                    .show();
        } else {
            // An empty cutoffTime is sent when the row is hidden, meaning there is no end time.
            String cutoffTime = "";// 结束时间
            if (endTimeRl.getVisibility() == View.VISIBLE) {
                cutoffTime = timeTv.getText().toString();
            }
            if (itemList != null && itemList.size() >= 1 && itemList.get(0) != null && !itemList.get(0).select) {
                Toast.makeText(SignUpSetActivity.this, "请勾选姓名", Toast.LENGTH_SHORT)
                        .show();
            }else if (itemList != null && itemList.size() >= 2 && itemList.get(1) != null && !itemList.get(1).select) {
                Toast.makeText(SignUpSetActivity.this, "请勾选手机号", Toast.LENGTH_SHORT)
                        .show();
            }else {
                String adviceMobile = telEdt.getText().toString().trim();// 咨询电话
                StringBuilder signupRequire = new StringBuilder();// 报名必填项
                SignUpItem item ;
                // Only selected entries are joined; for example, with name and phone selected and
                // 年龄 not, the result is "姓名,手机号" once the trailing comma is cut.
                for (int i = 0; i < itemList.size(); i++) {
                    item = itemList.get(i);
                    if (item.select) {
                        signupRequire.append(item.name + ",");
                    }
                }
                if (signupRequire.length() > 0) {
                    signupRequire.replace(signupRequire.length() - 1, signupRequire.length(), "");
                }
                // The settings leave this screen only through this EventBus post; setResult is
                // never called.
                PhotoEventbus event = new PhotoEventbus("signup");
                event.setAdviceMobile(adviceMobile);
                event.setCutoffTime(cutoffTime);
                event.setSignupRequire(signupRequire.toString());
                EventBus.getDefault().post(event);
                finish();
            }
        }

    }

    /**
     * 动态添加项
     */
    public void addSignUpItem(String name) {
        // Inserting at size() appends, so new fields follow name and phone and start out selected.
        itemList.add(itemList.size(), new SignUpItem(name, true));
        adapter.notifyDataSetChanged();
    }

    /**
     * 隐藏软键盘
     *
     * @param EditText
     */
    public void hideSystemKeyBoard(EditText EditText) {
        InputMethodManager inputManager = (InputMethodManager) EditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(EditText.getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with a non-empty "name" extra counts, whatever the requestCode or resultCode;
        // a result without data adds nothing.
        if (data != null) {
            String name = data.getStringExtra("name");
            if (!TextUtils.isEmpty(name)) {
                count++;
                if (count == 3) {
                    addItemBtn.setVisibility(View.INVISIBLE);
                }
                addSignUpItem(name);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside the list are ignored, and positions 0 and 1 are locked so name and
        // phone stay required; any other row flips its select flag.
        if (position >= 0 && position < itemList.size()) {
            if(position == 0 || position == 1){
                return;
            }
            SignUpItem item = itemList.get(position);
            item.select = !item.select;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(int year, int month, int day, int hours, int min) {
        StringBuffer sb = new StringBuffer();
        String selectYear = year + "";
        String seletMouth = month + "";
        String selectDay = day + "";
        String selectHours = hours + "";
        String selectMin = min + "";
        if (month < 10) {
            seletMouth = 0 + "" + month;
        }
        if (day < 10) {
            selectDay = 0 + "" + day;
        }

        if (hours < 10) {
            selectHours = 0 + "" + hours;
        }
        if (min < 10) {
            selectMin = 0 + "" + min;
        }

        timeTv.setText(selectYear + "-" + seletMouth + "-" + selectDay + " " + selectHours + ":"
                + selectMin);
    }

}
