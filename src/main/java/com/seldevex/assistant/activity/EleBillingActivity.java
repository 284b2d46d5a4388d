/*
 * Shows three payment-related pages as swipeable tabs under a tab indicator, with a back button
 * that closes the screen. onCreate has to bind the views first, then build the fragments and the
 * adapter, and only then hand the titles, adapter and pager to the indicator. Each of those calls
 * reads a field that the earlier steps set.
 */
package com.seldevex.assistant.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.fragment.ReceivablesNumFragment;
import com.seldevex.assistant.fragment.SignUpMessageFragment;
import com.seldevex.assistant.fragment.WechatPayFlowFragment;
import com.seldevex.assistant.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 电子开票界面
 */

public class EleBillingActivity extends FragmentActivity {

    private ViewPager mViewPager;
    private ViewPagerIndicator mIndicator;
    //存放Tab 的Fragment
    private List<Fragment> mTabContents = new ArrayList<Fragment>();
    private FragmentPagerAdapter mAdapter;
    /**
     * Tab titles, one for each fragment in mTabContents, kept in the same order as that list.
     */
    private List<String> mDatas = Arrays.asList("收款码", "报名短信", "收款记录");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.vp_indicator);
        initView();
        initDatas();
        mIndicator.setTabItemTitles(mDatas);
        mViewPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mViewPager, 1);
    }

    private void initDatas() {
        ReceivablesNumFragment receivablesNumFragment = ReceivablesNumFragment.newInstance();
        mTabContents.add(receivablesNumFragment);
        SignUpMessageFragment signUpMessageFragment = SignUpMessageFragment.newInstance();
        mTabContents.add(signUpMessageFragment);
        WechatPayFlowFragment wechatPayFlowFragment = WechatPayFlowFragment.newInstance();
        mTabContents.add(wechatPayFlowFragment);

        // FragmentPagerAdapter keeps the fragments it has already added in the fragment manager
        // and calls getItem only for a position it has not created yet. getItem here just returns
        // the instance that was built above.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mTabContents.size();
            }

            public Fragment getItem(int position) {
                return mTabContents.get(position);
            }
        };
    }
    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.id_vp);
        mIndicator = (ViewPagerIndicator) findViewById(R.id.id_indicator);
        findViewById(R.id.ele_bill_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
