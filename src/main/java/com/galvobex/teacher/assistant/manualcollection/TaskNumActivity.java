/*
 * Task-number screen: it binds the layout's text views, image and pull-to-refresh scroll view,
 * then turns pull-to-refresh off. Nothing fills the views, because registListener and initData are
 * empty, and showActivity starts the screen with no extras.
 */
package com.galvobex.teacher.assistant.manualcollection;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.seldevex.assistant.base.BaseActivity;

public class TaskNumActivity extends BaseActivity {
    @Bind(R.id.tvTaskNum)
    TextView tvTaskNum;
    @Bind(R.id.tvCompanyName)
    TextView tvCompanyName;
    @Bind(R.id.tvTaskName)
    TextView tvTaskName;
    @Bind(R.id.tvGongZhongHaoName)
    TextView tvGongZhongHaoName;
    @Bind(R.id.tvGongZhongHaoId)
    TextView tvGongZhongHaoId;
    @Bind(R.id.ivNumPic)
    ImageView ivNumPic;
    @Bind(R.id.pulltorefresh_scrollview)
    PullToRefreshScrollView pulltorefreshScrollview;

    /**
     * Needs only a context; no data is passed because the screen reads none.
     */
    public static void showActivity(Context context) {
        Intent intent = new Intent(context, TaskNumActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_task_num;
    }

    @Override
    public void onBindView() {
        ButterKnife.bind(this);
        // DISABLED mode switches off the pull gesture in both directions, leaving a plain
        // scrolling container.
        pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.DISABLED);
        registListener();
    }

    private void registListener() {

    }

    @Override
    public void initData() {

    }
}
