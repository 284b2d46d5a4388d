/*
 * Shows employees passed in through the intent, below a header with a total count and an "all"
 * row. Tapping a row posts a ShandianCheckItemInfo on EventBus and closes the screen. showActivity
 * packs the list and count into the intent, and initData reads them back, adds the header, sets
 * the adapter and only then registers listeners.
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
import com.galvobex.teacher.assistant.manualcollection.domain.EmployeeBean;
import com.galvobex.teacher.assistant.manualcollection.domain.ShandianCheckItemInfo;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.adapter.EmployeeAdapter;
import com.seldevex.assistant.base.BaseActivity;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EmployeeListActivity extends BaseActivity {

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
    EmployeeAdapter mAdapter;

    private TextView headTotalNum;

    /**
     * Shown in the header as given by the caller, not counted from mList.
     */
    private int totalNum;
    private LinearLayout llContent;


    private List<EmployeeBean> mList =new ArrayList<>();

    ListView listView;

    /**
     * The list is cast to Serializable, so its runtime class must implement Serializable or the
     * cast fails here.
     */
    public static void showActivity(Context context,List<EmployeeBean> employeeList,int totalNum){
        Intent intent =new Intent(context,EmployeeListActivity.class);
        intent.putExtra("employeeList",(Serializable)employeeList);
        intent.putExtra("totalNum",totalNum);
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

    private void registListener(){

        baseTitleBar.setOnItemClickListener(new BaseTitleBar.OnItemClickListener() {

            @Override
            public void onItemClick(BaseTitleBar titleBar, int viewId) {
                if(viewId==R.id.left_layout){
                    finish();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 1 is the "all" header row; employees start at position 2
                if(position==1){
                    // The "all" choice posts id 0 together with its label.
                    EventBus.getDefault().post(new ShandianCheckItemInfo("",0,"全部采集人"));

                }else{
                    // The click position is shifted by 2 to index mList: position 3 maps to mList
                    // index 1. employeeId is parsed with Integer.parseInt, so a non-numeric id
                    // throws NumberFormatException.
                    EmployeeBean bean = mList.get(position-2);
                    EventBus.getDefault().post(new ShandianCheckItemInfo("",Integer.parseInt(bean.employeeId),bean.employeeName));

                }

                // Each choice closes the list, so the subscriber receives exactly one selection
                // per visit.
                finish();
            }
        });
    }
    @Override
    public void initData() {

        // The cast is unchecked, and without the extra mList becomes null.
        mList = (List<EmployeeBean>) getIntent().getSerializableExtra("employeeList");
        totalNum = getIntent().getIntExtra("totalNum",0);

        View header = View.inflate(this,
                R.layout.listview_header_employee_list, null);
        headTotalNum = (TextView) header.findViewById(R.id.tvNum);
        // The count is followed by the "人" suffix, so a totalNum of 5 shows "5人".
        headTotalNum.setText(totalNum+"人");
        llContent = (LinearLayout) header.findViewById(R.id.llContent);
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView = refreshListView.getRefreshableView();
        // The header is added before setAdapter, which older Android ListView versions require.
        listView.addHeaderView(header);

        mAdapter= new EmployeeAdapter(this,mList);
        listView.setAdapter(mAdapter);
        // Registered last because the listener is set on listView, which is only assigned a few
        // lines earlier.
        registListener();

    }

}
