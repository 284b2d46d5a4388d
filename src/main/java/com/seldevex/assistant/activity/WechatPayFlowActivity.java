/*
 * Lists the current teacher's payment records page by page in a pull-to-refresh list. requestData
 * sends pageNum and pageSize. The response handler clears the shared paymentList when pageNum is
 * 0, and updateView then appends the page, advances pageNum and limits pulling once the server's
 * total count is reached. Pull-down resets pageNum and mCount and re-enables both directions,
 * while pull-up just fetches the next page. The adapter holds the same list instance, so each
 * change to paymentList is followed by notifyDataSetChanged.
 */
package com.seldevex.assistant.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.WechatFlowBean;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 实时支付列表界面
 */
public class WechatPayFlowActivity extends BaseActivity {
    //定义分页加载数据的页码和每页几条
    private int pageNum = 0;
    /**
     * Sent with every request and combined with mCount to decide when every record has been
     * loaded.
     */
    private int pageSize = 10;
    /**
     * Total record count from the last successful response; reset to 0 on pull-down.
     */
    private int mCount;
    private PullToRefreshListView pulltorefreshListview;
    private WechatPayFlowAdapter adapter;
    /**
     * Shared by reference with the adapter; it is cleared and appended in place and never
     * reassigned.
     */
    private List<WechatFlowBean.Payment> paymentList = new ArrayList<>();

