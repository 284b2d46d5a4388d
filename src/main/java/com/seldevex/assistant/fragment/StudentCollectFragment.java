/*
 * Lists collected students page by page in a pull-to-refresh list, with a search box and three
 * collection entry points in a list header. requestData sends pageNum, pageSize and an optional
 * keyword to the registrant endpoint. On success it stores totalCount in mCount, and updateView
 * appends the page, advances pageNum and chooses the pull mode. Pull-down, search submit, clearing
 * a search and a StudentCollectEB event all reset pageNum and mCount to 0 first, so the list is
 * rebuilt from page 0. Pull-up asks for the next page and keeps the current keyword.
 */
package com.seldevex.assistant.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.activitycol.ActivityCollectActivity;
import com.galvobex.teacher.assistant.leaflet.LeafletCollectionEmptyActivity;
import com.galvobex.teacher.assistant.leaflet.TaskDetailActivity;
import com.galvobex.teacher.assistant.leaflet.adapter.StuCollectAdapter;
import com.galvobex.teacher.assistant.manualcollection.AddCollectionTastActivity;
import com.galvobex.teacher.assistant.manualcollection.StudentDetailActivity;
import com.galvobex.teacher.assistant.manualcollection.domain.LatestLeafletTaskBean;
import com.galvobex.teacher.assistant.manualcollection.domain.MajorInfo;
import com.galvobex.teacher.assistant.manualcollection.domain.StudentCollectEB;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.IntentionStudentActivity;
import com.seldevex.assistant.activity.RegisterActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.Student;
import com.seldevex.assistant.domain.StudentListBean;
import com.seldevex.assistant.domain.UserData;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StudentCollectFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private TextView all_stu_tv;
    private TextView all_stu_hide_tv;
    private LinearLayout invis;
    private ListView lv;
    private StuCollectAdapter adapter;
    private PullToRefreshListView pulltorefreshListview;
    private View emptyView;
    /**
     * Zero-based index of the next page to request. Only updateView advances it, and only when a
     * non-empty page arrives; every full reload sets it back to 0.
     */
    private int pageNum = 0;
    private int pageSize = 10;
    /**
     * Passed to StuCollectAdapter and changed in place, with notifyDataSetChanged after each
     * append; the first page of a reload clears it.
     */
    ArrayList<Student> studentList = new ArrayList<Student>();
    EditText search_edt;
    ImageView clear_edit_iv;
    private View top_hide_show;
    private View manual_collect_ll;
    private View leaflet_collect_ll;
    private View activity_collect_ll;
    private View all_collect_stu_ll;
    private MyUserInfo userInfo = MyUserInfo.getInstance();
    /**
     * Fetched once when the fragment is constructed; onClick reads getMrktOpen from this instance
     * and does not fetch it again.
     */
    private UserData userData = userInfo.getUserData();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration lets onEventMainThread receive StudentCollectEB and reload from the first
        // page, until onDestroyView unregisters.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.stu_collect_fragment, null);
        emptyView = view.findViewById(R.id.empty_tv);
        pulltorefreshListview = (PullToRefreshListView) view.findViewById(R.id.pulltorefresh_listview);
        lv = pulltorefreshListview.getRefreshableView();
        invis = (LinearLayout) view.findViewById(R.id.invis);
        all_stu_tv = (TextView) view.findViewById(R.id.all_stu_tv);
        all_collect_stu_ll = view.findViewById(R.id.all_collect_stu_ll);
        View top_head = View.inflate(getActivity(), R.layout.top_head, null);
        manual_collect_ll = top_head.findViewById(R.id.manual_collect_ll);
        leaflet_collect_ll = top_head.findViewById(R.id.leaflet_collect_ll);
        activity_collect_ll = top_head.findViewById(R.id.activity_collect_ll);
        manual_collect_ll.setOnClickListener(this);
        leaflet_collect_ll.setOnClickListener(this);
        activity_collect_ll.setOnClickListener(this);
        // top_head becomes the first header row and top_hide_show, added below, the second;
        // onItemClick relies on these two rows sitting before the students.
        lv.addHeaderView(top_head);
        search_edt = (EditText) top_head.findViewById(R.id.search_edt);
        clear_edit_iv = (ImageView) top_head.findViewById(R.id.clear_edit_iv);
        search_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the box holds text. The visibility checks
                // skip setVisibility calls when the icon is already in the wanted state.
                if (s.toString().isEmpty()) {
                    if (clear_edit_iv.getVisibility() == View.VISIBLE) {
                        clear_edit_iv.setVisibility(View.GONE);
                    }
                } else {
                    if (clear_edit_iv.getVisibility() == View.GONE) {
                        clear_edit_iv.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        clear_edit_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSystemKeyBoard();
                // The list is reloaded only after a search has been submitted; otherwise clearing
                // the box just hides the keyboard.
                if (hasSearch) {
                    search_edt.setText("");
                    pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                    pageNum = 0;
                    mCount = 0;
                    requestData();
                }
            }
        });
        top_hide_show = View.inflate(getActivity(), R.layout.top_hide_show, null);
        lv.addHeaderView(top_hide_show);
        all_stu_hide_tv = (TextView) top_hide_show.findViewById(R.id.all_stu_hide_tv);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem counts header rows too. The pinned invis bar appears once
                // position 2 or later is at the top and hides again below that.
                if (firstVisibleItem >= 2) {
                    invis.setVisibility(View.VISIBLE);
                } else {
                    invis.setVisibility(View.GONE);
                }
            }
        });

        search_edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, including an Enter key event, submits the search. requestData
                // reads the keyword from search_edt itself, and returning true consumes the
                // action.
                hasSearch = true;
                hideSystemKeyBoard();
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;
                mCount = 0;
                requestData();
                return true;
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new StuCollectAdapter(getActivity(), studentList, true);
        lv.setAdapter(adapter);
        pulltorefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down clears the search box and restarts paging, so the reload lists every
                // student. Pull-up below keeps pageNum and the keyword, so it fetches the next
                // page of the same query.
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                search_edt.setText("");
                pageNum = 0;
                mCount = 0;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData();
            }
        });
        long teacherId = SharedPf.getInstance(getActivity()).getLong(Constansts.TEACHER_ID);
        if (studentList.size() != 0) {
            emptyView.setVisibility(View.GONE);
        }
        // Data is requested only when the list is empty and the stored teacher id is not -1. If
        // the view is recreated while studentList still holds rows, no request is made and only
        // the empty view is hidden.
        if (studentList.size() == 0 && teacherId != -1) {
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
            requestData();
        }
    }

    boolean hasSearch = false;

    public void requestData() {
        if (!NetWorkUtils.isNetworkConnected(getActivity())) {
            // With no network no loading HUD is shown, but onRefreshComplete still runs so a pull
            // gesture in progress stops spinning.
            Toast.makeText(getActivity(), "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            pulltorefreshListview.onRefreshComplete();
            return;
        }
        SimpleHUD.showLoadingMessage(getActivity(), "正在加载数据...", false);
        HashMap<String, String> params = new HashMap<>();
        params.put("from", Constansts.getFrom());
        params.put("version", Constansts.getVerName());
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        // The keyword is sent only when the trimmed text is non-empty. Because the text stays in
        // the box, later pull-up pages keep the same filter.
        if (!StringUtil.isEmpty(search_edt.getText().toString().trim())) {
            params.put("keyword", search_edt.getText().toString().trim());
        }
        HttpUtil.getInstance().get(ConstantUrl.GETREGISTRANTLISTWITHOUTTAG, params, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                pulltorefreshListview.onRefreshComplete();
                if (response != null) {
                    StudentListBean studentListBean = GsonUtils.jsonToBean(response, StudentListBean.class);
                    // A page is used only when code is "0000" and status is "B0000". A parsed bean
                    // with another code shows its msg in a toast. A null response, or one
                    // GsonUtils returns as null, only dismisses the HUD.
                    if (studentListBean != null && "0000".equals(studentListBean.code)) {
                        if (studentListBean.data != null) {
                            if ("B0000".equals(studentListBean.data.status)) {
                                mCount = studentListBean.data.totalCount;
                                if (mCount > 0) {
                                    all_stu_tv.setVisibility(View.VISIBLE);
                                    all_stu_hide_tv.setVisibility(View.VISIBLE);
                                    // Both "all students" rows get their click listeners on each
                                    // successful response with a positive total. Each opens
                                    // IntentionStudentActivity, or RegisterActivity when the
                                    // teacher id is -1.
                                    top_hide_show.findViewById(R.id.all_collect_hide_stu_ll).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            long teacherId = SharedPf.getInstance(getActivity()).getLong(Constansts.TEACHER_ID);
                                            if (teacherId != -1) {
                                                startActivity(new Intent(getActivity(), IntentionStudentActivity.class));
                                            } else {
                                                RegisterActivity.showActivity(getActivity());
                                            }
                                        }
                                    });
                                    all_collect_stu_ll.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            long teacherId = SharedPf.getInstance(getActivity()).getLong(Constansts.TEACHER_ID);
                                            if (teacherId != -1) {
                                                startActivity(new Intent(getActivity(), IntentionStudentActivity.class));
                                            } else {
                                                RegisterActivity.showActivity(getActivity());
                                            }
                                        }
                                    });
                                } else {

                                    all_stu_hide_tv.setVisibility(View.GONE);
                                    all_stu_tv.setVisibility(View.GONE);
                                }
                                // A total of zero or less shows the empty view and disables both
                                // pull directions, so only the events that reset paging can
                                // reload.
                                if (mCount <= 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                }
                                // The first page replaces old rows, and later pages append.
                                if (pageNum == 0) {
                                    studentList.clear();
                                }
                                updateView(studentListBean.data.registrantList);

                            } else {
                                // With status other than "B0000", existing rows stay; the empty
                                // view and disabled pulls apply only when this response carried no
                                // students.
                                if (studentListBean.data.registrantList == null || studentListBean.data.registrantList.size() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
                                }
                            }
                        }
                    } else if (studentListBean != null) {
                        Toast.makeText(getActivity(), studentListBean.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }


            @Override
            public void onFailure(Exception e) {
                // A failed request keeps the rows already shown, and the empty view appears only
                // if nothing has loaded yet. The getActivity check skips the toast once the
                // fragment is detached, after the HUD and refresh state are cleared.
                if (studentList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                SimpleHUD.dismiss();
                pulltorefreshListview.onRefreshComplete();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Holds totalCount from the last successful list response. It is 0 before the first response
     * and after each reset, and updateView compares it with pageNum * pageSize.
     */
    int mCount;

    /**
     * The search text is cleared before the request, so this reload, like a pull-down, lists
     * everyone, and pull-up opens again for its later pages.
     */
    public void onEventMainThread(StudentCollectEB studentCollectEB) {
        pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
        pageNum = 0;
        mCount = 0;
        search_edt.setText("");
        requestData();
    }

    /**
     * Appends a page and picks the next pull mode. With mCount 25 and pageSize 10, pages 1 and 2
     * leave 10 and 20 below 25, so BOTH stays. Page 3 makes 30 >= 25, leaving PULL_FROM_START,
     * which is pull-down only. An empty or null page also leaves pull-down only, and mCount <= 0
     * overrides either case with DISABLED.
     */
    private void updateView(List<Student> list) {
        if (list != null && list.size() > 0) {
            pageNum++;
            this.studentList.addAll(list);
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
        if (mCount <= 0) {
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts the two header rows added in onCreateView, so subtracting 2 gives the
        // studentList index: position 2 maps to the first student.
        long regId = studentList.get(position - 2).regId;
        Intent intent = new Intent(getActivity(), StudentDetailActivity.class);
        intent.putExtra("regId", regId);
        getActivity().startActivity(intent);

    }

    @Override
    public void onClick(View v) {
        // The teacher id is read on every click, so a registration made elsewhere takes effect
        // without reloading this fragment.
        long teacherId = SharedPf.getInstance(getActivity()).getLong(Constansts.TEACHER_ID);
        switch (v.getId()) {
            case R.id.manual_collect_ll:
                AddCollectionTastActivity.showActivity(getActivity());
                break;
            case R.id.leaflet_collect_ll:
                // Leaflet collection goes on only when getMrktOpen returns 2; any other value
                // opens the empty leaflet screen, before the teacher-id check.
                if (userData.getMrktOpen() != 2) {
                    LeafletCollectionEmptyActivity.showActivity(getActivity());
                    return;
                }
                if (teacherId != -1) {
                    requestTaskData(false);
                } else {
                    RegisterActivity.showActivity(getActivity());
                }
                break;
            case R.id.activity_collect_ll:
                if (teacherId != -1) {
                    startActivity(new Intent(getActivity(), ActivityCollectActivity.class));
                } else {
                    RegisterActivity.showActivity(getActivity());
                }
                break;
        }
    }

    /**
     * Fetches the newest leaflet task. A null majorInfo or a majorId of 0 opens the empty leaflet
     * screen. Otherwise TaskDetailActivity opens with the MajorInfo, unless isfirst is true, in
     * which case nothing opens. Responses without code "0000" and status "B0000" open nothing. The
     * HUD is dismissed on both paths, though this method never shows one.
     */
    public void requestTaskData(final boolean isfirst) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("from", Constansts.getFrom());
        params.put("version", Constansts.getVerName());
        HttpUtil.getInstance().get(ConstantUrl.GETNEWESTLEAFLETCOLLECTIONTASK, params, new HttpUtil.UICallback() {
            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
                Toast.makeText(getActivity(), getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                if (response != null) {
                    LatestLeafletTaskBean homeActivityBean = GsonUtils.jsonToBean(response, LatestLeafletTaskBean.class);
                    if (homeActivityBean != null && "0000".equals(homeActivityBean.code)) {
                        if (homeActivityBean.data != null && "B0000".equals(homeActivityBean.data.status)) {
                            if (homeActivityBean.data.majorInfo == null || 0 == homeActivityBean.data.majorInfo.majorId) {
                                LeafletCollectionEmptyActivity.showActivity(getActivity());
                            } else {
                                MajorInfo majorInfo = homeActivityBean.data.majorInfo;
                                if (!isfirst) {
                                    Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
                                    intent.putExtra("majorInfo", majorInfo);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                }

            }
        });
    }



    /**
     * 隐藏系统键盘
     */
    public void hideSystemKeyBoard() {
        // The keyboard is hidden only while isActive reports an active input method. search_edt's
        // window token identifies the window to hide it from.
        InputMethodManager imm = (InputMethodManager) search_edt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(search_edt.getWindowToken(), 0);
        }
    }
}
