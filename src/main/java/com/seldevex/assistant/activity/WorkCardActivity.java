/*
 * Shows the instalment configuration as a horizontally paged, looping card carousel. onBindView
 * binds the views, wires the title bar's back item and asks the server for the configuration. Only
 * a successful, recognised response adds a card to mDatas and calls initView, which builds the
 * adapter and indicator and then registerListener for start page, card scaling and page tracking.
 * Both back paths either restart MainActivity in a cleared task or just finish, depending on the
 * "fenqishow" extra. The static mClickedPosition picks the starting page and is reset to 0 in
 * onDestroy.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.domain.InsModel;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.adapter.WorkCardAdapter;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.domain.InstalmentInfoBean;
import com.seldevex.assistant.domain.WorkCardBean;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.recyclerviewpager.LoopRecyclerViewPager;
import com.seldevex.assistant.util.recyclerviewpager.PageIndicatorView;
import com.seldevex.assistant.util.recyclerviewpager.RecyclerViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WorkCardActivity extends BaseActivity {

    @Bind(R.id.recyclerViewPager)
    LoopRecyclerViewPager mRecyclerViewPager;
    @Bind(R.id.indicatorView)
    PageIndicatorView indicatorView;
    /**
     * Static and public, so its value outlives this instance and is shared across launches. A
     * value of 1 starts on the second page and gives the second child full height in
     * onLayoutChange; onDestroy resets it to 0.
     */
    public static int mClickedPosition = 0;
    /**
     * Serves both as the indicator's page total and as the modulus that maps looping pager
     * positions back to 0 or 1.
     */
    private static final int DEFAULT_ITEM_COUNT = 2;//两个卡片
    /**
     * Shared by reference with the adapter in initView. request only appends to it, so onBindView
     * clears it first.
     */
    private List<WorkCardBean> mDatas = new ArrayList<>();
    private WorkCardAdapter mAdapter;
    /**
     * Kept as a field because initView hands it to the adapter and getInsModeInfo reads its model
     * lists.
     */
    private InstalmentInfoBean instalmentInfoBean;
    @Bind(R.id.baseTitleBar)
    BaseTitleBar baseTitleBar;

    @Override
    public int getContentView() {
        return R.layout.activity_work_card;
    }

    @Override
    public void onBindView() {
        ButterKnife.bind(this);
        // Only left_layout is handled; other title bar ids fall through and do nothing.
        baseTitleBar.setOnItemClickListener(new BaseTitleBar.OnItemClickListener() {
            @Override
            public void onItemClick(BaseTitleBar titleBar, int id) {
                switch (id){
                    case R.id.left_layout:
                        // When the extra is true, MainActivity starts with NEW_TASK and
                        // CLEAR_TASK, which clears the whole task including this screen, so the
                        // method returns without finish(). Otherwise the screen simply finishes.
                        boolean isFenqi = getIntent().getBooleanExtra("fenqishow",false);
                        if (isFenqi){
                            Intent intent = new Intent(WorkCardActivity.this,MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            return;
                        }
                        finish();
                        break;

                }
            }
        });
        // The indicator stays hidden, but initView still sets its total and page, so the position
        // tracking keeps working if it is ever shown.
        indicatorView.setVisibility(View.GONE);
        // Clearing here keeps cards from an earlier bind from stacking up, since request only
        // appends.
        mDatas.clear();
        request();
    }

    @Override
    public void onBackPressed() {
        // Uses the same rule as the title bar's back item so that the hardware back key and the
        // on-screen back item behave alike.
        boolean isFenqi = getIntent().getBooleanExtra("fenqishow",false);
        if (isFenqi){
            Intent intent = new Intent(this,MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }else {
            finish();
        }
    }

    @Override
    public void initData() {

    }

    /**
     * Runs only after request has parsed a successful response, because the adapter is handed
     * instalmentInfoBean.
     */
    private void initView(){
        LinearLayoutManager layout = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerViewPager.setLayoutManager(layout);
        mAdapter = new WorkCardAdapter(this,mDatas);
        mAdapter.setBean(instalmentInfoBean);

        mRecyclerViewPager.setAdapter(mAdapter);
        mRecyclerViewPager.setHasFixedSize(true);
        mRecyclerViewPager.setLongClickable(true);
        // 记录总数
        indicatorView.setTotalPage(DEFAULT_ITEM_COUNT);
        indicatorView.setCurrentPage(0);
        registerListener();
    }
    /**
     * 请求拉取分期配置的信息
     */
    private void request() {
        // Both callbacks dismiss the HUD first, so it closes on every response and on every
        // failure.
        SimpleHUD.showLoadingMessage(this, "正在加载数据...", true);
        HashMap<String,String> data = new HashMap<>();
        data.put("from","android");
        data.put("version", AppInfoUtils.getVersionNameInfo(this));
        HttpUtil.getInstance().get(ConstantUrl.GET_INSTALMENTINFO, data, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String json) {
                SimpleHUD.dismiss();
                // Null json, unparseable json or a null data object end silently, with no card and
                // no view setup. A code other than "0000" shows the server's msg instead.
                if (json == null) {
                    return;
                }
                instalmentInfoBean = GsonUtils.jsonToBean(json, InstalmentInfoBean.class);
                if (instalmentInfoBean == null) {
                    return;
                }
                if (!"0000".equals(instalmentInfoBean.code)) {
                    Toast.makeText(WorkCardActivity.this, instalmentInfoBean.msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (instalmentInfoBean.data == null) {
                    return;
                }
                // With status B0000 and a non-null bbInsInfo, one card is added whose text depends
                // on isOpen. B0096 adds a card with isOpen 0, and any other status shows data.txt
                // and stops. B0000 with a null bbInsInfo adds nothing but still reaches initView
                // with an empty list.
                if("B0000".equals(instalmentInfoBean.data.status)) {
                    if (instalmentInfoBean.data.bbInsInfo != null) {
                        if(instalmentInfoBean.data.bbInsInfo.isOpen == 0) {//未开通显示另外一个界面
                            mDatas.add(new WorkCardBean(R.mipmap.work_car_fenqi,R.mipmap.work_car_fenqi_title,"先上学后付费","1秒放款\n首付、期限灵活\n结算安全省心",instalmentInfoBean.data.bbInsInfo.isOpen));
                        }else {
                            String desc_open1;
                            String desc_open2;
                            // currentType is dereferenced directly, so it must not be null here.
                            // Any value other than "student" is treated as the school mode. For
                            // example, a downPayRate of 30 ends the first line with "首付30%".
                            if (instalmentInfoBean.data.bbInsInfo.currentType.equals("student")){
                                desc_open1 = "学员付息\n首付"+instalmentInfoBean.data.bbInsInfo.downPayRate+"%";
                                desc_open2 = getInsModeInfo("student");
                            }else {
                                desc_open1 = "机构贴息\n首付"+instalmentInfoBean.data.bbInsInfo.downPayRate+"%";
                                desc_open2 = getInsModeInfo("school");
                            }
                            mDatas.add(new WorkCardBean(R.mipmap.work_car_fenqi,R.mipmap.work_car_fenqi_title,"先上学后付费","先上学后付费\n首付学校定\n100%通过率",instalmentInfoBean.data.bbInsInfo.isOpen,desc_open1,desc_open2));
                        }
                    }
                }else if ("B0096".equals(instalmentInfoBean.data.status)){
                    mDatas.add(new WorkCardBean(R.mipmap.work_car_fenqi,R.mipmap.work_car_fenqi_title,"先上学后付费","先上学后付费\n首付学校定\n100%通过率",0));
                } else {
                    Toast.makeText(WorkCardActivity.this, instalmentInfoBean.data.txt, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reached only for B0000 and B0096. The view and its listeners are built once the
                // card list is filled.
                initView();
            }

            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
                Toast.makeText(WorkCardActivity.this, "数据加载失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
            }
        });

    }
    /**
     * Starts on position 1 when mClickedPosition is 1 and on 0 for any other value. It then adds
     * listeners that keep the indicator in step and scale the cards during scrolling and layout.
     */
    public void registerListener() {
        if (mClickedPosition == 1) {
            mRecyclerViewPager.scrollToPosition(1);
        } else {
            mRecyclerViewPager.scrollToPosition(0);
        }
        mRecyclerViewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                setIndicator(newPosition);
            }
        });
        mRecyclerViewPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // padding is the side gap around a centred card as wide as the first child. Cards
                // at or left of it shrink as they move left, and cards right of it grow as they
                // approach it. Example: pager 1080 and card 900 give padding 90. A card at left
                // −360 gets rate (90+360)/900 = 0.5, so scaleY 0.95 and scaleX 0.995.
                int childCount = mRecyclerViewPager.getChildCount();
                // Assumes at least one child when a scroll fires, and that all cards share this
                // width.
                int width = mRecyclerViewPager.getChildAt(0).getWidth();

                int padding = (mRecyclerViewPager.getWidth() - width) / 2;

                for (int j = 0; j < childCount; j++) {
                    View v = recyclerView.getChildAt(j);
                    float rate = 0;
                    if (v.getLeft() <= padding) {
                        if (v.getLeft() >= padding - v.getWidth()) {
                            rate = (padding - v.getLeft()) * 1f / v.getWidth();
                        } else {
                            // A card pushed more than its full width past padding is clamped to
                            // rate 1, the smallest scale.
                            rate = 1;
                        }
                        v.setScaleY(1 - rate * 0.1f);
                        v.setScaleX(1 - rate * 0.01f);
                    } else {
                        if (v.getLeft() <= recyclerView.getWidth() - padding) {
                            // Example: left 540 gives (1080−90−540)/900 = 0.5, so scaleY 0.95. At
                            // left equal to padding both branches give scale 1, so the size
                            // changes without a jump. Past width−padding the rate stays 0, giving
                            // 0.9.
                            rate = (recyclerView.getWidth() - padding - v.getLeft()) * 1f / v.getWidth();
                        }
                        v.setScaleY(0.9f + rate * 0.1f);
                        v.setScaleX(0.99f + rate * 0.01f);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
            }
        });
        mRecyclerViewPager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top,
                                       int right, int bottom, int oldLeft,
                                       int oldTop, int oldRight,
                                       int oldBottom) {
                // onScrolled never ran for the initial layout, so the resting scales are applied
                // here. With fewer than three children only child 1 is set. With three or more,
                // children 0 and 2 get the reduced scale and the middle child keeps its current
                // scale.
                if (mRecyclerViewPager.getChildCount() < 3) {
                    if (mRecyclerViewPager.getChildAt(1) != null) {
                        View v1 = mRecyclerViewPager.getChildAt(1);
                        if (mClickedPosition == 1) {
                            v1.setScaleY(1f);
                        } else {
                            v1.setScaleY(0.9f);
                        }
                        v1.setScaleX(0.99f);
                    }
                } else {
                    if (mRecyclerViewPager.getChildAt(0) != null) {
                        View v0 = mRecyclerViewPager.getChildAt(0);
                        v0.setScaleY(0.9f);
                        v0.setScaleX(0.99f);
                    }
                    if (mRecyclerViewPager.getChildAt(2) != null) {
                        View v2 = mRecyclerViewPager.getChildAt(2);
                        v2.setScaleY(0.9f);
                        v2.setScaleX(0.99f);
                    }
                }
            }
        });
    }

    private void setIndicator(int newPosition) {
        // Looping positions run past the card count. The modulo folds them back, so position 5
        // becomes page 1.
        newPosition = newPosition % DEFAULT_ITEM_COUNT;
        indicatorView.setCurrentPage(newPosition);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting the static here keeps a later launch from starting on a stale page.
        mClickedPosition = 0;
    }
    /**
     * Joins the modelDes of each model with isSelect 1, each followed by ';'. It reads the student
     * list for "student" and the school list for any other type. Two selected models A and B give
     * "A;B;", while a null list or no selections give "". It requires
     * instalmentInfoBean.data.bbInsInfo to be non-null.
     */
    private String getInsModeInfo(String currentType){
        StringBuilder desc_open2= new StringBuilder();
        if ("student".equals(currentType)){
            if (instalmentInfoBean.data.bbInsInfo.studentInsModelList!=null){
                List<InsModel> list = instalmentInfoBean.data.bbInsInfo.studentInsModelList;
                for (InsModel bean : list){
                    if (bean.isSelect==1){
                        desc_open2.append(bean.modelDes).append(";");
                    }
                }
            }
        }else {
            if (instalmentInfoBean.data.bbInsInfo.schoolInsModelList!=null){
                List<InsModel> list = instalmentInfoBean.data.bbInsInfo.schoolInsModelList;
                for (InsModel bean : list){
                    if (bean.isSelect==1){
                        desc_open2.append(bean.modelDes).append(";");
                    }
                }
            }
        }
        return desc_open2.toString();
    }
}