    private TextView emptyTv;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_wechat_pay_flow_list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBindView() {
        emptyTv = (TextView) findViewById(R.id.empty_tv);
        pulltorefreshListview = (PullToRefreshListView) findViewById(R.id.pulltorefresh_listview);
        ListView listView = pulltorefreshListview.getRefreshableView();

        adapter = new WechatPayFlowAdapter(this, paymentList);
        listView.setAdapter(adapter);

        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        pulltorefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up may have been switched off after the last page, so a refresh restores
                // BOTH before starting again from page 0.
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;
                mCount = 0;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Uses the current pageNum, which updateView has already moved past the last page
                // that had rows.
                requestData();
            }
        });
        // Only fetches when the list is still empty, so rows already loaded are not requested
        // again.
        if(paymentList.size() == 0){
            requestData();
        }
    }

    public void requestData() {
        //检查网络
        if (!NetWorkUtils.isNetworkConnected(this)) {
            // onRefreshComplete is called on each exit path so the pull indicator stops.
            pulltorefreshListview.onRefreshComplete();
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            // The teacher id is read from SharedPf on every request, not cached in the activity.
            long teacherId = SharedPf.getInstance(this).getLong(Constansts.TEACHER_ID);
            HashMap<String, String> params = new HashMap<>();
            params.put("from", Constansts.getFrom());
            params.put("version", Constansts.getVerName());
            params.put("teacherId",  String.valueOf(teacherId));
            params.put("pageNum",  String.valueOf(pageNum));
            params.put("pageSize",  String.valueOf(pageSize));
            HttpUtil.getInstance().get(ConstantUrl.APP_GET_WECHAT_PAY_FLOW, params, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    if(response != null){
                        WechatFlowBean wechatFlowBean = GsonUtils.jsonToBean(response,WechatFlowBean.class);
                        if(wechatFlowBean != null && "0000".equals(wechatFlowBean.code)) {
                            if(wechatFlowBean.data != null){
                                if("B0000".equals(wechatFlowBean.data.status)){
                                    mCount = wechatFlowBean.data.count;

                                    // A count of zero or less shows the empty text and any
                                    // positive count hides it, before the page is merged.
                                    if (mCount <= 0) {
                                        if (emptyTv != null) {
                                            emptyTv.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        if (emptyTv != null) {
                                            emptyTv.setVisibility(View.GONE);
                                        }
                                    }

                                    // Clearing only on page 0 makes a pull-down replace the list
                                    // while later pages are appended.
                                    if (pageNum == 0) {
                                        paymentList.clear();
                                    }
                                    updateView(wechatFlowBean.data.paymentList);
                                    // Returns so the generic failure toast at the end is skipped
                                    // for a successful response.
                                    return;
                                }else{
                                    //意外或第一页就没有数据
                                    if(pageNum == 0){
                                        // A failure status on the first page empties the list and
                                        // shows the empty text; on later pages the loaded rows are
                                        // kept and only the server's message is shown.
                                        paymentList.clear();
                                        adapter.notifyDataSetChanged();
                                        emptyTv.setVisibility(View.VISIBLE);
                                    }
                                    pulltorefreshListview.onRefreshComplete();
                                    Toast.makeText(WechatPayFlowActivity.this, wechatFlowBean.data.txt, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }

                        }
                    }
                    // Reached when the response is null, cannot be parsed, has a code other than
                    // "0000" or carries no data.
                    pulltorefreshListview.onRefreshComplete();
                    Toast.makeText(WechatPayFlowActivity.this,getResources().getString(R.string.bbzx_ta_connect_failure),Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Exception exception) {
                    // A network failure shows the empty text only when page 0 was being loaded, so
                    // rows from earlier pages stay visible.
                    if(pageNum == 0){
                        emptyTv.setVisibility(View.VISIBLE);
                    }
                    pulltorefreshListview.onRefreshComplete();
                    Toast.makeText(WechatPayFlowActivity.this,getResources().getString(R.string.bbzx_ta_connect_failure),Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void updateView(List<WechatFlowBean.Payment> list) {
        if (list != null && list.size() > 0) {
            // pageNum moves forward only when a page actually had rows, so an empty page is
            // requested again on the next pull-up.
            pageNum++;
            paymentList.addAll(list);
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            // With pageSize 10 and mCount 25 the products are 10, 20 and then 30, so after the
            // third page 30 >= 25 and pull-up is turned off.
            if (pageNum * pageSize >= mCount) {//加载完所有数据
                // After these two calls the list allows pull-down only; a pull-down switches it
                // back to BOTH.
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);//禁止上下拉动
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//复原下拉动
            }
        } else {
            // An empty or null page appends nothing, leaves pageNum unchanged and also limits the
            // list to pull-down.
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    class WechatPayFlowAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<WechatFlowBean.Payment> paymentList;
        private Context context;

        /**
         * Throws at once on a null context because the inflater is created from it; the list
         * reference is stored as given, so it is the activity's own list.
         */
        public WechatPayFlowAdapter(Context context, List<WechatFlowBean.Payment> paymentList) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null");
            }
            this.inflater = LayoutInflater.from(context);
            this.paymentList = paymentList;
            this.context = context;
        }

        @Override
        public int getCount() {
            int ret = 0;
            // A null list counts as zero rows.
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View ret = null;
            // Recycled rows are reused and their ViewHolder is read back from the view tag, so the
            // findViewById lookups run once per inflated row.
            if (convertView != null) {
                ret = convertView;
            } else {
                ret = inflater.inflate(R.layout.bbzx_ta_item_wechat_pay_flow, parent, false);
            }
            ViewHolder holder = (ViewHolder) ret.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.headIv = (CircleImageView) ret.findViewById(R.id.head_icon);
                holder.nameTv = (TextView) ret.findViewById(R.id.name_tv);
                holder.timeTv = (TextView) ret.findViewById(R.id.time_tv);
                holder.payAccountTv = (TextView) ret.findViewById(R.id.bbzx_ta_payment_amount_tv);
                holder.detailTv = (TextView) ret.findViewById(R.id.bbzx_ta_detail_tv);
                holder.orderNoTv = (TextView) ret.findViewById(R.id.bbzx_ta_order_no_tv);
                holder.pay_way_tv = (TextView) ret.findViewById(R.id.pay_way_tv);
                ret.setTag(holder);
            }
            WechatFlowBean.Payment payment = paymentList.get(position);
            if (payment != null) {
                ImageLoader.getInstance().displayImage(payment.avatar, holder.headIv, ImageLoaderUtils.getHeadDefault());
                holder.nameTv.setText(payment.nickname);
                holder.timeTv.setText(payment.paymentTimeTxt);
                // The amount is shown after a yuan sign exactly as its field converts to text, and
                // school and major are joined by one space.
                holder.payAccountTv.setText("¥" + payment.paymentAmount);
                holder.detailTv.setText(payment.schoolName + " " + payment.majorName);
                holder.orderNoTv.setText(payment.orderNo);
                holder.pay_way_tv.setText(payment.channelName);
            }

            return ret;
        }

        private class ViewHolder {
            CircleImageView headIv;
            TextView nameTv;
            TextView timeTv;
            TextView payAccountTv;
            TextView detailTv;
            TextView orderNoTv;
            TextView pay_way_tv;
        }
    }


}
