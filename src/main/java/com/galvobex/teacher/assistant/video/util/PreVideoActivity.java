/*
 * Plays the file at the "videoPath" intent extra in a VideoView with the platform MediaController
 * for playback controls. Both buttons only set the result and finish, and the file itself is not
 * touched here.
 */
package com.galvobex.teacher.assistant.video.util;

import android.app.Activity;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.base.BaseActivity;

/**
 * Plays the recorded video "videoPath". 删除 answers RESULT_OK, which the caller takes as discard;
 * back answers RESULT_CANCELED and keeps it.
 */
public class PreVideoActivity extends BaseActivity {
    private VideoView videoView;

    @Override
    public int getContentView() {
        return R.layout.activity_pre_video;
    }

    @Override
    public void onBindView() {
        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() without setResult leaves the default RESULT_CANCELED, the same answer
                // the system back key gives.
                finish();
            }
        });
        findViewById(R.id.delete_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK is set before finish() so that it is the result delivered to the
                // caller.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void initData() {
        videoView.setVideoPath(getIntent().getStringExtra("videoPath"));
        videoView.start();
    }
}
