/*
 * Lists the user's classes, marks those passed in through the intent as selected, lets taps toggle
 * that mark, and creates new classes. initData copies the "selectClassList" extra into
 * selectedList before requesting the list, so handleCheckData can flag matching entries by
 * classLabelId as it appends them to itemList. The add icon and the add button both open an
 * InputDialog; a confirmed non-empty name is posted as a signed JSON request. On success an
 * ArchiveCourseEventbus carrying the new class is posted on the default EventBus and the activity
 * finishes. Toggled selections live only in each bean's selected flag.
 */
package com.seldevex.assistant.activity;

import android.content.Context;
import android.text.TextUtils;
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
import com.seldevex.assistant.dialog.InputDialog;
import com.seldevex.assistant.domain.ClassSimpleBean;
import com.seldevex.assistant.domain.ClassSimpleListBean;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.eventbus.ArchiveCourseEventbus;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简单班级列表
 */

public class SimpleClassListActivityList extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView listView;
    private View emptyView;
    private SimpleCourseAdapter adapter;
    /**
     * Backs SimpleCourseAdapter by reference; handleCheckData appends to it and never clears it,
     * so each successful load adds its classes after those already present.
     */
    private List<ClassSimpleBean> itemList = new ArrayList<>();
    /**
     * Holds the classes preselected by the caller; it is read only in handleCheckData, and taps in
     * onItemClick do not update it.
     */
    private List<ClassSimpleBean> selectedList = new ArrayList<>();
    /**
     * Built once in onBindView and reused for every "new class" prompt; names are capped at 20
     * characters by setContentMaxLength.
     */
    private InputDialog tipInputDialog;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_item_activity_simple_course_list;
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
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        emptyView = findViewById(R.id.empty_view);
        titleTv.setText("班级");
        TextView addTitleTv = (TextView) findViewById(R.id.no_conten_tv);
        addTitleTv.setText("您还没有班级，快去新建吧");
        listView = (ListView) findViewById(R.id.list_view);
        adapter = new SimpleCourseAdapter(this, itemList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
        findViewById(R.id.add_new_item_iv).setOnClickListener(this);
        findViewById(R.id.add_btn).setOnClickListener(this);
        tipInputDialog = new InputDialog(this);
        //设置dialog
        tipInputDialog.setWaitingListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipInputDialog.dismiss();
            }
        }).setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String className = tipInputDialog.getInputContent();
                // An empty name only shows a toast and leaves the dialog open so the user can
                // retry.
                if (TextUtils.isEmpty(className)) {
                    Toast.makeText(SimpleClassListActivityList.this, "请输入班级名称", Toast.LENGTH_SHORT).show();
                } else {
                    //保存班级名称
                    saveClassName(className);
                    //取消弹出框
                    tipInputDialog.dismiss();
                }

            }
        }).setTitle("新建班级").setContentMaxLength(20).setContentHint("请输入班级名称");

    }

    @Override
    public void initData() {
        // Null when the caller passes no "selectClassList" extra, in which case nothing is
        // preselected.
        ArrayList<ClassSimpleBean> tempList = getIntent().getParcelableArrayListExtra("selectClassList");
        if (tempList != null && tempList.size() > 0) {
            selectedList.addAll(tempList);
        }
        requestData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.bbzx_ta_back:
                finish();
                break;
            // Both the add icon and the add button open the same dialog.
            case R.id.add_new_item_iv:
                tipInputDialog.show();
                break;
            case R.id.add_btn:
                tipInputDialog.show();
                break;
        }
    }

    /**
     * 保存班级名称
     *
     * @param className 名称
     */
    private void saveClassName(final String className) {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            SimpleHUD.showLoadingMessage(this, "正在保存...", false);
            JSONObject jsonObject = new JSONObject();
            try {
                // Here "from" is the literal "android", while requestData sends
                // Constansts.getFrom().
                jsonObject.put("from", "android");
                jsonObject.put("version", Constansts.getVerName());
                JSONObject params = new JSONObject();
                params.put("classLabelName", className);
                jsonObject.put("params", params);
                String paramString = params.toString();
                // The signature is the MD5 of the serialized params object followed by
                // SIGN_MDD5_KEY; params holds a single key, so the text hashed here matches the
                // params embedded in the body.
                String sign = CipherUtils.md5(paramString + Constansts.SIGN_MDD5_KEY);
                jsonObject.put("sign", sign);
                HttpUtil.getInstance().post(ConstantUrl.APP_SAVE_CLASS_INFO, jsonObject.toString(), new HttpUtil.UICallback() {
                    @Override
                    public void onResponse(String response) {
                        SimpleHUD.dismiss();
                        if (response != null) {
                            CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                            // A failed parse, a code other than "0000" or a null data block only
                            // dismisses the HUD, with no message.
                            if (commonBean != null && "0000".equals(commonBean.code) && commonBean.data != null) {
                                String status = commonBean.data.status;
                                // The new class is rebuilt locally from the entered name and the
                                // classId returned by the server, posted under the
                                // "selectClassBean" tag, and the activity then closes without
                                // returning to the list.
                                if ("B0000".equals(status)) {
                                    ArchiveCourseEventbus event = new ArchiveCourseEventbus("selectClassBean");
                                    ClassSimpleBean classSimpleBean = new ClassSimpleBean();
                                    classSimpleBean.classLabelName = className;
                                    classSimpleBean.classLabelId = commonBean.data.classId;
                                    event.setSelectedClassBean(classSimpleBean);
                                    EventBus.getDefault().post(event);
                                    finish();
                                } else {
                                    Toast.makeText(SimpleClassListActivityList.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        SimpleHUD.dismiss();
                        Toast.makeText(SimpleClassListActivityList.this, getResources().getString(R.string.bbzx_ta_connect_failure)
                                , Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (JSONException e) {
                // The HUD is already showing at this point, so it must be dismissed here or it
                // would stay on screen.
                SimpleHUD.dismiss();
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求数据
     */
    public void requestData() {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            // Every path of the callback below dismisses this HUD as its first step.
            SimpleHUD.showLoadingMessage(this, "正在加载数据...", false);
            HashMap<String, String> values = new HashMap<>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            HttpUtil.getInstance().get(ConstantUrl.APP_QUERY_CLASS_LIST, values, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    if (response != null) {
                        ClassSimpleListBean classSimpleListBean = GsonUtils.jsonToBean(response, ClassSimpleListBean.class);
                        // A failed parse or a code other than "0000" leaves both the list and the
                        // empty view as they were, with no message.
                        if (classSimpleListBean != null && "0000".equals(classSimpleListBean.code) && classSimpleListBean.data != null) {
                            String status = classSimpleListBean.data.status;
                            if ("B0000".equals(status)) {
                                // A non-empty list shows the ListView; an empty list or any other
                                // status shows the empty view instead.
                                if ((classSimpleListBean.data.classList != null && classSimpleListBean.data.classList.size() > 0)) {
                                    listView.setVisibility(View.VISIBLE);
                                    handleCheckData(classSimpleListBean.data.classList);
                                } else {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                                Toast.makeText(SimpleClassListActivityList.this, classSimpleListBean.data.txt, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    emptyView.setVisibility(View.VISIBLE);
                    Toast.makeText(SimpleClassListActivityList.this, getResources().getString(R.string.bbzx_ta_connect_failure)
                            , Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Marks each entry of list whose classLabelId matches one in selectedList, stopping at the
     * first match, then appends list to itemList and refreshes the adapter. For example, with
     * selected ids {3} and loaded ids {1, 3, 5}, only the class with id 3 becomes selected; the
     * others keep the value they were parsed with.
     */
    private void handleCheckData(List<ClassSimpleBean> list) {
        if (selectedList != null && selectedList.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ClassSimpleBean classSimpleBean = list.get(i);

                for (int j = 0; j < selectedList.size(); j++) {
                    if (classSimpleBean.classLabelId == selectedList.get(j).classLabelId) {
                        classSimpleBean.selected = true;
                        break;
                    }
                }
            }
        }
        itemList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The range check keeps a tap outside itemList from reading a missing entry.
        if (position >= 0 && position < itemList.size()) {
            ClassSimpleBean classSimpleBean = itemList.get(position);
            // Toggling only flips the bean's flag and redraws; selectedList is not changed and no
            // result is sent from here.
            classSimpleBean.selected = !classSimpleBean.selected;
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Binds each ClassSimpleBean to a row showing its name and, when selected, a check icon. It
     * reads the list it is given directly, so whoever changes that list must call
     * notifyDataSetChanged.
     */
    class SimpleCourseAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<ClassSimpleBean> items;
        private Context context;

        public SimpleCourseAdapter(Context context, List<ClassSimpleBean> items) {
            if (context == null) {
                // Fails fast, since the LayoutInflater below needs a Context.
                throw new IllegalArgumentException(
                        "Context must not be null");
            }
            this.inflater = LayoutInflater.from(context);
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list is reported as zero rows instead of throwing.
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
            // Row ids are just positions, so they are not stable across list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View ret = null;
            if (convertView != null) {
                ret = convertView;
            } else {
                // Passing false attaches nothing to the parent here; the ListView adds the row
                // itself.
                ret = inflater.inflate(R.layout.bbzx_ta_add_sign_up, parent, false);
            }
            // Recycled rows already carry a ViewHolder in their tag; a new row gets one below, so
            // findViewById runs once per row view.
            ViewHolder holder = (ViewHolder) ret.getTag();

            if (holder == null) {
                holder = new ViewHolder();
                holder.nameTv = (TextView) ret.findViewById(R.id.bbzx_name_tv);
                holder.imageView = (ImageView) ret.findViewById(R.id.bbzx_ta_iv);
                ret.setTag(holder);
            }
            ClassSimpleBean item = items.get(position);

            if (item != null) {
                holder.nameTv.setText(item.classLabelName);
                // Both branches set visibility because a recycled row may still show the previous
                // item's check mark. A null item leaves the recycled row's old content in place.
                if (item.selected) {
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
