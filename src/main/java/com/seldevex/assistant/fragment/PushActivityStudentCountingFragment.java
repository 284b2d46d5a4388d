/*
 * Lists the students who signed up for an activity, one page at a time. Pulling down reloads from
 * the first page, and pulling up fetches the next one. pageNum is both the index sent to the
 * server and the count of non-empty pages received, and mCount holds the server's total, which
 * decides when pull-up stops. The activity id and an optional tag come from the host activity's
 * intent, read in onViewCreated before the first request. A response for page 0 replaces the list,
 * and any later page is appended to it.
 */
package com.seldevex.assistant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.adapter.SignUpStudentAdapter;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.SignUpStudentBean;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Describe: 活动报名管理
 */
public class PushActivityStudentCountingFragment extends Fragment {
	private TextView stuCountingTv;
	private TextView emptyTv;
	private PullToRefreshListView pulltorefreshListview;

	private SignUpStudentAdapter adapter;

	private List<SignUpStudentBean.Member> memberList = new ArrayList<SignUpStudentBean.Member>();
	private long activityId;
	/**
	 * Optional filter sent as "tag" only when it is non-empty.
	 */
	private String mTag;
	/**
	 * Total sign-ups reported by the server; it is reset to 0 on pull-down and compared against
	 * pageNum * pageSize.
	 */
	private int mCount;
	/**
	 * Zero-based index of the next page to request; it advances only when a non-empty page
	 * arrives.
	 */
	private int pageNum = 0;
	private int pageSize = 10;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bbzx_ta_fragment_push_student_counting, null);

		stuCountingTv = (TextView) view.findViewById(R.id.student_counting_tv);
		emptyTv = (TextView) view.findViewById(R.id.empty_tv);
		pulltorefreshListview = (PullToRefreshListView) view.findViewById(R.id.pulltorefresh_listview);

		ListView listView = pulltorefreshListview.getRefreshableView();
		adapter = new SignUpStudentAdapter(getActivity(), memberList);
		listView.setAdapter(adapter);

		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		pulltorefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Restores both directions, because updateView narrows the mode to PULL_FROM_START
				// once all pages are in.
				pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
				// The old rows stay visible until the new first page arrives, because the list is
				// cleared only when a page-0 response comes back.
				pageNum = 0;
				mCount = 0;
				requestData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestData();
			}
		});

		Intent intent = getActivity().getIntent();
		mTag = intent.getStringExtra("tag");
		activityId = intent.getLongExtra("activityId", -1);

		if (memberList.size() == 0) {
			requestData();
		}
	}

	public void requestData() {
		if (!NetWorkUtils.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
			// Ends the refresh animation that a pull gesture may have started, even though no
			// request is sent.
			pulltorefreshListview.onRefreshComplete();
			return;
		}

		HashMap<String, String> values = new HashMap<String, String>();
		values.put("from", Constansts.getFrom());
		values.put("version", Constansts.getVerName());
		values.put("activityId", String.valueOf(activityId));

		if (!TextUtils.isEmpty(mTag)) {
			values.put("tag", mTag);
		}

		values.put("pageNum", String.valueOf(pageNum));
		values.put("pageSize", String.valueOf(pageSize));

		HttpUtil.getInstance().get(ConstantUrl.APP_QUERY_SIGN_UP_STUDDENT_LIST, values, new HttpUtil.UICallback() {
			@Override
			public void onResponse(String response) {
				if (response != null) {
					SignUpStudentBean signUpStudentBean = GsonUtils.jsonToBean(response, SignUpStudentBean.class);

					// Parse failures, non-"0000" codes and a missing data object only stop the
					// animation, with no message shown.
					if (signUpStudentBean == null || !"0000".equals(signUpStudentBean.code) || signUpStudentBean.data == null) {
						pulltorefreshListview.onRefreshComplete(); // 加载完后，停止刷新动画
						return;
					}

					if ("B0000".equals(signUpStudentBean.data.status)) {
						mCount = signUpStudentBean.data.count;

						// The empty label follows the server total, not the rows currently in the
						// list.
						if (mCount <= 0) {
							emptyTv.setVisibility(View.VISIBLE);
						} else {
							emptyTv.setVisibility(View.GONE);
						}

						// Only the first page sets the header count and clears old rows before the
						// new ones are added.
						if (pageNum == 0) {
							stuCountingTv.setText("报名人数：" + mCount);
							memberList.clear();
						}

						updateView(signUpStudentBean.data.members);
					} else {
						if (memberList.size() == 0) {
							emptyTv.setVisibility(View.VISIBLE);
						}

						pulltorefreshListview.onRefreshComplete(); // 加载完后，停止刷新动画
						Toast.makeText(getActivity(), signUpStudentBean.data.txt, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(Exception e) {
				if (memberList.size() == 0) {
					emptyTv.setVisibility(View.VISIBLE);
				}

				pulltorefreshListview.onRefreshComplete(); // 加载完后，停止刷新动画
				Toast.makeText(getActivity(), getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void updateView(List<SignUpStudentBean.Member> list) {
		if (list != null && list.size() > 0) {
			pageNum++;
			memberList.addAll(list);
			adapter.notifyDataSetChanged();
			pulltorefreshListview.onRefreshComplete(); // 加载完后，停止刷新动画

			// For example, with pageSize 10 and mCount 25: after the second page 20 < 25, so
			// pull-up stays on; after the third page 30 >= 25, so only pull-down remains.
			if (pageNum * pageSize >= mCount) {
				pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
				pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		} else { // 请求没有数据，禁用上拉刷新功能
			adapter.notifyDataSetChanged();
			pulltorefreshListview.onRefreshComplete(); // 加载完后，停止刷新动画
			pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}
}
