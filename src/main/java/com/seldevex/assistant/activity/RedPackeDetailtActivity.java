/*
 * Hosts two swipeable tabs titled by TITLES, both backed by IncomeRedPacketFragment: position 0
 * gets the INCOME argument and position 1 gets PAY. onCreate sets the layout and calls onBindView,
 * which connects the pager, the adapter and the tab strip.
 */
package com.seldevex.assistant.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.fragment.IncomeRedPacketFragment;
import com.seldevex.assistant.view.PagerSlidingTabStrip;

/**
 * 红包明细
 *
 */
public class RedPackeDetailtActivity extends FragmentActivity {


	//页面切换
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private MyPagerAdapter adapter;
	private Fragment[] fragments;
	/**
	 * Its length sets both the page count and the size of the fragments cache, and its order fixes
	 * which title sits over which fragment.
	 */
	private String[] TITLES = {"红包收入", "红包支出"};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.red_packet_detail_activity);
		onBindView();
	}

	public void onBindView() {

		tabs = (PagerSlidingTabStrip) findViewById(R.id.simi_tab);
		pager = (ViewPager) findViewById(R.id.viewPager);

		adapter = new MyPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);

		tabs.setViewPager(pager);
		fragments = new Fragment[TITLES.length];

		findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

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
			// Each position is created once and kept in fragments, so a later call for the same
			// position returns the cached instance. getCount limits positions to 0 and 1.
			switch (position) {
				case 0:
					if (fragments[position] == null) {
						fragments[position] = IncomeRedPacketFragment.newInstance("INCOME");
					}
					break;
				case 1:
					if (fragments[position] == null) {
						fragments[position] = IncomeRedPacketFragment.newInstance("PAY");
					}
					break;

			}
			return fragments[position];
		}
	}
}
