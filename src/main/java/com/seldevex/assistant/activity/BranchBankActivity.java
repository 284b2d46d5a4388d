/*
 * Lets the user pick a bank branch from a searchable list and hands the choice back to the
 * activity that started this one. initData reads "bankName" and "cityName" from the starting
 * intent, and requestData fetches the matching branches and appends them to mBankList, the list
 * the adapter shows. Text typed in the search header goes through afterTextChanged to the
 * adapter's filter, which swaps the adapter's list for the matching subset. Tapping a row sets
 * RESULT_OK with that branch's name and code and finishes.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.BranchBankBean;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implementing TextWatcher lets the activity itself receive edits from the search box; only
 * afterTextChanged does any work.
 */
public class BranchBankActivity extends BaseActivity implements TextWatcher {

    /**
     * The adapter is given this same list object, and so is the filter when it is first created,
     * so rows appended here reach both.
     */
    private List<BranchBankBean.BranchBank> mBankList;
    private BranchBankListAdapter adapter;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_bank_list;
    }

    @Override
    public void onBindView() {
        TextView mTitleTv = (TextView) findViewById(R.id.bbzx_ims_bank_title);
        mTitleTv.setText("选择支行");
        // The pull-to-refresh view only supplies the inner ListView; its pull gestures are
        // switched off below with Mode.DISABLED.
        PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.bank_listview);
        ListView mListView = listView.getRefreshableView();

        // The search box lives in a header row, so it scrolls with the list, and the positions
        // passed to the adapter's getView leave it out.
        View view = LayoutInflater.from(this).inflate(R.layout.head_view_bank_search, null);
        mListView.addHeaderView(view);
        EditText editText = (EditText) view.findViewById(R.id.constructor_filter_edit);

        mBankList = new ArrayList<>();

        // The adapter must exist before the watcher is attached, because afterTextChanged calls
        // adapter.getFilter().
        adapter = new BranchBankListAdapter(this, mBankList);
        mListView.setAdapter(adapter);
        editText.addTextChangedListener(this);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String bankName = intent.getStringExtra("bankName");
        String cityName = intent.getStringExtra("cityName");
        // Missing extras come back as null and are put into the query map as they are.
        requestData(bankName, cityName);
    }

    public void requestData(String bankName, String cityName) {

        // With no connection only a toast is shown; nothing is requested and the list stays empty.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            return;
        }

        // The loading overlay is dismissed in both callbacks below.
        SimpleHUD.showLoadingMessage(this, "加载数据...", true);

        HashMap<String, String> values = new HashMap<>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        values.put("bankName", bankName);
        values.put("cityName", cityName);
        HttpUtil.getInstance().get(ConstantUrl.APP_QUERY_BRANCH_BANK, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                // Rows are added only when the response parses, code equals "0000", data.status
                // equals "B0000" and the list is non-empty; any other response is dropped without
                // a message, and only onFailure shows a toast.
                if (response != null) {
                    BranchBankBean branchBankBean = GsonUtils.jsonToBean(response, BranchBankBean.class);
                    if (branchBankBean != null && "0000".equals(branchBankBean.code)) {
                        if (branchBankBean.data != null && "B0000".equals(branchBankBean.data.status)) {
                            List<BranchBankBean.BranchBank> list = branchBankBean.data.branchBanks;
                            if (list != null && list.size() > 0) {
                                // This appends rather than replaces, so a second call would add
                                // the same branches again after the first set.
                                mBankList.addAll(list);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
                Toast.makeText(BranchBankActivity.this, BranchBankActivity.this.getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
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
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The whole current text is the query, so clearing the box passes an empty string and
        // brings back the full list.
        String phone = s.toString();
        adapter.getFilter().filter(phone);
    }

    /**
     * Adapter over a list that its filter can replace; each row shows a branch name, and tapping
     * it ends the activity with that branch as the result.
     */
    class BranchBankListAdapter extends BaseAdapter implements Filterable {

        private LayoutInflater inflater;
        private List<BranchBankBean.BranchBank> mBankList;
        private PersonFilter filter;

        private BranchBankActivity context;

        /**
         * The context must be a BranchBankActivity, because it is cast to one so row taps can set
         * the result and finish it; any other Context throws ClassCastException here.
         */
        public BranchBankListAdapter(Context context, List<BranchBankBean.BranchBank> list) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null");
            }
            inflater = LayoutInflater.from(context);
            this.mBankList = list;
            this.context = (BranchBankActivity) context;
        }

        @Override
        public int getCount() {
            int ret = 0;
            if (mBankList != null) {
                ret = mBankList.size();
            }
            return ret;
        }

        @Override
        public Object getItem(int i) {
            Object ret = null;
            if (mBankList != null) {
                ret = mBankList.get(i);
            }
            return ret;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View ret = null;
            // A recycled row is reused when one is given, and its child views are kept in a
            // ViewHolder tag so findViewById runs only once per inflated row.
            if (convertView != null) {
                ret = convertView;
            } else {
                ret = inflater.inflate(R.layout.bbzx_ta_item_bank, parent, false);
            }
            ViewHolder holder = (ViewHolder) ret.getTag();

            if (holder == null) {
                holder = new ViewHolder();
                holder.nameTv = (TextView) ret.findViewById(R.id.bbzx_ims_bank_name);
                holder.rootLl = (LinearLayout) ret.findViewById(R.id.bbzx_ims_bank_ll);
                ret.setTag(holder);
            }
            // Reads the adapter's current list, which after filtering is the filtered subset, so
            // the position matches the row the user sees.
            BranchBankBean.BranchBank bank = mBankList.get(position);
            if (bank != null) {
                holder.nameTv.setText(bank.bankname);
            }
            final int pos = position;
            // The listener is set again on every bind so a recycled row points at its new
            // position; the item is looked up again from the adapter's list at tap time.
            holder.rootLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This intent is only passed to setResult as the result data for the caller.
                    Intent intent = new Intent(context, OpenWechatPayActivity.class);
                    intent.putExtra("bankname", mBankList.get(pos).bankname);
                    intent.putExtra("bankcode", mBankList.get(pos).bankcode);
                    context.setResult(Activity.RESULT_OK, intent);
                    context.finish();
                }
            });
            return ret;
        }

        @Override
        public Filter getFilter() {
            // The filter is created once and keeps the list the adapter holds at that moment as
            // its source for every later query.
            if (filter == null) {
                filter = new PersonFilter(mBankList);
            }
            return filter;
        }

        private class ViewHolder {
            TextView nameTv;
            LinearLayout rootLl;
        }

        /**
         * Matches by substring of the branch name; Filter runs performFiltering on a worker thread
         * and publishResults on the main thread.
         */
        private class PersonFilter extends Filter {

            private List<BranchBankBean.BranchBank> original;

            public PersonFilter(List<BranchBankBean.BranchBank> list) {
                this.original = list;
            }

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                // An empty query returns the source list object itself, not a copy.
                if (charSequence == null || charSequence.length() == 0) {
                    results.values = original;
                    results.count = original.size();
                } else {
                    List<BranchBankBean.BranchBank> mList = new ArrayList<>();
                    for (BranchBankBean.BranchBank bk : original) {
                        // The match is a case-sensitive String.contains on the raw query: for
                        // "Road", "East Road Branch" is kept and "east road branch" is dropped,
                        // and entries with a null or empty name never match.
                        if (!TextUtils.isEmpty(bk.bankname) && bk.bankname.contains(charSequence.toString())) {
                            mList.add(bk);
                        }
                    }
                    results.values = mList;
                    results.count = mList.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the adapter's list with the result, so getCount, getView and row taps
                // all use that subset until the next query.
                mBankList = (List<BranchBankBean.BranchBank>) filterResults.values;
                notifyDataSetChanged();
                if (context != null) {
                    // Any result of size zero shows a not-found toast, including an empty query
                    // over an empty source list.
                    if (mBankList.size() == 0) {
                        Toast.makeText(context, "找不到对应的银行", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

}
