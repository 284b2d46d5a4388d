/*
 * Hosts a three-page pager of student lists under a custom tab strip, where each tab is a text
 * label plus an indicator image. onBindView finds the views, installs an adapter on the child
 * fragment manager and selects page 0. Pages are created lazily and cached in an array. A tap on a
 * tab moves the pager, and every page selection goes through refreshView, which dims all three
 * tabs and then highlights the selected one. The scan icon opens the capture screen when a teacher
 * id is stored, and the registration screen when the stored id is -1.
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
import com.seldevex.assistant.activity.RegisterActivity;
import com.seldevex.assistant.base.BaseFragemnt;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.zxing.activity.CaptureActivity;

public class StudentFragment extends BaseFragemnt implements View.OnClickListener{
    private LinearLayout firstTab,secondTab,thirdTab;
    private ViewPager pager;

    private ImageView color1Iv, color2Iv, color3Iv;
    private TextView tab1,tab2,tab3;
    /**
     * TITLES sets the page count, the tab labels and the size of the fragments cache, so a new
     * title also needs a matching tab view and a getItem case.
     */
    private String[] TITLES = {"已报名","回访中","已转化"};
    /**
     * Page cache indexed by pager position and filled by MyPagerAdapter.getItem; it must be
     * allocated before the pager first asks for an item.
     */
    private Fragment[] fragments;
    private MyPagerAdapter adapter;
    /**
     * Set in initData by casting the host activity, so hosting this fragment in any activity other
     * than MainActivity throws ClassCastException.
     */
    private MainActivity context;
    private FragmentManager fragmentManager;
    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_fragment_student;
    }

    @Override
    public void initData() {
        context = (MainActivity) getActivity();
    }

    @Override
    public void onBindView(View view) {
        // The adapter below also uses getChildFragmentManager, so the pages are nested children of
        // this fragment rather than of the activity.
        fragmentManager = getChildFragmentManager();
        firstTab = (LinearLayout) view.findViewById(R.id.ll_tab1);
        secondTab = (LinearLayout) view.findViewById(R.id.ll_tab2);
        thirdTab = (LinearLayout) view.findViewById(R.id.ll_tab3);

        color1Iv = (ImageView) view.findViewById(R.id.color1);
        color2Iv = (ImageView) view.findViewById(R.id.color2);
        color3Iv = (ImageView) view.findViewById(R.id.color3);

        pager = (ViewPager) view.findViewById(R.id.signup_pager);

        tab1 = (TextView) view.findViewById(R.id.tab1);
        tab2 = (TextView) view.findViewById(R.id.tab2);
        tab3 = (TextView) view.findViewById(R.id.tab3);

        ImageView imgScanIcon = (ImageView) view.findViewById(R.id.bbzx_ta_fragment_scan_validate);
        imgScanIcon.setOnClickListener(this);
        firstTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);
        thirdTab.setOnClickListener(this);

        // With three pages, a limit of 2 keeps every page alive once it is created, so swiping
        // between tabs does not rebuild the lists.
        pager.setOffscreenPageLimit(2);
        adapter = new MyPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        fragments = new Fragment[TITLES.length];
        tab1.setText(TITLES[0]);
        tab2.setText(TITLES[1]);
        tab3.setText(TITLES[2]);
        // Only onPageSelected is used; it fires for swipes and for setCurrentItem calls from the
        // tabs, which keeps the strip in step either way.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions outside 0 to 2 fall through the switch and leave the tab strip
                // unchanged.
                switch (position) {
                    case 0:
                        refreshView(0);
                        break;
                    case 1:
                        refreshView(1);
                        break;
                    case 2:
                        refreshView(2);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        switchFragment(0);
        // The pager already sits on item 0, so selecting it may not raise onPageSelected; calling
        // refreshView directly makes sure the first tab is highlighted on open.
        refreshView(0);
    }

    public void switchFragment(int position) {
        pager.setCurrentItem(position);
    }

    /**
     * Sets all tabs to the 70% white text color and hides every indicator, so refreshView only has
     * to turn one tab back on.
     */
    private void resetView(){
        tab1.setTextColor(getResources().getColor(R.color.bbzx_ta_text_color_70_white));
        tab2.setTextColor(getResources().getColor(R.color.bbzx_ta_text_color_70_white));
        tab3.setTextColor(getResources().getColor(R.color.bbzx_ta_text_color_70_white));
        color1Iv.setVisibility(View.INVISIBLE);
        color2Iv.setVisibility(View.INVISIBLE);
        color3Iv.setVisibility(View.INVISIBLE);

    }

    /**
     * Always calls resetView first, so exactly one tab is highlighted; for example, position 1
     * gives a white tab2 with color2Iv visible and the other two dimmed.
     */
    private void refreshView(int position){
        resetView();
        switch (position) {
            case 0:
                tab1.setTextColor(getResources().getColor(R.color.bbzx_ta_text_color_white));
                color1Iv.setVisibility(View.VISIBLE);
                break;
            case 1:
                tab2.setTextColor(getResources().getColor(R.color.bbzx_ta_text_color_white));
                color2Iv.setVisibility(View.VISIBLE);
                break;
            case 2:
                tab3.setTextColor(getResources().getColor(R.color.bbzx_ta_text_color_white));
                color3Iv.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.bbzx_ta_fragment_scan_validate:
                // The teacher id is read from SharedPf on each click, so a registration finished
                // elsewhere takes effect here without rebuilding the view.
                long teacherId = SharedPf.getInstance(getActivity()).getLong(Constansts.TEACHER_ID);
                if (teacherId != -1) {
                    intent.setClass(getActivity(), CaptureActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), RegisterActivity.class));
                    // Called right after startActivity so that the registration screen opens with
                    // the custom open and close animations.
                    getActivity().overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                }
                break;
            case R.id.ll_tab1:
                    switchFragment(0);
                break;
            case R.id.ll_tab2:
                    switchFragment(1);
                break;
            case R.id.ll_tab3:
                switchFragment(2);
                break;
        }
    }

    /**
     * A non-static inner class, so it can read the fragment's TITLES and fragments fields
     * directly.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter{

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position){
            return TITLES[position];
        }

        @Override
        public int getCount(){
            return TITLES.length;
        }

        /**
         * FragmentPagerAdapter calls this only when its manager has no fragment for the position;
         * the array then returns the same instance for any later call.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position){
                case 0:
                    // Each if covers only the next statement, so the break that follows always
                    // runs, whether or not a new fragment was created.
                    if (fragments[position] == null)
                       fragments[position] =  new LatestStudentFragment();
                       break;
                case 1:
                    if (fragments[position] == null)
                       fragments[position] = new ReturnVisitFragment();
                       break;
                case 2:
                    if (fragments[position] == null)
                       fragments[position] = new ConversionStudentFragment();
                       break;
            }
            return fragments[position];
        }
    }

}
