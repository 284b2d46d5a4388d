/*
 * Tools screen that turns taps on fourteen entries into navigation to other activities.
 * onCreateView binds the views with Butter Knife, reads the stored teacher id once and starts a
 * fetch of the promotion service list; on success mData is replaced, and two entries later read
 * items 0 and 1 of that list. Most entries need a teacher id other than -1 and open registration
 * otherwise. Several also need a positive school id in the cached user data, and open
 * UploadConstructorActivity when it is missing. The leaflet entry checks a marketing flag and then
 * fetches the newest leaflet task before it opens the task detail.
 */
package com.seldevex.assistant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.ShanDianCollectionActivity;
import com.galvobex.teacher.assistant.activitycol.ActivityCollectActivity;
import com.galvobex.teacher.assistant.leaflet.LeafletCollectionEmptyActivity;
import com.galvobex.teacher.assistant.leaflet.TaskDetailActivity;
import com.galvobex.teacher.assistant.manualcollection.AddCollectionTastActivity;
import com.galvobex.teacher.assistant.manualcollection.domain.LatestLeafletTaskBean;
import com.galvobex.teacher.assistant.manualcollection.domain.MajorInfo;
import com.galvobex.teacher.assistant.tool.BrandExposureActivity;
import com.galvobex.teacher.assistant.tool.InviteToSchoolActivity;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.IntentionStudentActivity;
import com.seldevex.assistant.activity.MicroAgencyWebsiteActivity;
import com.seldevex.assistant.activity.NewElectronicBillingActivity;
import com.seldevex.assistant.activity.PhoneCheckActivity;
import com.seldevex.assistant.activity.PostActivity;
import com.seldevex.assistant.activity.RegisterActivity;
import com.seldevex.assistant.activity.StuInteractionActivity;
import com.seldevex.assistant.activity.UploadConstructorActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.HomeBean;
import com.seldevex.assistant.domain.HomeTaskBean;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.UserData;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.util.SimpleHUD;

import java.util.HashMap;

