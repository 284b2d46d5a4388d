/*
 * Shows a two-page ViewPager with a custom tab strip, and a scan icon that opens CaptureActivity.
 * Each tab is a clickable LinearLayout that holds a label and an indicator image. onBindView wires
 * the views, installs MyPagerAdapter on the child fragment manager and adds a page listener that
 * recolors the tabs, then selects page 0. Tab clicks and swipes both change the pager's page, so
 * tab highlighting is updated only in onPageSelected. MyPagerAdapter creates each page fragment
 * the first time it is asked for and caches it in the fragments array, which is sized from TITLES.
 */
package com.seldevex.assistant.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.activity.MainActivity;
import com.seldevex.assistant.base.BaseFragemnt;
import com.seldevex.assistant.zxing.activity.CaptureActivity;

public class SignupFragment extends BaseFragemnt implements View.OnClickListener {
    private ViewPager pager;
    private LinearLayout firstTab;
    private LinearLayout secondTab;
    private ImageView color1;
    private ImageView color2;
    private TextView tab1;
    private TextView tab2;
    private MyPagerAdapter adapter;
    /**
     * TITLES sets both the tab labels and the adapter's page count. getItem and onPageSelected
     * handle only positions 0 and 1, so its length must stay at two unless those switches grow
     * with it.
     */
    private String[] TITLES = {"已缴费", "已入学"};
    private View noVerifyLL;
    private FragmentManager fragmentManager;
    private MainActivity context;
    /**
     * Page cache indexed by pager position. A slot stays null until getItem fills it, and later
     * calls return the same instance.
     */
    private Fragment[] fragments;

    @Override
    public int getContentView() {
        return R.layout.signup_fragment;
    }

    @Override
    public void initData() {
        // The cast requires the host activity to be a MainActivity; any other host throws
        // ClassCastException here.
        context = (MainActivity) getActivity();
    }

    @Override
    public void onBindView(View view) {
        fragmentManager = getChildFragmentManager();
        pager = (ViewPager) view.findViewById(R.id.signup_pager);
        tab1 = (TextView) view.findViewById(R.id.tab1);
        tab2 = (TextView) view.findViewById(R.id.tab2);
        firstTab = (LinearLayout) view.findViewById(R.id.ll_tab1);
        secondTab = (LinearLayout) view.findViewById(R.id.ll_tab2);
        color1 = (ImageView) view.findViewById(R.id.color1);
        color2 = (ImageView) view.findViewById(R.id.color2);
        firstTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);
        tab1.setText(TITLES[0]);
        tab2.setText(TITLES[1]);
        View icon = view.findViewById(R.id.bbzx_ta_fragment_scan_validate);
        icon.setOnClickListener(this);
        adapter = new MyPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        fragments = new Fragment[TITLES.length];
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The selected tab shows its indicator and white text. The other tab gets
                // gray-blue text and an INVISIBLE indicator, which still keeps its layout space so
                // the tabs do not shift.
                switch (i) {
                    case 0:
                        color1.setVisibility(View.VISIBLE);
                        color2.setVisibility(View.INVISIBLE);
                        tab1.setTextColor(getResources().getColor(R.color.bbzx_ta_text_color_white));
                        tab2.setTextColor(getResources().getColor(R.color.gray_color_blue));
                        break;
                    case 1:
                        color2.setVisibility(View.VISIBLE);
                        color1.setVisibility(View.INVISIBLE);
                        tab1.setTextColor(getResources().getColor(R.color.gray_color_blue));
                        tab2.setTextColor(getResources().getColor(R.color.bbzx_ta_text_color_white));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        switchFragment(0);
    }

    public void switchFragment(int position) {
        pager.setCurrentItem(position);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Tab clicks only move the pager, and its page listener then does the recoloring. The scan
        // icon starts CaptureActivity from the host activity.
        switch (v.getId()) {
            case R.id.ll_tab1:
                switchFragment(0);
                break;
            case R.id.ll_tab2:
                switchFragment(1);
                break;
            case R.id.bbzx_ta_fragment_scan_validate:
                intent = new Intent();
                intent.setClass(getActivity(), CaptureActivity.class);
                getActivity().startActivity(intent);
                break;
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

        /**
         * FragmentPagerAdapter calls getItem only when it has no fragment attached for that
         * position. The cache check means repeated calls still yield one fragment per page.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    if (fragments[position] == null) {
                        fragments[position] = new HasPayFeesFragment();
                    }
                    break;
                case 1:
                    if (fragments[position] == null) {
                        fragments[position] = new HasEntranceFragment();
                    }
                    break;
            }
            return fragments[position];
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
