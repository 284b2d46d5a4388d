/*
 * Hosts two tabbed pages of collectors, a WeChat list and an APP list, for the major id passed in
 * the intent. onCreate inflates the layout, wires the tabs, pager and buttons, then reads the
 * major id. The adapter creates each page's fragment on first request and caches it in fragments.
 * The share button posts ShareDownEB on EventBus. It can show only on the first page, and only
 * while isShareShow is set.
 */
package com.galvobex.teacher.assistant.manualcollection;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.domain.ShareDownEB;
import com.seldevex.assistant.view.PagerSlidingTabStrip;

import de.greenrobot.event.EventBus;

/**
 * 所有采集人对应的Activity
 */

public class AllCollectPersonActivity extends FragmentActivity {

    /**
     * Tab titles; their count sets both the page count and the size of the fragments cache.
     */
    private String[] TITLES = {"微信采集人", "APP采集人"};
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private MyPagerAdapter adapter;
    /**
     * Cache of page fragments by position, filled by MyPagerAdapter.getItem.
     */
    private Fragment[] fragments;
    private String mMajorId;
    public TextView tvShare;
    /**
     * Decides whether the share button may appear on the first page; this class only reads it.
     */
    public boolean isShareShow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collect_person);
        onBindView();
        initData();
    }

    public void onBindView() {
        tabs = (PagerSlidingTabStrip) findViewById(R.id.simi_tab);
        pager = (ViewPager) findViewById(R.id.viewPager);
        tvShare = (TextView) findViewById(R.id.share_tv);
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
        // Sized from TITLES so each page position has a cache slot.
        fragments = new Fragment[TITLES.length];

        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //分享点击
        findViewById(R.id.share_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is broadcast rather than handled here; subscribers to ShareDownEB act
                // on it.
                EventBus.getDefault().post(new ShareDownEB());
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 1 (APP collectors) always hides the share button; page 0 shows it only when
                // isShareShow is true.
                if (1 == position) {
                    tvShare.setVisibility(View.GONE);
                } else {
                    if (isShareShow) {
                        tvShare.setVisibility(View.VISIBLE);
                    } else {
                        tvShare.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    public void initData() {
        // A missing majorId extra becomes "0"; for example 42L becomes "42". It is passed to the
        // pages as a string.
        mMajorId = String.valueOf(getIntent().getLongExtra("majorId", 0));
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // Returns the cached instance when one exists, so each position keeps one
                    // fragment.
                    if (fragments[position] == null) {
                        fragments[position] = WeiXinCollectPersonFragment.newInstance(mMajorId);
                    }
                    break;
                case 1:
                    if (fragments[position] == null) {
                        fragments[position] = AppCollectPersonFragment.newInstance(mMajorId);
                    }
                    break;
            }
            return fragments[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
}
