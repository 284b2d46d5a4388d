package com.seldevex.assistant.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Owns the back camera of the scan screen: opens it on a surface, runs the preview, hands single
 * preview frames and auto-focus results to a Handler, and maps the on-screen scan frame onto the
 * preview image.
 */
public final class CameraManager {

    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    /** Preview size, in the camera's own orientation. */
    private Point cameraResolution;
    private int displayOrientation;
    private boolean previewing;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * Opens the first back camera (else camera 0) on holder, turned to the display and with the
     * preview size nearest the screen. Does nothing if it is already open.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return;
        }
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            throw new IOException("No camera");
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = 0;
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                id = i;
                break;
            }
        }
        Camera.getCameraInfo(id, info);
        Camera theCamera = Camera.open(id);
        try {
            theCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            theCamera.release();
            throw e;
        }
        // Surface.ROTATION_0..ROTATION_270 are 0..3.
        displayOrientation = (info.orientation - display().getRotation() * 90 + 360) % 360;
        theCamera.setDisplayOrientation(displayOrientation);

        Camera.Parameters parameters = theCamera.getParameters();
        Point screen = screenSize();
        boolean turned = displayOrientation % 180 != 0;
        int wantedWidth = turned ? screen.y : screen.x;
        int wantedHeight = turned ? screen.x : screen.y;
        Camera.Size best = null;
        int bestDifference = Integer.MAX_VALUE;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            int difference = Math.abs(size.width - wantedWidth) + Math.abs(size.height - wantedHeight);
            if (difference < bestDifference) {
                best = size;
                bestDifference = difference;
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        theCamera.setParameters(parameters);
        Camera.Size previewSize = theCamera.getParameters().getPreviewSize();
        cameraResolution = new Point(previewSize.width, previewSize.height);
        camera = theCamera;
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Sends the next preview frame to handler as message: arg1 width, arg2 height, obj the
     * YUV data.
     */
    public void requestPreviewFrame(final Handler handler, final int message) {
        if (camera != null && previewing) {
            final Point resolution = cameraResolution;
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    handler.obtainMessage(message, resolution.x, resolution.y, data).sendToTarget();
                }
            });
        }
    }

    /**
     * Focuses once, then sends message to handler after 1.5 s, so the handler can ask again.
     */
    public void requestAutoFocus(final Handler handler, final int message) {
        if (camera != null && previewing) {
            try {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        handler.sendEmptyMessageDelayed(message, AUTO_FOCUS_INTERVAL_MS);
                    }
                });
            } catch (RuntimeException e) {
                // Some cameras refuse to focus; scanning goes on without it.
            }
        }
    }

    /**
     * The scan frame in screen pixels: a centred square 5/8 of the shorter screen side.
     */
    public Rect getFramingRect() {
        Point screen = screenSize();
        int side = Math.min(screen.x, screen.y) * 5 / 8;
        int left = (screen.x - side) / 2;
        int top = (screen.y - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    /**
     * The part of a preview frame that shows the scan frame.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect frame = getFramingRect();
        Point screen = screenSize();
        // The frame is centred, so a turned display only swaps the axes.
        boolean turned = displayOrientation % 180 != 0;
        Rect rect = turned ? new Rect(frame.top, frame.left, frame.bottom, frame.right) : frame;
        int screenWidth = turned ? screen.y : screen.x;
        int screenHeight = turned ? screen.x : screen.y;
        int left = rect.left * width / screenWidth;
        int top = rect.top * height / screenHeight;
        int right = rect.right * width / screenWidth;
        int bottom = rect.bottom * height / screenHeight;
        return new PlanarYUVLuminanceSource(data, width, height, left, top, right - left, bottom - top, false);
    }

    private Display display() {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    private Point screenSize() {
        Point screen = new Point();
        display().getSize(screen);
        return screen;
    }
}
