/*
 * Shows statistics for one place's push activity in two tabs inside container_frme: a bar chart
 * and a collected-student list. onCreate inflates the layout and binds the annotated views;
 * onBindView then sets the title from the "remark" extra and adds the bar chart as the default
 * tab. A tab click hides every fragment already added, then adds the chosen one on first use or
 * shows it again. Each fragment is therefore created once and keeps its state while hidden.
 */
package com.seldevex.assistant.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.fragment.BarChartFragment;
import com.seldevex.assistant.fragment.PushActivityStudentCountingFragment;

public class SomeOnePlacePushActivity extends FragmentActivity {

	@Bind(R.id.place_bar_tv)
	TextView placeBarTv;
	@Bind(R.id.collect_list_tv)
	TextView collectListTv;
	@Bind(R.id.container_frme)
	FrameLayout containerFrme;
	private BarChartFragment barChartFragment;
	private PushActivityStudentCountingFragment pushActivityStudentCountingFragment;
	private TextView titleTv;
	private TextView exportTv;
	private long activityId;
	private long channelId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.someone_place_push_counting);
		// Must run before onBindView, because setDefaultFragment calls placeBarTv, which is null
		// until it is bound.
		ButterKnife.bind(this);
		onBindView();
		initData();
	}

	public void onBindView() {
		titleTv = (TextView) findViewById(R.id.push_title_tv);
		exportTv = (TextView) findViewById(R.id.bbzx_ta_export_tv);
		// This screen has nothing to export, so the shared title bar's export button is hidden.
		exportTv.setVisibility(View.GONE);
		String remark = getIntent().getStringExtra("remark");
		titleTv.setText(remark);
		setDefaultFragment();
		findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	public void initData() {

	}

	/**
	 * No hide step is needed here because no other fragment exists yet. The selected state
	 * highlights the bar-chart tab.
	 */
	private void setDefaultFragment() {
		placeBarTv.setSelected(true);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		barChartFragment = new BarChartFragment();
		transaction.add(R.id.container_frme, barChartFragment);
		transaction.commit();
	}


	@OnClick({R.id.place_bar_tv, R.id.collect_list_tv})
	public void onClick(View view) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Hiding first leaves only the chosen fragment visible after the commit.
		hideFragments(transaction);
		switch (view.getId()) {
			case R.id.place_bar_tv:
				placeBarTv.setSelected(true);
				collectListTv.setSelected(false);
				// setDefaultFragment already created barChartFragment, so this tab shows the
				// existing fragment again instead of adding a new one.
				if (barChartFragment == null) {
					barChartFragment = new BarChartFragment();
					transaction.add(R.id.container_frme, barChartFragment);
				} else {
					transaction.show(barChartFragment);
				}
				break;
			case R.id.collect_list_tv:
				placeBarTv.setSelected(false);
				collectListTv.setSelected(true);
				if (pushActivityStudentCountingFragment == null) {
					pushActivityStudentCountingFragment = new PushActivityStudentCountingFragment();
					transaction.add(R.id.container_frme, pushActivityStudentCountingFragment);
				} else {
					transaction.show(pushActivityStudentCountingFragment);
				}
				break;
		}
		// One commit applies the hides together with the add or show.
		transaction.commit();
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (barChartFragment != null) {
			transaction.hide(barChartFragment);
		}
		if (pushActivityStudentCountingFragment != null) {
			transaction.hide(pushActivityStudentCountingFragment);
		}
	}
}
