/*
 * Shows a paged, pull-to-refresh list of courses for the current user's school, fetched from the
 * server, and opens a web view for a tapped course. onViewCreated binds CourseListAdapter to
 * majorList, and the adapter keeps the same list reference, so requestData and updateView only
 * change that list and call notifyDataSetChanged. onResume, a pull down and the "refreshMajorList"
 * event each reset pageNum and mCount and request the first page again. A pull up requests the
 * page at the current pageNum, and updateView advances pageNum and turns pull-up off once pageNum
 * * pageSize reaches the server's total. The fragment registers with EventBus in onCreateView and
 * unregisters in onDestroyView.
 */
package com.seldevex.assistant.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.SimpleTipDialog;
import com.seldevex.assistant.domain.ActivityCourseBean;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.UserData;
import com.seldevex.assistant.eventbus.CommonEventBus;
import com.seldevex.assistant.eventbus.EventBusBean;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.webview.BrowseCourseWebView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 热门课程
 */
public class HotCourseFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView emptyTv;
    private PullToRefreshListView pulltorefreshListview;
    private CourseListAdapter adapter;
    /**
     * Rows shown in the list; the adapter holds this same list object, so rows added or cleared
     * here appear once notifyDataSetChanged is called.
     */
    private ArrayList<ActivityCourseBean.Major> majorList;

    /**
     * Read from userData in onViewCreated and sent as schoolId with every request; a value below 1
     * shows the empty text when the view is created.
     */
    private long mSchoolId;

    /**
     * Zero-based index of the next page to request; updateView adds one after each non-empty page,
     * and every reload sets it back to 0.
     */
    private int pageNum = 0;
    private int pageSize = 10;
    //总数据数量
    private int mCount;

    /**
     * Singleton user info; userData is taken once when the fragment is constructed, and the event
     * handlers below change flags on that same object.
     */
    private MyUserInfo userInfo = MyUserInfo.getInstance();
    private UserData userData = userInfo.getUserData();

    private SimpleTipDialog simpleTipDialog;

    public HotCourseFragment() {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with unregister in onDestroyView, so the fragment receives events only while its
        // view exists.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.bbzx_ta_fragment_hot_course, null);
        emptyTv = (TextView) view.findViewById(R.id.empty_tv);
        pulltorefreshListview = (PullToRefreshListView) view.findViewById(R.id.pulltorefresh_listview);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter and click listener go on the ListView wrapped inside the pull-to-refresh
        // view, not on the wrapper itself.
        ListView listView = pulltorefreshListview.getRefreshableView();
        majorList = new ArrayList<>();
        adapter = new CourseListAdapter(getActivity(), majorList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Pull down restarts at page 0 with both directions enabled; pull up needs no reset
        // because pageNum already points to the page after the last one loaded.
        pulltorefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;
                mCount = 0;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData();
            }
        });
        // Refresh stays off unless a school is set; with a school id above 0 and no rows, both
        // pull directions are enabled.
        pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);

        mSchoolId = userData.getSchoolId();
        if (userData.getWechatPayOpen() == 2) {
        }
        if (majorList.size() == 0 && mSchoolId > 0)
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
        else if (majorList.size() == 0 && mSchoolId < 1) {
            emptyTv.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment returns to the foreground the list is reloaded from the first
        // page.
        pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
        pageNum = 0;
        mCount = 0;
        requestData();
    }

    @Override
    public void onClick(View v) {
        v.getId();
        new Intent();
    }

    /**
     * Called by EventBus on the main thread; the null check skips the reload when the view has not
     * been created yet.
     */
    public void onEventMainThread(CommonEventBus  bean) {
        if ("refreshMajorList".equals(bean.getMsg())) {
            if (pulltorefreshListview != null) {
                pageNum = 0;
                mCount = 0;
                requestData();
            }

        }
    }

    /**
     * Only updates flags on the shared userData and leaves the list untouched.
     */
    public void onEventMainThread(EventBusBean bean) {
        if ("refreshOpening".equals(bean.getMsg())) {
            userData.setWechatPayOpen(1);

        } else if ("refreshConstructorStatus".equals(bean.getMsg())) {
            userData.setMrktOpen(1);
        }

    }


    /**
     * With no network it shows a toast and ends the refresh indicator; otherwise it sends from,
     * version, schoolId, pageNum and pageSize and handles the answer in the callback.
     */
    public void requestData() {

        if (!NetWorkUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            pulltorefreshListview.onRefreshComplete();
        } else {
            HashMap<String, String> values = new HashMap<>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            values.put("schoolId", String.valueOf(mSchoolId));
            values.put("pageNum", String.valueOf(pageNum));
            values.put("pageSize", String.valueOf(pageSize));
            // Captures the page number of this request, so the callback decides between replacing
            // and appending by the page that was asked for, even if pageNum has changed by the
            // time the answer arrives.
            final int page = pageNum;
        HttpUtil.getInstance().get(ConstantUrl.APP_QUERY_ACTIVITY_COURSE_LIST, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                // The answer can arrive after the fragment is detached; in that case it is
                // ignored.
                if (getActivity() == null) return;
                pulltorefreshListview.onRefreshComplete();
                if (response != null) {
                    ActivityCourseBean bean = GsonUtils.jsonToBean(response, ActivityCourseBean.class);
                    // Success needs code "0000" and data status "B0000"; a response that cannot be
                    // parsed or has another code only ends the refresh indicator.
                    if (bean != null && "0000".equals(bean.code)) {
                        if (bean.data == null) return;

                            if ("B0000".equals(bean.data.status)) {
                                // Stored for the last-page test in updateView; a total of 0 or
                                // less shows the empty text, a positive total hides it.
                                mCount = bean.data.totalCount;
                                if (mCount <= 0) {
                                    if (emptyTv != null) {
                                        emptyTv.setVisibility(View.VISIBLE);

                                    }

                                } else {
                                    if (emptyTv != null) {
                                        emptyTv.setVisibility(View.GONE);

                                    }
                                }
                                // The list is cleared for an answer to the first page, so a
                                // reload replaces the rows while later pages are appended to them.
                                if (page == 0) {
                                    majorList.clear();
                                    pageNum = 0;
                                }
                                updateView(bean.data.majorList);

                            } else {
                                // Another status on a first-page request empties the list and
                                // shows the empty text; the server's txt message is shown in
                                // either case.
                                if (page == 0) {
                                    majorList.clear();
                                    adapter.notifyDataSetChanged();
                                    emptyTv.setVisibility(View.VISIBLE);
                                }
                                pulltorefreshListview.onRefreshComplete();
                                Toast.makeText(getActivity(), bean.data.txt, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }


                }

                @Override
                public void onFailure(Exception exception) {
                    if (getActivity() == null) return;
                    // A failed first-page request shows the empty text; rows that later pages
                    // already loaded stay in place.
                    if (page == 0) {

                        emptyTv.setVisibility(View.VISIBLE);
                    }
                    pulltorefreshListview.onRefreshComplete();
                    Toast.makeText(getActivity(), getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }



    /**
     * A non-empty page is appended and pageNum grows by one; when pageNum * pageSize reaches
     * mCount, only pull down is left. With mCount 25 and pageSize 10, the first page gives 10 <
     * 25, so pull up stays, and the third page gives 30 >= 25, so it stops. A null or empty page
     * leaves pageNum unchanged and also leaves only pull down.
     */
    private void updateView(List<ActivityCourseBean.Major> list) {

        if (list != null && list.size() > 0) {
            pageNum = pageNum + 1;
            majorList.addAll(list);
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            if (pageNum * pageSize >= mCount) {
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Positions in the wrapped list start with a header row, so row i of majorList is at
        // position i + 1; positions outside the list are ignored.
        int tempPos = position - 1;
        if (tempPos >= 0 && tempPos < majorList.size()) {
            ActivityCourseBean.Major major = majorList.get(tempPos);
            Intent intent = new Intent(getActivity(), BrowseCourseWebView.class);
            // The whole Major object is passed to the web view as an intent extra.
            intent.putExtra("major", major);
            startActivity(intent);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Reads rows from the list given to the constructor, which is the fragment's majorList; it
     * throws if the context is null, for example when getActivity() returned null.
     */
    class CourseListAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<ActivityCourseBean.Major> majorList;

        public CourseListAdapter(Context context, List<ActivityCourseBean.Major> data) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null");
            }
            inflater = LayoutInflater.from(context);
            this.majorList = data;
            this.context = context;
        }

        @Override
        public int getCount() {
            int ret = 0;
            if (majorList != null) {
                ret = majorList.size();
            }
            return ret;
        }

        @Override
        public Object getItem(int position) {
            Object ret = null;
            if (majorList != null) {
                ret = majorList.get(position);
            }
            return ret;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View ret;
            // Row views are reused; the ViewHolder stored as the tag means the view lookups and
            // the strike-through flag are set up once for each row view.
            if (convertView != null) {
                ret = convertView;
            } else {
                ret = inflater.inflate(R.layout.bbzx_ta_item_hot_course, parent, false);
            }
            ViewHolder holder = (ViewHolder) ret.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.courseIv = (ImageView) ret.findViewById(R.id.course_iv);
                holder.fenqi_iv = (ImageView) ret.findViewById(R.id.fenqi_iv);
                holder.courseNameTv = (TextView) ret.findViewById(R.id.course_name_tv);
                holder.currentPriceTv = (TextView) ret.findViewById(R.id.current_price_tv);
                holder.oldPriceTv = (TextView) ret.findViewById(R.id.old_price_tv);
                holder.detailTv = (TextView) ret.findViewById(R.id.detail_tv);
                holder.full_people_tv = (TextView) ret.findViewById(R.id.full_people_tv);
                holder.oldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                ret.setTag(holder);
            }

          ActivityCourseBean.Major major = majorList.get(position);
            if (major != null) {
                // canEdit 0 shows the marker image, shows enrollTypeFormatter when it is not empty
                // and keeps the name on one line; canEdit 1 hides both and lets the name wrap.
                if (major.canEdit == 0) {
                    if (!StringUtil.isEmpty(major.enrollTypeFormatter)) {
                        holder.full_people_tv.setText(major.enrollTypeFormatter);
                        holder.full_people_tv.setVisibility(View.VISIBLE);
                    }
                    holder.fenqi_iv.setVisibility(View.VISIBLE);
                    holder.courseNameTv.setSingleLine(true);
                } else if (major.canEdit == 1) {
                    holder.fenqi_iv.setVisibility(View.GONE);
                    holder.full_people_tv.setVisibility(View.GONE);
                    holder.courseNameTv.setSingleLine(false);
                }
                holder.courseNameTv.setText(major.majorName);
                // Prices get a ¥ prefix; a missing originalPrice sets empty text so a reused row
                // does not keep the previous row's price.
                holder.currentPriceTv.setText("¥" + major.tuition);
                if (major.originalPrice != null) {
                    holder.oldPriceTv.setText("¥" + major.originalPrice.toString());
                } else {
                    holder.oldPriceTv.setText("");
                }

                if (!TextUtils.isEmpty(major.majorLogo)) {
                    // Loaded asynchronously by Universal Image Loader with the default poster
                    // display options.
                    ImageLoader.getInstance().displayImage(major.majorLogo, holder.courseIv, ImageLoaderUtils.getPosterBgDefault());
                }
            }

            return ret;
        }

        private class ViewHolder {
            ImageView courseIv;
            ImageView fenqi_iv;
            TextView courseNameTv;
            TextView currentPriceTv;
            TextView oldPriceTv;
            TextView detailTv;
            TextView full_people_tv;
        }
    }
}
