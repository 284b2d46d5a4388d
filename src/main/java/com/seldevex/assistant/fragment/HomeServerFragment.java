/*
 * Shows a banner image and a list of service tasks loaded from the server, and routes taps on the
 * list. onCreateView binds the views through ButterKnife, attaches the adapter to
 * promotionTaskList and calls requestData; a matching response replaces the list and shows the
 * first banner picture. A row tap checks the stored teacher id and then the user's getMrktOpen
 * value to choose between registration, a card screen, a collection screen and an upload screen.
 * onDestroyView unbinds, which sets the bound fields to null.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.ShanDianCollectionActivity;
import com.galvobex.teacher.assistant.manualcollection.ZhuXueCardActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.IntentionStudentActivity;
import com.seldevex.assistant.activity.RegisterActivity;
import com.seldevex.assistant.activity.UploadConstructorActivity;
import com.seldevex.assistant.adapter.HomeTaskAdapter;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.HomeBean;
import com.seldevex.assistant.domain.HomeTaskBean;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.UserData;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SharedPf;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeServerFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Saved in onAttach and used as the context for the adapter and the card screen intent.
     */
    Activity activity;

    @Bind(R.id.bannaer_iv)
    ImageView bannaerIv;
    @Bind(R.id.listview)
    NoScrollListView listview;

    /**
     * Shared with taskAdapter and refilled in place rather than replaced, so the adapter keeps
     * reading the current data.
     */
    List<HomeTaskBean> promotionTaskList = new ArrayList<>();
    HomeTaskAdapter taskAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_serve, null);

        ButterKnife.bind(this, view);
        taskAdapter = new HomeTaskAdapter(activity, promotionTaskList);
        listview.setAdapter(taskAdapter);
        listview.setOnItemClickListener(this);
        taskAdapter.notifyDataSetChanged();

        View all_col_iv = view.findViewById(R.id.all_col_iv);
        all_col_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPf.getInstance(getActivity()).getLong(Constansts.TEACHER_ID) != -1) {
                    startActivity(new Intent(getActivity(), IntentionStudentActivity.class));
                } else {
                    RegisterActivity.showActivity(getActivity());
                }
            }
        });
        // Each new view sends a request, and a successful result replaces promotionTaskList.
        requestData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    public void requestData() {
        if (!NetWorkUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            return;
        } else {
            HashMap<String, String> values = new HashMap<String, String>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            String url = ConstantUrl.GETPROMOTIONSERVICELIST;
            HttpUtil.getInstance().get(url, values, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    SimpleHUD.dismiss();
                    // bannaerIv becomes null once ButterKnife.unbind has run, so a response that
                    // arrives after the view is destroyed is dropped once the HUD is dismissed.
                    if (bannaerIv == null) return;
                    if (response != null) {
                        HomeBean activityManagerBean = GsonUtils.jsonToBean(response, HomeBean.class);
                        if (activityManagerBean != null && "0000".equals(activityManagerBean.code)) {
                            if (activityManagerBean.data != null) {
                                if ("B0000".equals(activityManagerBean.data.status)) {
                                    HomeBean.Data data = activityManagerBean.data;
                                    // Only the first picture is shown; an empty bannerList
                                    // leaves the banner as it is.
                                    if (data.bannerList != null && data.bannerList.size() > 0) {
                                        HomeBean.ImgageUrl imgageUrl = data.bannerList.get(0);
                                        ImageLoader.getInstance().displayImage(imgageUrl.picUrl, bannaerIv, ImageLoaderUtils.getPosterBgDefault());
                                    }
                                    promotionTaskList.clear();
                                    promotionTaskList.addAll(data.serviceList);
                                    taskAdapter.notifyDataSetChanged();

                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    // Only the activity is checked here, since the failure path touches no bound
                    // view, just a toast and resources.
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(), getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is used directly as an index into promotionTaskList.
        HomeTaskBean taskBean = promotionTaskList.get(position);
        UserData userData = MyUserInfo.getInstance().getUserData();
        // This check comes first, so any user without a stored teacher id goes to registration
        // whatever their getMrktOpen value is.
        if (SharedPf.getInstance(getActivity()).getLong(Constansts.TEACHER_ID) == -1) {
            startActivity(new  Intent(getActivity(),RegisterActivity.class));
            getActivity().overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
        } else if (userData.getMrktOpen() != 0 && userData.getMrktOpen() != 3) {

            // Only the ZHUXUE_CARD_ENROLL type opens the card screen; every other type goes to
            // ShanDianCollectionActivity along with the tapped bean.
            if (taskBean.serviceType.equals("ZHUXUE_CARD_ENROLL")) {
                Intent intent = new Intent(activity, ZhuXueCardActivity.class);
                startActivity(intent);
            } else {
                ShanDianCollectionActivity.showActivity(getActivity(), taskBean.serviceType, taskBean);
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), UploadConstructorActivity.class);
            getActivity().startActivity(intent);
        }
    }
}
