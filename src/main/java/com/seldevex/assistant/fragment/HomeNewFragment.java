/*
 * Hosts two tab pages in a ViewPager tied to a tab strip, plus a scan button. The pager adapter
 * records each page fragment in the fragments array as it is instantiated, and the page-change
 * listener uses the first slot to hide that page's keyboard on any page selection. The scan button
 * opens the capture screen when a teacher id other than -1 is stored and the register screen
 * otherwise.
 */
package com.seldevex.assistant.fragment;

import android.content.Intent;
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
import com.seldevex.assistant.activity.RegisterActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.view.PagerSlidingTabStrip;
import com.seldevex.assistant.zxing.activity.CaptureActivity;

/**
 * 首页：包含“生源采集”和“学员互动”两个标签页，以及扫码入口
 */

public class HomeNewFragment extends Fragment {
    private ViewPager pager;                          //viewpager加载整个Fragment
    private MyPagerAdapter adapter;
    private PagerSlidingTabStrip tabs;

    /**
     * Its length sets both the page count and the size of fragments, and its order fixes which
     * page sits at each index.
     */
    private String[] TITLES = new String[]{"生源采集", "学员互动"};
    /**
     * Child fragments indexed by tab position. A slot stays null until instantiateItem fills it.
     */
    private Fragment[] fragments;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bbzx_ta_fragment_home, container, false);
        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.simi_tab);
        pager = (ViewPager) view.findViewById(R.id.viewPager);
        // The child fragment manager keeps the page fragments scoped to this fragment rather than
        // its activity.
        adapter = new MyPagerAdapter(getChildFragmentManager());

        //设置viewpager
        pager.setAdapter(adapter);
        //将viewpager绑定到pagerSlidingTabStrip
        tabs.setViewPager(pager);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (fragments[0] != null) {//生源采集页已创建时收起其软键盘
                    StudentCollectFragment fragment = (StudentCollectFragment) fragments[0];
                    fragment.hideSystemKeyBoard();
                }
            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        fragments = new Fragment[TITLES.length];

        View scanButton= view.findViewById(R.id.bbzx_ta_fragment_scan_validate);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (SharedPf.getInstance(getActivity()).getLong(Constansts.TEACHER_ID) != -1) {
                    intent.setClass(getActivity(), CaptureActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), RegisterActivity.class));
                    getActivity().overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                }

            }
        });
        return view;
    }


    public class MyPagerAdapter extends FragmentPagerAdapter {      // pageAdapter中有两个Fragment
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
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {


            // Position 0 has no break and continues into the next case, which tests the same slot,
            // now filled, so only one fragment is created per call.
            switch (position) {

                case 0: { //生源采集

                    if (fragments[position] == null) {
                        fragments[position] = new StudentCollectFragment();

                    }
                }
                case 1: { //学员互动
                    if (fragments[position] == null) {
                        fragments[position] = new HomeStudentCenterFragment();

                    }
                }


            }
            // Returns the existing instance when the slot was already set.
            return fragments[position];
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
