/*
 * Shows the current user's classes from the server in a searchable list, and lets a long press
 * delete a class after a confirmation dialog. A tap either returns the chosen class to the caller
 * (when fromType is 2) or opens AddClassActivity for that class. requestData refills itemList,
 * which the adapter and its filter share, and then reapplies the current search text. The filter
 * swaps the adapter's own list between itemList and a filtered copy, and removeItem keeps both in
 * step after a delete. The EventBus registration made in onBindView is paired with the unregister
 * in onDestroy, and the events it receives trigger a reload.
 */
package com.seldevex.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.NewTipDialog;
import com.seldevex.assistant.domain.ClassSimpleBean;
import com.seldevex.assistant.domain.ClassSimpleListBean;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.UserData;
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
 * One screen serves two modes chosen by the fromType extra: 2 is a class picker with no add,
 * delete or row shortcuts, and any other value is the management list.
 */
public class AddSimpleClassListActivityList extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {

    private EditText searchEdt;
    private View noOpenWechatView;
    private View emptyView;
    private View emptySearchView;
    private TextView noContentTv;
    private ListView listView;
    private View addNewClassIv;
    private SimpleCourseAdapter adapter;

    private Button addBtn;
    private MyUserInfo userInfo = MyUserInfo.getInstance();
    private UserData userData = userInfo.getUserData();
    /**
     * Backing list shared by reference with the adapter and, through it, with ClassFilter as its
     * unfiltered source, so it is cleared and refilled in place rather than replaced.
     */
    private List<ClassSimpleBean> itemList = new ArrayList<>();
    private int fromType;
    /**
     * Position in the list the adapter is showing at the moment of the long press, which may be a
     * filtered copy; the confirm button and removeItem both index that same list.
     */
    private int deletePosition=0;

    private NewTipDialog tipDialog;

    /**
     * Set once any delete succeeds, so that leaving through the back button can tell the home
     * screen to refresh.
     */
    private boolean hasDelete=false;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_item_activity_simple_course_list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause to be reported in pairs for each
        // activity.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBindView() {

        EventBus.getDefault().register(this);

        searchEdt = (EditText) findViewById(R.id.search_edt);
        noOpenWechatView = findViewById(R.id.empty_view_rl);
        emptyView = findViewById(R.id.empty_view);
        emptySearchView = findViewById(R.id.empty_search_rl);

        noContentTv =(TextView)findViewById(R.id.no_conten_tv);

