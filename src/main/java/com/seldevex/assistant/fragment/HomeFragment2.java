/*
 * Shows a tabbed pager of seven pages whose titles come from TITLES. PagerSlidingTabStrip draws
 * the tabs and MyPagerAdapter supplies one child fragment per position. onCreateView builds the
 * view and registers the fragment on the default EventBus, and onDestroyView unregisters it, so
 * tab events are handled only while the view exists. A HomeTabEventbus message of "moments" or
 * "listenInvite" scrolls the pager to page 2 or 3.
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
import com.seldevex.assistant.eventbus.HomeTabEventbus;
import com.seldevex.assistant.view.PagerSlidingTabStrip;

import de.greenrobot.event.EventBus;

public class HomeFragment2 extends Fragment {

    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private MyPagerAdapter adapter;

    /**
     * The order here fixes each page: an index is at once the pager position, the tab title and
     * the case in getItem, and the array length sets the page count.
     */
    private String[] TITLES = {"全部","活动","朋友圈广告","试听邀约","学费分期","老带新","自定义活动"};
    /**
     * Cache of page fragments by position. It is recreated empty on every onCreateView and filled
     * lazily by getItem.
     */
    private Fragment[] fragments;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Paired with the unregister in onDestroyView, so each created view is registered once.
        EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.bbzx_ta_fragment_home, container, false);

        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.simi_tab);
        pager = (ViewPager) view.findViewById(R.id.viewPager);

        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the hosting activity.
        adapter = new MyPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);

        fragments = new Fragment[TITLES.length];

        return view;
    }

    /**
     * EventBus calls this on the main thread for each posted HomeTabEventbus, and the message
     * picks a page with smooth scrolling. For example, "listenInvite" selects position 3, the page
     * built by HomeListenInviteAdFragment. Any other message is ignored.
     */
    public void onEventMainThread(HomeTabEventbus event) {
        if ("moments".equals(event.getMsg())) {
            pager.setCurrentItem(2,true);
        } else if ("listenInvite".equals(event.getMsg())) {
            pager.setCurrentItem(3,true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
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

            // FragmentPagerAdapter calls this when it has no fragment for the position yet. The
            // null checks keep a second cache in fragments, so a repeat call returns the same
            // instance. Positions 4, 5 and 6 each get a separate HomeBuyCourseFragment instance.
            switch (position) {
                case 0:
                    if (fragments[position] == null) {
                        fragments[position] = new HomeAllFragment();
                    }
                    break;
                case 1:
                    if (fragments[position] == null) {
                        fragments[position] = new HomeActivityFragment();
                    }
                    break;
                case 2:
                    if (fragments[position] == null) {
                        fragments[position] = new HomeMomentsAdFragment();
                    }
                    break;
                case 3:
                    if (fragments[position] == null) {
                        fragments[position] = new HomeListenInviteAdFragment();

                    }
                    break;
                case 4:
                    if (fragments[position] == null) {
                        fragments[position] = new HomeBuyCourseFragment();
                    }
                    break;
                case 5:
                    if (fragments[position] == null) {
                        fragments[position] = new HomeBuyCourseFragment();
                    }
                    break;
                case 6:
                    if (fragments[position] == null) {
                        fragments[position] = new HomeBuyCourseFragment();
                    }
                    break;
                default:
                    break;
            }
            return fragments[position];
        }

    }

}
