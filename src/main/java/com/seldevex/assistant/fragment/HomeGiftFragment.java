/*
 * Shows a teacher's instalment summary, made of four counts, a total and a call-to-action button,
 * and routes taps on eight views to other screens. A stored TEACHER_ID greater than zero counts as
 * logged in. In that case getHomeData fetches the summary when the view is created and whenever
 * the fragment is shown again, and the response fills the text views and sets isOpenBbStages.
 * onClick then reads teacherId and isOpenBbStages to send a tap to registration, to a prerequisite
 * screen or to the chosen list.
 */
package com.seldevex.assistant.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.HasOverDueActivity;
import com.seldevex.assistant.activity.HasPassActivity;
import com.seldevex.assistant.activity.InstallmentStudentListActivity;
import com.seldevex.assistant.activity.NewElectronicBillingActivity;
import com.seldevex.assistant.activity.PhoneCheckActivity;
import com.seldevex.assistant.activity.QuestionableActivity;
import com.seldevex.assistant.activity.RegisterActivity;
import com.seldevex.assistant.activity.UploadConstructorActivity;
import com.seldevex.assistant.activity.WorkCardActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.HomeGiftBean;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.UserData;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.util.SimpleHUD;

import java.util.HashMap;

public class HomeGiftFragment extends Fragment {
    @Bind(R.id.bannaer_iv)
    ImageView bannaerIv;
    @Bind(R.id.fenqicount_tv)
    TextView fenqicountTv;
    @Bind(R.id.approval_tv)
    TextView approvalTv;
    @Bind(R.id.approval_ll)
    LinearLayout approvalLl;
    @Bind(R.id.haspass_tv)
    TextView haspassTv;
    @Bind(R.id.haspass_ll)
    LinearLayout haspassLl;
    @Bind(R.id.overdue_tv)
    TextView overdueTv;
    @Bind(R.id.money_bottom_tv)
    TextView moneyBottomTv;
    @Bind(R.id.overdue_ll)
    LinearLayout overdueLl;
    @Bind(R.id.nopass_tv)
    TextView nopassTv;
    @Bind(R.id.nopass_ll)
    LinearLayout nopassLl;
    @Bind(R.id.login_btn)
    Button loginBtn;
    @Bind(R.id.fengkong)
    TextView fengkong;
    @Bind(R.id.fengkong_more)
    RelativeLayout fengkongMore;
    @Bind(R.id.dianhe)
    TextView dianhe;
    @Bind(R.id.dianhe_more)
    LinearLayout dianheMore;
    @Bind(R.id.zhangdan)
    TextView zhangdan;
    @Bind(R.id.zhangdan_more)
    LinearLayout zhangdanMore;
    /**
     * Read from SharedPf in onCreateView and onHiddenChanged. Zero or negative means no teacher is
     * logged in and no data is fetched.
     */
    private long teacherId;
    /**
     * Kept from onAttach and used for Toasts inside the network callbacks.
     */
    Activity activity;
    /**
     * Stays 0 until a successful response sets it. While it is 0, logged-in taps on the four count
     * rows and on the button open WorkCardActivity instead of their list screens.
     */
    public int isOpenBbStages = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        teacherId = SharedPf.getInstance(getActivity()).getLong(Constansts.TEACHER_ID);

        View view = inflater.inflate(R.layout.fragment_home_gift, null);
        // Binding must come before the loginBtn use below. It fills every @Bind field and wires
        // the eight clicks to onClick.
        ButterKnife.bind(this, view);


        // When logged out, only the login prompt is shown and no request is made. When logged in,
        // the response decides whether the button is shown.
        if(teacherId<=0){
            loginBtn.setVisibility(View.VISIBLE);
            loginBtn.setText("登录发现惊喜");
        }else {
            getHomeData();
        }

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The stored id is read again on every show or hide, because it may change while the
        // fragment is hidden. Only a fragment that is becoming visible with a logged-in teacher
        // refetches.
        teacherId = SharedPf.getInstance(getActivity()).getLong(Constansts.TEACHER_ID);

