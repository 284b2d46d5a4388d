/*
 * Hosts five home tabs in a ViewPager with a PagerSlidingTabStrip, creating each tab fragment on
 * first request and keeping it in the fragments array. Between onCreateView and onDestroyView it
 * listens on the default EventBus and switches tabs for three event types. It selects tab 0 for
 * "moments", tab 2 for "listenInvite", and tab 1 for the other recognized messages.
 */
package com.seldevex.assistant.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.eventbus.CommonEventBus;
import com.seldevex.assistant.eventbus.HomeTabEventbus;
import com.seldevex.assistant.eventbus.PhotoEventbus;
import com.seldevex.assistant.view.PagerSlidingTabStrip;

import de.greenrobot.event.EventBus;

public class HomeFragment extends Fragment {
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private MyPagerAdapter adapter;
    /**
     * One slot per title. getItem fills each slot on first use and returns the same instance
     * afterwards.
     */
    private Fragment[] fragments;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Pairs with the unregister in onDestroyView, so events switch tabs only while the view
        // and pager exist.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.bbzx_ta_fragment_home, container, false);
        //inflat and get view
        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.simi_tab);
        pager = (ViewPager) view.findViewById(R.id.viewPager);
        // The child fragment manager scopes the tab fragments to this fragment rather than to the
        // activity.
        adapter = new MyPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
        // Sized from TITLES. A title with no matching case in getItem leaves its slot null.
        fragments = new Fragment[TITLES.length];
        return view;
    }

    /**
     * Both known messages select tab 1, and any other message is ignored.
     */
    public void onEventMainThread(CommonEventBus commonEventBus) {
        if ("refreshMain".equals(commonEventBus.getMsg())) {//意向学员
            pager.setCurrentItem(1);
        } else if ("joinConstructorFinish".equals(commonEventBus.getMsg())) {
            pager.setCurrentItem(1);
        }
    }

    /**
     * Switches with smooth scrolling. Tab 0 is the brand exposure tab and tab 2 the
     * invite-to-school tab.
     */
    public void onEventMainThread(HomeTabEventbus homeTabEventbus) {
        if ("moments".equals(homeTabEventbus.getMsg())) {
            pager.setCurrentItem(0,true);
        }else if ("listenInvite".equals(homeTabEventbus.getMsg())){
            pager.setCurrentItem(2,true);
        }
    }


    /**
     * Only a dismissdialog message with status refresh selects tab 1.
     */
    public void onEventMainThread(PhotoEventbus photoEventbus) {
        if ("dismissdialog".equals(photoEventbus.getMsg())) {
            if ("refresh".equals(photoEventbus.getStatus())) {
                pager.setCurrentItem(1);
            }
        }
    }

    /**
     * Tab titles in pager order. Their count drives getCount and the size of the fragments array,
     * and index N pairs with case N in getItem.
     */
    private String[] TITLES = {
            "品牌曝光",
            "意向学员",
            "邀约到店",
            "促进购课",
            "学员中心"};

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

        /**
         * FragmentPagerAdapter calls this only when it has no fragment for the position yet. The
         * array check also makes repeat calls return the same instance.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    if (fragments[position] == null) {
                        fragments[position] = new HomeBrandExposureFragment();
                    }
                    break;
                case 1:
                    if (fragments[position] == null) {
                        fragments[position] = new HomeIntentionalStudentFragment();
                    }
                    break;

                case 2:
                    if (fragments[position] == null) {
                        fragments[position] = new HomeInviteToSchoolFragment();
                    }
                    break;
                case 3:
                    if (fragments[position] == null) {
                        fragments[position] = new HomeBuyCourseFragment();
                    }
                    break;
                case 4:
                    if (fragments[position] == null) {
                        fragments[position] = new HomeStudentCenterFragment();
                    }
                    break;
            }

            return fragments[position];
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
    }
}
