/*
 * Lets the user link an ad and shows the chosen ad's image and title. Tapping the row opens
 * RelativeAdActivity with the current selection and no type extra. A "setAd" CircleEventbus event
 * then stores the new image path and title and refreshes both views. The fragment is registered on
 * the default EventBus from onCreateView to onDestroyView.
 */
package com.seldevex.assistant.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.activity.RelativeAdActivity;
import com.seldevex.assistant.eventbus.CircleEventbus;

import de.greenrobot.event.EventBus;

/**
 * 关联广告
 */
public class RelativeAdFragment extends Fragment {

    private ImageView adIv;
    private TextView titleTv;
    private String adImgUrl;
    private String adTitle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.bbzx_ta_fragment_relative_ad, null);
        adIv = (ImageView) view.findViewById(R.id.activity_iv);
        titleTv = (TextView) view.findViewById(R.id.title_tv);
        // Only a non-empty image path and title are forwarded, so before any selection the intent
        // carries no extras.
        view.findViewById(R.id.relative_ad_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RelativeAdActivity.class);
                if (!TextUtils.isEmpty(adImgUrl)) {
                    intent.putExtra("adImgUrl", adImgUrl);
                }
                if (!TextUtils.isEmpty(adTitle)) {
                    intent.putExtra("adTitle", adTitle);
                }
                getActivity().startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Delivered on the main thread by EventBus because of the method name. adImgUrl is always read
     * as a local file path here, and when decoding returns null the previous image is kept.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(CircleEventbus event) {
        String msg = event.getMsg();
        if ("setAd".equals(msg)) {
            adImgUrl = event.getAdImgUrl();
            adTitle = event.getAdTitle();
            titleTv.setText(adTitle);
            if (!TextUtils.isEmpty(adImgUrl)) {
                Bitmap bitmap = BitmapFactory.decodeFile(adImgUrl);
                if (bitmap != null) {
                    adIv.setImageBitmap(bitmap);
                }
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register call in onCreateView, so each view creation has exactly one
        // active subscription.
        EventBus.getDefault().unregister(this);
    }
}
