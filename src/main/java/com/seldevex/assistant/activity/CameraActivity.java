/*
 * Shows a camera preview on a SurfaceView and saves at most one picture per visit. The camera
 * opens in surfaceCreated and closes in surfaceDestroyed, and the shutter calls takePicture. The
 * JPEG callback writes the bytes to a new file, posts the path with filetype on EventBus and
 * finishes. The taking flag blocks further shutter presses once a capture has begun, since the
 * activity ends after that first callback either way.
 */
package com.seldevex.assistant.activity;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.eventbus.ImgEventbus;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes one photo for OldFenQiActivity: a camera preview and a shutter. The JPEG goes under
 * Constansts.CAMERA_DIR and comes back as ImgEventbus(path, filetype), filetype (1 or 2) as given.
 */
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback {
    private Camera camera;
    private int filetype;
    private boolean taking;

    @Override
    public int getContentView() {
        return R.layout.activity_camera;
    }

    @Override
    public void onBindView() {
        ((SurfaceView) findViewById(R.id.surface_view)).getHolder().addCallback(this);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.shutter_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
    }

    @Override
    public void initData() {
        // A missing extra yields 0, which is then passed through unchanged in the event.
        filetype = getIntent().getIntExtra("filetype", 0);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            // setDisplayOrientation turns only the preview. This parameter asks the camera to
            // rotate the saved JPEG, or mark its rotation, so the photo matches the portrait
            // preview.
            parameters.setRotation(90);
            camera.setParameters(parameters);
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
        releaseCamera();
    }

    private void takePhoto() {
        // Guards against a press before the camera opened and against a second press, since
        // takePicture may not be called again while a capture is in progress.
        if (camera == null || taking) {
            return;
        }
        taking = true;
        // Only the JPEG callback is supplied; the shutter and raw callbacks are null.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                // The file name is the current time in milliseconds under CAMERA_DIR, and its
                // parent directories are created if missing.
                File file = new File(Constansts.CAMERA_DIR + System.currentTimeMillis() + ".jpg");
                file.getParentFile().mkdirs();
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    // The finally block closes the stream even when write fails. The event is
                    // posted only after both write and close succeed; an IOException from either
                    // one skips it and shows the toast.
                    try {
                        out.write(data);
                    } finally {
                        out.close();
                    }
                    EventBus.getDefault().post(new ImgEventbus(file.getPath(), filetype));
                } catch (IOException e) {
                    Toast.makeText(CameraActivity.this, "照片保存失败", Toast.LENGTH_SHORT).show();
                }
                // The screen closes whether or not the photo was saved.
                finish();
            }
        });
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
