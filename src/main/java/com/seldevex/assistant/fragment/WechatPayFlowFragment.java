/*
 * Loads the payment records for the teacher id saved in shared preferences, one page at a time,
 * and shows them in a pull-to-refresh list. The fragment and its adapter share the one
 * paymentList, so rows added in updateView appear after notifyDataSetChanged. Pulling down resets
 * pageNum and mCount and asks again for page 0. Pulling up asks for the page that pageNum already
 * points to. Each successful reply clears the list on page 0, then updateView appends the rows,
 * advances the page, and turns off pull-up once mCount rows are covered.
 */
package com.seldevex.assistant.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.WechatFlowBean;
import com.seldevex.assistant.domain.WechatFlowBean.Payment;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.HttpUtil.UICallback;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 与我的微信流水页面
 *
 * @category 与我的微信流水页面
 *
 */
public class WechatPayFlowFragment extends Fragment {

	/**
	 * Set in onAttach, which the fragment lifecycle runs before onCreateView. It serves as the
	 * context for the adapter, toasts, preferences and the network check.
	 */
	Activity activity;
	private PullToRefreshListView pulltorefreshListview;
	private WechatPayFlowAdapter adapter;
	private TextView emptyTv; // 检索错误或者无流水记录的提示
	/**
	 * Index of the next page to request, starting at 0. Only updateView advances it, and only when
	 * a non-empty page arrives; pull-down resets it.
	 */
	private int pageNum = 0; // 请求的页数
	private int pageSize = 10; // 每页记录数
	/**
	 * Total count from the last successful reply, compared with pageNum * pageSize in updateView.
	 */
	private int mCount; // 流水记录总数
	/**
	 * This field outlives the view, so a recreated view reuses the rows already loaded and
	 * onCreateView skips the first request.
	 */
	private List<Payment> paymentList = new ArrayList<Payment>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_wechat_pay_flow_list, null);
		emptyTv = (TextView) view.findViewById(R.id.empty_tv);
		pulltorefreshListview = (PullToRefreshListView) view.findViewById(R.id.pulltorefresh_listview);
		ListView listView = pulltorefreshListview.getRefreshableView();
		adapter = new WechatPayFlowAdapter(activity, paymentList);
		listView.setAdapter(adapter);
		pulltorefreshListview.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Restores pull-up, which updateView may have switched off after the last page.
				pulltorefreshListview.setMode(Mode.BOTH);
				// With pageNum back at 0, the next successful reply clears the old rows before
				// adding the new ones.
				pageNum = 0;
				mCount = 0;
				requestData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// No change to pageNum here, because updateView already moved it to the next page.
				requestData();
			}
		});
		//列表已有数据时不再请求，避免重复请求
		if(paymentList.size() == 0){
			requestData();
		}
		return view;
	}

	/**
	 * 请求微信流水数据
	 */
	public void requestData() {
		if (!NetWorkUtils.isNetworkConnected(activity)) {
			// Ends the refresh animation, since no callback will arrive to end it.
			pulltorefreshListview.onRefreshComplete();
			Toast.makeText(activity, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
		} else {
			long teacherId = SharedPf.getInstance(activity).getLong(Constansts.TEACHER_ID);
			HashMap<String, String> values = new HashMap<String, String>();
			values.put("from", Constansts.getFrom());
			values.put("version", Constansts.getVerName());
			values.put("teacherId", String.valueOf(teacherId));
			values.put("pageNum", String.valueOf(pageNum));
			values.put("pageSize", String.valueOf(pageSize));
			HttpUtil.getInstance().get(ConstantUrl.APP_GET_WECHAT_PAY_FLOW, values, new UICallback() {

				@Override
				public void onResponse(String response) {
					if (response != null) {
						WechatFlowBean wechatFlowBean = GsonUtils.jsonToBean(response, WechatFlowBean.class);
						// A reply is used only when code is "0000" and data is present. Anything
						// else falls through to the connection-failure toast below.
						if (wechatFlowBean != null && "0000".equals(wechatFlowBean.code) && wechatFlowBean.data != null) {
							// Only status "B0000" counts as success; any other status shows the
							// server's txt message.
							if ("B0000".equals(wechatFlowBean.data.status)) {
								mCount = wechatFlowBean.data.count;
								// 提示无记录
								if (mCount <= 0) {
									if (emptyTv != null) {
										emptyTv.setVisibility(View.VISIBLE);
									}
								} else {
									if (emptyTv != null) {
										emptyTv.setVisibility(View.GONE);
									}
								}
								// Clearing on page 0 makes a refresh replace the rows instead of
								// appending duplicates after them.
								if (pageNum == 0) {
									paymentList.clear();
								}
								updateView(wechatFlowBean.data.paymentList);
								// Returns early so the generic failure toast at the end is
								// skipped.
								return;
							} else {
								// An error on page 0 empties the list and shows the empty hint; an
								// error on a later page keeps the rows already shown.
								if (pageNum == 0) {
									paymentList.clear();
									adapter.notifyDataSetChanged();
									emptyTv.setVisibility(View.VISIBLE);
								}
								pulltorefreshListview.onRefreshComplete();
								Toast.makeText(activity, wechatFlowBean.data.txt, Toast.LENGTH_SHORT).show();
								return;
							}
						}
					}
					pulltorefreshListview.onRefreshComplete();
					Toast.makeText(activity, activity.getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFailure(Exception error) {
					// As above, the empty hint is shown only when the first page fails.
					if (pageNum == 0) {
						emptyTv.setVisibility(View.VISIBLE);
					}
					pulltorefreshListview.onRefreshComplete();
					Toast.makeText(activity, activity.getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	/**
	 * A non-empty page is appended and advances pageNum. An empty or null page leaves pageNum
	 * unchanged and switches off pull-up.
	 */
	private void updateView(List<Payment> list){
		if (list != null && list.size() > 0) {
			pageNum ++;
			paymentList.addAll(list);
			adapter.notifyDataSetChanged();
			pulltorefreshListview.onRefreshComplete();
			// Once the loaded rows cover count, only pull-down stays available. For example,
			// with pageSize 10 and mCount 25, the third page makes pageNum 3, and 3 * 10 = 30 >=
			// 25, so pull-up is switched off.
			if(pageNum * pageSize >= mCount){
				pulltorefreshListview.setMode(Mode.DISABLED);
				pulltorefreshListview.setMode(Mode.PULL_FROM_START);
			}
		} else {
			// Still notifies the adapter, because onResponse may have just cleared the list for
			// page 0.
			adapter.notifyDataSetChanged();
			pulltorefreshListview.onRefreshComplete();
			pulltorefreshListview.setMode(Mode.PULL_FROM_START);
		}
	}

	/**
	 * 适配器
	 */
	class WechatPayFlowAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		private List<Payment> paymentList;
		

		/**
		 * Keeps the caller's list itself, so the fragment's later additions reach this adapter.
		 */
		public WechatPayFlowAdapter(Context context, List<Payment> paymentList) {
			if (context == null) {
				throw new IllegalArgumentException("Context must not be null");
			}
			inflater = LayoutInflater.from(context);
			this.paymentList = paymentList;
			this.context = context;
		}

		@Override
		public int getCount() {
			int ret = 0;
			if (paymentList != null) {
				ret = paymentList.size();
			}
			return ret;
		}

		@Override
		public Object getItem(int position) {
			Object ret = null;
			if (paymentList != null) {
				ret = paymentList.get(position);
			}
			return ret;
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id, so ids follow list order, not any payment field.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View ret = null;
			if (convertView != null) {
				ret = convertView;
			} else {
				ret = inflater.inflate(R.layout.bbzx_ta_item_wechat_pay_flow, parent, false);
			}
			// The holder is cached in the row's tag, so findViewById runs once per inflated row
			// rather than on every bind.
			ViewHolder holder = (ViewHolder) ret.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.headIv = (CircleImageView) ret.findViewById(R.id.head_icon);
				holder.nameTv = (TextView) ret.findViewById(R.id.name_tv);
				holder.timeTv = (TextView) ret.findViewById(R.id.time_tv);
				holder.payAccountTv = (TextView) ret.findViewById(R.id.bbzx_ta_payment_amount_tv);
				holder.detailTv = (TextView) ret.findViewById(R.id.bbzx_ta_detail_tv);
				holder.orderNoTv = (TextView) ret.findViewById(R.id.bbzx_ta_order_no_tv);
				holder.pay_way_tv=(TextView) ret.findViewById(R.id.pay_way_tv);
				holder.pay_name_tv=(TextView) ret.findViewById(R.id.pay_name_tv);
				ret.setTag(holder);
			}
			Payment data = paymentList.get(position);
			// For a null entry nothing is set, so a recycled row keeps the previous record's text.
			if (data != null) {
				ImageLoader.getInstance().displayImage(data.avatar, holder.headIv, ImageLoaderUtils.getHeadDefault());
				holder.nameTv.setText(data.nickname);
				holder.timeTv.setText(data.paymentTimeTxt);
				// The amount is shown as received, after a "¥" prefix, with no number formatting.
				holder.payAccountTv.setText("¥" + data.paymentAmount);
				holder.detailTv.setText(data.schoolName + " " + data.majorName);
				holder.orderNoTv.setText(data.orderNo);
				holder.pay_way_tv.setText(data.channelName);
				if(!StringUtil.isEmpty(data.payerInfo)){
					holder.pay_name_tv.setText(data.payerInfo);
				} else {
					holder.pay_name_tv.setText("");
				}
			}
			return ret;
		}

		private class ViewHolder {
			CircleImageView headIv;
			TextView nameTv; // 姓名
			TextView timeTv; // 交易时间
			TextView payAccountTv; // 交易金额
			TextView detailTv; // 详细的订单描述
			TextView orderNoTv; // 订单编号
			TextView pay_way_tv;//支付方式
			TextView pay_name_tv;//支付方名字
		}
	}
	
	public static WechatPayFlowFragment newInstance() {
		WechatPayFlowFragment fragment = new WechatPayFlowFragment();
		return fragment;
	}
}
