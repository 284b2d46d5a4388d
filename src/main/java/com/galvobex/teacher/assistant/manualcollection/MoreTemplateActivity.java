/*
 * Lists SMS templates page by page, marks the one whose id arrived in the intent as current, and
 * lets the user create a new template after the server confirms the feature is open. onCreate
 * binds views, registers with the default EventBus, builds the adapter over itemList, requests the
 * first page and wires pull-to-refresh, back and new-template clicks; onDestroy unregisters.
 * Paging uses the same scheme on each path: pageNum and pageSize go with every request, page 0
 * clears itemList, updateView advances pageNum, and pull-up stops once pageNum * pageSize reaches
 * mCount. An UpdateMoreTemplate event restarts loading from the first page.
 */
package com.galvobex.teacher.assistant.manualcollection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.leaflet.adapter.TemplateListAdapter;
import com.galvobex.teacher.assistant.manualcollection.domain.CheckSmsFuncBean;
import com.galvobex.teacher.assistant.manualcollection.domain.SmsTemplateBean;
import com.galvobex.teacher.assistant.manualcollection.domain.SmsTemplateListBean;
import com.galvobex.teacher.assistant.manualcollection.domain.UpdateMoreTemplate;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.VipWebViewActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.tencent.bugly.crashreport.inner.InnerAPI;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MoreTemplateActivity extends Activity {
    @Bind(R.id.list_view)
    PullToRefreshListView listView;
    @Bind(R.id.empty_rl)
    RelativeLayout emptyRl;
    /**
     * The adapter is built over this instance, so it is changed in place and the adapter is
     * notified.
     */
    private List<SmsTemplateBean> itemList = new ArrayList<SmsTemplateBean>();

    TemplateListAdapter adapter;

    @Bind(R.id.bbzx_ta_back)
    LinearLayout bbzx_ta_back;

    @Bind(R.id.new_template_tv)
    TextView new_template_tv;

    /**
     * Id of the template to mark as current. It is -1 when the intent has no "smsTemplateId"
     * extra, and only positive values are matched.
     */
    private long cursmsTemplateId;
    private int pageNum = 0;
    private int pageSize = 10;
    private int mCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_list_activity);
        ButterKnife.bind(this);
        // Registration here is paired with unregister in onDestroy, so onEventMainThread receives
        // events only while the activity exists.
        EventBus.getDefault().register(this);

        cursmsTemplateId = getIntent().getLongExtra("smsTemplateId", -1);
        adapter = new TemplateListAdapter(this, itemList);
        listView.setAdapter(adapter);

        // The first page is requested only when no items are listed yet.
        if(itemList.size() == 0) {
            requestData();
        }

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restores both directions, because updateView may have limited the list to
                // pull-down after the last page.
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;
                mCount = 0;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData();
            }
        });

        bbzx_ta_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        new_template_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkMsgTemplate();
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * By the EventBus naming convention this handler runs on the main thread. Like a pull-down, it
     * reloads from page 0 so the list is fetched again from the server.
     */
    public void onEventMainThread(UpdateMoreTemplate update) {
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        pageNum = 0;
        mCount = 0;
        requestData();
    }


    private void requestData() {
        SimpleHUD.showLoadingMessage(this, "正在加载数据...", false);
        HashMap<String, String> values = new HashMap<>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        values.put("pageNum", String.valueOf(pageNum));
        values.put("pageSize", String.valueOf(pageSize));
        HttpUtil.getInstance().get(ConstantUrl.GETSMSTEMPLATELIST, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                // The refresh is ended as soon as any response arrives, so the later
                // onRefreshComplete calls repeat it.
                listView.onRefreshComplete();
                if (response != null) {
                    SmsTemplateListBean bean = GsonUtils.jsonToBean(response, SmsTemplateListBean.class);
                    // An unparsable response or an outer code other than "0000" changes nothing
                    // beyond the HUD and refresh indicator.
                    if (bean != null && "0000".equals(bean.code)) {
                        if ("B0000".equals(bean.data.status)) {
                            mCount = bean.data.totalCount;

                            if (mCount <= 0) {
                                emptyRl.setVisibility(View.VISIBLE);
                            } else {
                                emptyRl.setVisibility(View.GONE);
                            }
                            // A reload from page 0 replaces the old items instead of appending to
                            // them.
                            if (pageNum == 0) {
                                itemList.clear();
                            }
                            updateView(bean.data.smsTemplateList);
                        } else {
                            // On a business-level failure any existing items stay; the empty view
                            // appears only if nothing is listed, and the server text is shown.
                            if (itemList.size() == 0) {
                                emptyRl.setVisibility(View.VISIBLE);
                            }
                            listView.onRefreshComplete();
                            Toast.makeText(MoreTemplateActivity.this, bean.data.txt, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
                listView.onRefreshComplete();
                Toast.makeText(MoreTemplateActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateView(List<SmsTemplateBean> list) {
        if (list != null && list.size() > 0) {
            pageNum++;
            itemList.addAll(list);

            // The loop walks the whole itemList from the start, clearing isCurrent until it finds
            // the matching id, then stops. If id 7 sits at index 3, items 0 to 2 become false,
            // item 3 becomes true and later items are not touched.
            if(cursmsTemplateId > 0) {
                for(int i = 0; i < itemList.size(); i++) {
                    SmsTemplateBean bean = itemList.get(i);
                    bean.isCurrent = false;
                    if(cursmsTemplateId == bean.smsTemplateId) {
                        bean.isCurrent = true;
                        break;
                    }
                }
            }

            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();
            // Example with pageSize 10 and mCount 12: the first page makes 1 * 10 = 10 < 12, so
            // pull-up stays on; the second makes 20 >= 12, so the list ends in PULL_FROM_START.
            if (pageNum * pageSize >= mCount) {
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            // An empty or null page keeps pageNum, redraws (showing an emptied list after a page-0
            // reset) and turns pull-up off.
            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }

    }

    //获取短信模板功能是否开通
    private void checkMsgTemplate() {
        // Offline, the user only gets a message; no HUD is shown and no request is made.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            SimpleHUD.showLoadingMessage(this, "正在加载数据...", false);
            HashMap<String, String> values = new HashMap<>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());

            HttpUtil.getInstance().get(ConstantUrl.GET_CHECK_SMSTEMPLATE_FUNCOPEN, values, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    if (response != null) {
                        CheckSmsFuncBean bean = GsonUtils.jsonToBean(response, CheckSmsFuncBean.class);
                        // The data null check comes before any field of data is read; a response
                        // failing any of these tests is silently ignored after the HUD closes.
                        if (bean != null && "0000".equals(bean.code) && bean.data != null) {
                            if ("B0000".equals(bean.data.status)) {
                                // Only a flag of exactly 0 is treated as closed; any other value
                                // opens AddTemplateActivity with the template and signature
                                // returned by the server. The web page intent is built from
                                // InnerAPI.context but started from this activity.
                                if (bean.data.smsTemplateFuncOpenFlag == 0) {//未开通增值服务，跳转到短信模版说明
                                    Intent intent = new Intent(InnerAPI.context, VipWebViewActivity.class);
                                    intent.putExtra("type", "SMS_TEMPLATE");
                                    startActivity(intent);
                                } else {
                                    AddTemplateActivity.showActivity(MoreTemplateActivity.this, bean.data.microSiteSmsTemplate, bean.data.smsSign);
                                }
                            } else {
                                // A status other than "B0000" shows the server's text and opens
                                // nothing.
                                Toast.makeText(MoreTemplateActivity.this, bean.data.txt, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // A request failure closes the HUD and shows the generic connection-failure
                    // string; nothing is opened.
                    SimpleHUD.dismiss();
                    Toast.makeText(MoreTemplateActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }


            });
        }
    }

}