        ImageView noContentIv = (ImageView) findViewById(R.id.empty_content_iv);
        ImageView noSearchContentIv = (ImageView) findViewById(R.id.no_search_iv);
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        listView = (ListView) findViewById(R.id.list_view);
        adapter = new SimpleCourseAdapter(this, itemList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        titleTv.setText("班级");
        searchEdt.setHint("输入班级名称关键词");

        noContentIv.setImageResource(R.mipmap.bbzx_ta_no_class_icon);
        noSearchContentIv.setImageResource(R.mipmap.bbzx_ta_no_class_icon);

        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
        addNewClassIv = findViewById(R.id.add_new_item_iv);
        addNewClassIv.setOnClickListener(this);
        findViewById(R.id.done_btn).setOnClickListener(this);
        addBtn=(Button)findViewById(R.id.add_btn);
        addBtn.setOnClickListener(this);

        // The search runs only when the keyboard action key is pressed, not on every keystroke;
        // returning true consumes the action.
        searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // 隐藏软键盘
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                String searchContent = searchEdt.getText().toString().trim();
                // Filtering runs asynchronously, so the empty-search view can only be updated in
                // the completion callback.
                adapter.getFilter().filter(searchContent, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        // The no-results view is shown only when neither the no-school view nor
                        // the empty-list view is already up, so the three empty states never
                        // stack; a zero count with one of them visible leaves the search view
                        // unchanged.
                        if (count < 1 && noOpenWechatView.getVisibility() == View.GONE && emptyView.getVisibility() == View.GONE) {
                            emptySearchView.setVisibility(View.VISIBLE);
                        } else if (count > 0) {
                            emptySearchView.setVisibility(View.GONE);
                        }
                    }
                });
                return true;
            }
        });

        //初始化tipDialog
        tipDialog = new NewTipDialog(this)
                .setContentText("确定删除此班级吗？")
                .setLeftText("取消").setRightText("确定")
                .setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();
                    }
                }).setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
                // adapter.getItem reads the adapter's current (possibly filtered) list, matching
                // how deletePosition was recorded in onItemLongClick.
                Object o = adapter.getItem(deletePosition);
                if (o != null) {
                    ClassSimpleBean item = (ClassSimpleBean) o;
                    deleteClassInfo(item.classLabelId);
                }
            }
        });
    }

    @Override
    public void initData() {

        // A missing extra yields -1, which takes the management-mode branch below.
        fromType = getIntent().getIntExtra("fromType", -1);

        // Without a school id no request is made and the no-school view is shown instead.
        if (userData.getSchoolId() > 0) {
            addNewClassIv.setVisibility(View.VISIBLE);
            requestData();
        } else {
            addNewClassIv.setVisibility(View.GONE);
            noOpenWechatView.setVisibility(View.VISIBLE);
        }
        // Picker mode hides both add controls even after the branch above made the add icon
        // visible.
        if (fromType == 2) {
            addNewClassIv.setVisibility(View.GONE);
            addBtn.setVisibility(View.GONE);
            noContentTv.setText("您还没有班级呢，快去新建吧！");
        }else{
            noContentTv.setText("您还没有班级呢，新建后可以班级为单位\n发送上课提醒");
            addBtn.setText("去新建");
        }

    }

    /**
     * greenrobot EventBus delivers events to a method with this name on the main thread, so the UI
     * can be touched directly; any other message text is ignored.
     */
    public void onEventMainThread(ArchiveCourseEventbus eventbus){
        String msg=eventbus.getMsg();
        if("refreshClassList".equals(msg)||
                "refreshClassListAndFinish".equals(msg)||"schoolTableRelativeCourseSuccess".equals(msg)){
            requestData();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent = new Intent();
        switch (id) {
            case R.id.done_btn:
                intent.putExtra("isInstall", 3);
                // wechatPayOpen 0 or 3 opens the upload screen and 1 opens the auditing screen;
                // any other value makes the button do nothing.
                if (userData.getWechatPayOpen() == 0 || userData.getWechatPayOpen() == 3) {
                    intent.setClass(this, UploadConstructorActivity.class);
                    startActivity(intent);
                } else if (userData.getWechatPayOpen() == 1) {
                    intent.setClass(this, WechatAuditingActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.bbzx_ta_back:
                // The refresh event is posted before finish so that subscribers learn that classes
                // were removed while this screen was open.
                if(hasDelete) {
                    ArchiveCourseEventbus archiveCourseEventbus = new ArchiveCourseEventbus("HomeStudentCenterFragmentRefresh");
                    EventBus.getDefault().post(archiveCourseEventbus);
                }
                finish();
                break;

            case R.id.add_new_item_iv:
            case R.id.add_btn:
                intent.setClass(this, AddClassActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Nothing is shown or retried when offline apart from the toast, so the list keeps whatever it
     * last held.
     */
    public void requestData() {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            return;
        }

        SimpleHUD.showLoadingMessage(this,  "正在加载数据...", true);
        HashMap<String, String> values = new HashMap<>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());

        HttpUtil.getInstance().get(ConstantUrl.APP_QUERY_CLASS_LIST, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                if (null != response) {
                    ClassSimpleListBean classSimpleListBean = GsonUtils.jsonToBean(response, ClassSimpleListBean.class);
                    // Success needs code "0000" and, inside data, status "B0000"; a response with
                    // another code or a null data object only dismisses the loading HUD and leaves
                    // the list unchanged.
                    if (classSimpleListBean != null && "0000".equals(classSimpleListBean.code)) {

                        if (classSimpleListBean.data != null) {
                            if ("B0000".equals(classSimpleListBean.data.status)) {
                                // An empty or missing classList shows the empty view and clears
                                // itemList.
                                if (classSimpleListBean.data.classList != null && classSimpleListBean.data.classList.size() > 0) {
                                    emptyView.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                    // itemList is cleared and refilled in place, not replaced,
                                    // because the adapter and the filter both hold this same list
                                    // object.
                                    itemList.clear();
                                    itemList.addAll(classSimpleListBean.data.classList);
                                    adapter.notifyDataSetChanged();
                                    // Reapplying the current search text keeps a filtered view
                                    // filtered after a reload; with an empty box the filter puts
                                    // itemList itself back into the adapter.
                                    adapter.getFilter().filter(searchEdt.getText().toString().trim());
                                } else {
                                    emptyView.setVisibility(View.VISIBLE);
                                    itemList.clear();
                                    adapter.notifyDataSetChanged();
                                    adapter.getFilter().filter(searchEdt.getText().toString().trim());
                                }
                            } else {
                                // A business-level failure keeps the old itemList contents and
                                // shows the server's txt message.
                                emptyView.setVisibility(View.VISIBLE);
                                Toast.makeText(AddSimpleClassListActivityList.this, classSimpleListBean.data.txt, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
                emptyView.setVisibility(View.VISIBLE);
                Toast.makeText(AddSimpleClassListActivityList.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void deleteClassInfo(long classLabelId) {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            return;
        }

        // The network check above returns before the HUD is shown, so no dismiss is needed on that
        // path.
        SimpleHUD.showLoadingMessage(AddSimpleClassListActivityList.this, "正在删除...", false);
        // The body is {from, version, params:{classLabelId}, sign}. Unlike requestData, "from" is
        // the literal "android" here.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("from", "android");
            jsonObject.put("version", Constansts.getVerName());
            JSONObject params=new JSONObject();
            params.put("classLabelId", classLabelId);
            jsonObject.put("params", params);
            //sign md5
            String paramString = params.toString();
            // The signature is the MD5 of the params JSON text with the key constant appended, so
            // params must be serialised exactly as sent; changing it after signing would break the
            // sign.
            String sign = CipherUtils.md5(paramString + Constansts.SIGN_MDD5_KEY);
            jsonObject.put("sign", sign);

            HttpUtil.getInstance().post(ConstantUrl.APP_DELETE_CLASS, jsonObject.toString(), new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    if (null != response) {
                        CommonBean commonBean = GsonUtils.jsonToBean(response, CommonBean.class);
                        if (commonBean != null && "0000".equals(commonBean.code)) {

                            if (commonBean.data != null) {
                                if ("B0000".equals(commonBean.data.status)) {
                                    Toast.makeText(AddSimpleClassListActivityList.this, "删除成功", Toast.LENGTH_SHORT).show();
                                    hasDelete=true;
                                    // removeItem also drops the class from itemList when the
                                    // adapter is showing a filtered copy, so clearing the search
                                    // afterwards does not bring the class back.
                                    adapter.removeItem(deletePosition);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(AddSimpleClassListActivityList.this, commonBean.data.txt, Toast.LENGTH_SHORT).show();
                                }
                            }


                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(AddSimpleClassListActivityList.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            // On JSONException no request was sent, so the HUD has to be dismissed here or it
            // would stay on screen.
            SimpleHUD.dismiss();
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object o = adapter.getItem(position);
        if (o != null) {
            ClassSimpleBean item = (ClassSimpleBean) o;


            // In picker mode the chosen bean goes back to the caller under "classItem" with
            // RESULT_OK, and this screen closes.
            if (fromType == 2) {
                //选择班级并返回
                Intent intent = new Intent();
                intent.putExtra("classItem",item);
                setResult(RESULT_OK,intent);
                finish();
            } else {
                //跳转到班级详情页面
                Intent intent = new Intent(this,AddClassActivity.class);
                intent.putExtra("classId",item.classLabelId);
                intent.putExtra("fromTye",1);
                startActivity(intent);
            }
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Delete is offered only in management mode; in picker mode the long press is still
        // consumed by returning true, so no tap fires after it.
        if(fromType!=2) {
            tipDialog.show();
            deletePosition = position;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Holds a reference to its list rather than a copy. That reference starts as itemList and is
     * then swapped by ClassFilter.publishResults between itemList and filtered lists.
     */
    class SimpleCourseAdapter extends BaseAdapter implements Filterable {
        private List<ClassSimpleBean> items;
        private LayoutInflater inflater;
        private Context context;
        private ClassFilter filter;

        public SimpleCourseAdapter(Context context, List<ClassSimpleBean> items) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null");
            }
            inflater = LayoutInflater.from(context);
            this.items = items;
            this.context = context;
        }

        /**
         * Removes by index from the displayed list; when that list is a filtered copy, the same
         * object is also removed from itemList through List.remove(Object), which matches using
         * equals.
         */
        public void removeItem(int index){
            ClassSimpleBean removed = this.items.remove(index);
            // A reference comparison: when no filter is applied, items is itemList itself, and
            // removing a second time would delete a different class.
            if (this.items != itemList) {
                itemList.remove(removed);
            }
        }

        @Override
        public int getCount() {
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

        public void setItems(List<ClassSimpleBean> items) {
            this.items = items;
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply positions, so they are not stable across filtering or reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View ret;
            if (convertView != null) {
                ret = convertView;
            } else {
                ret = inflater.inflate(R.layout.bbzx_ta_item_class, parent, false);
            }
            // A row view is built once and then reused; its holder is attached as the view's tag
            // so that child lookups happen only on first inflation.
            ViewHolder holder = (ViewHolder) ret.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.nameTv = (TextView) ret.findViewById(R.id.bbzx_name_tv);
                holder.studentListIv = (ImageView) ret.findViewById(R.id.student_list_iv);
                holder.schoolTimetableIv=(ImageView)ret.findViewById(R.id.school_timetable_iv);
                // fromType does not change while the screen is alive, so hiding the shortcuts once
                // when the holder is created stays correct for recycled rows.
                if(fromType==2){
                    holder.schoolTimetableIv.setVisibility(View.GONE);
                    holder.studentListIv.setVisibility(View.GONE);
                }
                ret.setTag(holder);
            }
            final ClassSimpleBean item = items.get(position);
            if (item != null) {
                holder.nameTv.setText(item.classLabelName);
            }

            // Listeners are rebound on every call because a recycled row may now show a different
            // class; each listener captures the item for this position.
            holder.studentListIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ClassStudentListActivity.class);
                    intent.putExtra("classId", item.classLabelId);
                    intent.putExtra("className", item.classLabelName);
                    intent.putExtra("courseId",item.courseId);
                    startActivity(intent);
                }
            });

            holder.schoolTimetableIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,SchoolTimetableListActivity.class);
                    // A studentId of -1 is passed alongside classId, so the timetable opens for
                    // the class and not for a single student.
                    intent.putExtra("studentId", -1);
                    intent.putExtra("classId",item.classLabelId);
                    intent.putExtra("courseId",item.courseId);
                    startActivity(intent);
                }
            });
            return ret;
        }

        private class ViewHolder {
            TextView nameTv;
            ImageView studentListIv;
            ImageView schoolTimetableIv;
        }

        /**
         * Filter对象
         */
        @Override
        public Filter getFilter() {
            // Created lazily and then cached. The first call happens while items is still
            // itemList, because only publishResults reassigns items, so the filter's source is
            // always the shared itemList.
            if (filter == null) {
                filter = new ClassFilter(items);
            }
            return filter;
        }

        private class ClassFilter extends Filter {

            private List<ClassSimpleBean> originalDataList;

            public ClassFilter(List<ClassSimpleBean> list) {
                originalDataList = list;
            }

            public List<ClassSimpleBean> getOriginalDataList() {
                return originalDataList;
            }

            @Override
            protected FilterResults performFiltering(CharSequence limitStr) {
                FilterResults results = new FilterResults();
                if (limitStr != null && limitStr.length() >= 1) {
                    String constraint = limitStr.toString();
                    List<ClassSimpleBean> mList = new ArrayList<>();
                    for (ClassSimpleBean classSimpleBean : originalDataList) {
                        // Runs on the Filter worker thread and iterates itemList directly.
                        if (!TextUtils.isEmpty(classSimpleBean.classLabelName) && classSimpleBean.classLabelName.contains(constraint)) {
                            mList.add(classSimpleBean);
                        }
                    }
                    results.values = mList;
                    results.count = mList.size();
                } else {
                    // An empty query returns the original list object itself, not a copy, which is
                    // what lets removeItem detect the unfiltered state by reference.
                    results.values = originalDataList;
                    results.count = originalDataList.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the UI thread, so swapping the adapter's list and
                // notifying the ListView here is done on the main thread.
                items = (List<ClassSimpleBean>) results.values;
                notifyDataSetChanged();
            }
        }

    }
}
