/*
 * Shows the online instalment bills as two tabbed pages in one ViewPager. A title bar's left
 * button closes the screen, and a tab strip is bound to the pager. The inner adapter builds the
 * credit page for position 0 and the settlement detail page for position 1, both keyed by
 * "onlinestages". TITLES fixes the tab count, and the fragments array, sized from it, keeps each
 * page once it is created.
 */
package com.seldevex.assistant.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.utils.widget.titlebar.BaseTitleBar;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.fragment.OnlineCreditFragment;
import com.seldevex.assistant.fragment.OnlineDetailFragment;
import com.seldevex.assistant.view.PagerSlidingTabStrip;

/**
 * 在线分期: the "onlinestages" bills, laid out as NewElectronicBillingActivity. Each page filters
 * by time itself (ChoseStartEndTimeActivity answers with StartEndEventbus3/4).
 */
public class OnlineinstalmentActivity extends BaseActivity {

    /**
     * Tab labels. Their order decides which fragment each position gets in getItem, and their
     * length sets both the page count and the size of the fragment cache.
     */
    private String[] TITLES = {"在线分期账单", "结算明细"};

    /**
     * Cache indexed by pager position and filled lazily by getItem, so a position is built at most
     * once per activity instance.
     */
    private Fragment[] fragments = new Fragment[TITLES.length];

    @Override
    public int getContentView() {
        return R.layout.activity_electronic_billing_new;
    }

    @Override
    public void onBindView() {
        BaseTitleBar baseTitleBar = (BaseTitleBar) findViewById(R.id.baseTitleBar);
        baseTitleBar.addCenterText("在线分期");
        baseTitleBar.setOnItemClickListener(new BaseTitleBar.OnItemClickListener() {
            @Override
            public void onItemClick(BaseTitleBar baseTitleBar, int id) {
                if (id == R.id.left_layout) {
                    finish();
                }
            }
        });
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.simi_tab);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        // With only two pages, a limit of 2 keeps both pages attached once created, so switching
        // tabs does not tear the other page down.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // Bound after setAdapter, so the pager already has its pages and titles when the strip
        // attaches to it.
        tabs.setViewPager(viewPager);
    }

    @Override
    public void initData() {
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
            // FragmentPagerAdapter asks getItem for a position when its FragmentManager holds no
            // fragment for it. The array then returns the same instance on any later call. For
            // example, position 0 gives OnlineCreditFragment with true and position 1 gives
            // OnlineDetailFragment with false.
            if (fragments[position] == null) {
                fragments[position] = position == 0 ? OnlineCreditFragment.newInstance("onlinestages", true)
                        : OnlineDetailFragment.newInstance("onlinestages", false);
            }
            return fragments[position];
        }
    }
}
