/*
 * Shows the fragment for one majorId. When the screen was opened by BillingManageEmptyActivity,
 * pressing back asks the server for the newest task instead of just closing. That request routes
 * to TaskDetailActivity or LeafletCollectionEmptyActivity, and the screen then finishes. onCreate
 * calls getContentView, onBindView and initData in that order. showActivity stores the caller tag
 * in a static field and the majorId as an intent extra. The right title-bar item posts a
 * ShareDownEB event, and showShare adds its icon at most once.
 */
package com.galvobex.teacher.assistant.leaflet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.WeiXinCollectPersonFragment;
import com.galvobex.teacher.assistant.manualcollection.domain.LatestLeafletTaskBean;
import com.galvobex.teacher.assistant.manualcollection.domain.MajorInfo;
import com.galvobex.teacher.assistant.manualcollection.domain.ShareDownEB;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.DoubleSelectBottemDialog;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class BillingManageListActivity extends FragmentActivity {
    /**
     * Intent extra key under which showActivity stores the majorId and onBindView reads it back.
     */
    public static final String PARAMS_MAJORID = "params_majorid";
    @Bind(R.id.baseTitleBar)
    BaseTitleBar baseTitleBar;
    private String mMajorId;
    DoubleSelectBottemDialog dialog;
    /**
     * Becomes false after the share icon is added, so later showShare calls do nothing.
     */
    private boolean isShowShare = true;
    /**
     * The tag is static rather than an intent extra, so it holds whatever the most recent
     * showActivity call stored, and every instance shares it.
     */
    private static String from;

    public static void showActivity(Context context, String majorId,String fromActivity) {
        from = fromActivity;
        Intent intent = new Intent(context, BillingManageListActivity.class);
        intent.putExtra(PARAMS_MAJORID,majorId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData sets a listener on baseTitleBar, so it must run after onBindView has bound that
        // view.
        setContentView(getContentView());
        onBindView();
        initData();
    }

    public int getContentView() {
        return R.layout.activity_billing_manage_list;
    }


    public void onBindView() {
        ButterKnife.bind(this);
        // The majorId is read before the fragment is created. If the extra is missing, it is null
        // and passed on unchanged.
        mMajorId = getIntent().getStringExtra(PARAMS_MAJORID);
        dialog = new DoubleSelectBottemDialog(this,R.layout.bbzx_ta_dialog_double_select_bottem);
        // commitAllowingStateLoss lets the replace go through even if the activity state has
        // already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, WeiXinCollectPersonFragment.newInstance(mMajorId)).
                commitAllowingStateLoss();
    }


    public void initData() {
        baseTitleBar.setOnItemClickListener(new BaseTitleBar.OnItemClickListener() {
            @Override
            public void onItemClick(BaseTitleBar baseTitleBar, int id) {
                switch (id) {
                    case R.id.left_layout:
                        // Goes through onBackPressed so that the title-bar back button and the
                        // system back key follow the same route.
                        onBackPressed();
                        break;
                    case R.id.right_layout:
                        // Posts a ShareDownEB to the default EventBus for whichever subscriber
                        // handles the share action.
                        EventBus.getDefault().post(new ShareDownEB());
                        break;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only the exact tag "BillingManageEmptyActivity" triggers the request. A null tag or any
        // other caller just finishes.
        if (!StringUtil.isEmpty(from) && "BillingManageEmptyActivity".equals(from)) {
            requestTaskData();
        } else {
            finish();
        }
    }

    /**
     * Sends a GET with only from and version, so the server decides which task counts as newest.
     */
    public void requestTaskData() {
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("from", Constansts.getFrom());
        mapParams.put("version", Constansts.getVerName());
        HttpUtil.getInstance().get(ConstantUrl.GETNEWESTLEAFLETCOLLECTIONTASK, mapParams, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                if (response != null) {
                    LatestLeafletTaskBean homeActivityBean = GsonUtils.jsonToBean(response, LatestLeafletTaskBean.class);
                    // Code "0000" with status "B0000" opens the newest task; any reply closes this
                    // screen.
                    if (homeActivityBean != null && "0000".equals(homeActivityBean.code)) {
                        if (homeActivityBean.data != null && "B0000".equals(homeActivityBean.data.status)) {
                            // If majorInfo is present, it goes to TaskDetailActivity as the
                            // "majorInfo" extra. Otherwise the empty-collection screen opens.
                            if (homeActivityBean.data.majorInfo != null) {//有任务
                                MajorInfo majorInfo = homeActivityBean.data.majorInfo;
                                Intent intent = new Intent(BillingManageListActivity.this, TaskDetailActivity.class);
                                intent.putExtra("majorInfo", majorInfo);
                                startActivity(intent);
                            } else {//暂无任务
                                LeafletCollectionEmptyActivity.showActivity(BillingManageListActivity.this);
                            }
                        }
                    }
                }
                finish();
            }

            @Override
            public void onFailure(Exception error) {
                SimpleHUD.dismiss();
                Toast.makeText(BillingManageListActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                // A failed request also closes the screen, so pressing back always leaves it, with
                // or without a reply.
                finish();
            }
        });
    }

    /**
     * Public so other code can ask for the icon. Only the first call adds it to the title bar.
     */
    public void showShare() {
        if (isShowShare) {
            baseTitleBar.addRightIcon(R.mipmap.bbzx_ta_share_icon);
            isShowShare = false;
        }
    }
}
