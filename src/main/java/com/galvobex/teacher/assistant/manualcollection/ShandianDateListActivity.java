/*
 * Shows a pick list of collection dates passed in by the caller, reports the chosen date through
 * EventBus, then closes. showActivity packs the list and a total count into the intent. initData
 * unpacks them, adds a header row showing the total, fills the adapter, and only then registers
 * the listeners, because they need the list view obtained there. Tapping the header row posts an
 * all-dates choice; tapping a date posts that date's collectionDate.
 */
package com.galvobex.teacher.assistant.manualcollection;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.domain.ShandianCheckItemInfo;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.adapter.ShandianDateListAdapter;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.domain.CollectionDateInfo;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShandianDateListActivity extends BaseActivity {
    @Bind(R.id.baseTitleBar)
    BaseTitleBar baseTitleBar;
    @Bind(R.id.refreshListView)
    PullToRefreshListView refreshListView;
    @Bind(R.id.empty_iv)
    ImageView emptyIv;
    @Bind(R.id.empty_tv)
    TextView emptyTv;
    @Bind(R.id.empty_rl)
    RelativeLayout emptyRl;

    private List<CollectionDateInfo> mList = new ArrayList<>();
    private int totalNum;
    private TextView headTotalNum;
    private LinearLayout llContent;

    ShandianDateListAdapter mAdapter;
    ListView listView;

    /**
     * The list travels as a Serializable extra, so the caller must pass a list that really is
     * Serializable, such as an ArrayList; any other List type fails the cast before the activity
     * starts.
     */
    public static void showActivity(Context context, List<CollectionDateInfo> dateList, int totalNum){
        Intent intent = new Intent(context, ShandianDateListActivity.class);
        intent.putExtra("dateList", (Serializable) dateList);
        intent.putExtra("totalNum", totalNum);
        context.startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_employee_list;
    }

    @Override
    public void onBindView() {
        ButterKnife.bind(this);
    }

    private void registListener() {
        baseTitleBar.addCenterText("采集日期");
        baseTitleBar.setOnItemClickListener(new BaseTitleBar.OnItemClickListener() {
            @Override
            public void onItemClick(BaseTitleBar layout, int item) {
                if(item == R.id.left_layout){
                    finish();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item positions are offset by two: position 1 posts the all-dates choice, and any
                // later position p reads mList at p - 2, so position 3 posts
                // mList.get(1).collectionDate.
                if(position == 1){
                    EventBus.getDefault().post(new ShandianCheckItemInfo("全部日期", -1, ""));
                }else {
                    CollectionDateInfo bean = mList.get(position - 2);
                    EventBus.getDefault().post(new ShandianCheckItemInfo(bean.collectionDate, -1, ""));
                }
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // Replaces the empty list created when the field was initialised with the one from the
        // intent; totalNum falls back to 0 when that extra is absent.
        mList = (List<CollectionDateInfo>) getIntent().getSerializableExtra("dateList");
        totalNum = getIntent().getIntExtra("totalNum", 0);
        View header = getLayoutInflater().inflate(R.layout.listview_header_employee_list, null);
        headTotalNum = (TextView) header.findViewById(R.id.tvNum);
        // Shows the count with a 人 suffix, so a totalNum of 12 reads as 12人.
        headTotalNum.setText(totalNum+"人");
        llContent = (LinearLayout) header.findViewById(R.id.llContent);

        // Pull-to-refresh is switched off, so the view serves only as a plain scrolling list.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView = refreshListView.getRefreshableView();
        listView.addHeaderView(header);
        mAdapter = new ShandianDateListAdapter(this, mList);
        listView.setAdapter(mAdapter);

        // Must come after listView is assigned above, because the item click listener is set on
        // it.
        registListener();
    }
}
