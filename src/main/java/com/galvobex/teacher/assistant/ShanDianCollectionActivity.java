/*
 * Shows a four-tab pager of fragments for one task type, under a title bar whose right item opens
 * PostTaskActivity. showActivity packs the task type and HomeTaskBean into the Intent, and
 * initData unpacks them and picks the center title. onBindView binds the views, attaches the
 * adapter to the ViewPager and tab strip, and allocates the fragment cache. The adapter reads
 * mTaskType and fragments when it builds a page.
 */
package com.galvobex.teacher.assistant;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.seldevex.assistant.activity.PostTaskActivity;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.domain.HomeTaskBean;
import com.seldevex.assistant.fragment.ShandianFWZFragment;
import com.seldevex.assistant.fragment.ShandianZDZFragment;
import com.seldevex.assistant.view.PagerSlidingTabStrip;

public class ShanDianCollectionActivity extends BaseActivity {
    public String mTaskType;
    @Bind(R.id.baseTitleBar)
    BaseTitleBar baseTitleBar;
    @Bind(R.id.simi_tab)
    PagerSlidingTabStrip tabs;
    @Bind(R.id.viewPager)
    ViewPager viewPager;
    private MyPagerAdapter adapter;
    /**
     * The length of this array sets both the page count and the size of the fragments cache; its
     * entries are the tab titles in page order.
     */
    private String[] TITLES = {"组队中", "服务中", "结算中", "已结算"};
    public HomeTaskBean taskBean;
    /**
     * Per-position cache, so getItem returns the same fragment for a page instead of building a
     * new one on each call.
     */
    private Fragment[] fragments;

    /**
     * The extra keys written here must match those read in initData.
     */
    public static void showActivity(Context context, String FeaturedType, HomeTaskBean taskBean) {
        Intent intent = new Intent(context, ShanDianCollectionActivity.class);
        intent.putExtra("taskType", FeaturedType);
        intent.putExtra("taskBean", taskBean);
        context.startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_shandian_collection;
    }

    @Override
    public void onBindView() {
        ButterKnife.bind(this);
        baseTitleBar.addRightIcon(R.mipmap.add);
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        // With four pages, a limit of 4 keeps the fragment of every page attached while the user
        // swipes between tabs.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(adapter);
        tabs.setViewPager(viewPager);
        fragments = new Fragment[TITLES.length];
        registListener();
    }

    private void registListener() {
        baseTitleBar.setOnItemClickListener(new BaseTitleBar.OnItemClickListener() {
            @Override
            public void onItemClick(BaseTitleBar titleBar, int id) {
                // The left area closes this screen; the right area opens PostTaskActivity with the
                // current taskBean.
                if (id == R.id.left_layout) {
                    finish();
                } else if (id == R.id.right_layout) {
                    Intent intent = new Intent(ShanDianCollectionActivity.this, PostTaskActivity.class);
                    intent.putExtra("taskBean", taskBean);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initData() {
        taskBean = getIntent().getParcelableExtra("taskBean");
        mTaskType = getIntent().getStringExtra("taskType");
        // Requires the "taskType" extra. A type other than the three listed leaves the title bar
        // with no center text.
        if (mTaskType.equals("FLASH_ENROLL")) {
            baseTitleBar.addCenterText("闪电招生");
        } else if (mTaskType.equals("SPECIAL_ENROLL")) {

            baseTitleBar.addCenterText("特惠招生 ");
        } else if (mTaskType.equals("ALL_DAY_ENROLL")) {

            baseTitleBar.addCenterText("全日招生 ");
        }

    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 uses ShandianZDZFragment, and positions 1 to 3 use ShandianFWZFragment
            // with a status of SERVING, SETTLING or SETTLED. For example, the second tab calls
            // newInstance(mTaskType, "SERVING") on its first request and returns the cached
            // fragment afterwards.
            switch (position) {
                case 0:
                    if (fragments[position] == null) {
                        fragments[position] = ShandianZDZFragment.newInstance(mTaskType);
                    }
                    break;
                case 1:
                    if (fragments[position] == null) {
                        fragments[position] = ShandianFWZFragment.newInstance(mTaskType, "SERVING");
                    }
                    break;
                case 2:
                    if (fragments[position] == null) {
                        fragments[position] = ShandianFWZFragment.newInstance(mTaskType, "SETTLING");
                    }
                    break;
                case 3:
                    if (fragments[position] == null) {
                        fragments[position] = ShandianFWZFragment.newInstance(mTaskType, "SETTLED");
                    }
                    break;

            }

            return fragments[position];
        }

    }

}
