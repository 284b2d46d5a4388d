/*
 * Shows an instalment payment card in a horizontally looping pager, with a page indicator and side
 * cards scaled smaller. onBindView wires the title bar and starts request. That GET fills mDatas
 * with one card built from the instalment info and only then calls initView. initView attaches the
 * adapter and indicator and calls registerListener, which sets the starting page from the static
 * mClickedPosition and adds the page, scroll and layout listeners. The adapter needs both mDatas
 * and instalmentInfoBean, which is why the pager is set up only after a response the code accepts.
 */
package com.seldevex.assistant.activity;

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
import com.seldevex.assistant.adapter.OtherWorkCardAdapter;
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

public class OtherWorkCardActivity extends BaseActivity {

    /**
     * Used as the indicator's page count and as the modulus that maps looped pager positions onto
     * indicator dots.
     */
    private static final int DEFAULT_ITEM_COUNT = 2;

    private OtherWorkCardAdapter mAdapter;

    /**
     * Static, so it is shared by every instance and keeps its value between launches until
     * onDestroy resets it. A value of 1 starts the pager on the second position; anything else
     * starts it on the first.
     */
    public static int mClickedPosition = 0;
    @Bind(R.id.recyclerViewPager)
    LoopRecyclerViewPager mRecyclerViewPager;
    @Bind(R.id.indicatorView)
    PageIndicatorView indicatorView;
    @Bind(R.id.baseTitleBar)
    BaseTitleBar baseTitleBar;

    /**
     * Filled by request and handed to the adapter in initView; cleared in onBindView before each
     * load.
     */
    private List<WorkCardBean> mDatas = new ArrayList<>();
    /**
     * Set by request and read both by the adapter and by getInsModeInfo.
     */
    private InstalmentInfoBean instalmentInfoBean;

    @Override
    public int getContentView() {
        return R.layout.activity_work_card;
    }

