/*
 * Shows the school's courses (majors) for the school id passed in, lets the user check or uncheck
 * rows, and returns the chosen major ids to whoever listens on the EventBus. The course list is
 * loaded once from the server by requestData, then handleCheckData pre-checks rows whose ids came
 * in through the intent and appends them to mMajorList. That same list object is held by the
 * adapter, so appending and calling notifyDataSetChanged is all it takes to refresh the rows. The
 * response callback uses listView, emptyView and adapter, so onBindView must have created them
 * before a response arrives.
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.ActivityCourseBean;
import com.seldevex.assistant.eventbus.PhotoEventbus;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.view.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description:添加活动课程的列表界面
 */
public class ActivityCourseListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener
{

    private ListView listView;
    /**
     * Same list instance handed to ActivityCourseAdapter; it is only appended to, never replaced,
     * so the adapter always sees the current rows.
     */
    private List<ActivityCourseBean.Major> mMajorList = new ArrayList<>();
    private View emptyView;
    private ActivityCourseAdapter adapter;
    /**
     * Defaults to -1 when the intent carries no "schoolId"; that value is still sent to the server
     * as the string "-1".
     */
    private long mSchoolId;
    /**
     * Holds the ids pre-selected by the caller, then is reused as the result list that onClick
     * rebuilds and posts.
     */
    private List<Long> majorIdList = new ArrayList<>();

    @Override
    public int getContentView()
    {
        return R.layout.bbzx_ta_activity_relevancy_list;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBindView()
    {
        emptyView = findViewById(R.id.empty_tv);
        // The footer becomes a list position after the last row, which is why onItemClick checks
        // the position against mMajorList.size().
        View footerView = LayoutInflater.from(this).inflate(R.layout.bbzx_ta_footer_view_activity_relevancy_course, null);

        listView = (ListView) findViewById(R.id.list_view);
        // Added before setAdapter, which older Android versions require for footer views to
        // appear.
        listView.addFooterView(footerView);

        adapter = new ActivityCourseAdapter(this, mMajorList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);

        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_sure_tv).setOnClickListener(this);
    }

