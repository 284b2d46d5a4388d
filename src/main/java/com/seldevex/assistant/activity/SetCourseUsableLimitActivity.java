/*
 * Shows a list of courses for a batch, lets the user tick courses and enter a per-course amount
 * capped at that course's tuition, then hands the chosen courses on. The list comes from the
 * launching intent or, when that is absent or empty, from a GET request. updateView builds one row
 * per entry, and the row listeners write ticks and amounts straight back into majorIdList, which
 * onClick and postSavaData later read. With no applyBatchNo the selection is posted on EventBus
 * and the screen closes; with one, a confirmation dialog leads to a signed POST.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.NewTipDialog;
import com.seldevex.assistant.domain.ActivityCourseBean;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.eventbus.SaveCourseEvent;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetCourseUsableLimitActivity extends Activity {
    @Bind(R.id.bbzx_ta_back)
    LinearLayout bbzxTaBack;
    @Bind(R.id.bbzx_ta_title_tv)
    TextView bbzxTaTitleTv;
    @Bind(R.id.finish_tv)
    TextView finishTv;
    @Bind(R.id.set_course_title_tv)
    TextView setCourseTitleTv;
    @Bind(R.id.empty_tv)
    TextView empty_tv;
    @Bind(R.id.course_listView)
    LinearLayout linearlayout;
    @Bind(R.id.set_course_title_tv_ll)
    LinearLayout set_course_title_tv_ll;

    /**
     * Shared course list. Row i built by updateView reads and writes majorIdList.get(i), so rows
     * and entries must stay in the same order and count.
     */
    private ArrayList<ActivityCourseBean.Major> majorIdList = new ArrayList<>();
    /**
     * Replaced in onCreate by the intent extra, which is null when the extra is missing.
     * requestData and onClick both test it with StringUtil.isEmpty to decide whether a batch
     * exists.
     */
    private String applyBatchNo = "";
    /**
     * Mode flag from the intent: 1 edits, -1 (also the default when the extra is absent) sets, and
     * 0 only views. Any other value keeps the layout's own titles and button visibility.
     */
    private int isEdit = -1;
    /**
     * Held in a field so the dialog's own button listeners can dismiss it.
     */
    private NewTipDialog newTipDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setcourse_limit);
        ButterKnife.bind(this);
        applyBatchNo = getIntent().getStringExtra("applyBatchNo");
        isEdit = getIntent().getIntExtra("isEdit", -1);
        // Only mode 0 hides the finish button; modes 1 and -1 differ only in their titles.
        if (isEdit == 1) {
            bbzxTaTitleTv.setText("修改课程可用额度");
            setCourseTitleTv.setText("修改课程可用额度");
            finishTv.setVisibility(View.VISIBLE);
        } else if (isEdit == -1) {
            bbzxTaTitleTv.setText("课程可用额度");
            setCourseTitleTv.setText("设置课程可用额度");
            finishTv.setVisibility(View.VISIBLE);
        } else if (isEdit == 0) {
            bbzxTaTitleTv.setText("课程可用额度");
            setCourseTitleTv.setText("查看课程可用额度");
            finishTv.setVisibility(View.GONE);
        }
        // A null or empty list means the caller passed nothing, so the list is fetched from the
        // server instead of being rendered directly.
        if (getIntent()
                .getParcelableArrayListExtra("majorIdList") == null || getIntent()
                .getParcelableArrayListExtra("majorIdList")
                .size() == 0) {
            requestData();
        } else {
            majorIdList = getIntent().getParcelableArrayListExtra("majorIdList");
            updateView(majorIdList);
        }
    }

    private void updateView(ArrayList<ActivityCourseBean.Major> majorIdList) {
        // Clearing first keeps one row per entry when the list is rendered again.
        linearlayout.removeAllViews();
        for (int i = 0; i < majorIdList.size(); i++) {
            View convertView = LayoutInflater.from(this).inflate(R.layout.set_course_limit_item, null);
            ImageView checkbox_iv = (ImageView) convertView.findViewById(R.id.checkbox_iv);
            EditText edit = (EditText) convertView.findViewById(R.id.edit);
            TextView course_name_tv = (TextView) convertView.findViewById(R.id.course_name_tv);
            TextView full_people_tv = (TextView) convertView.findViewById(R.id.full_people_tv);
            TextView current_price_tv = (TextView) convertView.findViewById(R.id.current_price_tv);
            ImageView course_iv = (ImageView) convertView.findViewById(R.id.course_iv);
            LinearLayout edit_ll = (LinearLayout) convertView.findViewById(R.id.edit_ll);
            LinearLayout checkbox_ll = (LinearLayout) convertView.findViewById(R.id.checkbox_ll);
            final ActivityCourseBean.Major major = majorIdList.get(i);
            // isSelected 1 shows the checked icon; any other value shows unchecked.
            if (major.isSelected == 1) {
                checkbox_iv.setBackgroundResource(R.drawable.bbzx_ims_checked);
            } else {
                checkbox_iv.setBackgroundResource(R.drawable.bbzx_ims_unchecked);
            }
            // Copied to a final local so the anonymous listeners below capture this row's index.
            final int position = i;
            // In view-only mode (0) no focus, text or checkbox listeners are attached, so nothing
            // typed or tapped in the row is written back to the entry.
            if (isEdit != 0) {
                edit.setEnabled(true);
                edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // On losing focus, empty text or text starting with 0 is replaced by the
                        // tuition. For tuition 300, typing "05" and leaving the field shows "300"
                        // and stores couponPrice 300.
                        if (!hasFocus) {
                            if (edit.getText()
                                    .toString()
                                    .isEmpty() || edit.getText()
                                    .toString()
                                    .startsWith("0")) {
                                edit.setText((int) majorIdList.get(position).tuition + "");
                                majorIdList.get(position).couponPrice = (int) majorIdList.get(
                                        position).tuition;
                            }
                        }
                    }
                });
                edit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        // Caps input while typing. With tuition 300, typing "450" calls
                        // setText("300"), stores 300 and shows a toast. That setText re-enters
                        // this watcher with "300", which passes the check.
                        if (!charSequence.toString().isEmpty()) {
                            int couponPrice = Integer.parseInt(charSequence.toString());
                            if (couponPrice > (int) majorIdList.get(position).tuition) {
                                edit.setText((int) majorIdList.get(position).tuition + "");
                                majorIdList.get(position).couponPrice = (int) majorIdList.get(
                                        position).tuition;
                                ToastUtil.show(SetCourseUsableLimitActivity.this, "额度最大为课程金额");
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Stores the typed amount when it is within the tuition and the tuition
                        // otherwise, so "120" with tuition 300 stores 120. Empty text leaves
                        // couponPrice unchanged.
                        if (!editable.toString().isEmpty()) {
                            if (Integer.parseInt(editable.toString()) <= (int) majorIdList.get(position).tuition) {
                                int couponPrice = Integer.parseInt(editable.toString());

                                majorIdList.get(position).couponPrice = couponPrice;
                            } else {
                                majorIdList.get(position).couponPrice = (int) majorIdList.get(
                                        position).tuition;
                            }
                        }
                    }
                });
                checkbox_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the entry's isSelected between 1 and 0 and swaps the icon. Only
                        // entries left at 1 are sent when finish is tapped.
                        if (major.isSelected == 1) {
                            major.isSelected = 0;
                            checkbox_iv.setBackgroundResource(R.drawable.bbzx_ims_unchecked);
                        } else {
                            major.isSelected = 1;
                            checkbox_iv.setBackgroundResource(R.drawable.bbzx_ims_checked);
                        }
                    }
                });
            }
            course_name_tv.setText(major.majorName);
            current_price_tv.setText("¥ " + (int) major.tuition);
            // Set after the listeners are attached, so this initial text already passes through
            // the TextWatcher. A stored couponPrice above the tuition is clamped to the tuition,
            // and a toast appears.
            edit.setText(major.couponPrice + "");
            // The logo is requested only when the URL is non-empty; otherwise the ImageView keeps
            // what the row layout gives it.
            if (!TextUtils.isEmpty(major.majorLogo)) {
                ImageLoader.getInstance()
                        .displayImage(major.majorLogo, course_iv, ImageLoaderUtils.getPosterBgDefault());
            }
            linearlayout.addView(convertView);
        }
    }

    /**
     * 请求数据
     */
    public void requestData() {
        // Shows a progress HUD that both callbacks dismiss.
        SimpleHUD.showLoadingMessage(this, "正在处理...", true);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("from", Constansts.getFrom());
        map.put("version", Constansts.getVerName());
        // The applyBatchNo key is always in the query, with an empty value when no batch was
        // passed.
        if (!StringUtil.isEmpty(applyBatchNo)) {
            map.put("applyBatchNo", applyBatchNo);
        } else {
            map.put("applyBatchNo", "");
        }
        HttpUtil.getInstance().get(ConstantUrl.QUERYMAJORLIMITLIST, map, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                // The screen changes only for code "0000" with non-null data. Status "B0000"
                // renders the list, and any other status toasts data.txt. Every other outcome only
                // dismisses the HUD.
                if (response != null) {
                    ActivityCourseBean bean = GsonUtils.jsonToBean(response, ActivityCourseBean.class);
                    if (bean != null && "0000".equals(bean.code)) {
                        if (bean.data != null) {
                            if ("B0000".equals(bean.data.status)) {
                                // An empty course list hides the header row and shows the
                                // empty-text view instead.
                                if (bean.data.majorList.size() == 0) {
                                    set_course_title_tv_ll.setVisibility(View.GONE);
                                    empty_tv.setVisibility(View.VISIBLE);
                                } else {
                                    set_course_title_tv_ll.setVisibility(View.VISIBLE);
                                    empty_tv.setVisibility(View.GONE);
                                    // Results are appended to the existing list, and then the
                                    // whole list is re-rendered.
                                    majorIdList.addAll(bean.data.majorList);
                                    updateView(majorIdList);
                                }
                            } else {
                                Toast.makeText(SetCourseUsableLimitActivity.this, bean.data.txt, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
                Toast.makeText(SetCourseUsableLimitActivity.this, SetCourseUsableLimitActivity.this.getResources()
                        .getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    @OnClick({R.id.bbzx_ta_back, R.id.finish_tv})
    public void onClick(View view) {
        // Back closes without sending anything. Finish settles every row's amount, collects the
        // ticked courses and either posts them or asks to save them.
        switch (view.getId()) {
            case R.id.bbzx_ta_back:
                finish();
                break;
            case R.id.finish_tv:
                // Applies the focus-loss rule to every row, because the focused field may never
                // have lost focus. Empty or 0-prefixed amounts become the tuition. Child i is
                // matched to majorIdList.get(i) because updateView adds one row per entry, in
                // order.
                for (int i = 0; i < linearlayout.getChildCount(); i++) {
                    EditText edit = (EditText) linearlayout.getChildAt(i).findViewById(R.id.edit);
                    if (edit.getText()
                            .toString()
                            .isEmpty() || edit.getText()
                            .toString()
                            .startsWith("0")) {
                        edit.setText((int) majorIdList.get(i).tuition + "");
                        majorIdList.get(i).couponPrice = (int) majorIdList.get(i).tuition;
                    }
                }
                // Builds a JSON array of majorId and couponPrice for the ticked entries and counts
                // them. Entries with isSelected 1, 0, 1 give a two-element array and a count of 2.
                JSONArray array = new JSONArray();
                int isSelectedCount = 0;
                try {
                    for (int i = 0; i < majorIdList.size(); i++) {
                        ActivityCourseBean.Major data = majorIdList.get(i);
                        if (data.isSelected == 1) {
                            isSelectedCount += 1;
                            JSONObject object = new JSONObject();
                            object.put("majorId", data.majorId);
                            object.put("couponPrice", data.couponPrice);
                            array.put(object);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Nothing is sent or posted while no course is ticked.
                if (isSelectedCount == 0) {
                    Toast.makeText(this, "请至少选择一门课程", Toast.LENGTH_SHORT).show();
                } else {
                    // Without a batch number, the result goes to EventBus subscribers and the
                    // screen closes with no server call. With one, the user must confirm before
                    // postSavaData runs.
                    if (StringUtil.isEmpty(applyBatchNo)) {
                        // the list goes in the event: posted bare, it reached every ArrayList subscriber
                        EventBus.getDefault().post(new SaveCourseEvent(array, majorIdList));
                        finish();
                    } else {
                        // The left button only closes the dialog; the right one closes it and then
                        // saves.
                        newTipDialog = new NewTipDialog(this).setLeftText("取消")
                                .setRightText("确认")
                                .setContentText("确认修改？修改后学员扫码内容相应变更")
                                .setLeftListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        newTipDialog.dismiss();
                                    }
                                })
                                .setRightListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        newTipDialog.dismiss();
                                        postSavaData();
                                    }
                                });
                        newTipDialog.show();
                    }
                }
                break;
        }
    }


    /**
     * Posts a body holding from, version, params and sign. params carries applyBatchNo and
     * majorCouponList, which is rebuilt here from the same isSelected and couponPrice values that
     * onClick read.
     */
    private void postSavaData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", "android");
            jsonObject.put("version", AppInfoUtils.getVersionNameInfo(SetCourseUsableLimitActivity.this));


            JSONObject params = new JSONObject();
            params.put("applyBatchNo", applyBatchNo);
            JSONArray array = new JSONArray();
            for (int i = 0; i < majorIdList.size(); i++) {
                ActivityCourseBean.Major data = majorIdList.get(i);
                if (data.isSelected == 1) {
                    JSONObject object = new JSONObject();
                    object.put("majorId", data.majorId);
                    object.put("couponPrice", data.couponPrice);
                    array.put(object);
                }
            }
            params.put("majorCouponList", array);
            jsonObject.put("params", params);
            // The sign is the MD5 of params' JSON string followed by SIGN_MDD5_KEY. params must
            // not change after this point, or the sign would no longer match what is sent.
            String param = params.toString();
            String sign = CipherUtils.md5(param + Constansts.SIGN_MDD5_KEY);
            jsonObject.put("sign", sign);

            // The HUD is shown only once the body is fully built.
            SimpleHUD.showLoadingMessage(SetCourseUsableLimitActivity.this, "正在处理...", true);
            HttpUtil
                    .getInstance()
                    .post(ConstantUrl.SAVEMAJORLIMIT, jsonObject.toString(),
                            new HttpUtil.UICallback() {
                                @Override
                                public void onResponse(String response) {
                                    SimpleHUD.dismiss();
                                    if (response != null) {
                                        CommonBean qRcodeBean = GsonUtils.jsonToBean(
                                                response,
                                                CommonBean.class
                                        );
                                        // With code "0000" and data present, data.txt is always
                                        // toasted, and the screen closes only when status is
                                        // "B0000". Any other code toasts msg and keeps the screen
                                        // open.
                                        if (qRcodeBean != null && "0000".equals(qRcodeBean.code)) {
                                            if (qRcodeBean.data != null) {
                                                Toast.makeText(
                                                        SetCourseUsableLimitActivity.this,
                                                        qRcodeBean.data.txt,
                                                        Toast.LENGTH_SHORT
                                                )
                                                        .show();
                                                if ("B0000".equals(qRcodeBean.data.status)) {
                                                    finish();
                                                }
                                            }
                                        } else if (qRcodeBean != null) {
                                            Toast.makeText(
                                                    SetCourseUsableLimitActivity.this,
                                                    qRcodeBean.msg,
                                                    Toast.LENGTH_SHORT
                                            )
                                                    .show();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    // On failure the screen stays open, so finish can be tapped
                                    // again to retry.
                                    SimpleHUD.dismiss();
                                    Toast.makeText(SetCourseUsableLimitActivity.this,
                                            SetCourseUsableLimitActivity.this.getResources()
                                                    .getString(R.string.bbzx_ta_connect_failure),
                                            Toast.LENGTH_SHORT
                                    )
                                            .show();
                                }
                            });
        } catch (JSONException e) {
            // A JSON building error is printed, and no request is sent.
            SimpleHUD.dismiss();
            e.printStackTrace();
        }
    }
}
