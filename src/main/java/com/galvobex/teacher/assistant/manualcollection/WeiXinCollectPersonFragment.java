/*
 * Shows the field staff who took one major's task through the WeChat channel, with a header that
 * holds the task name, an open/close toggle for the task code, and the task-code QR image.
 * requestData fetches the list one page at a time. The response to page 0 also loads mMajorInfo,
 * the QR bitmap and the header, and changeState, changStudentState and picDowload all rely on
 * mMajorInfo being set. updateView appends later pages, and pageNum and mCount decide when pull-up
 * loading stops. The task code can be rendered as an off-screen share card, saved to the gallery,
 * and then posted to WeChat through Umeng.
 */
package com.galvobex.teacher.assistant.manualcollection;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.leaflet.BillingManageListActivity;
import com.galvobex.teacher.assistant.manualcollection.adapter.CollectPersonAdapter;
import com.galvobex.teacher.assistant.manualcollection.domain.EmployeeBean;
import com.galvobex.teacher.assistant.manualcollection.domain.MajorInfo;
import com.galvobex.teacher.assistant.manualcollection.domain.QueryCollcetionBean;
import com.galvobex.teacher.assistant.manualcollection.domain.ShareDownEB;
import com.google.zxing.WriterException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.DoubleSelectBottemDialog;
import com.seldevex.assistant.dialog.NewTipDialog;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.umengshare.UmengShareUtils;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.CommonUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.SingletonToastUtils;
import com.seldevex.assistant.util.ValidateUtils;
import com.seldevex.assistant.zxing.encoding.EncodingHandler;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 依微信发单
 */
public class WeiXinCollectPersonFragment extends Fragment {
    /**
     * Bundle key that newInstance writes and onCreateView reads back into mMajorId.
     */
    public static final String PARAMS_MARJORID = "params_marjorid";
    private PullToRefreshListView pulltorefreshListview;
    private TextView emptyTv;
    /**
     * Counts the pages already appended and doubles as the zero-based page index sent to the
     * server. updateView increments it only when a page brings data, and a pull-down resets it to
     * 0.
     */
    private int pageNum = 0;
    private int pageSize = 10;
    Context context;
    /**
     * Total row count from the last successful response. Because it is static, it is shared by
     * every instance of this fragment class.
     */
    public static int mCount = 0;
    private TextView tvWeiXin;
    private ListView listView;
    private TextView tvStop;
    private TextView tvBillTime;
    private TextView tvTaskName;
    private TextView tvShareRemind;
    private TextView tvNum0;
    private TextView tvNum1;
    private TextView tvNum2;
    private TextView tvNum3;
    private TextView tvNum4;
    private TextView tvNum5;
    ImageView task_code_iv;
    /**
     * Mirrors the task code's server status. It picks the dialog text, the status requested by
     * changeState (true asks for "CLOSE") and the label on tvStop.
     */
    private boolean isOpen = true;
    /**
     * Gallery path of the saved share card. While it is empty, shareWeiXin saves the card first
     * and comes back through mHandler.
     */
    private String gallery;
    /**
     * Becomes true once top_view is attached as a list header, so that showList runs only once.
     */
    private boolean isShowList = false;
    private TextView tvDownLoad;
    private LinearLayout llShare;
    /**
     * Off-screen layout filled by getShareView and rendered to a bitmap in picDowload. It is never
     * attached to the screen.
     */
    private View shareView;
    /**
     * Index into memberList, not a ListView position. The long-click listener sets it to the
     * position minus 2, and the confirm buttons of both dialogs read it.
     */
    private int selectPosition;
    /**
     * Generated once in setTaskCode and reused both in the header and in the share card.
     */
    private Bitmap qrCode;
    private RelativeLayout rlContent;
    private NewTipDialog topDialog;
    private NewTipDialog singleDialog;
    /**
     * Header view that goes either straight into rlContent (empty state) or into the ListView as a
     * header (list state).
     */
    private View top_view;
    private List<EmployeeBean> memberList = new ArrayList<EmployeeBean>();
    private CollectPersonAdapter adapter;
    private String mMajorId;
    private MajorInfo mMajorInfo;
    private UmengShareUtils umengInstance = null;
    private UMSocialService mController = null;

