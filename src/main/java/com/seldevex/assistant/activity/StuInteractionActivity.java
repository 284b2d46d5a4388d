/*
 * Shows three counts for the signed-in teacher (students, classes, courses) and sends taps to the
 * matching screens. Counts come from requestData, which runs on create when a teacher id is
 * stored, on a pull, and whenever EventBus posts one of four refresh messages. The teacher id read
 * in onCreate also gates navigation: without a positive id every tap opens registration instead.
 * The activity registers with EventBus in onCreate, unregisters in onDestroy, and reports page
 * start and end under a fixed page name.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.ArchiveStudentStatisticBean;
import com.seldevex.assistant.eventbus.ArchiveCourseEventbus;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.webview.BrowseStudentCenterActivityWebView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class StuInteractionActivity extends Activity implements View.OnClickListener {
    /**
     * Alias for this, used as the context in callbacks and click handling.
     */
    Activity activity;
    private PullToRefreshScrollView pulltorefreshScrollview;
    private TextView studentCountTv;
    private TextView classCountTv;
    private TextView courseCountTv;
    /**
     * Read once in onCreate; -1 keeps pull-to-refresh disabled and skips the first load.
     */
    private long teacherId;


    /**
     * 页面名称
     */
    private final String mPageName = "HomeStudentCenterFragment";

    /**
     * Runs on the main thread for each ArchiveCourseEventbus post while registered; any of the
     * four listed messages refetches the counts, even when no teacher id is stored, and other
     * messages are ignored.
     */
    public void onEventMainThread(ArchiveCourseEventbus event) {
        if ("refreshClassList".equals(event.getMsg())
                || "refreshArchiveStudentList".equals(event.getMsg()) || "HomeStudentCenterFragmentRefresh".equals(event.getMsg())|| "SimpleCourseList".equals(event.getMsg())) {
            requestData();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stu_interactio_activity);
        activity = this;
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This registration is matched by the unregister in onDestroy, so the bus stops delivering
        // to this activity once it is destroyed.
        EventBus.getDefault().register(this);
        pulltorefreshScrollview = (PullToRefreshScrollView) findViewById(R.id.pulltorefresh_scrollview);
        // Pull-to-refresh starts disabled and is turned on below only when a stored teacher id is
        // found.
        pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.DISABLED);
        studentCountTv = (TextView) findViewById(R.id.student_count_tv);
        classCountTv = (TextView) findViewById(R.id.class_count_tv);
        courseCountTv = (TextView) findViewById(R.id.course_count_tv);
        findViewById(R.id.student_count_ll).setOnClickListener(this);
        findViewById(R.id.class_count_ll).setOnClickListener(this);
        findViewById(R.id.course_count_ll).setOnClickListener(this);
        findViewById(R.id.course_time_manage_tv).setOnClickListener(this);
        findViewById(R.id.stu_arc_ll).setOnClickListener(this);
        findViewById(R.id.stu_arc_tv).setOnClickListener(this);
        pulltorefreshScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                requestData();
            }

            // Pull-up also refetches, though the PULL_FROM_START mode set below only allows
            // pulling down.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                requestData();
            }
        });
        teacherId = SharedPf.getInstance(activity).getLong(Constansts.TEACHER_ID);
        if (teacherId != -1) {
            pulltorefreshScrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            requestData();
        }
    }


    private void requestData() {
        HashMap<String, String> values = new HashMap<>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());

        // The request carries only from and version; the teacher is not named in the parameters.
        HttpUtil.getInstance().get(ConstantUrl.APP_ARCHIVE_STUDENT_STATISTIC_INFO, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String s) {
                SimpleHUD.dismiss();
                // Both callbacks end the refresh animation first, so it stops even when the reply
                // cannot be parsed.
                pulltorefreshScrollview.onRefreshComplete();
                if (s != null) {
                    ArchiveStudentStatisticBean archiveStudentStatisticBean = GsonUtils.jsonToBean(s, ArchiveStudentStatisticBean.class);
                    if (archiveStudentStatisticBean != null && "0000".equals(archiveStudentStatisticBean.code) && archiveStudentStatisticBean.data != null) {
                        if ("B0000".equals(archiveStudentStatisticBean.data.status)) {
                            studentCountTv.setText(String.valueOf(archiveStudentStatisticBean.data.studentCount));
                            classCountTv.setText(String.valueOf(archiveStudentStatisticBean.data.classCount));
                            courseCountTv.setText(String.valueOf(archiveStudentStatisticBean.data.courseCount));
                        } else {
                            // A status other than B0000 leaves the previous counts on screen and
                            // shows the server's txt.
                            Toast.makeText(activity, archiveStudentStatisticBean.data.txt, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception exception) {
                SimpleHUD.dismiss();
                pulltorefreshScrollview.onRefreshComplete();
                Toast.makeText(activity, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart(mPageName);


    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd(mPageName);

    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Any id below 1, including -1, sends every tap to registration with a custom transition,
        // whatever view was tapped.
        if (teacherId < 1) {
            startActivity(new Intent(activity, RegisterActivity.class));
            activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
        } else {
            Intent intent = new Intent();
            switch (v.getId()) {
                // student_count_ll and stu_arc_ll both open the student archive list; any other id
                // starts nothing.
                case R.id.student_count_ll:
                    intent.setClass(activity, StudentArchiveListActivity.class);
                    activity.startActivity(intent);
                    break;
                case R.id.course_count_ll:
                    intent.setClass(activity, SimpleCourseListActivityList.class);
                    activity.startActivity(intent);
                    break;
                case R.id.class_count_ll:
                    intent.setClass(activity, AddSimpleClassListActivityList.class);
                    activity.startActivity(intent);
                    break;
                case R.id.stu_arc_ll:
                    intent.setClass(activity, StudentArchiveListActivity.class);
                    activity.startActivity(intent);
                    break;
                case R.id.stu_arc_tv:
                    intent.setClass(activity, BrowseStudentCenterActivityWebView.class);
                    activity.startActivity(intent);
                    break;
                case R.id.course_time_manage_tv:
                    intent.setClass(activity, StudentCourseTimeManageActivity.class);
                    activity.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }
}
