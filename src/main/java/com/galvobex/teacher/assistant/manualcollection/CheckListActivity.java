/*
 * Screen for picking a collection date. It fetches the date list from the server, puts an "all"
 * row (全部) in front, marks the row matching the date passed in, and posts the tapped row on the
 * default EventBus before closing. onBindView attaches the adapter to itemList. initData reads the
 * current date and calls requestData. The network callback fills that same list and refreshes the
 * adapter.
 */
package com.galvobex.teacher.assistant.manualcollection;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.adapter.CheckListAdapter;
import com.galvobex.teacher.assistant.manualcollection.domain.CheckItemBean;
import com.galvobex.teacher.assistant.manualcollection.domain.CheckItemInfo;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description：选择采集日期
 */
public class CheckListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    CheckListAdapter adapter;
    @Bind(R.id.baseTitleBar)
    BaseTitleBar baseTitleBar;

    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.rlEmpty)
    View rlEmpty;

    private List<CheckItemInfo> itemList = new ArrayList<CheckItemInfo>();
    /**
     * Stays empty unless the intent carries a non-empty "collectionDate"; then no row matches and
     * none is preselected.
     */
    private String collectionDate = "";

    @Override
    public int getContentView() {
        return R.layout.check_task_list;
    }

    @Override
    public void onBindView() {
        ButterKnife.bind(this);
        // The response handler fills itemList in place and then calls notifyDataSetChanged, so the
        // adapter must be built over this same list object.
        adapter = new CheckListAdapter(this, itemList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        baseTitleBar.addCenterText("采集日期");

        // The left item closes the screen without posting anything on the EventBus.
        baseTitleBar.setOnItemClickListener(new BaseTitleBar.OnItemClickListener() {
            @Override
            public void onItemClick(BaseTitleBar titleBar, int menuId) {
                if (R.id.left_layout == menuId) {
                    finish();
                }
            }
        });
    }

    @Override
    public void initData() {
        if (!StringUtil.isEmpty(getIntent().getStringExtra("collectionDate"))) {
            collectionDate = getIntent().getStringExtra("collectionDate");
        }
        requestData();
    }

    public void requestData() {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        // taskId and employeeId are sent only when the intent holds non-empty values; from and
        // version are always sent.
        if (!StringUtil.isEmpty(getIntent().getStringExtra("taskId"))) {
            values.put("taskId", getIntent().getStringExtra("taskId"));
        }
        if (!StringUtil.isEmpty(getIntent().getStringExtra("employeeId"))) {
            values.put("employeeId", getIntent().getStringExtra("employeeId"));
        }
        HttpUtil.getInstance().get(ConstantUrl.GETCOLLECTIONDATELIST, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    CheckItemBean homeActivityBean = GsonUtils.jsonToBean(response, CheckItemBean.class);
                    // Rows are added only when code is "0000" and data.status is "B0000". A null
                    // or unparseable response, another code, or null data leaves the list and
                    // empty view as they are, with no message.
                    if (homeActivityBean != null && "0000".equals(homeActivityBean.code)) {
                        if (homeActivityBean.data != null) {
                            if ("B0000".equals(homeActivityBean.data.status)) {
                                if (homeActivityBean.data.collectionDateList != null) {
                                    // The 全部 row always comes first. For example, dates [d1, d2]
                                    // give rows [全部, d1, d2], so date i sits at list position i+1.
                                    CheckItemInfo infoFirst = new CheckItemInfo();
                                    infoFirst.name = "全部";
                                    if ("全部".equals(collectionDate)) {
                                        infoFirst.isSelect = true;
                                    }
                                    // Rows are appended to whatever itemList already holds;
                                    // requestData does not clear it first.
                                    itemList.add(infoFirst);
                                    for (int i = 0; i < homeActivityBean.data.collectionDateList.size(); i++) {
                                        String s = homeActivityBean.data.collectionDateList.get(i);
                                        CheckItemInfo info = new CheckItemInfo();
                                        // Matching uses exact string equality with collectionDate,
                                        // the same way the 全部 row is matched.
                                        if (s.equals(collectionDate)) {
                                            info.isSelect = true;
                                        }
                                        info.name = s;
                                        itemList.add(info);
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // A missing date list shows the empty view without a toast.
                                    rlEmpty.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Any other status shows the empty view along with the server's
                                // own text.
                                rlEmpty.setVisibility(View.VISIBLE);
                                Toast.makeText(CheckListActivity.this, homeActivityBean.data.txt, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

            }

            @Override
            public void onFailure(Exception e) {
                // A network failure only shows a toast; the list and empty view keep their state.
                Toast.makeText(CheckListActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Single selection: the tapped row is marked and every other row is cleared.
        for (int i = 0; i < itemList.size(); i++) {
            if (i == position) {
                itemList.get(i).isSelect = true;
            } else {
                itemList.get(i).isSelect = false;
            }
        }
        adapter.notifyDataSetChanged();
        // The loop above has just set this flag, so every tap posts the CheckItemInfo object
        // itself and closes the screen.
        if (itemList.get(position).isSelect) {
            EventBus.getDefault().post(itemList.get(position));
            // No setResult is made; the choice reaches other screens only through the EventBus
            // post.
            finish();
        }
    }
}