    /**
     * Saves majorId in the arguments, where onCreateView reads it back.
     */
    public static WeiXinCollectPersonFragment newInstance(String majorId) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAMS_MARJORID, majorId);
        WeiXinCollectPersonFragment fragment = new WeiXinCollectPersonFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.weixin_collect_person_fragment, null);
        shareView = inflater.inflate(R.layout.down_task_code, null);
        // Registered here so onEventMainThread can receive ShareDownEB while the view exists, and
        // paired with the unregister call in onDestroyView.
        EventBus.getDefault().register(this);
        emptyTv = (TextView) view.findViewById(R.id.empty_tv);
        llShare = (LinearLayout) view.findViewById(R.id.llShare);
        // getArguments() returns null when the fragment was not built through newInstance, and
        // this call would then throw.
        mMajorId = getArguments().getString(PARAMS_MARJORID);
        tvWeiXin = (TextView) view.findViewById(R.id.tvWeiXin);
        tvDownLoad = (TextView) view.findViewById(R.id.tvDownLoad);
        rlContent = (RelativeLayout) view.findViewById(R.id.rlContent);

        pulltorefreshListview = (PullToRefreshListView) view.findViewById(R.id.pulltorefresh_listview);
        listView = pulltorefreshListview.getRefreshableView();
        // The list stays hidden until a response reports a positive total and showList reveals it.
        listView.setVisibility(View.GONE);
        top_view = View.inflate(getActivity(), R.layout.activity_collection_weixin_head, null);

        tvStop = (TextView) top_view.findViewById(R.id.tvStop);
        tvTaskName = (TextView) top_view.findViewById(R.id.tvTaskName);
        tvBillTime = (TextView) top_view.findViewById(R.id.tvBillTime);
        tvShareRemind = (TextView) top_view.findViewById(R.id.tvShareRemind);

        tvNum0 = (TextView) top_view.findViewById(R.id.tvNum0);
        tvNum1 = (TextView) top_view.findViewById(R.id.tvNum1);
        tvNum2 = (TextView) top_view.findViewById(R.id.tvNum2);
        tvNum3 = (TextView) top_view.findViewById(R.id.tvNum3);
        tvNum4 = (TextView) top_view.findViewById(R.id.tvNum4);
        tvNum5 = (TextView) top_view.findViewById(R.id.tvNum5);
        task_code_iv = (ImageView) top_view.findViewById(R.id.task_code_iv);

        // Builds topDialog and singleDialog before the first request so the click handlers always
        // find them.
        registListener();
        requestData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void registListener() {
        pulltorefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restores both directions because updateView may have reduced the mode to
                // pull-from-start only. Resetting pageNum and mCount makes the next response act
                // as page 0, which clears the list and reloads the header.
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 0;
                mCount = 0;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for page pageNum, which equals the number of pages already appended.
                requestData();
            }
        });
        tvStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSimpleTipDialog();
            }
        });
        tvWeiXin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWeiXin();
            }
        });

        tvDownLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picDowload(0);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 前两项是列表头
                if (position < 2) {
                    return;
                }
                //跳转到员工采集信息详情页面
                Intent intent = new Intent(context, CollectionPersonDetailActivity.class);
                intent.putExtra("taskId", memberList.get(position - 2).taskId);
                intent.putExtra("employeeId", memberList.get(position - 2).employeeId);
                startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The right-hand button offers the opposite of the current status: "VALID" shows
                // "禁用" and any other status shows "启用". The listener returns true so the long
                // press is consumed and no normal click follows.
                if (position >= 2) {
                    if (memberList.get(position - 2).employeeStatus.equals("VALID")) {
                        singleDialog.setContentText("请选择操作类型");
                        singleDialog.setRightText("禁用");
                        selectPosition = position - 2;
                    } else {
                        singleDialog.setContentText("请选择操作类型");
                        singleDialog.setRightText("启用");
                        selectPosition = position - 2;
                    }
                    singleDialog.show();
                }
                return true;
            }
        });

        // Its confirm button starts out toggling the selected employee, but showSimpleTipDialog
        // replaces both listeners before each time it shows this dialog.
        topDialog = new NewTipDialog(getActivity()).setLeftText("取消").setRightText("确定").setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topDialog.dismiss();
            }
        }).setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topDialog.dismiss();
                EmployeeBean bean = memberList.get(selectPosition);
                changStudentState(bean, selectPosition);
            }
        });

        // Its confirm button toggles the employee at selectPosition through changStudentState.
        singleDialog = new NewTipDialog(getActivity()).setLeftText("取消").setRightText("确定").setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singleDialog.dismiss();
            }
        }).setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singleDialog.dismiss();
                EmployeeBean bean = memberList.get(selectPosition);
                changStudentState(bean, selectPosition);
            }
        });
    }

    private void showSimpleTipDialog() {
        // The text depends on isOpen, and confirming calls changeState, which requests the
        // opposite status.
        if (isOpen) {
            topDialog.setContentText("停用当前任务码，所有地推人员将无法使用旧任务码登录进行签到和采集信息");
            topDialog.setRightText("确定停用");
            topDialog.show();
        } else {
            topDialog.setContentText("启用当前任务码，所有地推人员将可以继续试用此任务码登录进行签到和采集信息。");
            topDialog.setRightText("确定启用");
            topDialog.show();
        }

        topDialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeState();
                topDialog.dismiss();
            }
        });
        topDialog.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topDialog.dismiss();
            }
        });
    }

    /**
     * EventBus delivers ShareDownEB here on the main thread. In the bottom dialog, option 0 shares
     * to WeChat, option 1 saves the card, and any other value does nothing.
     */
    public void onEventMainThread(ShareDownEB event) {
        final DoubleSelectBottemDialog dialog = new DoubleSelectBottemDialog(getActivity());
        dialog.setOnItemOptListener(new DoubleSelectBottemDialog.OnItemOptListener() {
            @Override
            public void onOpt(int optType) {
                switch (optType) {
                    case 0:
                        shareWeiXin();
                        break;
                    case 1:
                        picDowload(0);
                        break;
                }
            }
        });
        dialog.show();
    }

    private void showEmptyList() {
        // A header with no parent is added to rlContent while the list stays hidden. Once it is a
        // list header (isShowList), the rows are cleared instead, so the header stays visible
        // above an empty list.
        if (top_view.getParent() == null) {
            listView.setVisibility(View.GONE);
            rlContent.addView(top_view);
        } else if (isShowList) {
            memberList.clear();
            adapter.notifyDataSetChanged();
        }
        // Stops the pull-to-refresh spinner on every path through this method.
        pulltorefreshListview.onRefreshComplete();
        tvShareRemind.setText("分享任务码给发单人员执行任务，发单人员在帮帮教师助手微信公众号领取任务后，您可在APP中实时监控发单人员状态。");
        // The share buttons appear only in the empty state, and showList hides them again.
        llShare.setVisibility(View.VISIBLE);
    }

    private void showList() {
        // Setting the flag first keeps requestData from calling this method a second time, which
        // would add top_view as a header twice.
        isShowList = true;
        llShare.setVisibility(View.GONE);
        tvShareRemind.setText("当前发单人员");
        listView.setVisibility(View.VISIBLE);
        // The header is added before setAdapter. Older ListView versions reject addHeaderView once
        // an adapter is set.
        listView.addHeaderView(top_view);
        // The adapter holds the same memberList instance, so later addAll or clear calls only need
        // notifyDataSetChanged.
        adapter = new CollectPersonAdapter(getActivity(), memberList);
        listView.setAdapter(adapter);
    }

    private void showTopData(MajorInfo info) {
        tvTaskName.setText(info.majorName);
        // Only "OPEN" counts as open, and any other status string sets isOpen to false.
        if (info.taskCodeStatus.equals("OPEN")) {
            tvStop.setText("停用");
            isOpen = true;
        } else {
            tvStop.setText("启用");
            isOpen = false;
        }
        //分享的任务名称
        tvTaskName.setText(info.majorName);
        // Joins teacher and creation time with a dot. For example, teacherName "Li" and createTime
        // "10:00" show "Li.10:00".
        tvBillTime.setText(info.teacherName + "." + info.createTime);
    }

    private void updateView(List<EmployeeBean> data) {
        // A non-empty page is appended and counted. An empty or null page leaves pageNum unchanged
        // and allows only pull-down from then on.
        if (data != null && data.size() > 0) {
            pageNum++;
            memberList.addAll(data);
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            // Stops pull-up once the pages loaded cover the total. For example, with mCount 23 and
            // pageSize 10, 10 and 20 are below 23, but after page three 30 ≥ 23 and only pull-down
            // remains.
            if (pageNum * pageSize >= mCount) {
                //表示后面没更多了
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
                pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            //表示后面没更多了
            adapter.notifyDataSetChanged();
            pulltorefreshListview.onRefreshComplete();
            pulltorefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    /**
     * 请求数据
     */
    public void requestData() {
        // Without a network no request is sent, and only the spinner is stopped.
        if (!NetWorkUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            pulltorefreshListview.onRefreshComplete();
        } else {
            SimpleHUD.showLoadingMessage(getActivity(), "正在加载数据...", false);
            HashMap<String, String> values = new HashMap<String, String>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            values.put("majorId", mMajorId);
            values.put("channel", "WECHAT");
            // pageNum goes to the server as a zero-based page index.
            values.put("pageNum", String.valueOf(pageNum));
            values.put("pageSize", String.valueOf(pageSize));

            HttpUtil.getInstance().get(ConstantUrl.APP_GET_GETEMPLOYEELIST, values, new HttpUtil.UICallback() {

                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    if (response != null) {
                        QueryCollcetionBean bean = GsonUtils.jsonToBean(response, QueryCollcetionBean.class);
                        if (bean != null) {
                            // The rest runs only when the code is "0000" and data is present. Any
                            // other code, or JSON that fails to parse, ends here right after the
                            // loading message is dismissed.
                            if ("0000".equals(bean.code)
                                    && bean.data != null) {
                                if ("B0000".equals(bean.data.status)) {
                                    // Refreshed on every response, so the stop check in updateView
                                    // always uses the latest total.
                                    mCount = bean.data.totalCount;
                                    // Only page 0 reloads mMajorInfo, the QR code and the header,
                                    // and later pages keep the earlier values.
                                    if (pageNum == 0) {
                                        mMajorInfo = bean.data.majorInfo;
                                        setTaskCode(mMajorInfo);
                                        showTopData(mMajorInfo);
                                    }
                                    if (mCount <= 0) {
                                        showEmptyList();
                                    } else {
                                        // Lets the host reveal its own share entry. Only the two
                                        // host types checked here are told.
                                        if (getActivity() instanceof AllCollectPersonActivity) {
                                            AllCollectPersonActivity instance = (AllCollectPersonActivity) getActivity();
                                            instance.tvShare.setVisibility(View.VISIBLE);
                                            instance.isShareShow = true;
                                        } else if (getActivity() instanceof BillingManageListActivity) {
                                            BillingManageListActivity instance = (BillingManageListActivity) getActivity();
                                            instance.showShare();
                                        }
                                        if (!isShowList) {
                                            showList();
                                        }
                                        // Page 0 clears the old rows first, so a pull-down refresh
                                        // replaces the list instead of appending to it.
                                        if (pageNum == 0) {
                                            memberList.clear();
                                            updateView(bean.data.employeeInfoList);
                                        } else {
                                            updateView(bean.data.employeeInfoList);
                                        }
                                    }
                                } else {
                                    // For a status other than "B0000", emptyTv is shown only if
                                    // nothing has been loaded yet, and the server's txt is shown
                                    // as a toast.
                                    if (memberList.size() == 0) {
                                        emptyTv.setVisibility(View.VISIBLE);
                                    }
                                    pulltorefreshListview.onRefreshComplete();
                                    Toast.makeText(getActivity(), bean.data.txt, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    // On a network failure, rows already shown are kept, and emptyTv appears only
                    // when the list is empty.
                    if (memberList.size() == 0) {
                        emptyTv.setVisibility(View.VISIBLE);
                    }
                    pulltorefreshListview.onRefreshComplete();
                    Toast.makeText(getActivity(), getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 停用/启用任务码
     */
    private void changeState() {
        // Needs mMajorInfo from a page-0 response. The body is {from, version, params, sign},
        // where sign is the MD5 of the escaped params JSON with Constansts.SIGN_MDD5_KEY appended.
        if (!NetWorkUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            SimpleHUD.showLoadingMessage(getActivity(), "正在处理...", true);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("from", "android");
                jsonObject.put("version", AppInfoUtils.getVersionNameInfo(getActivity()));
                JSONObject params = new JSONObject();
                params.put("majorId", mMajorInfo.majorId);
                // Requests the opposite of the current status: when isOpen is true it sends
                // "CLOSE", otherwise "OPEN".
                params.put("taskCodeStatus", isOpen ? "CLOSE" : "OPEN");
                String str = params.toString();
                // The signature is taken from params.toString() as it stands here, so params must
                // not change between signing and sending.
                String sign = CipherUtils.md5(ValidateUtils.escapeCharacter(str) + Constansts.SIGN_MDD5_KEY);
                jsonObject.put("params", params);
                jsonObject.put("sign", sign);

                HttpUtil.getInstance().post(ConstantUrl.APP_GET_UPDTASKCODESTATUS, jsonObject.toString(), new HttpUtil.UICallback() {
                    @Override
                    public void onResponse(String response) {
                        SimpleHUD.dismiss();
                        if (response != null) {
                            CommonBean bean = GsonUtils.jsonToBean(response, CommonBean.class);
                            if (bean != null) {
                                if ("0000".equals(bean.code)
                                        && bean.data != null) {
                                    if ("B0000".equals(bean.data.status)) {
                                        // After the server accepts the change, isOpen flips and
                                        // tvStop shows the action now available. For example,
                                        // closing the code makes the button read "启用".
                                        if (isOpen) {
                                            isOpen = !isOpen;
                                            tvStop.setText("启用");
                                        } else {
                                            isOpen = !isOpen;
                                            tvStop.setText("停用");
                                        }
                                        Toast.makeText(getActivity(), bean.data.txt, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getActivity(), bean.data.txt, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        SimpleHUD.dismiss();
                        Toast.makeText(getActivity(), getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (JSONException e) {
                // A JSONException can only come from the put calls, so in that case no request is
                // sent and the loading message stays up.
                e.printStackTrace();
            }
        }
    }

    /**
     * 改变学生状态
     */
    private void changStudentState(EmployeeBean bean, final int selectPosition) {
        String status;
        // "VALID" becomes "INVALID" and any other status becomes "VALID". newStatus is a final
        // copy so the callback can apply the same value.
        if (bean.employeeStatus.equals("VALID")) {
            status = "INVALID";
        } else {
            status = "VALID";
        }
        final String newStatus = status;
        if (!NetWorkUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            SimpleHUD.showLoadingMessage(getActivity(), "正在处理...", true);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("from", "android");
                jsonObject.put("version", AppInfoUtils.getVersionNameInfo(getActivity()));

                JSONObject params = new JSONObject();
                params.put("majorId", mMajorInfo.majorId);
                params.put("employeeId", bean.employeeId);
                params.put("employeeStatus", status);
                String str = params.toString();
                String sign = CipherUtils.md5(ValidateUtils.escapeCharacter(str) + Constansts.SIGN_MDD5_KEY);
                jsonObject.put("params", params);
                jsonObject.put("sign", sign);

                HttpUtil.getInstance().post(ConstantUrl.APP_GET_UPDEMPLOYEESTATUS, jsonObject.toString(), new HttpUtil.UICallback() {
                    @Override
                    public void onResponse(String response) {
                        SimpleHUD.dismiss();
                        if (response != null) {
                            CommonBean bean = GsonUtils.jsonToBean(response, CommonBean.class);
                            if (bean != null) {
                                if ("0000".equals(bean.code)
                                        && bean.data != null) {
                                    if ("B0000".equals(bean.data.status)) {
                                        // The local row changes only after the server reports
                                        // "B0000", and the index captured when the request was
                                        // made is written.
                                        memberList.get(selectPosition).employeeStatus = newStatus;
                                        adapter.notifyDataSetChanged();
                                        Toast.makeText(getActivity(), bean.data.txt, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getActivity(), bean.data.txt, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        SimpleHUD.dismiss();
                        Toast.makeText(getActivity(), getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 生成任务码图片并保存到相册，downType为1时保存后跳到微信分享
     */
    private void picDowload(final int downType) {
        // Does nothing until a page-0 response has set mMajorInfo. The share card is rendered and
        // saved on a worker thread, and the result reaches mHandler as code 1 (failed), 2 (saved)
        // or 3 (saved, now share). downType 0 is used by the download actions and 1 by
        // shareWeiXin.
        if (mMajorInfo != null) {
            SimpleHUD.showLoadingMessage(getActivity(), "正在处理...", true);
            new Thread() {
                @Override
                public void run() {
                    Bitmap bitmap = CommonUtils.convertViewToBitmap(getShareView());
                    if (bitmap != null) {
                        // Written on the worker thread and read on the main thread by shareWeiXin
                        // once message 3 arrives.
                        gallery = CommonUtils.saveImageToGallery2(getActivity(), bitmap);
                        if (!TextUtils.isEmpty(gallery)) {
                            if (downType == 0) {
                                mHandler.sendEmptyMessage(2);
                            } else if (downType == 1) {
                                mHandler.sendEmptyMessage(3);
                            }

                        } else {
                            mHandler.sendEmptyMessage(1);
                        }
                    } else {
                        mHandler.sendEmptyMessage(1);
                    }
                }

            }.start();
        }
    }

    /**
     * Bound to the Looper of the thread that constructs the fragment, so the toasts and
     * shareWeiXin run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: // 图片下载失败
                    SimpleHUD.dismiss();
                    SingletonToastUtils.showToast("下载失败");
                    break;
                case 2: // 保存到相册
                    SimpleHUD.dismiss();
                    SingletonToastUtils.showToast("已保存到相册");
                    break;
                case 3: // 跳到微信分享
                    SimpleHUD.dismiss();
                    shareWeiXin();
                    break;
            }
        }
    };

    /**
     * 跳到微信分享
     */
    private void shareWeiXin() {
        // Without a saved image, picDowload(1) saves one and message 3 calls this method again
        // with gallery set. If the save fails, message 1 ends the chain, so it cannot repeat.
        if (TextUtils.isEmpty(gallery)) {
            picDowload(1);
        } else {
            UMImage localImage = new UMImage(getActivity(), new File(gallery));
            // A new share helper is built for each share. The saved image goes onto the WeChat
            // share content, and then postShare opens WeChat.
            umengInstance = new UmengShareUtils(getActivity());
            mController = umengInstance.getmController();
            if (umengInstance != null) {
                WeiXinShareContent weixinContent = umengInstance.getWeixinContent();
                if (weixinContent != null) {
                    weixinContent.setShareImage(localImage);
                }
                if (mController != null) {
                    mController.postShare(getActivity(), SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                            // The toast appears only when the platform returns code 200, and other
                            // outcomes show nothing.
                            if (eCode == 200) {
                                if (eCode == 200) {
                                    SingletonToastUtils.showToast("分享成功");
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    private View getShareView() {
        // Fills the card with the school invitation, the major name and qrCode. Without
        // mMajorInfo, the view is returned as it stands.
        if (mMajorInfo != null) {
            TextView tvCompanyName = (TextView) shareView.findViewById(R.id.tvconname);
            tvCompanyName.setText(mMajorInfo.schoolName + "邀请您加入下方任务");
            TextView tvTaskName = (TextView) shareView.findViewById(R.id.tvTaskName);
            tvTaskName.setText(mMajorInfo.majorName);
            ImageView ivNumPic = (ImageView) shareView.findViewById(R.id.task_code_iv);
            ivNumPic.setImageBitmap(qrCode);
        }
        return shareView;
    }

    private void setTaskCode(MajorInfo mMajorInfo) {
        // Runs only when taskCode is exactly 6 characters, yet it encodes taskCodeQrcode into an
        // 800-pixel QR bitmap. A WriterException leaves qrCode and the header image unchanged.
        if (mMajorInfo != null && mMajorInfo.taskCode != null && mMajorInfo.taskCode.length() == 6) {
            try {
                qrCode = EncodingHandler.createQRCode(mMajorInfo.taskCodeQrcode, 800);
                task_code_iv.setImageBitmap(qrCode);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }
}
