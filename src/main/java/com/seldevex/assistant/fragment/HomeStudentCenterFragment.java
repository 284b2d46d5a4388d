/*
 * Shows three counts (students, classes, courses) loaded from a statistics endpoint, and sends
 * taps on its rows to other screens. onCreateView inflates the layout, registers with EventBus and
 * wires the click targets. onViewCreated installs the pull handlers and, when a teacher id is
 * stored, enables pulling and loads once. requestData is the single load path: pulls, that first
 * load and four EventBus messages all reach it, and it writes results into the three TextViews.
 * onClick sends every tap to RegisterActivity while the id read in onViewCreated is below 1;
 * otherwise it opens the screen for the tapped view.
 */
package com.seldevex.assistant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.AddSimpleClassListActivityList;
import com.seldevex.assistant.activity.RegisterActivity;
import com.seldevex.assistant.activity.SimpleCourseListActivityList;
import com.seldevex.assistant.activity.StudentArchiveListActivity;
import com.seldevex.assistant.activity.StudentCourseTimeManageActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.ArchiveStudentStatisticBean;
import com.seldevex.assistant.eventbus.ArchiveCourseEventbus;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.webview.BrowseStudentCenterActivityWebView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class HomeStudentCenterFragment extends Fragment implements View.OnClickListener {
    /**
     * Key passed to both MobclickAgent.onPageStart and onPageEnd, so the paired calls in onResume
     * and onPause refer to the same page.
     */
    private final String mPageName = "HomeStudentCenterFragment";

    private PullToRefreshScrollView pulltorefreshScrollview;
    private TextView studentCountTv;
    private TextView classCountTv;
    private TextView courseCountTv;
    /**
     * Read from SharedPf in onViewCreated. A value of -1 skips the first load, and onClick treats
     * any value below 1 as the case that opens RegisterActivity.
     */
    private long teacherId;

    /**
     * EventBus calls this on the main thread for ArchiveCourseEventbus posts while the fragment is
     * registered, between onCreateView and onDestroyView. Any of the four listed messages reloads
     * the counts; any other message is ignored.
     */
    public void onEventMainThread(ArchiveCourseEventbus event) {
        if ("refreshClassList".equals(event.getMsg())
                || "refreshArchiveStudentList".equals(event.getMsg())
                || "HomeStudentCenterFragmentRefresh".equals(event.getMsg())
                || "SimpleCourseList".equals(event.getMsg())) {
            requestData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.bbzx_ta_fragment_home_student_center, null);
        // Paired with the unregister call in onDestroyView, so registration follows the view's
        // lifetime and a recreated view registers again only after the old one has unregistered.
        EventBus.getDefault().register(this);

        pulltorefreshScrollview = (PullToRefreshScrollView) view.findViewById(R.id.pulltorefresh_scrollview);
        // Pulling starts off. onViewCreated switches to PULL_FROM_START only when a teacher id is
        // stored, so without one the user cannot trigger a reload by pulling.
        pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.DISABLED);

        studentCountTv = (TextView) view.findViewById(R.id.student_count_tv);
        classCountTv = (TextView) view.findViewById(R.id.class_count_tv);
        courseCountTv = (TextView) view.findViewById(R.id.course_count_tv);

        // The three count rows and the three extra links all report to onClick, which picks the
        // target screen by view id.
        view.findViewById(R.id.student_count_ll).setOnClickListener(this);
        view.findViewById(R.id.class_count_ll).setOnClickListener(this);
        view.findViewById(R.id.course_count_ll).setOnClickListener(this);
        view.findViewById(R.id.course_time_manage_tv).setOnClickListener(this);
        view.findViewById(R.id.stu_arc_ll).setOnClickListener(this);
        view.findViewById(R.id.stu_arc_tv).setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both directions just reload. Since the mode is at most PULL_FROM_START, only the
        // pull-down callback can fire in practice.
        pulltorefreshScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                requestData();
            }
        });

        teacherId = SharedPf.getInstance(getActivity()).getLong(Constansts.TEACHER_ID);
        if (teacherId != -1) {
            pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            requestData();
        }
    }

    /**
     * With no network it shows a toast and calls onRefreshComplete, so a pull in progress stops
     * its indicator. Otherwise it sends a GET with the from and version parameters. The counts are
     * written only when code is "0000", data is present and data.status is "B0000". Any other
     * status shows data.txt as a toast. A null response, unparsable JSON, another code or null
     * data are dropped without a message, and the previous numbers stay on screen.
     */
    private void requestData() {
        if (!NetWorkUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            pulltorefreshScrollview.onRefreshComplete();
        } else {
            HashMap<String, String> values = new HashMap<>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            HttpUtil.getInstance().get(ConstantUrl.APP_ARCHIVE_STUDENT_STATISTIC_INFO, values, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    // The HUD and the refresh indicator are closed before parsing, so they stop
                    // even when the body turns out to be unusable.
                    SimpleHUD.dismiss();
                    pulltorefreshScrollview.onRefreshComplete();

                    if (response != null) {
                        ArchiveStudentStatisticBean archiveStudentStatisticBean = GsonUtils.jsonToBean(response, ArchiveStudentStatisticBean.class);
                        if (archiveStudentStatisticBean != null) {
                            if ("0000".equals(archiveStudentStatisticBean.code)) {
                                if (archiveStudentStatisticBean.data != null) {
                                    if ("B0000".equals(archiveStudentStatisticBean.data.status)) {
                                        studentCountTv.setText(String.valueOf(archiveStudentStatisticBean.data.studentCount));
                                        classCountTv.setText(String.valueOf(archiveStudentStatisticBean.data.classCount));
                                        courseCountTv.setText(String.valueOf(archiveStudentStatisticBean.data.courseCount));
                                    } else {
                                        Toast.makeText(getActivity(), archiveStudentStatisticBean.data.txt, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    pulltorefreshScrollview.onRefreshComplete();
                    // The fragment may have detached while the request was pending. Returning here
                    // keeps the toast from calling getActivity() and getResources() without an
                    // activity.
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(), getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Any stored id below 1, including -1, sends the tap to RegisterActivity with the custom
        // open/close animation, whichever view was tapped.
        if (teacherId < 1) {
            startActivity(new Intent(getActivity(), RegisterActivity.class));
            getActivity().overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
        } else {
            Intent intent = new Intent();
            // Both student rows open the same archive list, while stu_arc_tv opens the web view
            // screen instead.
            switch (v.getId()) {
                case R.id.student_count_ll:
                case R.id.stu_arc_ll:
                    intent.setClass(getActivity(), StudentArchiveListActivity.class);
                    getActivity().startActivity(intent);
                    break;
                case R.id.course_count_ll:
                    intent.setClass(getActivity(), SimpleCourseListActivityList.class);
                    getActivity().startActivity(intent);
                    break;
                case R.id.class_count_ll:
                    intent.setClass(getActivity(), AddSimpleClassListActivityList.class);
                    getActivity().startActivity(intent);
                    break;
                case R.id.stu_arc_tv:
                    intent.setClass(getActivity(), BrowseStudentCenterActivityWebView.class);
                    getActivity().startActivity(intent);
                    break;
                case R.id.course_time_manage_tv:
                    intent.setClass(getActivity(), StudentCourseTimeManageActivity.class);
                    getActivity().startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }
}
