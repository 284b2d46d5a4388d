/*
 * Shows the current teacher's applications in a paged pull-to-refresh list and lets the user add
 * tracing notes to a row through a bottom input bar. requestData sends teacherId, pageNum and
 * pageSize to the server. On page 0 the response callback clears the applications list, and
 * updateView appends each non-empty page, advances pageNum and restricts the refresh mode once
 * mCount rows are covered. Pulling down resets pageNum and mCount before requesting, while pulling
 * up asks for the next page. The adapter is given a CirclePresenter. The ICircleView callback
 * updateEditTextBodyVisible opens the bar with a CommentConfig, the send key passes that config to
 * addComment, and update2AddComment appends the returned note.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.adapter.HasEnterenceAdapter;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.CommentConfig;
import com.seldevex.assistant.domain.HasPayFeesBean;
import com.seldevex.assistant.domain.TracingNote;
import com.seldevex.assistant.mvp.view.ICircleView;
import com.seldevex.assistant.presenter.CirclePresenter;
import com.seldevex.assistant.util.CommonUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.view.KeyboardFinishEditText;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description： 我的-已交报名费
 */
public class MineHasEntranceActivity extends Activity implements ICircleView {

    /**
     * ButterKnife fills these two fields in onCreate and sets them to null in onDestroy; the
     * response callbacks test pulltorefreshListview for null before touching views.
     */
    @Bind(R.id.pulltorefresh_listview)
    PullToRefreshListView pulltorefreshListview;
    @Bind(R.id.empty_tv)
    TextView emptyTv;
    private HasEnterenceAdapter adapter;
    /**
     * This same list instance is handed to the adapter in initView, and every change to it here is
     * followed by notifyDataSetChanged.
     */
    ArrayList<HasPayFeesBean.DataBean.ApplicationsBean> applications = new ArrayList<>();
    private ListView listView;
    /**
     * Zero-based index of the next page to request. It equals the number of non-empty pages
     * already loaded, because only updateView advances it and pull-down resets it to 0.
     */
    private int pageNum = 0;
    private int pageSize = 10;
    /**
     * Total row count reported by the last successful response. It is 0 before the first one and
     * after a pull-down reset.
     */
    private int mCount;
    private CirclePresenter mPresenter;
    private KeyboardFinishEditText mEditText;//跟踪记录的输入框
    private LinearLayout mEditTextBody;//跟踪记录
    /**
     * Replaced on every updateEditTextBodyVisible call, including with null when the bar is
     * hidden. The send handler reads it.
     */
    private CommentConfig mCommentConfig;//评价的配置对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbzx_ta_activity_mine_has_entrance);
        // Must run after setContentView so the bound views exist, and before initView uses them.
        ButterKnife.bind(this);
        initView();
    }


    private void initView() {
        adapter = new HasEnterenceAdapter(this, applications);
        mPresenter = new CirclePresenter(this, this);
        adapter.setCirclePresenter(mPresenter);
        listView = pulltorefreshListview.getRefreshableView();
        listView.setAdapter(adapter);
        pulltorefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Re-enables both directions, since updateView may have switched the list to
                // pull-down only after the last page.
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
        // Loads the first page when the screen opens.
        if (applications.size() == 0) {
            requestData();
        }
        mEditText = (KeyboardFinishEditText) findViewById(R.id.circleEt);
        mEditTextBody = (LinearLayout) findViewById(R.id.editTextBodyLl);
        //发送评论
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {

                boolean flag = false;
                // The bar is hidden and the event consumed on the send key whether or not a
                // comment was sent. Other actions return false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEND) {//4
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    if (mPresenter != null) {
                        String content = mEditText.getText().toString().trim();
                        if (TextUtils.isEmpty(content)) {
                            Toast.makeText(MineHasEntranceActivity.this, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                        } else {
                            // The config stored when the bar was opened identifies what is being
                            // commented on, and the trimmed text is attached to it before it goes
                            // to the presenter.
                            mCommentConfig.setReplyMsg(content);
                            mPresenter.addComment(mCommentConfig);
                        }
                    }
                    // Passing null also clears mCommentConfig, so the next comment needs the bar
                    // to be reopened with a new config.
                    updateEditTextBodyVisible(View.GONE, null);
                    flag = true;
                }
                return flag;
            }
        });

        //输入结束时隐藏评论框
        mEditText.setOnFinishComposingListener(new KeyboardFinishEditText.OnFinishComposingListener() {
            @Override
            public void finishComposing() {
                updateEditTextBodyVisible(View.GONE, null);
            }
        });

        // While the bar is open, a touch on the list only closes it. Returning true consumes the
        // touch so the list does not scroll or click.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //处理底部评论框的隐藏
                if (mEditTextBody.getVisibility() == View.VISIBLE) {
                    updateEditTextBodyVisible(View.GONE, null);
                    return true;
                }
                return false;
            }
        });

        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void requestData() {
        long teacherId = SharedPf.getInstance(this).getLong(Constansts.TEACHER_ID);

        HashMap<String, String> values = new HashMap<>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        values.put("teacherId", String.valueOf(teacherId));
        values.put("pageNum", String.valueOf(pageNum));
        values.put("pageSize", String.valueOf(pageSize));

        HttpUtil.getInstance().get(ConstantUrl.HAS_ENROLLED_URL, values, new HttpUtil.UICallback() {

            @Override
            public void onResponse(String response) {
                // The callback can arrive after onDestroy has unbound the views. A null field
                // means the screen is gone.
                if (pulltorefreshListview == null) {
                    return;
                }
                pulltorefreshListview.onRefreshComplete();
                if (response != null) {
                    HasPayFeesBean hasPayFeesBean = GsonUtils.jsonToBean(response, HasPayFeesBean.class);
                    // Only code "0000" with non-null data reaches the UI. Unparsable responses and
                    // other codes only end the refresh.
                    if (hasPayFeesBean != null && "0000".equals(hasPayFeesBean.getCode()) && hasPayFeesBean.getData() != null) {
                        // "B0000" carries a page of rows. Any other status clears the list on page
                        // 0 and shows the server's txt message.
                        if ("B0000".equals(hasPayFeesBean.getData().getStatus())) {
                            mCount = hasPayFeesBean.getData().getCount();
                            if (mCount <= 0) {
                                emptyTv.setVisibility(View.VISIBLE);
                            } else {
                                emptyTv.setVisibility(View.GONE);
                            }
                            // pageNum 0 means an initial load or a pull-down, so old rows are
                            // dropped before the new page is appended.
                            if (pageNum == 0) {
                                applications.clear();
                            }
                            pulltorefreshListview.onRefreshComplete();
                            updateView(hasPayFeesBean.getData().getApplications());

                        } else {

                            // On later pages a non-B0000 status keeps the rows already shown and
                            // only shows the message.
                            if (pageNum == 0) {
                                applications.clear();
                                adapter.notifyDataSetChanged();
                                emptyTv.setVisibility(View.VISIBLE);
                            }
                            pulltorefreshListview.onRefreshComplete();
                            Toast.makeText(MineHasEntranceActivity.this, hasPayFeesBean.getData().getTxt(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (pulltorefreshListview == null) {
                    return;
                }
                // The empty view appears only when the first page fails; a failed later page
                // leaves loaded rows visible.
                if (pageNum == 0) {
                    emptyTv.setVisibility(View.VISIBLE);
                }
                pulltorefreshListview.onRefreshComplete();
                Toast.makeText(MineHasEntranceActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateView(ArrayList<HasPayFeesBean.DataBean.ApplicationsBean> data) {

        // An empty page does not advance pageNum and turns off pull-up, leaving pull-down to
        // reload.
        if (data == null || data.size() <= 0) {

            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);


        } else {
            pageNum++;
            applications.addAll(data);
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            // For example, with pageSize 10 and mCount 25, the third page makes pageNum 3 and 30
            // >= 25, so pull-up is turned off. The final mode is PULL_FROM_START.
            if (pageNum * pageSize >= mCount) {
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the bound fields to null, which the pending HTTP callbacks check.
        ButterKnife.unbind(this);
    }

    @Override
    public void update2AddComment(int circlePosition, TracingNote tracingNote) {

        //实现评论的功能
        if (tracingNote != null) {
            // The note goes into the first comments entry of the row at circlePosition.
            // circlePosition must index applications, and that row must hold at least one comments
            // entry.
            HasPayFeesBean.DataBean.ApplicationsBean.CommentsBean comments = applications.get(circlePosition).getComments().get(0);
            comments.getTracingNotes().add(tracingNote);
            adapter.notifyDataSetChanged();
        }

        //清空评论文本
        mEditText.setText("");
    }

    /**
     * 修改评论框显示与隐藏
     */
    @Override
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
        this.mCommentConfig = commentConfig;
        // Showing waits 100 ms before the bar appears, takes focus and raises the keyboard. Hiding
        // drops the keyboard and the bar at once.
        if (View.VISIBLE == visibility) {
            //延时后显示评论框
            mEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mEditTextBody.setVisibility(visibility);
                    mEditText.requestFocus();
                    //弹出键盘
                    CommonUtils.showSoftInput(mEditText.getContext(), mEditText);
                }
            }, 100);
        } else if (View.GONE == visibility) {
            CommonUtils.hideSoftInput(mEditText.getContext(), mEditText);
            mEditTextBody.setVisibility(visibility);
        }

        // A REPLY config shows the target user's name in the hint. Any other config, including
        // null on hide, gets the default question prompt.
        if (commentConfig != null && commentConfig.commentType == CommentConfig.Type.REPLY) {
            mEditText.setHint("回复:" + commentConfig.getToUserName());
        } else {
            mEditText.setHint("请输入要提问的问题");
        }
    }
}