    @Override
    public void onBindView() {
        ButterKnife.bind(this);
        baseTitleBar.setOnItemClickListener(new BaseTitleBar.OnItemClickListener() {
            @Override
            public void onItemClick(BaseTitleBar titleBar, int itemId) {
                switch (itemId) {
                    case R.id.left_layout:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
        // The list is cleared before loading, so this screen shows at most the one card a response
        // adds.
        mDatas.clear();
        request();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initData() {
    }

    private void initView() {
        indicatorView.setVisibility(View.INVISIBLE);

        LinearLayoutManager layout = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        mRecyclerViewPager.setLayoutManager(layout);

        mAdapter = new OtherWorkCardAdapter(this, mDatas);
        mAdapter.setBean(instalmentInfoBean);
        mRecyclerViewPager.setAdapter(mAdapter);

        mRecyclerViewPager.setHasFixedSize(true);

        mRecyclerViewPager.setLongClickable(true);

        // The total is fixed at two no matter how many cards mDatas holds.
        indicatorView.setTotalPage(DEFAULT_ITEM_COUNT);
        indicatorView.setCurrentPage(0);

        registerListener();
    }

    private void request() {
        SimpleHUD.showLoadingMessage(this, "正在加载数据...", true);
        HashMap<String, String> values = new HashMap<>();
        values.put("from", "android");
        values.put("version", AppInfoUtils.getVersionNameInfo(this));
        HttpUtil.getInstance().get(ConstantUrl.GET_INSTALMENTINFO, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                if (response != null) {
                    instalmentInfoBean = GsonUtils.jsonToBean(response, InstalmentInfoBean.class);
                    // An unparseable body returns silently. A parsed body whose top-level code is
                    // not "0000" shows its msg and stops before any view is set up.
                    if (instalmentInfoBean == null) {
                        return;
                    } else if (!"0000".equals(instalmentInfoBean.code)) {
                        Toast.makeText(OtherWorkCardActivity.this, instalmentInfoBean.msg, Toast.LENGTH_SHORT).show();
                        return;
                    } else if (instalmentInfoBean.data != null) {
                        if ("B0000".equals(instalmentInfoBean.data.status)) {

                            if (instalmentInfoBean.data.bbInsInfo != null) {
                                // When isOpen is 0 the card gets no open-state descriptions.
                                // Otherwise desc_open1 ends with the down-payment rate and a
                                // percent sign (30 gives "30%"), and desc_open2 lists the selected
                                // instalment models.
                                if (instalmentInfoBean.data.bbInsInfo.isOpen == 0) {
                                    mDatas.add(new WorkCardBean(R.mipmap.work_car_fenqi, R.mipmap.work_car_fenqi_title, "先上学后付费", "1秒放款\n首付、期限灵活\n结算安全省心", instalmentInfoBean.data.bbInsInfo.isOpen));

                                } else {
                                    String desc_open1;
                                    String desc_open2;
                                    // Only "student" picks the student text and model list; any
                                    // other currentType uses the school ones.
                                    if (instalmentInfoBean.data.bbInsInfo.currentType.equals("student")) {
                                        desc_open1 = "学员付息\n首付" + instalmentInfoBean.data.bbInsInfo.downPayRate + "%";
                                        desc_open2 = getInsModeInfo("student");
                                    } else {
                                        desc_open1 = "机构贴息\n首付" + instalmentInfoBean.data.bbInsInfo.downPayRate + "%";
                                        desc_open2 = getInsModeInfo("school");
                                    }
                                    mDatas.add(new WorkCardBean(R.mipmap.work_car_fenqi, R.mipmap.work_car_fenqi_title, "先上学后付费", "先上学后付费\n首付学校定\n100%通过率", instalmentInfoBean.data.bbInsInfo.isOpen, desc_open1, desc_open2));

                                }
                            }
                            // initView runs even if bbInsInfo is null, and in that case the pager
                            // gets an empty list.
                            initView();

                        } else if ("B0096".equals(instalmentInfoBean.data.status)) {
                            mDatas.add(new WorkCardBean(R.mipmap.work_car_fenqi, R.mipmap.work_car_fenqi_title, "先上学后付费", "先上学后付费\n首付学校定\n100%通过率", 0));
                            initView();
                        } else {
                            Toast.makeText(OtherWorkCardActivity.this, instalmentInfoBean.data.txt, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
                Toast.makeText(OtherWorkCardActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void registerListener() {

        // Chooses the starting page from the shared click position before any listener is
        // attached.
        if (mClickedPosition == 1) {
            mRecyclerViewPager.scrollToPosition(1);
        } else {
            mRecyclerViewPager.scrollToPosition(0);
        }

        mRecyclerViewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                // The pager loops, so positions can exceed the card count; setIndicator folds them
                // back into range.
                setIndicator(newPosition);
            }
        });

        mRecyclerViewPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int childCount = mRecyclerViewPager.getChildCount();
                // Every child is assumed to have the first child's width. Padding is half the
                // space left beside the centred card: a 1000px pager with 800px children gives
                // padding 100.
                int width = mRecyclerViewPager.getChildAt(0).getWidth();
                int padding = (mRecyclerViewPager.getWidth() - width) / 2;

                for (int j = 0; j < childCount; j++) {
                    View v = recyclerView.getChildAt(j);
                    //往左 从 padding 到 -(v.getWidth()-padding) 的过程中，由大到小
                    float rate = 0;
                    // rate grows from 0 at the centred slot as a card moves away. Left side, with
                    // padding 100 and width 800: a card at left -300 gives rate (100+300)/800 =
                    // 0.5, so scaleY 0.95 and scaleX 0.995. Any card further left than -700 is
                    // held at rate 1.
                    if (v.getLeft() <= padding) {
                        if (v.getLeft() >= padding - v.getWidth()) {
                            rate = (padding - v.getLeft()) * 1f / v.getWidth();
                        } else {
                            rate = 1;
                        }
                        v.setScaleY(1 - rate * 0.1f);
                        v.setScaleX(1 - rate * 0.01f);
                    }
                    //往右 从 padding 到 recyclerView.getWidth()-padding 的过程中，由大到小
                    else {
                        // Right side, same numbers: a card at left 500 gives rate
                        // (1000-100-500)/800 = 0.5, so scaleY 0.95. A card whose left edge is past
                        // 900 keeps rate 0 and is scaled to 0.9 and 0.99.
                        if (v.getLeft() <= recyclerView.getWidth() - padding) {
                            rate = (recyclerView.getWidth() - padding - v.getLeft()) * 1f / v.getWidth();
                        }
                        v.setScaleY(0.9f + rate * 0.1f);
                        v.setScaleX(0.99f + rate * 0.01f);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {

            }
        });


        mRecyclerViewPager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Sets the side cards' starting scale after each layout, before any scroll has
                // happened. With fewer than three children only child 1 is adjusted, and it keeps
                // its full height when the pager started on position 1. With three or more,
                // children 0 and 2 are shrunk and the middle child is left unchanged.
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
        // Folds a looped position onto the two dots; for example position 5 shows dot 1.
        int indicatorPosition = newPosition % DEFAULT_ITEM_COUNT;
        indicatorView.setCurrentPage(indicatorPosition);
    }

    /**
     * Joins the modelDes of every model whose isSelect is 1, with a ";" after each one. Selecting
     * "A" and "B" gives "A;B;". A null list or no selected models gives an empty string.
     */
    private String getInsModeInfo(String currentType) {
        StringBuilder desc_open2 = new StringBuilder();
        if ("student".equals(currentType)) {
            if (instalmentInfoBean.data.bbInsInfo.studentInsModelList != null) {
                for (InsModel insModel : instalmentInfoBean.data.bbInsInfo.studentInsModelList) {
                    if (insModel.isSelect == 1) {
                        desc_open2.append(insModel.modelDes).append(";");
                    }
                }

            }
        } else {
            if (instalmentInfoBean.data.bbInsInfo.schoolInsModelList != null) {
                for (InsModel insModel : instalmentInfoBean.data.bbInsInfo.schoolInsModelList) {
                    if (insModel.isSelect == 1) {
                        desc_open2.append(insModel.modelDes).append(";");
                    }
                }
            }
        }
        return desc_open2.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared start position so the next launch opens on the first card unless
        // something sets it again.
        mClickedPosition = 0;
    }

}
