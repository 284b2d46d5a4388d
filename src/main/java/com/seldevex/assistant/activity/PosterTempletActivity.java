/*
 * Lists poster templates and hands the chosen one back to the screen that opened it. onBindView
 * first takes the template data from DataStorageManager's in-memory copy. If that copy is missing
 * or has no templates, it parses the JSON saved in SharedPf under Constansts.ACTIVITY_TYPE and
 * stores the result back into DataStorageManager. When a non-empty list results,
 * PosterTempletAdapter shows it with imagePrefix and reports taps to onItemClick. A tap stores the
 * URL in PhotoActionHelper, posts a PhotoEventbus "gallery" event and closes the screen.
 */
package com.seldevex.assistant.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.adapter.PosterTempletAdapter;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.data.DataStorageManager;
import com.seldevex.assistant.domain.PostConstructorInfoBean;
import com.seldevex.assistant.eventbus.PhotoEventbus;
import com.seldevex.assistant.picture.PhotoActionHelper;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.SharedPf;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 *  选择模板
 */
public class PosterTempletActivity extends BaseActivity implements PosterTempletAdapter.OnMyItemClickLister {

    /**
     * Created only when templates exist; stays null otherwise.
     */
    private PosterTempletAdapter adapter;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_poster_templet;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBindView() {
        PullToRefreshListView pulltorefreshListview = (PullToRefreshListView) findViewById(R.id.pulltorefresh_listview);
        ListView listView = pulltorefreshListview.getRefreshableView();
        PostConstructorInfoBean.Data postConstructorInfo = DataStorageManager.getInstance().getPostConstructorInfo();

        // Falls back to the saved JSON when there is no data, no template list, or an empty list.
        if(postConstructorInfo == null || postConstructorInfo.imageTemplate == null
                || postConstructorInfo.imageTemplate.size() < 1){

            String activityResponse = SharedPf.getInstance(this).getString(Constansts.ACTIVITY_TYPE, null);
            if(!TextUtils.isEmpty(activityResponse)){
                //解析本地保存的活动数据
                final PostConstructorInfoBean postConstructorInfoBean = GsonUtils.jsonToBean(activityResponse, PostConstructorInfoBean.class);
                postConstructorInfo = postConstructorInfoBean.data;
                // Writing the parsed data back to DataStorageManager lets the next opening take
                // the in-memory path.
                DataStorageManager.getInstance().setPostConstructorInfo(postConstructorInfoBean.data);
            }
        }
        // Rechecked after the fallback; if still empty, no adapter is set and the list keeps its
        // default pull-to-refresh mode.
        if(postConstructorInfo != null
                && postConstructorInfo.imageTemplate != null
                && postConstructorInfo.imageTemplate.size() > 0){
            adapter = new PosterTempletAdapter(this, postConstructorInfo.imageTemplate, postConstructorInfo.imagePrefix);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.setOnMyItemClickLister(this);

            //关闭刷新
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);

        }

        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public void onItemClick( String url) {
        // The path is set before the event is posted, so it is already in PhotoActionHelper when
        // the "gallery" event is delivered.
        PhotoActionHelper.setPhotoPath(url);
        EventBus.getDefault().post(new PhotoEventbus("gallery"));
        finish();
    }
}