    @Override
    public void initData()
    {
        mSchoolId = getIntent().getLongExtra("schoolId", -1);
        // Copied into majorIdList rather than kept, because onClick later clears and refills
        // majorIdList.
        List<Long> tempList = (List<Long>) getIntent().getSerializableExtra("majorIds");
        if (tempList != null && tempList.size() > 0) {
            majorIdList.addAll(tempList);
        }
        // Fetches only when no rows are held yet, so a second initData call does not append the
        // same courses twice.
        if (mMajorList.size() == 0) {
            requestData();
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        // Both the back button and the confirm button end here, so leaving through the back button
        // also commits whatever is checked.
        switch (id) {
            case R.id.bbzx_ta_back:
            case R.id.bbzx_ta_sure_tv:
                // Cleared first, once rows are loaded, so the posted ids hold only rows checked
                // now, in list order. With no rows, the ids handed in go back unchanged.
                if (mMajorList.size() > 0) {
                    majorIdList.clear();
                }
                for (int i = 0; i < mMajorList.size(); i++) {
                    ActivityCourseBean.Major major = mMajorList.get(i);
                    if (major.isCheck) {
                        majorIdList.add(major.majorId);
                    }
                }
                // The posted event carries majorIdList itself, tagged "majorSelect" so receivers
                // can tell it apart from other PhotoEventbus events.
                PhotoEventbus event = new PhotoEventbus("majorSelect");
                event.setMajorIds(majorIdList);
                EventBus.getDefault().post(event);
                finish();
                break;
        }
    }

    /**
     * Without a network only a toast appears; the empty view stays hidden and no retry is
     * scheduled.
     */
    public void requestData()
    {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            SimpleHUD.showLoadingMessage(this, "正在加载数据...", true);
            HashMap<String, String> values = new HashMap<>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            values.put("schoolId", String.valueOf(mSchoolId));

            // Success needs code "0000" and status "B0000". A null response, a null bean or
            // another code only dismisses the HUD and shows neither the list nor the empty view.
            // Another status shows the empty view and the server's txt.
            HttpUtil.getInstance().get(ConstantUrl.APP_QUERY_ACTIVITY_COURSE_LIST, values, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response)
                {
                    SimpleHUD.dismiss();
                    if (response != null) {
                        ActivityCourseBean activityCourseBean = GsonUtils.jsonToBean(response, ActivityCourseBean.class);
                        if (activityCourseBean != null && "0000".equals(activityCourseBean.code) && activityCourseBean.data != null) {
                            if ("B0000".equals(activityCourseBean.data.status)) {
                                if (activityCourseBean.data.majorList != null && activityCourseBean.data.majorList.size() > 0) {
                                    listView.setVisibility(View.VISIBLE);
                                    handleCheckData(activityCourseBean.data.majorList);

                                } else {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                                Toast.makeText(ActivityCourseListActivity.this, activityCourseBean.data.txt, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception error)
                {
                    SimpleHUD.dismiss();
                    emptyView.setVisibility(View.VISIBLE);
                    Toast.makeText(ActivityCourseListActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Marks each row whose majorId matches any pre-selected id, then appends all rows. For
     * example, with ids [5, 9] and rows 3, 5 and 7, only row 5 is checked, and id 9 matches
     * nothing. With no pre-selected ids, every row keeps the isCheck value it arrived with.
     */
    private void handleCheckData(List<ActivityCourseBean.Major> list)
    {
        if (majorIdList != null && majorIdList.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ActivityCourseBean.Major major = list.get(i);
                for (int j = 0; j < majorIdList.size(); j++) {
                    if (major.majorId == majorIdList.get(j)) {
                        major.isCheck = true;
                        break;
                    }
                }
            }
        }
        mMajorList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Flips the row's flag and repaints only the clicked row's icon through its cached ViewHolder
     * instead of rebuilding the list. Positions outside the rows, such as the footer, are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (position >= 0 && position < mMajorList.size()) {
            // The tag is the ViewHolder that getView attached to every row view.
            ActivityCourseAdapter.ViewHolder holder = (ActivityCourseAdapter.ViewHolder) view.getTag();
            ActivityCourseBean.Major major = mMajorList.get(position);
            major.isCheck = !major.isCheck;
            if (major.isCheck) {
                holder.checkIv.setImageResource(R.mipmap.bbzx_ta_check_icon);
            } else {
                holder.checkIv.setImageResource(R.mipmap.bbzx_ta_uncheck_icon);
            }
        }
    }

    /**
     * Reads directly from the activity's mMajorList, so it needs no copy and no setter of its own.
     */
    class ActivityCourseAdapter extends BaseAdapter
    {

        private Context context;
        private LayoutInflater inflater;
        private List<ActivityCourseBean.Major> majorList;

        public ActivityCourseAdapter(Context context, List<ActivityCourseBean.Major> majorList)
        {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null");
            }
            this.inflater = LayoutInflater.from(context);
            this.majorList = majorList;
            this.context = context;
        }

        @Override
        public int getCount()
        {
            int ret = 0;
            if (majorList != null) {
                ret = majorList.size();
            }
            return ret;
        }

        @Override
        public Object getItem(int position)
        {
            Object ret = null;
            if (majorList != null) {
                ret = majorList.get(position);
            }
            return ret;
        }

        @Override
        public long getItemId(int position)
        {
            // The id is just the position; nothing here relies on ids being stable.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View ret = null;
            // Reuses a recycled row when available; otherwise it inflates one attached to parent's
            // layout params but not added to it.
            if (convertView != null) {
                ret = convertView;
            } else {
                ret = inflater.inflate(R.layout.bbzx_ta_item_activity_relevance_course, parent, false);
            }
            ViewHolder holder = (ViewHolder) ret.getTag();
            // The holder is built once per row view and cached in its tag, so recycled rows skip
            // the findViewById lookups.
            if (holder == null) {
                holder = new ViewHolder();
                holder.checkIv = (ImageView) ret.findViewById(R.id.check_iv);
                holder.majorIv = (RoundedImageView) ret.findViewById(R.id.course_iv);
                holder.majorNameTv = (TextView) ret.findViewById(R.id.major_name_tv);
                holder.majorDespTv = (TextView) ret.findViewById(R.id.major_desp_tv);
                holder.majorTuitionTv = (TextView) ret.findViewById(R.id.major_tuition_tv);
                ret.setTag(holder);
            }

            ActivityCourseBean.Major major = majorList.get(position);
            // A null entry leaves the recycled row showing whatever it last displayed.
            if (major != null) {
                if (major.isCheck) {
                    holder.checkIv.setImageResource(R.mipmap.bbzx_ta_check_icon);
                } else {
                    holder.checkIv.setImageResource(R.mipmap.bbzx_ta_uncheck_icon);
                }
                ImageLoader.getInstance().displayImage(major.majorLogo, holder.majorIv, ImageLoaderUtils.getPosterBgDefault());

                holder.majorNameTv.setText(major.majorName);
                holder.majorDespTv.setText(major.courseInfo);
                // Tuition is shown as the raw value with no currency or formatting.
                holder.majorTuitionTv.setText(String.valueOf(major.tuition));
            }

            return ret;
        }

        public class ViewHolder
        {
            ImageView checkIv;
            RoundedImageView majorIv;
            TextView majorNameTv;
            TextView majorDespTv;
            TextView majorTuitionTv;
        }
    }
}
