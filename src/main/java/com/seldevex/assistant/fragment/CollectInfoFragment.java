/*
 * Lets the user choose which fields a sign-up form collects, enter a title for it, and post both
 * to the server to reach a QR code screen. The row list itemList is shared by three parts: the
 * adapter that draws it, onItemClick, which flips a row's select flag, and onEventMainThread,
 * which appends a selected row for each name received as a CommonEventBus message. postCollecInfo
 * reads the title and the selected rows, builds and signs a JSON body, and opens
 * NewGenerateQRCodeActivity with the returned activityId on success. Event bus registration and
 * view binding both last from onCreateView to onDestroyView.
 */
package com.seldevex.assistant.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.AddSignUpNameActivity;
import com.seldevex.assistant.activity.NewGenerateQRCodeActivity;
import com.seldevex.assistant.adapter.CollectInfoAdapter;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.SignUpItem;
import com.seldevex.assistant.eventbus.CommonEventBus;
import com.seldevex.assistant.scrollable.BaseFragment;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.view.FullListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectInfoFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public static final String TAG = "tag.CollectInfoFragment";
    /**
     * Set in onAttach and used as the context for the network check, toasts and the HUD; intents
     * and the detach checks use getActivity instead.
     */
    Activity activity;
    @Bind(com.galvobex.teacher.assistant.R.id.title)
    View title;
    @Bind(R.id.collect_information_title)
    TextView collectInformationTitle;
    @Bind(R.id.collect_information_title_tv)
    EditText collectInformationTitleTv;
    @Bind(R.id.title_qr_introduce_tv)
    TextView titleQrIntroduceTv;
    @Bind(R.id.create_qrcode_btn_listview)
    FullListView createQrcodeBtnListview;
    @Bind(R.id.add_conlect_tv)
    TextView addConlectTv;
    @Bind(R.id.add_conlect_ll)
    LinearLayout add_conlect_ll;
    @Bind(R.id.create_qrcode_btn)
    Button createQrcodeBtn;
    @Bind(R.id.collect_information_root)
    LinearLayout collectInformationRoot;
    private ScrollView mScrollView;
    private final String mPageName = "AnalyticsConversationListFragment";
    /**
     * Lives on the fragment rather than on the view, so rows and their flags outlast a recreated
     * view; onCreateView builds a new adapter over this same list.
     */
    private List<SignUpItem> itemList = new ArrayList<SignUpItem>();
    private CollectInfoAdapter adapter;
    /**
     * Counts names appended by events and is never decremented or reset; only the value 3 hides
     * the add row.
     */
    private int count;

    public static CollectInfoFragment newInstance() {
        Bundle args = new Bundle();
        CollectInfoFragment fragment = new CollectInfoFragment();
        return fragment;
    }


    /**
     * Adds one selected row per non-empty message name. Example: three such events raise count to
     * 1, 2 and 3, and on the third the add row becomes INVISIBLE, which keeps its space in the
     * layout. Later events still append rows.
     */
    public void onEventMainThread(CommonEventBus commonEventBus) {
        if (!commonEventBus.getMsg().isEmpty()) {
            String name = commonEventBus.getMsg();
            if (!TextUtils.isEmpty(name)) {
                count++;
                if (count == 3) {
                    add_conlect_ll.setVisibility(View.INVISIBLE);
                }
                itemList.add(itemList.size(), new SignUpItem(name, true));
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with unregister in onDestroyView, so CommonEventBus messages reach this fragment
        // only while it has a view.
        EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.collect_information, container, false);
        ButterKnife.bind(this, view);
        // Looked up directly rather than bound; canScrollVertically and onFlingOver check it for
        // null because they can be called before this runs.
        mScrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        createQrcodeBtnListview.setFocusable(false);
        // These are the two default fields, added once: a recreated view keeps the rows it had.
        // onItemClick never toggles positions 0 and 1, so they always stay selected.
        if (itemList.isEmpty()) {
            itemList.add(new SignUpItem("姓名", true));
            itemList.add(new SignUpItem("手机号", true));
        }
        // Built on each view creation over the existing itemList, so rows added before a view was
        // recreated reappear with their select flags.
        adapter = new CollectInfoAdapter(getActivity(), itemList);
        createQrcodeBtnListview.setAdapter(adapter);
        createQrcodeBtnListview.setOnItemClickListener(this);
        title.setVisibility(View.GONE);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }


    @OnClick({R.id.add_conlect_tv, R.id.create_qrcode_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_conlect_tv:
                startActivity(new Intent(getActivity(), AddSignUpNameActivity.class));
                break;
            case R.id.create_qrcode_btn:
                postCollecInfo();
                break;

        }
    }

    /**
     * Runs two checks first, network and then title, each ending with a toast when it fails. It
     * then builds a body shaped as {from, version, params:{theme, signupRequire}, sign} and posts
     * its text. Each of the three JSON steps returns before the HUD is shown if a JSONException
     * occurs.
     */
    private void postCollecInfo() {


        if (!NetWorkUtils.isNetworkConnected(activity)) {
            Toast.makeText(activity, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            return;
        }


        String theme = collectInformationTitleTv.getText().toString();

        if (StringUtil.isEmpty(theme)) {
            Toast.makeText(activity, "请填写用户扫码后看到的标题", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject params = null;
        JSONObject p2 = null;

        try {
            params = new JSONObject();

            params.put("from", "android");
            params.put("version", AppInfoUtils.getVersionNameInfo(activity));

        } catch (JSONException e) {
            SimpleHUD.dismiss();
            e.printStackTrace();
            return;
        }
        try {
            p2 = new JSONObject();
            StringBuilder stringBuilder = new StringBuilder();
            // Joins the names of selected rows in list order, each followed by a comma. Example:
            // rows A (selected), B (selected) and C (not selected) give "A,B,", and the substring
            // below drops the final comma to give "A,B". The substring needs at least one selected
            // row. onItemClick never deselects positions 0 and 1.
            for (int i = 0; i < itemList.size(); i++) {
                SignUpItem signUpItem = itemList.get(i);
                if (signUpItem.select) {
                    stringBuilder.append(signUpItem.name).append(",");
                }
            }
            String signupRequire = stringBuilder.substring(0, stringBuilder.length() - 1).toString();

            p2.put("theme", theme);
            p2.put("signupRequire", signupRequire);

        } catch (JSONException e) {
            SimpleHUD.dismiss();
            e.printStackTrace();
            return;
        }

        try {
            params.put("params", p2);
            String str = p2.toString();
            // The MD5 is taken over p2's JSON text followed by the key constant. It therefore
            // covers theme and signupRequire but not from or version, and p2 must be complete
            // before this line.
            String sign = CipherUtils.md5(str + Constansts.SIGN_MDD5_KEY);
            params.put("sign", sign);
        } catch (JSONException e) {
            SimpleHUD.dismiss();
            e.printStackTrace();
            return;
        }

        // The HUD is dismissed on every answer and on failure. On B0000, the QR screen is opened.
        SimpleHUD.showLoadingMessage(activity, "正在处理...", true);
        HttpUtil.getInstance().post(ConstantUrl.POST_PLACE_PUSH_COLLECT_URL, params.toString(),
                new HttpUtil.UICallback() {
                    @Override
                    public void onFailure(Exception ex) {
                        SimpleHUD.dismiss();
                        // getActivity() is null once the fragment is detached, so the callback
                        // stops after dismissing the HUD and shows no toast.
                        if (getActivity() == null) return;
                        Toast.makeText(activity,
                                getResources().getString(R.string.bbzx_ta_connect_failure),
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        SimpleHUD.dismiss();
                        if (getActivity() == null) return;
                        if (response != null) {
                            // Only code "0000" together with data.status "B0000" opens the QR
                            // screen. A null response, unparsable JSON, another code or null data
                            // end with no message. Any other status shows data.txt.
                            CommonBean qRcodeBean = GsonUtils.jsonToBean(response, CommonBean.class);
                            if (qRcodeBean == null) {
                                return;
                            }
                            if (!"0000".equals(qRcodeBean.code)) {
                                return;
                            }
                            if (qRcodeBean.data != null) {
                                if ("B0000".equals(qRcodeBean.data.status)) {
                                    //跳转
                                    Intent intent2 = new Intent(getActivity(), NewGenerateQRCodeActivity.class);
                                    // The activityId from the response is the only extra handed to
                                    // the QR screen.
                                    intent2.putExtra("activityId", qRcodeBean.data.activityId);
                                    startActivity(intent2);
                                } else {
                                    SimpleHUD.dismiss();
                                    Toast.makeText(activity, qRcodeBean.data.txt, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                });
    }

    // 前两项（姓名、手机号）为必选项，不可取消
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside itemList are ignored, so a click that maps to no row changes nothing.
        if (position < 0 || position >= itemList.size())
            return;

        if (position == 0 || position == 1) {
            return;
        }

        SignUpItem item = itemList.get(position);
        // postCollecInfo reads this flag to build signupRequire; notifyDataSetChanged redraws the
        // rows from the new flags.
        item.select = !item.select;
        adapter.notifyDataSetChanged();
    }


    @Override
    public CharSequence getTitle(Resources resources) {
        return "收集信息内容";
    }

    @Override
    public String getSelfTag() {
        return TAG;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // While mScrollView is null this reports that no scrolling is possible in either
        // direction.
        return mScrollView != null && mScrollView.canScrollVertically(direction);
    }

    @Override
    public void onFlingOver(int y, long duration) {
        // Scrolls the content by y pixels with animation, and does nothing before the view exists.
        if (mScrollView != null) {
            mScrollView.smoothScrollBy(0, y);
        }
    }

}
