/*
 * Shows the settlement summary for the task given by majorId and lets the user settle it or go on
 * to evaluation. initData reads majorId from the intent, registers listeners and calls
 * requestData, whose response sets taskStatus. That status picks the title, the submit button's
 * text and which evaluation views are shown, and the submit click handler checks it again to
 * choose an action. With status "SETTLING" a click sends a signed settle request, and success
 * opens the prepared dialog. Valid and invalid employees from the response are merged into one
 * list for ConfirmSettlementAdapter, and tags and a star rating fill the evaluation area.
 */
package com.galvobex.teacher.assistant.manualcollection;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.EvaluateActivity;
import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.domain.AddCollectionRepBean;
import com.galvobex.teacher.assistant.manualcollection.domain.EmployeeBean;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.adapter.ConfirmSettlementAdapter;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.NewTipDialog;
import com.seldevex.assistant.domain.ConfirmSettlementResponseBean;
import com.seldevex.assistant.eventbus.ShandianEventBusBean;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.SingletonToastUtils;
import com.seldevex.assistant.util.ValidateUtils;
import com.seldevex.assistant.view.FullListView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmSettlementActivity extends BaseActivity {
    @Bind(R.id.titleBar)
    BaseTitleBar titleBar;
    @Bind(R.id.tvTop)
    TextView tvTop;
    @Bind(R.id.fullListView)
    FullListView fullListView;
    @Bind(R.id.tvDeposit)
    TextView tvDeposit;
    @Bind(R.id.wages)
    TextView wages;
    @Bind(R.id.returnMoney)
    TextView returnMoney;
    @Bind(R.id.pulltorefresh_scrollview)
    PullToRefreshScrollView pulltorefreshScrollview;
    @Bind(R.id.tvSubmit)
    TextView tvSubmit;
    @Bind(R.id.tvEvaluate)
    TextView tvEvaluate;
    @Bind(R.id.ratingBar)
    RatingBar ratingBar;
    @Bind(R.id.tagflowlayout)
    TagFlowLayout tagflowlayout;
    @Bind(R.id.llEvaluate)
    LinearLayout llEvaluate;

    /**
     * Replaced by the server's valid-employee list on each successful response, after which
     * invalid employees are appended. The adapter is built over this same list.
     */
    private List<EmployeeBean> mList = new ArrayList<>();

    /**
     * Read in initData, and -1 if the intent has no "majorId" extra. It is sent with both requests
     * and passed on to EvaluateActivity.
     */
    private long majorId;
    /**
     * Built in registListener before any request is made, so it exists by the time a settle
     * succeeds and calls show().
     */
    private NewTipDialog newTipDialog;
    private ConfirmSettlementAdapter adapter;
    /**
     * Stays null until a response with majorInfo arrives. While it is null, submit clicks match no
     * branch and do nothing.
     */
    private String taskStatus;

    /**
     * Stores majorId under the "majorId" key, the same key initData reads back.
     */
    public static void showActivity(Context contex, long majorId) {
        Intent intent = new Intent(contex, ConfirmSettlementActivity.class);
        intent.putExtra("majorId", majorId);
        contex.startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_confirm_settlement;
    }

    @Override
    public void onBindView() {
        ButterKnife.bind(this);
        // Pull gestures are turned off, so the scroll view only holds the content and requestData
        // is started only from initData.
        pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * Uses titleBar and tvSubmit, so it depends on the views having been bound in onBindView
     * first.
     */
    private void registListener() {
        titleBar.setOnItemClickListener(new BaseTitleBar.OnItemClickListener() {
            @Override
            public void onItemClick(BaseTitleBar titleBar, int viewId) {
                // Only the left title-bar item closes the screen; other item ids are ignored.
                if (viewId == R.id.left_layout) {
                    finish();
                }
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action depends on the status loaded last. "SETTLING" settles, "SETTLED" goes
                // to evaluation, and "COMMENTED" or any other value does nothing. In the
                // "COMMENTED" case the button is also hidden by requestData.
                if ("SETTLING".equals(taskStatus)) {
                    promotionSettle();
                } else if ("SETTLED".equals(taskStatus)) {
                    // Opens evaluation for the same majorId and closes this screen, so going back
                    // does not return here.
                    EvaluateActivity.showActivity(ConfirmSettlementActivity.this, majorId);
                    finish();
                } else if ("COMMENTED".equals(taskStatus)) {
                }

            }
        });
        newTipDialog = new NewTipDialog(this).setContentText("结算成功，给个好评吧！")
                .setLeftText("不评价")
                .setRightText("去评价")
                .setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining evaluation closes the screen and posts a ShandianEventBusBean
                        // to any EventBus subscribers.
                        finish();
                        EventBus.getDefault().post(new ShandianEventBusBean());
                    }
                })
                .setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes this screen and opens evaluation for the same task.
                        finish();
                        EvaluateActivity.showActivity(ConfirmSettlementActivity.this, majorId);
                    }
                });
    }

    @Override
    public void initData() {
        majorId = getIntent().getLongExtra("majorId", -1);
        // Listeners are set before the request so the submit handler and dialog exist by the time
        // the response arrives.
        registListener();
        requestData();
    }

    public void requestData() {


        // When offline it only shows a toast and sends no request, so the views keep their layout
        // defaults.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            // The loading HUD is dismissed in both onResponse and onFailure.
            SimpleHUD.showLoadingMessage(this, "正在处理...", true);
            HashMap<String, String> params = new HashMap<>();
            params.put("from", Constansts.getFrom());
            params.put("version", Constansts.getVerName());
            // majorId goes in as a decimal string query parameter; with no extra this is "-1".
            params.put("majorId", String.valueOf(majorId));
            HttpUtil.getInstance().get(ConstantUrl.CONFIRM_SETTLEINFO, params, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    if (response != null) {
                        ConfirmSettlementResponseBean responseBean = GsonUtils.jsonToBean(response, ConfirmSettlementResponseBean.class);

                        // Only a parsed body whose code is "0000" and that has data goes further;
                        // anything else is dropped with no message.
                        if (responseBean != null && "0000".equals(responseBean.code) && responseBean.data != null) {
                            // If data.status is not "B0000", the server's data.txt is shown as a
                            // toast and no view is changed.
                            if ("B0000".equals(responseBean.data.status)) {
                                if (responseBean.data.majorInfo != null) {
                                    taskStatus = responseBean.data.majorInfo.taskStatus;
                                    // The three known statuses set the title. "SETTLED" also
                                    // relabels the submit button, and "COMMENTED" hides it and
                                    // shows the evaluation views instead.
                                    if (taskStatus.equals("SETTLING")) {
                                        titleBar.addCenterText("确认结算");
                                    } else if (taskStatus.equals("SETTLED")) {
                                        titleBar.addCenterText("确认结算");
                                        tvSubmit.setText("去评价");
                                    } else if (taskStatus.equals("COMMENTED")) {
                                        titleBar.addCenterText("结算详情");
                                        tvSubmit.setVisibility(View.GONE);
                                        tvEvaluate.setVisibility(View.VISIBLE);
                                        llEvaluate.setVisibility(View.VISIBLE);
                                    }


                                    // Each amount is shown as a "¥" prefix followed by the bean's
                                    // value as Java turns it into a string.
                                    tvDeposit.setText("¥" + responseBean.data.majorInfo.taskTotalAmt);
                                    wages.setText("¥" + responseBean.data.majorInfo.taskRealAmt);
                                    returnMoney.setText("¥" + responseBean.data.majorInfo.taskRefundAmt);
                                    mList = responseBean.data.majorInfo.employeeValidList;
                                    // The header text depends only on the valid employees, because
                                    // it is checked before invalid ones are added. With 0 valid
                                    // and 2 invalid, it shows the empty text while the list shows
                                    // 2 rows.
                                    if (mList.size() == 0) {
                                        tvTop.setText("暂无待结算人员");
                                    } else {
                                        tvTop.setText("待结算人员");
                                    }

                                    List<EmployeeBean> InvalidList = responseBean.data.majorInfo.employeeInvalidList;


                                    if (InvalidList.size() > 0) {
                                        for (EmployeeBean invalid : InvalidList) {
                                            // Each invalid employee has isValid cleared before it
                                            // is added after the valid ones, so the merged list
                                            // keeps that distinction.
                                            invalid.isValid = false;
                                            mList.add(invalid);
                                        }
                                    }
                                    // groupScore and groupCommentList fill the rating bar and
                                    // tags. Those views are only made visible in the "COMMENTED"
                                    // case.
                                    updateView(mList, responseBean.data.majorInfo.groupScore,
                                            responseBean.data.majorInfo.groupCommentList);
                                }
                            } else {
                                pulltorefreshScrollview.onRefreshComplete();
                                Toast.makeText(ConfirmSettlementActivity.this, responseBean.data.txt, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    pulltorefreshScrollview.onRefreshComplete();
                    //网络连接异常
                    Toast.makeText(
                            ConfirmSettlementActivity.this,
                            getResources().getString(
                                    R.string.bbzx_ta_connect_failure),
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Posts a JSON body with from, version, sign and a nested params object holding majorId. It is
     * called only from the submit handler while the status is "SETTLING".
     */
    private void promotionSettle() {


        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            SimpleHUD.showLoadingMessage(this, "正在处理...", true);
            JSONObject jsonObject = new JSONObject();
            try {
                //添加基础参数
                jsonObject.put("from", "android");
                jsonObject.put("version", AppInfoUtils.getVersionNameInfo(this));

                JSONObject paramsJson = new JSONObject();
                paramsJson.put("majorId", majorId);

                String params = paramsJson.toString();
                // The signed text is the same paramsJson that is sent as params. It is escaped,
                // has SIGN_MDD5_KEY appended, and is hashed with MD5. For majorId 42 the signed
                // input starts from the string {"majorId":42}.
                String sign = CipherUtils.md5(ValidateUtils.escapeCharacter(params) + Constansts.SIGN_MDD5_KEY);
                jsonObject.put("sign", sign);
                jsonObject.put("params", paramsJson);
                HttpUtil.getInstance().post(ConstantUrl.PROMOTION_SETTLE, jsonObject.toString(), new HttpUtil.UICallback() {
                    @Override
                    public void onResponse(String response) {
                        SimpleHUD.dismiss();
                        if (response != null) {
                            AddCollectionRepBean addCollectionRepBean = GsonUtils.jsonToBean(response, AddCollectionRepBean.class);
                            if (addCollectionRepBean != null && "0000".equals(addCollectionRepBean.code)
                                    && addCollectionRepBean.data != null) {
                                // On success the dialog is shown and the screen stays open until
                                // the user picks a dialog button. Otherwise the server's txt is
                                // shown through SingletonToastUtils.
                                if ("B0000".equals(addCollectionRepBean.data.status)) {
                                    newTipDialog.show();
                                } else {
                                    SingletonToastUtils.showToast(addCollectionRepBean.data.txt);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Unlike requestData's failure path, this one does not call
                        // onRefreshComplete.
                        SimpleHUD.dismiss();
                        //网络连接异常
                        Toast.makeText(
                                ConfirmSettlementActivity.this,
                                getResources().getString(
                                        R.string.bbzx_ta_connect_failure),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The adapter is built from mList instead of the list parameter. At the only call site both
     * are the same reference. An empty or null list leaves the list view without an adapter.
     */
    private void updateView(final List<EmployeeBean> list, final long starnum, final List<String> tags) {
        if (list != null && list.size() > 0) {
            adapter = new ConfirmSettlementAdapter(this, mList);
            fullListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        if (tags != null && tags.size() > 0) {
            // Each tag gets a new TextView inflated from the unchecked tag layout, attached to the
            // parent only by TagFlowLayout.
            tagflowlayout.setAdapter(new TagAdapter<String>(tags) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) getLayoutInflater().inflate(R.layout.tag_collection_evalueate_unchecked,
                            parent, false);
                    tv.setText(s);
                    return tv;
                }
            });
        }
        // The long score is widened to setRating's float. A score of 0 or less leaves the rating
        // bar as the layout set it.
        if (starnum > 0) {
            ratingBar.setRating(starnum);
        }
    }


}
