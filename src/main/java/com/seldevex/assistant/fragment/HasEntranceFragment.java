/*
 * Shows a paged, pull-to-refresh list of applications for the stored teacher, and lets the user
 * add tracing-note comments from an input bar. onViewCreated sets up the adapter over
 * applications, the refresh listeners and the comment box. It makes the first request only when
 * the list is empty and the stored teacher ID is not -1. requestData's callback stores the server
 * total in mCount, resets the list on page 0 and passes rows to updateView. Acting as the
 * ICircleView, the fragment shows or hides the input bar and appends the comments that
 * CirclePresenter reports as added.
 */
package com.seldevex.assistant.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 已转化界面Fragment
 */

public class HasEntranceFragment extends Fragment implements ICircleView {

    @Bind(R.id.pulltorefresh_listview)
    PullToRefreshListView pulltorefreshListview;
    @Bind(R.id.empty_tv)
    TextView emptyTv;
    private HasEnterenceAdapter adapter;
    /**
     * Backing list shared with the adapter. It is a field, so it outlives a recreated view, and
     * that is why onViewCreated skips the first request when the list already has rows.
     */
    ArrayList<HasPayFeesBean.DataBean.ApplicationsBean> applications = new ArrayList<>();
    private ListView listView;
    /**
     * Set in onAttach, before any view exists, and used for the adapter and the failure toast.
     */
    private Activity context;
    private LinearLayout mEditTextBody;
    private KeyboardFinishEditText mEditText;
    private CirclePresenter mPresenter;
    /**
     * Replaced on every call to updateEditTextBodyVisible, and hiding the bar passes null. The
     * send action uses whatever value was stored when the bar was opened.
     */
    private CommentConfig mCommentConfig;

