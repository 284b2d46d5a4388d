/*
 * Links the camera, a private decode thread and CaptureActivity through messages. The main-thread
 * handler asks CameraManager for a one-shot preview frame addressed to the decode thread's
 * handler. The decode thread posts DECODE_SUCCEEDED or DECODE_FAILED back, and this handler either
 * hands the result on or asks for another frame. The state field gates the loop: PREVIEW while a
 * frame is pending, SUCCESS after a result, DONE after quitting. CameraManager.init must have run
 * first, as every step calls CameraManager.get().
 */
package com.seldevex.assistant.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.seldevex.assistant.zxing.activity.CaptureActivity;
import com.seldevex.assistant.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * Runs the scan of CaptureActivity on the main thread. Preview frames go one at a time to a decode
 * thread; a frame without a code asks for the next one, and a decoded one goes to
 * activity.handleDecode, after which no frames are asked for until restartPreviewAndDecode.
 * Auto focus repeats from creation until quitSynchronously.
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * DECODE and QUIT go to the decode thread's handler; the other codes come back to this one.
     */
    private static final int AUTO_FOCUS = 1;
    private static final int DECODE = 2;
    private static final int DECODE_SUCCEEDED = 3;
    private static final int DECODE_FAILED = 4;
    private static final int QUIT = 5;
    /**
     * Bundle key for the thumbnail of the frame a code was read from.
     */
    private static final String BARCODE_BITMAP = "barcode_bitmap";

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final CaptureActivity activity;
    private final DecodeThread decodeThread;
    private State state;

    /**
     * decodeFormats and characterSet may be null: then every format zxing reads is tried and the
     * text encoding is guessed.
     */
    public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // An empty vector counts as null: without POSSIBLE_FORMATS the reader tries every format.
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // getHandler blocks until the thread's looper is ready, so frames may be requested right
        // after start.
        decodeThread = new DecodeThread(this, hints);
        decodeThread.start();
        // Starting in SUCCESS lets the restartPreviewAndDecode call below pass its check and send
        // the first frame request.
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case AUTO_FOCUS:
                // A focus result arriving after quitSynchronously must not start another focus
                // cycle.
                if (state != State.DONE) {
                    CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case DECODE_SUCCEEDED:
                // No new frame is requested here; scanning pauses until restartPreviewAndDecode.
                state = State.SUCCESS;
                Bitmap barcode = message.getData().getParcelable(BARCODE_BITMAP);
                activity.handleDecode((Result) message.obj, barcode);
                break;
            case DECODE_FAILED:
                // The failed frame was the only one requested, so the next one is asked for while
                // state stays PREVIEW.
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
                break;
        }
    }

    /**
     * Starts scanning again after a result. Does nothing while a scan is running.
     */
    public void restartPreviewAndDecode() {
        // In PREVIEW a frame is already requested, and in DONE the scan has ended, so both are
        // skipped.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
            activity.drawViewfinder();
        }
    }

    /**
     * Stops the preview and the decode thread, and drops results still queued.
     */
    public void quitSynchronously() {
        // Set first so that messages handled afterwards cannot restart focusing or scanning.
        state = State.DONE;
        // stopPreview also clears the one-shot callback, so no new frame reaches the decode
        // thread.
        CameraManager.get().stopPreview();
        // QUIT queues behind any pending DECODE, so a queued frame is still decoded before the
        // looper stops.
        Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
        try {
            // Waits at most 500 ms, so results the thread posts before ending are already queued
            // when the removeMessages calls below clear them.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching InterruptedException cleared.
            Thread.currentThread().interrupt();
        }
        removeMessages(AUTO_FOCUS);
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    private static final class DecodeThread extends Thread {

        private final Handler resultHandler;
        private final MultiFormatReader reader = new MultiFormatReader();
        /**
         * Released once run has created handler, which getHandler waits for.
         */
        private final CountDownLatch ready = new CountDownLatch(1);
        private Handler handler;

        DecodeThread(Handler resultHandler, Map<DecodeHintType, Object> hints) {
            this.resultHandler = resultHandler;
            reader.setHints(hints);
        }

        Handler getHandler() {
            try {
                ready.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return handler;
        }

        @Override
        public void run() {
            // A Looper must exist on this thread before the Handler below can bind to it.
            Looper.prepare();
            handler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message message) {
                    if (message.what == DECODE) {
                        decode((byte[]) message.obj, message.arg1, message.arg2);
                    } else if (message.what == QUIT) {
                        // Ending the loop lets run return, which ends the thread.
                        Looper.myLooper().quit();
                    }
                }
            };
            ready.countDown();
            Looper.loop();
        }

        private void decode(byte[] data, int width, int height) {
            // Crops the frame to the part under the on-screen scan frame.
            PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
            Result result = null;
            try {
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                // No code in this frame.
            } finally {
                // Runs whether or not a code was found, since decodeWithState keeps reader state
                // between calls.
                reader.reset();
            }
            // Null only when decodeWithState threw ReaderException.
            if (result == null) {
                Message.obtain(resultHandler, DECODE_FAILED).sendToTarget();
                return;
            }
            Message message = Message.obtain(resultHandler, DECODE_SUCCEEDED, result);
            Bundle bundle = new Bundle();
            // renderThumbnail returns ARGB pixels of the cropped area, which become the bitmap
            // sent with the result.
            bundle.putParcelable(BARCODE_BITMAP, Bitmap.createBitmap(source.renderThumbnail(),
                    source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
            message.setData(bundle);
            message.sendToTarget();
        }
    }
}
