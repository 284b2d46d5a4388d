/*
 * Drives the Camera and MediaRecorder pair through the SurfaceView lifecycle. surfaceCreated opens
 * the camera and starts the preview, the record button starts or stops a recording, and
 * surfaceDestroyed tears both down. recorder also serves as the recording flag, since it is
 * non-null only between startRecord and releaseRecorder. A finished clip goes out through EventBus
 * before the activity closes. A clip that cannot be finalised is deleted, and the button is reset
 * for another try.
 */
package com.galvobex.teacher.assistant.video.util;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.eventbus.VideoEvent;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * Records a short video for EditStuFileActivity: tap to start, tap again (or reach the limit) to
 * stop. The MP4 goes under Constansts.VIDEO_DIR and comes back as VideoEvent(path).
 */
public class VideoRecorderActivity extends BaseActivity implements SurfaceHolder.Callback {
    /**
     * The limit is given in milliseconds (15 s). On reaching it the recorder reports
     * MAX_DURATION_REACHED, and the listener in startRecord stops the recording.
     */
    private static final int MAX_DURATION = 15 * 1000;
    /**
     * Kept because startRecord later needs the same surface for the recorder's preview.
     */
    private SurfaceHolder holder;
    private Camera camera;
    private MediaRecorder recorder;
    private TextView recordTv;
    private String videoPath;

    @Override
    public int getContentView() {
        return R.layout.activity_video_recorder;
    }

    @Override
    public void onBindView() {
        ((SurfaceView) findViewById(R.id.surface_view)).getHolder().addCallback(this);
        recordTv = (TextView) findViewById(R.id.record_tv);
        recordTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null recorder means a recording is running, so the same button acts as
                // start and stop.
                if (recorder == null) {
                    startRecord();
                } else {
                    stopRecord();
                }
            }
        });
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        try {
            // Camera.open() returns null on a device without a back-facing camera. The next call
            // then throws into the same catch, which closes the screen.
            camera = Camera.open();
            // Rotates only the on-screen preview for portrait use. The recorded file gets its
            // rotation from setOrientationHint instead.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            releaseCamera();
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The recorder goes first because it holds the unlocked camera. releaseRecorder relocks
        // the camera before releaseCamera frees it.
        releaseRecorder();
        releaseCamera();
    }

    private void startRecord() {
        // Nothing is recorded if the camera failed to open or the surface does not exist yet.
        if (camera == null) {
            return;
        }
        new File(Constansts.VIDEO_DIR).mkdirs();
        videoPath = Constansts.VIDEO_DIR + System.currentTimeMillis() + ".mp4";
        // MediaRecorder can use the camera only after this process unlocks it, and this must
        // happen before setCamera.
        camera.unlock();
        recorder = new MediaRecorder();
        recorder.setCamera(camera);
        // MediaRecorder requires the sources to be set before setProfile, which sets the output
        // format and encoders. The output file and preview must be set before prepare.
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        // Uses 480p where the device supports it; otherwise it falls back to the lowest profile.
        recorder.setProfile(CamcorderProfile.get(CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)
                ? CamcorderProfile.QUALITY_480P : CamcorderProfile.QUALITY_LOW));
        // Marks the file with the same 90° rotation as the preview, so players show it upright in
        // portrait.
        recorder.setOrientationHint(90);
        recorder.setMaxDuration(MAX_DURATION);
        recorder.setOutputFile(videoPath);
        recorder.setPreviewDisplay(holder.getSurface());
        recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    stopRecord();
                }
            }
        });
        try {
            recorder.prepare();
            recorder.start();
            recordTv.setText("停止");
        } catch (Exception e) {
            // releaseRecorder relocks the camera, so the preview keeps running and another tap can
            // retry. The button was never switched to "停止", so it needs no reset.
            releaseRecorder();
            Toast.makeText(this, "无法录制视频", Toast.LENGTH_SHORT).show();
        }
    }

    private void stopRecord() {
        boolean recorded = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet (too short).
            recorded = false;
        }
        // Runs on both paths and gives the camera back to this activity.
        releaseRecorder();
        if (recorded) {
            // The path is posted before finish(), so the subscriber receives it while this screen
            // closes.
            EventBus.getDefault().post(new VideoEvent(videoPath));
            finish();
        } else {
            // The partial file would otherwise stay in VIDEO_DIR.
            new File(videoPath).delete();
            recordTv.setText("录制");
            Toast.makeText(this, "录制时间太短", Toast.LENGTH_SHORT).show();
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            // reset, then release, frees the recorder. The camera is relocked only if a recorder
            // had existed, because only startRecord unlocks it.
            recorder.reset();
            recorder.release();
            recorder = null;
            if (camera != null) {
                camera.lock();
            }
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