public class ToolFragment extends Fragment {
    /**
     * The four annotated fields are set by the generated binder during ButterKnife.bind and set
     * back to null by ButterKnife.unbind in onDestroyView.
     */
    @Bind(R.id.tool_wesite_ll)
    LinearLayout toolWesiteLl;
    @Bind(R.id.tool_fenqi_ll)
    LinearLayout toolFenqiLl;
    @Bind(R.id.tool_ad_ll)
    LinearLayout toolAdLl;
    @Bind(R.id.tool_invite_ll)
    LinearLayout toolInviteLl;
    /**
     * Read only in onCreateView, so a teacher id stored while this view exists is not seen until
     * the view is created again.
     */
    private long teacherId;
    /**
     * userInfo and userData are taken from the singleton when the fragment is constructed and are
     * read again in onHiddenChanged.
     */
    private MyUserInfo userInfo = MyUserInfo.getInstance();
    private UserData userData = userInfo.getUserData();
    /**
     * Starts as the data of a new HomeBean and is replaced only when requestZhaoShengData gets a
     * fully successful response.
     */
    private HomeBean.Data mData = new HomeBean().data;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.toolfargment, null);
        ButterKnife.bind(this, view);
        // This single read is what every teacherId check in onClick relies on.
        teacherId = SharedPf.getInstance(getActivity()).getLong(Constansts.TEACHER_ID);
        // Runs each time the view is created, so mData is fetched again after the fragment's view
        // is rebuilt.
        requestZhaoShengData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super.onDestroyView clears the four view fields so the fragment stops
        // referring to the destroyed view.
        ButterKnife.unbind(this);
    }

    /**
     * This id list must match the listeners in ToolFragment$$ViewBinder, because every one of them
     * forwards to this method.
     */
    @OnClick({R.id.tool_wesite_ll, R.id.tool_fenqi_ll, R.id.tool_invite_ll, R.id.stu_interaction_ll,
            R.id.manual_collect_ll, R.id.leaflet_collect_ll, R.id.shoufei_ll, R.id.mianfei_ll, R.id.ele_bill_ll,
            R.id.shandian_ll, R.id.tehui_ll, R.id.phone_ll, R.id.old_and_new_ll, R.id.tool_ad_ll})
    public void onClick(View view) {
        // Only the branches that call intent.setClass use this shared intent; the others build
        // their own.
        Intent intent = new Intent();
        switch (view.getId()) {

            case R.id.manual_collect_ll://人工采集
                AddCollectionTastActivity.showActivity(getActivity());
                break;
            case R.id.tool_wesite_ll://招生官网
                // A stored id of -1 opens registration with the custom transition instead of the
                // website screen.
                if (teacherId != -1){
                    intent.setClass(getActivity(), MicroAgencyWebsiteActivity.class);
                    intent.putExtra("isShowStuCenterBottom",true);
                    getActivity().startActivity(intent);
                }else {
                    startActivity(new Intent(getActivity(), RegisterActivity.class));
                    getActivity().overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                }
                break;
            case R.id.tool_fenqi_ll://意向同学
                if (teacherId != -1){
                    // A school id above 0 opens the intention-student list; 0 or a negative value
                    // opens UploadConstructorActivity instead.
                    if(userData.getSchoolId() > 0) {
                        startActivity(new Intent(getActivity(), IntentionStudentActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), UploadConstructorActivity.class));
                    }
                }else {
                    RegisterActivity.showActivity(getActivity());
                }
                break;
            case R.id.ele_bill_ll://电子体验单
                // Unlike the intention-student and flash branches, this one also checks that
                // userData is non-null before it reads the school id.
                if (teacherId != -1 && userData != null){
                    if(userData.getSchoolId() > 0) {
                        intent.setClass(getActivity(), NewElectronicBillingActivity.class);
                        getActivity().startActivity(intent);
                    } else {
                        startActivity(new Intent(getActivity(), UploadConstructorActivity.class));
                    }


                }else{
                    startActivity(new Intent(getActivity(), RegisterActivity.class));
                    getActivity().overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                }
                break;
            case R.id.phone_ll://电话验证
                if (teacherId != -1 && userData != null){
                    if(userData.getSchoolId() > 0) {
                        intent.setClass(getActivity(), PhoneCheckActivity.class);
                        getActivity().startActivity(intent);
                    } else {
                        startActivity(new Intent(getActivity(), UploadConstructorActivity.class));
                    }

                }else{
                    startActivity(new Intent(getActivity(), RegisterActivity.class));
                    getActivity().overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                }
                break;
            case R.id.shandian_ll:
                if (teacherId != -1){
                    if(userData.getSchoolId() > 0) {
                        // Takes item 0 of the fetched service list and passes its serviceType with
                        // the whole bean; its content depends on requestZhaoShengData having
                        // replaced mData.
                        HomeTaskBean taskBeans = mData.serviceList.get(0);
                        ShanDianCollectionActivity.showActivity(getActivity(), taskBeans.serviceType, taskBeans);
                    } else {
                        startActivity(new Intent(getActivity(), UploadConstructorActivity.class));
                    }
                }else {
                    RegisterActivity.showActivity(getActivity());
                }

                break;
            case R.id.tehui_ll:
                if (teacherId != -1){
                    if(userData.getSchoolId() > 0) {
                        // Same activity as the branch above, but with item 1 of the service list.
                        HomeTaskBean taskBeana = mData.serviceList.get(1);
                        ShanDianCollectionActivity.showActivity(getActivity(), taskBeana.serviceType, taskBeana);
                    } else {
                        startActivity(new Intent(getActivity(), UploadConstructorActivity.class));
                    }
                }else {
                    RegisterActivity.showActivity(getActivity());
                }
                break;
            case R.id.leaflet_collect_ll:// 传单采集

                // Only a mrktOpen value of 2 goes on; any other value, for example 1, shows the
                // empty leaflet screen and returns before the teacher id is checked.
                if (userData.getMrktOpen() != 2) {
                    LeafletCollectionEmptyActivity.showActivity(getActivity());
                    return;
                }
                if (teacherId != -1) {
                    // Passing false makes a successful response open the task detail screen.
                    requestTaskData(false);
                } else {
                    RegisterActivity.showActivity(getActivity());
                }
                break;
            case R.id.shoufei_ll://收费活动采集
                if (teacherId != -1){
                    Intent intent1 = new Intent(getActivity(), ActivityCollectActivity.class);
                    // The paid and free entries open the same activity and differ only in the
                    // isFee extra, 1 here and 0 below.
                    intent1.putExtra("isFee",1);
                    startActivity(intent1);
                }else {
                    RegisterActivity.showActivity(getActivity());
                }
                break;
            case R.id.mianfei_ll://免费活动采集
                if (teacherId != -1){
                    Intent intent2 = new Intent(getActivity(), ActivityCollectActivity.class);
                    intent2.putExtra("isFee", 0);
                    startActivity(intent2);
                }else {
                    RegisterActivity.showActivity(getActivity());
                }

                break;
            case R.id.tool_ad_ll://品牌曝光
                if (teacherId != -1){
                    intent.setClass(getActivity(), BrandExposureActivity.class);
                    getActivity().startActivity(intent);
                }else {
                    startActivity(new Intent(getActivity(), RegisterActivity.class));
                    getActivity().overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                }
                break;
            case R.id.old_and_new_ll://老带新
                if (teacherId != -1){
                    intent.setClass(getActivity(), PostActivity.class);
                    // activityTemplateType 1 tells PostActivity which activity template to use for
                    // this entry.
                    intent.putExtra("activityTemplateType", 1);
                    getActivity().startActivity(intent);
                }else {
                    startActivity(new Intent(getActivity(), RegisterActivity.class));
                    getActivity().overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                }
                break;
            case R.id.tool_invite_ll://邀请入校
                if (teacherId != -1){
                    intent.setClass(getActivity(), InviteToSchoolActivity.class);
                    getActivity().startActivity(intent);
                }else {
                    startActivity(new Intent(getActivity(), RegisterActivity.class));
                    getActivity().overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                }
                break;
            case R.id.stu_interaction_ll://学员互动
                // This is the only entry with no teacher id check, along with the manual
                // collection entry at the top.
                startActivity(new Intent(getActivity(), StuInteractionActivity.class));
                break;
        }
    }
    /**
     * Fetches the newest leaflet task with the from and version parameters. A valid major opens
     * TaskDetailActivity, and a success response without a valid major opens the empty screen. Any
     * other outcome, such as a code other than "0000", missing data or a status other than
     * "B0000", ends silently.
     */
    public void requestTaskData(final boolean isfirst) {
        HashMap<String ,String> values = new HashMap<>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        HttpUtil.getInstance().get(ConstantUrl.GETNEWESTLEAFLETCOLLECTIONTASK, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                if (response != null){
                    LatestLeafletTaskBean homeActivityBean = GsonUtils.jsonToBean(response, LatestLeafletTaskBean.class);
                    if (homeActivityBean != null && "0000".equals(homeActivityBean.code)){
                        if (null != homeActivityBean.data){
                            if("B0000".equals(homeActivityBean.data.status)) {

                                if (homeActivityBean.data.majorInfo != null && 0 != homeActivityBean.data.majorInfo.majorId){
                                    MajorInfo majorInfo = homeActivityBean.data.majorInfo;
                                    // When isfirst is true the request only checks the task and
                                    // opens nothing; the one call shown passes false.
                                    if (!isfirst) {
                                        Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
                                        intent.putExtra("majorInfo", majorInfo);
                                        startActivity(intent);
                                    }
                                } else {
                                    // Reached only on a "B0000" status when majorInfo is null or
                                    // its majorId is 0.
                                    LeafletCollectionEmptyActivity.showActivity(getActivity());
                                }

                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
                // Skips the toast when the fragment is no longer attached, because getResources
                // would throw in that state.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });

    }
    /**
     * Loads the promotion service list into mData. With no network it shows a toast and returns,
     * leaving mData as it was, so the flash and discount entries then read the initial HomeBean
     * data.
     */
    public void requestZhaoShengData() {
        if (!NetWorkUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(),"网络偷懒，请打醒他",Toast.LENGTH_SHORT).show();
            return;
        } else {
            HashMap<String ,String> values = new HashMap<>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            HttpUtil.getInstance().get(ConstantUrl.GETPROMOTIONSERVICELIST, values, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    if (response != null) {
                        HomeBean activityManagerBean = GsonUtils.jsonToBean(response, HomeBean.class);
                        if (activityManagerBean != null && "0000".equals(activityManagerBean.code)) {
                            if (null != activityManagerBean.data) {
                                if ("B0000".equals(activityManagerBean.data.status)) {
                                    // Replaced only when the code is "0000", data is present and
                                    // the status is "B0000"; every other response keeps the
                                    // earlier mData.
                                    mData = activityManagerBean.data;

                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(), getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * Reads the user data from the singleton again whenever the fragment is shown or hidden, so
     * changes to the school id and mrktOpen are picked up; teacherId is not read again here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        userInfo = MyUserInfo.getInstance();
        userData = userInfo.getUserData();
    }
}