    private int pageNum = 0;
    private int pageSize = 10;
    /**
     * The server's total record count, not the size of one page. updateView compares it with
     * pageNum times pageSize to detect the last page.
     */
    private int mCount;
    /**
     * Umeng's onPageStart and onPageEnd must be given the same page name so the two calls pair up.
     */
    private final String mPageName = "AnalyticsHasEntranceFragment";


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); //页面统计开始
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName); //页面统计结束
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_hasentrance, null);
        // Binding here is what onDestroyView later undoes. After unbinding, the bound fields are
        // null, and the request callbacks check for that.
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new HasEnterenceAdapter(context, applications);
        mPresenter = new CirclePresenter(this, getActivity());
        adapter.setCirclePresenter(mPresenter);
        listView = pulltorefreshListview.getRefreshableView();

        listView.setAdapter(adapter);
        pulltorefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                // Resetting pageNum and mCount makes the response replace the list. Setting mode
                // BOTH brings pull-up back after a last page.
                pageNum = 0;
                mCount = 0;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData();
            }
        });
        // The stored teacher ID reads as -1 when no teacher is stored, and then no request is
        // made.
        long teacherId = SharedPf.getInstance(getActivity()).getLong(Constansts.TEACHER_ID);
        if ( applications.size() == 0 && teacherId != -1) {
            requestData();
        }

        mEditText = (KeyboardFinishEditText) view.findViewById(R.id.circleEt);
        mEditTextBody = (LinearLayout) view.findViewById(R.id.editTextBodyLl);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Only the keyboard's send action is handled. Other actions return false so their
                // default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    if (mPresenter != null) {
                        String content = mEditText.getText().toString().trim();
                        if (TextUtils.isEmpty(content)) {
                            Toast.makeText(getActivity(), "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                        } else {

                            // Sends the trimmed text with the configuration that was stored when
                            // the bar was opened.
                            mCommentConfig.setReplyMsg(content);
                            mPresenter.addComment(mCommentConfig);
                        }
                    }
                    // The bar is closed after any send attempt, including one with empty text.
                    updateEditTextBodyVisible(View.GONE, null);

                    flag = true;
                }
                return flag;
            }
        });
        mEditText.setOnFinishComposingListener(new KeyboardFinishEditText.OnFinishComposingListener() {
            @Override
            public void finishComposing() {
                updateEditTextBodyVisible(View.GONE, null);
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the bar is open, a touch on the list only closes it. The touch is
                // consumed, so it neither scrolls nor clicks the list.
                if (mEditTextBody.getVisibility() == View.VISIBLE) {
                    updateEditTextBodyVisible(View.GONE, null);
                    return true;
                }
                return false;
            }
        });
    }

    public void requestData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("from", Constansts.getFrom());
        map.put("version",Constansts.getVerName());
        map.put("teacherId", String.valueOf(SharedPf.getInstance(getActivity()).getLong(Constansts.TEACHER_ID)));
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageSize", String.valueOf(pageSize));
        HttpUtil.getInstance().get(ConstantUrl.HAS_ENROLLED_URL, // 已入学: the enrolled applications, not 已转化's list
                map, new HttpUtil.UICallback() {
                    @Override
                    public void onResponse(String result) {
                        // The view may be destroyed before the reply comes. ButterKnife has then
                        // nulled this field, so the callback returns without doing anything.
                        if (pulltorefreshListview == null) {
                            return;
                        }
                        if (result != null) {
                            HasPayFeesBean responseBean = GsonUtils.jsonToBean(result, HasPayFeesBean.class);
                            if (responseBean != null && "0000".equals(responseBean.getCode())) {
                                if (responseBean.getData() != null) {
                                    if ("B0000".equals(responseBean.getData().getStatus())) {
                                        // For example, a count of 25 with pageSize 10 means three
                                        // pages.
                                        mCount = responseBean.getData().getCount();
                                        if (mCount <= 0) {
                                            emptyTv.setVisibility(View.VISIBLE);
                                            emptyTv.setText("暂无内容");
                                        } else {
                                            emptyTv.setVisibility(View.GONE);
                                        }
                                        if (pageNum == 0) {
                                            applications.clear();
                                        }

                                        // Ends the refresh before updateView, which ends it again
                                        // after appending the rows.
                                        pulltorefreshListview.onRefreshComplete();
                                        updateView(responseBean.getData().getApplications());
                                    } else {
                                        if (applications.size() == 0) {
                                            emptyTv.setVisibility(View.VISIBLE);
                                            emptyTv.setText("暂无内容");
                                        }
                                        pulltorefreshListview.onRefreshComplete();
                                        // For a status other than the expected one, the server's
                                        // txt message is shown as a toast. The empty text appears
                                        // only if nothing is listed yet.
                                        Toast.makeText(getActivity(), responseBean.getData().getTxt(), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    pulltorefreshListview.onRefreshComplete();
                                }
                            } else {
                                pulltorefreshListview.onRefreshComplete();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (pulltorefreshListview == null) {
                            return;
                        }
                        if (applications.size() == 0) {
                            emptyTv.setVisibility(View.VISIBLE);
                            emptyTv.setText("暂无内容");
                        }
                        pulltorefreshListview.onRefreshComplete();
                        // Uses the activity saved in onAttach rather than getActivity.
                        Toast.makeText(context, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Example with mCount 25 and pageSize 10: after pages one and two, 10 and 20 are below 25.
     * Page three brings pageNum to 3, and 30 reaches 25, so pull-up is turned off.
     */
    private void updateView(ArrayList<HasPayFeesBean.DataBean.ApplicationsBean> data) {
        if (data != null && data.size() > 0) {
            pageNum++;
            applications.addAll(data);
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            if (pageNum * pageSize >= mCount) {
                // The mode is set twice in a row; the second call, pull-from-start only, is the
                // one that remains.
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            // An empty or null page also ends pull-up, without advancing pageNum.
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields, which the response and failure callbacks read as the view being
        // gone.
        ButterKnife.unbind(this);
    }

    @Override
    public void update2AddComment(int circlePosition, final TracingNote tracingNote) {
        if (tracingNote != null) {
            HasPayFeesBean.DataBean.ApplicationsBean item = applications.get(circlePosition);
            HasPayFeesBean.DataBean.ApplicationsBean.CommentsBean commentsBean1 = item.getComments().get(0);
            List<TracingNote> tracingNotes = commentsBean1.getTracingNotes();
            tracingNotes.add(tracingNote);
            adapter.notifyDataSetChanged();
        }
        mEditText.setText("");
    }

    @Override
    public void updateEditTextBodyVisible(final int visibility, CommentConfig commentConfig) {
        mCommentConfig = commentConfig;
        if (View.VISIBLE == visibility) {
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
            //隐藏键盘
            CommonUtils.hideSoftInput(mEditText.getContext(), mEditText);
            mEditTextBody.setVisibility(visibility);
        }
        // A reply puts the addressee's name in the hint. Every other case, including a null
        // configuration, gets the default question hint.
        if(commentConfig!=null&&commentConfig.commentType == CommentConfig.Type.REPLY){
            mEditText.setHint("回复:" + commentConfig.getToUserName());
        }else{
            mEditText.setHint("请输入要提问的问题");
        }

    }

}
