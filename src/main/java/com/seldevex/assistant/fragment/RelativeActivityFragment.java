/*
 * Lets the user link an activity and shows the chosen one's image and title. Tapping the row opens
 * RelativeAdActivity with type 1 and the current selection. The choice comes back as a
 * CircleEventbus event, which updates adImgUrl, adTitle and both views. The fragment stays
 * registered on the default EventBus from view creation until onDestroyView, so events are handled
 * only while its views exist.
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.activity.RelativeAdActivity;
import com.seldevex.assistant.eventbus.CircleEventbus;
import com.seldevex.assistant.util.ImageLoaderUtils;

import de.greenrobot.event.EventBus;

/**
 * 关联活动
 */
public class RelativeActivityFragment extends Fragment {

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
        titleTv.setText("点击此处关联一个活动");
        // Only non-empty values are forwarded, so before any selection the activity receives type
        // alone.
        view.findViewById(R.id.relative_ad_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RelativeAdActivity.class);
                intent.putExtra("type", 1);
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
     * EventBus calls this on the main thread because of its name; only the "setActivity" message
     * is handled, and other messages carried by the same event class are ignored.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(CircleEventbus event) {
        String msg = event.getMsg();
        if ("setActivity".equals(msg)) {
            adImgUrl = event.getActivityImgUrl();
            adTitle = event.getActivityTitle();
            titleTv.setText(adTitle);
            if (!TextUtils.isEmpty(adImgUrl)) {
                // A value starting with "http" is loaded from the network with the poster default
                // options. Any other value is read as a local file path, and if that file fails to
                // decode the previous image stays.
                if (adImgUrl.startsWith("http")) {
                    ImageLoader.getInstance().displayImage(adImgUrl, adIv, ImageLoaderUtils.getPosterBgDefault());
                } else {
                    Bitmap bitmap = BitmapFactory.decodeFile(adImgUrl);
                    if (bitmap != null) {
                        adIv.setImageBitmap(bitmap);
                    }
                }
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
