/*
 * Displays the poster whose path PhotoActionHelper holds and offers a button to replace it. The
 * image is loaded in onResume rather than initData, so it is drawn on first show and drawn again
 * on every return from AddPosterActivity.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.picture.PhotoActionHelper;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Shows the poster already set on the publish form (PhotoActionHelper's path, a local file or a
 * URL). 更换 opens AddPosterActivity, which stores the new poster and tells PostActivity through
 * PhotoEventbus; coming back here shows it.
 */
public class PosterPicActivity extends BaseActivity {
    private ImageView posterIv;

    @Override
    public int getContentView() {
        return R.layout.activity_poster_pic;
    }

    @Override
    public void onBindView() {
        posterIv = (ImageView) findViewById(R.id.poster_iv);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.change_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PosterPicActivity.this, AddPosterActivity.class));
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        String path = PhotoActionHelper.getPhotoPath();
        if (!TextUtils.isEmpty(path)) {
            ImageLoader.getInstance().displayImage(path.startsWith("http") ? path : "file://" + path, posterIv, ImageLoaderUtils.getPosterBgDefault());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
