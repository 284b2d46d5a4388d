/*
 * Lets the user pick a bank name from a searchable list and returns it to the caller. onBindView
 * adds a search box as the list header, creates the adapter over mBankList and turns
 * pull-to-refresh off. initData loads all banks once. Typed text is stored in mFilterText and
 * passed to the adapter's filter, and the load callback reapplies that text after adding banks, so
 * a search typed during loading still applies. Tapping a row sets RESULT_OK with the "bankname"
 * extra and finishes.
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
import com.seldevex.assistant.domain.HeadquartersBank;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 总行列表
 */
public class HeadquartersBankActivity extends BaseActivity implements TextWatcher {
    private BankListAdapter adapter;
    /**
     * Full bank list. The adapter's filter keeps this same list as its source, while the adapter
     * itself switches to each filtered result.
     */
    private ArrayList<HeadquartersBank.OpenBank> mBankList;
    /**
     * Last search text, kept so the load callback can reapply it once data arrives.
     */
    private String mFilterText = "";

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_bank_list;
    }

    @Override
    public void onBindView() {
        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.bank_listview);
        ListView listView = pullToRefreshListView.getRefreshableView();
        View headview = LayoutInflater.from(this).inflate(R.layout.head_view_bank_search, null);
        listView.addHeaderView(headview);
        EditText editText = (EditText) headview.findViewById(R.id.constructor_filter_edit);
        mBankList = new ArrayList<>();
        adapter = new BankListAdapter(this, mBankList);
        listView.setAdapter(adapter);
        editText.addTextChangedListener(this);
        // DISABLED turns off both pull directions, leaving a plain scrolling list.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        requestData();
    }

    /**
     * 请求银行列表数据
     */
    public void requestData() {
        // Without a connection only a toast is shown, and no loading indicator is opened.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, String> values = new HashMap<>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            // The loading indicator is dismissed in both onResponse and onFailure.
            SimpleHUD.showLoadingMessage(this, "加载数据...", true);
            HttpUtil.getInstance().get(ConstantUrl.APP_QUERY_ALL_BANK, values, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    if (response != null) {
                        HeadquartersBank headquarterBank = GsonUtils.jsonToBean(response, HeadquartersBank.class);
                        if (headquarterBank != null && "0000".equals(headquarterBank.code) && headquarterBank.data != null) {
                            if ("B0000".equals(headquarterBank.data.status)) {
                                // Only a non-empty list is added. An empty or rejected response
                                // leaves the list unchanged and shows no message.
                                if (headquarterBank.data.allBanks != null && headquarterBank.data.allBanks.size() > 0) {
                                    // Locks on mBankList, the same object the filter locks while
                                    // scanning on its worker thread, so adding and scanning do not
                                    // overlap.
                                    synchronized (mBankList) {
                                        mBankList.addAll(headquarterBank.data.allBanks);
                                    }
                                    // Reapplies the current search text, so the newly loaded banks
                                    // appear already filtered.
                                    adapter.getFilter().filter(mFilterText);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(HeadquartersBankActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }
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
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Surrounding spaces are trimmed. An empty result makes the filter return the full list.
        String mobile = editable.toString().trim();
        mFilterText = mobile;
        adapter.getFilter().filter(mobile);
    }

    class BankListAdapter extends BaseAdapter implements Filterable {
        private LayoutInflater inflater;
        /**
         * Starts as the activity's full list. publishResults replaces it with each filter result,
         * so getCount, getView and the row click all read the filtered list.
         */
        private List<HeadquartersBank.OpenBank> mBankList;
        private HeadquartersBankActivity context;
        private PersonFilter filter;

        public BankListAdapter(
                Context context,
                List<HeadquartersBank.OpenBank> bankList
        ) {
            if (context == null) {
                throw new IllegalArgumentException(
                        "Context must not be null");
            }
            this.inflater = LayoutInflater.from(context);
            this.mBankList = bankList;
            // The cast ties this adapter to HeadquartersBankActivity, which it needs to set the
            // result and finish.
            this.context = (HeadquartersBankActivity) context;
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
        public Object getItem(int position) {
            Object ret = null;
            if (mBankList != null) {
                ret = mBankList.get(position);
            }
            return ret;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View ret = convertView;
            if (ret == null) {
                ret = inflater.inflate(R.layout.bbzx_ta_item_bank, parent, false);
            }
            // The holder cached in the tag avoids repeated findViewById calls when a row view is
            // recycled.
            ViewHolder holder = (ViewHolder) ret.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                //银行名
                holder.nameTv = (TextView) ret.findViewById(R.id.bbzx_ims_bank_name);
                holder.rootLl = (LinearLayout) ret.findViewById(R.id.bbzx_ims_bank_ll);
                ret.setTag(holder);
            }
            HeadquartersBank.OpenBank openBank = mBankList.get(position);
            if (openBank != null) {
                holder.nameTv.setText(openBank.bankname);
            }
            // The click reads mBankList when tapped, so it uses whichever filtered list is current
            // at that moment.
            final int pos = position;
            holder.rootLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,OpenWechatPayActivity.class);
                    intent.putExtra("bankname", mBankList.get(pos).bankname);
                    // Returns the chosen name to the starting activity with RESULT_OK, then closes
                    // this screen.
                    context.setResult(Activity.RESULT_OK, intent);
                    context.finish();
                }
            });
            return ret;
        }

        @Override
        public Filter getFilter() {
            if (filter == null) {
                // Created once, over the list the adapter holds at that time. The first call
                // always comes before any filter result is published, so that is the full list.
                filter = new PersonFilter(mBankList);
            }
            return filter;
        }

        private class ViewHolder {
            LinearLayout rootLl;
            TextView nameTv;
        }

        private class PersonFilter extends Filter {
            private List<HeadquartersBank.OpenBank> original;

            public PersonFilter(List<HeadquartersBank.OpenBank> list) {
                this.original = list;
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // An empty constraint returns the full list object itself as the result, not a
                // copy.
                if (constraint == null || constraint.length() == 0) {
                    results.values = original;
                    results.count = original.size();
                } else {
                    List<HeadquartersBank.OpenBank> mList = new ArrayList<>();
                    // Runs on the Filter worker thread. The lock matches the one taken when banks
                    // are added.
                    synchronized (original) {
                        for (HeadquartersBank.OpenBank openBank : original) {
                            // Matching is a case-sensitive substring test on bankname. Entries
                            // that are null or have an empty name never match.
                            if (openBank != null && !TextUtils.isEmpty(openBank.bankname) &&
                                    (openBank.bankname.contains(constraint.toString()))) {
                                mList.add(openBank);
                            }
                        }
                    }
                    results.values = mList;
                    results.count = mList.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread and swaps the adapter's list. The toast fires whenever the
                // result is empty, including when the full list itself is empty.
                mBankList = (List<HeadquartersBank.OpenBank>) results.values;
                notifyDataSetChanged();
                if (context != null && mBankList.size() == 0) {
                    Toast.makeText(context, "找不到对应的银行", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
