/*
 * Screen that lists the MajorInfo entries handed in by the caller, highlights the previously
 * chosen row and returns the index of the tapped row. showActivityForResult packs the list and
 * current position into the intent. onBindView reads them back and either shows the empty view or
 * attaches the adapter and click listener. initData applies the saved position only when an
 * adapter was built. A tap sets RESULT_OK with the index and closes the screen.
 */
package com.galvobex.teacher.assistant.manualcollection;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.adapter.CheckTaskListAdapter;
import com.galvobex.teacher.assistant.manualcollection.domain.MajorInfo;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.seldevex.assistant.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description：选择采集任务
 */
public class CheckCollectTaskActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public static final String PARAM_COLLECT_TASK = "param_collect_task";
    public static final String PARAM_COLLECT_POSITION = "param_collect_position";
    CheckTaskListAdapter adapter;
    @Bind(R.id.baseTitleBar)
    BaseTitleBar baseTitleBar;
    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.rlEmpty)
    RelativeLayout rlEmpty;

    private List<MajorInfo> itemList = new ArrayList<MajorInfo>();
    private int mPosition;

    public static void showActivityForResult(Activity activity, int requestCode, List<MajorInfo> list, int position) {
        Intent intent = new Intent(activity, CheckCollectTaskActivity.class);
        // The list must be Serializable at runtime here, and onBindView casts it back to
        // ArrayList, so a caller passing another List type fails on one side or the other.
        intent.putExtra(PARAM_COLLECT_TASK, (Serializable) list);
        intent.putExtra(PARAM_COLLECT_POSITION, position);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getContentView() {
        return R.layout.check_task_list;
    }

    @Override
    public void onBindView() {
        ButterKnife.bind(this);
        itemList = (ArrayList<MajorInfo>) getIntent().getSerializableExtra(PARAM_COLLECT_TASK);
        // With no position in the intent, the first row is preselected.
        mPosition = getIntent().getIntExtra(PARAM_COLLECT_POSITION, 0);
        if (itemList == null || itemList.size() == 0) {
            rlEmpty.setVisibility(View.VISIBLE);
        } else {
            rlEmpty.setVisibility(View.GONE);
            adapter = new CheckTaskListAdapter(this, itemList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }

        // Only the left title-bar item is handled; it closes without setResult, so the caller gets
        // RESULT_CANCELED.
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
        // No adapter exists when the task list is empty
        if (adapter != null) {
            adapter.setSelection(mPosition);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.setSelection(position);
        adapter.notifyDataSetChanged();
        Intent mIntent = new Intent();
        // The chosen index goes back as an int under PARAM_COLLECT_TASK, the key that carried the
        // list in the request, not under PARAM_COLLECT_POSITION; the caller must read it there.
        mIntent.putExtra(PARAM_COLLECT_TASK, position);
        setResult(RESULT_OK, mIntent);
        finish();
    }
}