        if (!hidden) {
            if (teacherId>0)getHomeData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends a GET with the from and version values to INSTALMENTSUM. Views are updated only when
     * the body parses, code is "0000", data is present and data.status is "B0000". Any other
     * status shows data.txt in a Toast, and every other outcome is dropped silently.
     */
    private void getHomeData() {
        HashMap<String, String> values = new HashMap<>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        HttpUtil.getInstance().get(ConstantUrl.INSTALMENTSUM, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {

                SimpleHUD.dismiss();

                if (response != null) {
                    HomeGiftBean myUserInfo = GsonUtils.jsonToBean(response, HomeGiftBean.class);
                    if (myUserInfo != null && "0000".equals(myUserInfo.code)) {
                        if (myUserInfo.data != null) {
                            if ("B0000".equals(myUserInfo.data.status)) {
                                HomeGiftBean.Data instalmentsum = myUserInfo.data;
                                // unbind nulls the bound fields when the view is destroyed, so a
                                // response that arrives afterwards stops here. Checking approvalTv
                                // alone covers the others because bind and unbind set them all
                                // together.
                                if (approvalTv == null) {
                                    return;
                                }
                                approvalTv.setText(instalmentsum.unConfirmed);
                                haspassTv.setText(instalmentsum.passed);
                                overdueTv.setText(instalmentsum.overdue);
                                nopassTv.setText(instalmentsum.unPass);
                                fenqicountTv.setText(instalmentsum.bbStagesSum);
                                // Stored here so that onClick can gate on it. A value of 0 shows
                                // the button with the prompt to open instalments, and any other
                                // value hides it.
                                isOpenBbStages = instalmentsum.isOpenBbStages;
                                if(isOpenBbStages == 0){
                                    loginBtn.setVisibility(View.VISIBLE);
                                    loginBtn.setText("开通分期发现惊喜");
                                }else{
                                    loginBtn.setVisibility(View.GONE);
                                }
                            } else {
                                Toast.makeText(activity, myUserInfo.data.txt, Toast.LENGTH_SHORT)
                                    .show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Dismisses the HUD as the success path does, then reports a connection failure
                // through the Activity kept from onAttach.
                SimpleHUD.dismiss();

                Toast.makeText(activity, activity.getString(R.string.bbzx_ta_connect_failure),
                    Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ButterKnife.unbind(this);
    }

    @OnClick({ R.id.approval_ll, R.id.haspass_ll, R.id.overdue_ll, R.id.nopass_ll, R.id.login_btn, R.id.fengkong_more, R.id.dianhe_more, R.id.zhangdan_more })
    public void onClick(View view) {
        Intent intent = new Intent();
        MyUserInfo myUserInfo = MyUserInfo.getInstance();
        UserData userData = myUserInfo.getUserData();

        // 没登陆
        if (teacherId <= 0) {
            // When logged out, all eight views lead to RegisterActivity. fenqishow is true only
            // when the FENQISHOW preference is false or unset and isOpenBbStages is 0.
            // isOpenBbStages is not refreshed while logged out, so it stays 0 unless an earlier
            // response in this instance set it.
            intent.setClass(getActivity(), RegisterActivity.class);
            boolean fenqishow = SharedPf.getInstance(getActivity()).getBoolean(Constansts.FENQISHOW, false);
            if(!fenqishow && isOpenBbStages == 0){
                intent.putExtra("fenqishow", true);
            }else{
                intent.putExtra("fenqishow", false);
            }

            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_open, R.anim.activity_close);

        } else {

            // 首先有没有上传资质，其次有没有开通分期
            if (view.getId() == R.id.fengkong_more || view.getId() == R.id.dianhe_more || view.getId() == R.id.zhangdan_more) {
                // This gate covers the three "more" views: a schoolId of 0 or less opens
                // UploadConstructorActivity instead.
                if (userData.getSchoolId() <= 0) {
                    startActivity(new Intent(getActivity(), UploadConstructorActivity.class));
                    return;
                }
            } else {
                // This gate covers the other five views. For example, with isOpenBbStages at 1,
                // tapping overdue_ll passes here and opens HasOverDueActivity, while with 0 it
                // opens WorkCardActivity.
                if (isOpenBbStages == 0) {
                    startActivity(new Intent(getActivity(), WorkCardActivity.class));
                    return;
                }
            }

            // Once past both gates, login_btn matches no case and does nothing. Each list screen
            // gets its own status extra of 2, 3 or 4, or none.
            switch (view.getId()) {
                case R.id.haspass_ll:
                    intent.setClass(getActivity(), HasPassActivity.class);
                    intent.putExtra("status", 2);
                    getActivity().startActivity(intent);
                    break;
                case R.id.overdue_ll:
                    intent.setClass(getActivity(), HasOverDueActivity.class);
                    getActivity().startActivity(intent);
                    break;
                case R.id.nopass_ll:
                    intent.setClass(getActivity(), InstallmentStudentListActivity.class);
                    intent.putExtra("status", 3);
                    getActivity().startActivity(intent);
                    break;
                case R.id.approval_ll:
                    intent.setClass(getActivity(), InstallmentStudentListActivity.class);
                    intent.putExtra("status", 4);
                    getActivity().startActivity(intent);
                    break;
                case R.id.fengkong_more:
                    intent.setClass(getActivity(), QuestionableActivity.class);
                    getActivity().startActivity(intent);
                    break;
                case R.id.dianhe_more:
                    intent.setClass(getActivity(), PhoneCheckActivity.class);
                    getActivity().startActivity(intent);
                    break;
                case R.id.zhangdan_more:
                    intent.setClass(getActivity(), NewElectronicBillingActivity.class);
                    getActivity().startActivity(intent);
                    break;
                default:
                    break;
            }
        }

    }
}
