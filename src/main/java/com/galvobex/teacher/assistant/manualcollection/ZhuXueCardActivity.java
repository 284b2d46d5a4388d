/*
 * Shows the assistance card screen and lets the user join a plan from it. onBindView binds the
 * views before it registers listeners, so the listeners see non-null fields. onResume calls
 * request each time the screen becomes visible. request fetches instalment info and sets the add
 * button's text and state from it. The parsed response is kept in a field, and the add button's
 * click handler reads that field to pass plan info to SecondPlanActivity.
 */
package com.galvobex.teacher.assistant.manualcollection;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.SecondPlanActivity;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.domain.InstalmentInfoBean;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.SimpleHUD;

import java.util.HashMap;

/**
 * 助学卡Actity
 */

public class ZhuXueCardActivity extends BaseActivity {

    @Bind(R.id.baseTitleBar)
    BaseTitleBar baseTitleBar;
    @Bind(R.id.tvAdd)
    TextView tvAdd;
    @Bind(R.id.pulltorefresh_scrollview)
    PullToRefreshScrollView pulltorefreshScrollview;

    /**
     * Holds the latest parsed response. The add button acts only while this and its data are
     * non-null, so taps before the first response arrives do nothing.
     */
    private InstalmentInfoBean instalmentInfoBean;

    @Override
    public int getContentView() {
        return R.layout.activity_zhuxuecard;
    }

    @Override
    public void onBindView() {
        ButterKnife.bind(this);
        registListener();
    }

    private void registListener() {

        // Pull gestures are switched off, so the content reloads only through onResume and never
        // by pulling.
        pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.DISABLED);
        baseTitleBar.setOnItemClickListener(new BaseTitleBar.OnItemClickListener() {
            @Override
            public void onItemClick(BaseTitleBar titleBar, int itemId) {
                // Only the left title bar item is handled, and it closes the screen. Taps on other
                // items fall through and do nothing.
                switch (itemId) {
                    case R.id.left_layout:
                        finish();
                        break;
                }
            }
        });

        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks are needed: the field stays null until a response parses, and a
                // parsed response can lack data.
                if (instalmentInfoBean != null && instalmentInfoBean.data != null) {
                    Intent intent = new Intent(ZhuXueCardActivity.this, SecondPlanActivity.class);
                    intent.putExtra("BBInsInfo", instalmentInfoBean.data.bbInsInfo);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * Requesting here rather than in initData reloads the card each time the screen returns to the
     * front, for example after the plan screen closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        request();
    }

    private void request() {
        // Both callbacks below dismiss this overlay as their first step.
        SimpleHUD.showLoadingMessage(ZhuXueCardActivity.this, "正在加载数据...", true);
        HashMap<String, String> values = new HashMap<>();
        values.put("from", "android");
        values.put("version", AppInfoUtils.getVersionNameInfo(this));
        HttpUtil.getInstance().get(ConstantUrl.GET_INSTALMENTINFO, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String json) {
                SimpleHUD.dismiss();
                if (json != null) {
                    // The field is overwritten by every non-null response, even when jsonToBean
                    // yields null. In that case the add button stays inert until a later response
                    // parses.
                    instalmentInfoBean = GsonUtils.jsonToBean(json, InstalmentInfoBean.class);
                    if (instalmentInfoBean != null && "0000".equals(instalmentInfoBean.code)) {
                        if (instalmentInfoBean.data != null) {
                            // The button is updated only when code is "0000" and status is
                            // "B0000". A different status shows data.txt as a toast, and a
                            // different code shows msg instead.
                            if ("B0000".equals(instalmentInfoBean.data.status)) {
                                if (instalmentInfoBean.data.bbInsInfo != null) {
                                    // An isOpen of 0 keeps the button clickable with the join
                                    // prompt. Any other value marks the plan as joined, disables
                                    // the button and greys its text.
                                    if (instalmentInfoBean.data.bbInsInfo.isOpen == 0) {
                                        tvAdd.setText("点击加入秒计划");
                                    } else {
                                        tvAdd.setText("已加入");
                                        tvAdd.setEnabled(false);
                                        tvAdd.setTextColor(Color.parseColor("#b1b1b1"));
                                    }
                                }
                            } else {
                                Toast.makeText(ZhuXueCardActivity.this, instalmentInfoBean.data.txt, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (instalmentInfoBean != null) {
                        Toast.makeText(ZhuXueCardActivity.this, instalmentInfoBean.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A failed request only hides the overlay, and any previously parsed response
                // stays in the field.
                SimpleHUD.dismiss();

            }
        });
    }
}
