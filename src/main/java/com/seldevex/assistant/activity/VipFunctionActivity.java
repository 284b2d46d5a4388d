/*
 * Shows the list of VIP features. ButterKnife binds the title bar, scroll view and list, and the
 * title bar's left item closes the screen. Every onResume fetches the feature list with a GET that
 * carries from and version. On a successful response it puts a new adapter on the list.
 */
package com.seldevex.assistant.activity;

import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.domain.VipFunctionBean;
import com.galvobex.teacher.assistant.manualcollection.domain.VipInfo;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.adapter.VipFuntionAdapter;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.SingletonToastUtils;
import com.seldevex.assistant.view.FullListView;

import java.util.HashMap;
import java.util.List;

/**
 * VIP功能详情
 */
public class VipFunctionActivity extends BaseActivity {

    @Bind(R.id.baseTitleBar)
    BaseTitleBar baseTitleBar;
    @Bind(R.id.pulltorefresh_scrollview)
    PullToRefreshScrollView pulltorefresh_scrollview;

    @Bind(R.id.lvVip)
    FullListView lvVip;

    private List<VipInfo> mVipList;
    private VipFuntionAdapter mAdapter;

    @Override
    public int getContentView() {
        return R.layout.activity_vip_function;
    }

    @Override
    public void onBindView() {
        ButterKnife.bind(this);
        // Pull-to-refresh is turned off; the list is refreshed only by the request made in
        // onResume.
        pulltorefresh_scrollview.setMode(PullToRefreshBase.Mode.DISABLED);

        registListener();
    }


    private void registListener() {

        baseTitleBar.setOnItemClickListener(new BaseTitleBar.OnItemClickListener() {
            @Override
            public void onItemClick(BaseTitleBar titleBar, int id) {
                switch (id) {
                    case R.id.left_layout:
                        finish();
                        break;
                }
            }
        });
    }

    @Override
    public void initData() {
    }


    @Override
    protected void onResume() {
        // The list is requested again each time the screen becomes visible, not only when it is
        // first created.
        super.onResume();
        requestData();
    }

    /**
     * Returns early with a toast when there is no network. Otherwise it shows a loading indicator
     * and sends a GET to GET_FUNC_LIST with from and version as query parameters.
     */
    private void requestData() {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            return;
        } else {
            SimpleHUD.showLoadingMessage(this, "正在加载数据...", false);
            HashMap<String, String> kv = new HashMap<String, String>();
            kv.put("from", Constansts.getFrom());
            kv.put("version", Constansts.getVerName());
            HttpUtil.getInstance().get(ConstantUrl.GET_FUNC_LIST, kv, new HttpUtil.UICallback() {
                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(VipFunctionActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String json) {
                    SimpleHUD.dismiss();
                    if (json != null) {
                        VipFunctionBean tmp = GsonUtils.jsonToBean(json, VipFunctionBean.class);
                        // A response code other than "0000", or a body that fails to parse, only
                        // dismisses the indicator and shows nothing.
                        if (tmp != null && "0000".equals(tmp.code)) {
                            if (tmp.data != null) {
                                // Status "B0000" replaces the list contents with funcDescribList
                                // through a new adapter. Any other status shows data.txt, and
                                // missing data shows the top-level msg.
                                if ("B0000".equals(tmp.data.status) ) {
                                    mVipList = tmp.data.funcDescribList;
                                    mAdapter = new VipFuntionAdapter(VipFunctionActivity.this,mVipList);
                                    lvVip.setAdapter(mAdapter);
                                }else {
                                    SingletonToastUtils.showToast(tmp.data.txt);
                                }
                            }else {
                                SingletonToastUtils.showToast(tmp.msg);
                            }
                        }
                    }
                }
            });
        }
    }
}
