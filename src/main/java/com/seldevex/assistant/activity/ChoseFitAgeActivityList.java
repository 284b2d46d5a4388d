/*
 * Shows a list of student age groups fetched from the server and marks rows whose name matches an
 * entry passed in through the "selectedFitList" extra. Rows can be toggled, and on confirm an
 * ArchiveCourseEventbus tagged "selectedFitList" is posted before the screen finishes. initData
 * copies the intent extra into selectedList before calling requestData, so the earlier selection
 * is in place when the response reaches handleCheckData. itemList is shared by reference with the
 * inner adapter, so rows change only when that list and its beans are changed in place and
 * notifyDataSetChanged is called.
 */
package com.seldevex.assistant.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.ClassSimpleBean;
import com.seldevex.assistant.domain.ClassSimpleListBean;
import com.seldevex.assistant.eventbus.ArchiveCourseEventbus;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChoseFitAgeActivityList extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView listView;

    private SimpleCourseAdapter adapter;
    /**
     * Backing list for the adapter. The adapter keeps this same instance, so the list must be
     * filled in place with addAll, never reassigned, or the ListView would keep showing the old
     * list.
     */
    private List<ClassSimpleBean> itemList = new ArrayList<>();

    /**
     * Holds the beans handed in through the intent, which handleCheckData reads to pre-mark rows.
     * The confirm button clears and refills this list, and the same list object is then attached
     * to the posted event.
     */
    private List<ClassSimpleBean> selectedList=new ArrayList<>();     //选中对人群


    @Override
    public int getContentView() {
        return R.layout.chose_type_activity;
    }

    /*页面跟踪*/
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the MobclickAgent.onPause call below so each visible period of this screen
        // is reported as a start and an end.
        MobclickAgent.onResume(this);
    }
    /*页面跟踪*/
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBindView() {
        ((TextView) findViewById(R.id.title_tv)).setText("适合人群");
        listView = (ListView) findViewById(R.id.list_view);
        // The adapter wraps the still-empty itemList, so the list shows no rows until
        // handleCheckData appends to it.
        adapter = new SimpleCourseAdapter(this, itemList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
        findViewById(R.id.sure_tv).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // A missing or empty extra leaves selectedList empty, and then no row is pre-marked.
        List<ClassSimpleBean> tempList= getIntent().getParcelableArrayListExtra("selectedFitList");
        if (tempList!=null&&tempList.size()>0){
            selectedList.addAll(tempList);
        }
        // Sent only after the earlier selection is copied, so the response handler can compare
        // against it.
        requestData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bbzx_ta_back:
                finish();
                break;
            case R.id.sure_tv:
                // Rebuilds selectedList from every bean currently in itemList, in display order,
                // before it is attached to the event.
                selectedList.clear();
                for (int i=0;i<itemList.size();i++){
                    ClassSimpleBean classSimpleBean= itemList.get(i);
                    selectedList.add(classSimpleBean);
                }
                // The string tag lets ArchiveCourseEventbus subscribers tell this result apart
                // from the training-type screen's "selectedTypeList" result.
                ArchiveCourseEventbus event=new ArchiveCourseEventbus("selectedFitList");
                event.setSelectedClassListBean(selectedList);
                EventBus.getDefault().post(event);
                finish();
                break;
            default:
                break;
        }
    }

    public void requestData() {
        // With no connection only a toast is shown. No request is sent, so the list stays empty.
        if (!NetWorkUtils.isNetworkConnected(ChoseFitAgeActivityList.this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {

            // The HUD is dismissed in both onResponse and onFailure, so each outcome of the
            // request closes it.
            SimpleHUD.showLoadingMessage(this, "正在加载数据...", false);

            HashMap<String, String> values = new HashMap<>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            HttpUtil.getInstance().get(ConstantUrl.QUERYSTUDENTAGELIST, values, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    // A null body, a failed parse, a code other than "0000" or a null data all end
                    // silently with nothing shown. Only a status other than "B0000" reports
                    // anything, by toasting data.txt.
                    if (response != null) {
                        ClassSimpleListBean classSimpleListBean = GsonUtils.jsonToBean(response, ClassSimpleListBean.class);
                        if (classSimpleListBean != null && "0000".equals(classSimpleListBean.code)) {
                            if (classSimpleListBean.data != null) {
                                if ("B0000".equals(classSimpleListBean.data.status)) {
                                    // A null or empty studentAges list leaves the ListView's
                                    // visibility unchanged.
                                    if (classSimpleListBean.data.studentAges != null && classSimpleListBean.data.studentAges.size() > 0) {
                                        listView.setVisibility(View.VISIBLE);
                                        handleCheckData(classSimpleListBean.data.studentAges);
                                    }
                                } else {
                                    Toast.makeText(ChoseFitAgeActivityList.this, classSimpleListBean.data.txt, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(ChoseFitAgeActivityList.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    /**
     * For each earlier bean whose isChoice is 1, marks every incoming bean with an equal name as
     * selected. Then all incoming beans are appended. Example: earlier [{name "A", isChoice 1},
     * {name "B", isChoice 0}] against incoming names "A", "B", "C" marks only "A". The loops make
     * selectedList.size() times list.size() comparisons.
     */
    private void handleCheckData(List<ClassSimpleBean> list) {

        for (int j=0;j<selectedList.size();j++){
            ClassSimpleBean bean=selectedList.get(j);
            if (bean.isChoice==1){
                for (int i = 0;i<list.size();i++){
                    ClassSimpleBean classSimpleBean=list.get(i);
                    if (classSimpleBean.name.equals(bean.name)){
                        classSimpleBean.selected = true;
                    }
                }
            }
        }
        // The rows appear only through this append and the notify, because the adapter reads
        // itemList directly.
        itemList.addAll(list);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside itemList are ignored.
        if (position >= 0 && position < itemList.size()) {
            ClassSimpleBean classSimpleBean = itemList.get(position);
            // Flips only this row, so several rows can be selected at once, unlike the
            // training-type screen, which keeps one.
            classSimpleBean.selected = !classSimpleBean.selected;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 简单课程适配器
     */
    class SimpleCourseAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<ClassSimpleBean> items;
        private Context context;

        /**
         * Keeps the caller's list itself rather than a copy, so edits to itemList show after
         * notifyDataSetChanged. A null context is rejected up front because LayoutInflater.from
         * needs one.
         */
        public SimpleCourseAdapter(Context context, List<ClassSimpleBean> items) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null");
            }
            inflater = LayoutInflater.from(context);
            this.items = items;
            this.context = context;
        }
        @Override
        public int getCount() {
            // A null list counts as zero rows.
            int ret = 0;
            if (items != null) {
                ret = items.size();
            }
            return ret;
        }

        @Override
        public Object getItem(int position) {
            Object ret = null;
            if (items != null) {
                ret = items.get(position);
            }
            return ret;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so an id follows the row slot, not the bean.
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when the ListView supplies one. The ViewHolder kept in the
            // view's tag avoids repeating findViewById for reused rows.
            View ret;
            if (convertView != null) {
                ret = convertView;
            } else {
                ret = inflater.inflate(R.layout.bbzx_ta_add_sign_up, parent, false);
            }
            ViewHolder holder = (ViewHolder) ret.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.nameTv = (TextView) ret.findViewById(R.id.bbzx_name_tv);
                holder.imageView = (ImageView) ret.findViewById(R.id.bbzx_ta_iv);
                ret.setTag(holder);
            }

            ClassSimpleBean item = items.get(position);
            if (item != null) {
                holder.nameTv.setText(item.name);
                // Both branches set the icon state because a recycled row may still carry the
                // previous row's visibility.
                if (item.selected == true) {
                    holder.imageView.setVisibility(View.VISIBLE);
                    holder.imageView.setImageResource(R.mipmap.bbzx_ta_long_checked_icon);
                } else {
                    holder.imageView.setVisibility(View.GONE);
                }

            }
            return ret;
        }

        private class ViewHolder {
            TextView nameTv;
            ImageView imageView;
        }
    }

}
