/*
 * A camera QR-scanning screen that reads a code, pulls the application_id parameter from its URL
 * query, and checks that the teacher's school is verified. It then gets a location fix, posts a
 * signed request and opens another screen based on the server's reply. onResume and the surface
 * callbacks open the camera and build the decode handler, and onPause tears both down.
 * handleDecode stores the scan text and id in fields and starts location; the asynchronous
 * onMapResult reads those fields to send the request. Most failure paths ask the handler to
 * restart preview and decoding so the user can scan again.
 */
package com.seldevex.assistant.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.galvobex.teacher.assistant.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.BandCardActivity;
import com.seldevex.assistant.activity.ConfirmSignUpInfoActivity;
import com.seldevex.assistant.activity.TeacherVerifyFirstActivity;
import com.seldevex.assistant.activity.UploadConstructorActivity;
import com.seldevex.assistant.activity.ValidateQrCodeFinishActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.data.DataStorageManager;
import com.seldevex.assistant.dialog.NewTipDialog;
import com.seldevex.assistant.domain.MyUserInfo;
import com.seldevex.assistant.domain.StudentInfo;
import com.seldevex.assistant.domain.UserData;
import com.seldevex.assistant.gaode.GaoDeMap;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.ToastManager;
import com.seldevex.assistant.util.ValidateUtils;
import com.seldevex.assistant.zxing.camera.CameraManager;
import com.seldevex.assistant.zxing.decoding.CaptureActivityHandler;
import com.seldevex.assistant.zxing.decoding.InactivityTimer;
import com.seldevex.assistant.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback, GaoDeMap.GaoDeMapResult {

    /**
     * Created only in initCamera after the camera opens and set back to null in onPause, so every
     * retry path checks it for null before restarting decoding.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * Records whether the preview surface exists, so onResume can either open the camera at once
     * or wait for surfaceCreated.
     */
    private boolean hasSurface;
    /**
     * Never assigned anything but null in this class; it is passed unchanged to the handler's
     * constructor, as is characterSet.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;
    /**
     * Applied to both the left and right channels of the beep player.
     */
    private static final float BEEP_VOLUME = 0.10f;
    /**
     * Vibration length in milliseconds on each successful decode.
     */
    private static final long VIBRATE_DURATION = 200L;
    /**
     * mApplicationId and mResult carry the scan data from handleDecode to onMapResult, which runs
     * later when the location fix arrives.
     */
    private String mApplicationId;
    private String mResult;
    /**
     * A new instance is made for each accepted scan, and the previous one's resources are released
     * first.
     */
    private GaoDeMap gaoDeMap;
    private MyUserInfo userInfo = MyUserInfo.getInstance();
    /**
     * Taken from the user singleton when the activity is constructed; its school id decides
     * whether a scan may proceed.
     */
    private UserData userData = userInfo.getUserData();
    NewTipDialog newTipDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera);
        // CameraManager must be initialised here, before initCamera or onPause call
        // CameraManager.get().
        CameraManager.init(getApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);

        // Shown when the teacher has no verified school. The left button closes the scanner, and
        // the right one opens the upload screen while leaving this activity on the stack.
        newTipDialog = new NewTipDialog(this)
                .setLeftText("暂不认证")
                .setRightText("去认证")
                .setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        newTipDialog.dismiss();
                        finish();
                    }
                })
                .setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(CaptureActivity.this, UploadConstructorActivity.class);
                        startActivity(intent);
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
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // If the surface outlived the pause, the camera can open now. Otherwise this activity
        // registers as the callback, and surfaceCreated opens the camera.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            // Push-buffer surfaces are what camera preview needs on older Android versions.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The beep plays only in normal ringer mode; silent or vibrate mode turns it off, while
        // vibration stays on in every mode.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler is stopped and cleared before the camera driver closes. Clearing it lets
        // initCamera build a fresh handler on the next resume.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        ToastManager.cancelToast();
        // The beep player and the location client are released only here, because onPause keeps
        // them alive across pauses.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if(gaoDeMap != null){
            gaoDeMap.recycleResource();
        }
        super.onDestroy();
    }

    public void handleDecode(Result resultBean, Bitmap barcode) {
        // Resets the inactivity timer on every decode, even one whose text is empty.
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        String result = resultBean.getText();
        //如果扫码结果为空
        if (result.equals("")) {
            Toast.makeText(CaptureActivity.this, "扫码失败", Toast.LENGTH_SHORT).show();
            if (handler != null) {
                handler.restartPreviewAndDecode();
            }
        }else {
            if (!TextUtils.isEmpty(result)) {
                String param = getStringParam(result, "application_id=");
                if (param != null) {
//                    判断老师是否正常认证学校
                    if(userData.getSchoolId() <= 0L){
                        newTipDialog.setContentText("您的账号暂未认证所属教育机构，认证后即可使用该功能。");
                        newTipDialog.show();
                    }else{
                        // For "application_id=42" the '=' is at index 14, so substring(15) yields
                        // "42".
                        int indexOf = param.indexOf('=');
                        String application_id = param.substring(indexOf + 1);
                        if (gaoDeMap != null) {
                            gaoDeMap.recycleResource();
                        }
                        gaoDeMap = new GaoDeMap(this, this);

                        mResult = result;
                        mApplicationId = application_id;
                        // Without a network the location step is skipped, and scanning restarts
                        // right away.
                        if (!NetWorkUtils.isNetworkConnected(CaptureActivity.this)) {
                            Toast.makeText(CaptureActivity.this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
                            if (handler != null) {
                                handler.restartPreviewAndDecode();
                            }
                        }else {
                            // The loading HUD stays up until onMapResult fails or the request's
                            // callback dismisses it.
                            SimpleHUD.showLoadingMessage(this, "正在处理...", true);
                            gaoDeMap.startLocation();
                        }
                    }
                } else {
                    ToastManager.showToast(this, "扫码无效");
                    if (handler != null) {
                        handler.restartPreviewAndDecode();
                    }
                }
            }
        }
    }

    private void requestStudentInfo(String applicationId, String qrcode, String lat, String lon) {
        // Builds an envelope with from, version, params and sign. The signature covers only the
        // params JSON text plus the key constant, not from or version.
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", "android");
            jsonObject.put("version", Constansts.getVerName());

            JSONObject params = new JSONObject();
            // A non-numeric id such as "42abc" throws NumberFormatException here, which the catch
            // below turns into an "invalid scan" toast and a restart.
            params.put("applicationId", Long.parseLong(applicationId));
            params.put("lat", lat);
            params.put("lon", lon);
            params.put("qrcode", qrcode);
            jsonObject.put("params", params);
            String paramString = params.toString();
            String sign = CipherUtils.md5(ValidateUtils.escapeCharacter(paramString) + Constansts.SIGN_MDD5_KEY);
            jsonObject.put("sign", sign);

            HttpUtil.getInstance().post(
                    ConstantUrl.JSZS_SCAN_CONFIRM, jsonObject.toString(),
                    new HttpUtil.UICallback() {
                        @Override
                        public void onResponse(String result) {
                            SimpleHUD.dismiss();
                            if (result != null) {
                                StudentInfo studentInfo = GsonUtils.jsonToBean(result, StudentInfo.class);

                                // "0000" marks a processed request; the data status then chooses
                                // the route.
                                if (studentInfo != null
                                        && "0000".equals(studentInfo.code)) {
                                    //                        有效的二维码
                                    if (studentInfo.data != null) {
                                        // Status "B0000" is a valid code. payMode 0 opens the
                                        // sign-up confirmation with the returned data, and 1 opens
                                        // the finish screen flagged as full payment. The scanner
                                        // closes for any payMode.
                                        if ("B0000"
                                                .equals(studentInfo.data.status)) {
                                            if(studentInfo.data.payMode == 0){
                                                Intent intent = new Intent(CaptureActivity.this, ConfirmSignUpInfoActivity.class);
                                                intent.putExtra("studentInfo", studentInfo.data);
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                                            }else if(studentInfo.data.payMode == 1){
                                                Intent intent = new Intent(CaptureActivity.this, ValidateQrCodeFinishActivity.class);
                                                intent.putExtra(ValidateQrCodeFinishActivity.IS_FULL_PAY, true);
                                                startActivity(intent);
                                            }
                                            finish();
                                        } else if ("B0090"
                                                .equals(studentInfo.data.status)) {

                                            Intent intent = new Intent();
                                            if (DataStorageManager.getInstance().getAudit() == 0) {
                                                intent.setClass(CaptureActivity.this,
                                                        BandCardActivity.class);
                                                startActivity(intent);
                                            } else if (DataStorageManager.getInstance().getAudit() == 1) {
                                                intent.setClass(CaptureActivity.this,
                                                        TeacherVerifyFirstActivity.class);
                                                startActivity(intent);
                                            }
                                            Toast.makeText(CaptureActivity.this, studentInfo.data.txt, Toast.LENGTH_SHORT).show();
                                            finish();
                                        } else {
                                            // Any other status shows the server's text and keeps
                                            // scanning.
                                            Toast.makeText(CaptureActivity.this, studentInfo.data.txt, Toast.LENGTH_SHORT).show();
                                            if (CaptureActivity.this.handler != null) {
                                                CaptureActivity.this.handler.restartPreviewAndDecode();
                                            }
                                        }
                                    }
                                }else{
                                    // If the server code is not "0000" or the reply did not parse,
                                    // the server message is shown when one is available, and
                                    // scanning resumes.
                                    if (studentInfo != null) {
                                        Toast.makeText(CaptureActivity.this, studentInfo.msg, Toast.LENGTH_SHORT).show();
                                    }
                                    if (CaptureActivity.this.handler != null) {
                                        CaptureActivity.this.handler.restartPreviewAndDecode();
                                    }
                                }
                            }

                        }

                        @Override
                        public void onFailure(Exception error) {
                            SimpleHUD.dismiss();
                            // The connection-failure toast appears only when there is no handler
                            // to restart.
                            if(handler != null){
                                handler.restartPreviewAndDecode();
                            }else {
                                Toast.makeText(CaptureActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

        } catch (JSONException e) {
            // A JSON build error only hides the HUD; decoding is not restarted here.
            SimpleHUD.dismiss();
            e.printStackTrace();
        } catch (NumberFormatException e) {
            SimpleHUD.dismiss();
            ToastManager.showToast(this, "扫码无效");
            if (handler != null) {
                handler.restartPreviewAndDecode();
            }
        }
    }

    /**
     * Returns the first query pair that contains param anywhere, not just at its start. For
     * "h?a=1&application_id=9" it returns "application_id=9", and "my_application_id=5" would also
     * match.
     */
    private String getStringParam(String resultUrl, String param) {
        if (resultUrl == null || param == null) {
            return null;
        }
        String[] split = resultUrl.split("\\?");
        // A URL with no '?', or with more than one, gives exactly one or three or more parts and
        // yields null.
        if (split == null || split.length != 2 || split[1] == null) {
            return null;
        }
        String[] paramSplits = split[1].split("&");
        if (paramSplits == null || paramSplits.length <= 0) {
            return null;
        }
        for (int i = 0; i < paramSplits.length; i++) {
            if (paramSplits[i] != null && paramSplits[i].contains(param)) {
                return paramSplits[i];
            }
        }
        return null;
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // If the camera fails to open, no handler is created, so nothing is decoded until the next
        // resume or surface creation.
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // Builds the handler only once per resume cycle; onPause clears it so the next call builds
        // a new one.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    public void surfaceCreated(SurfaceHolder holder) {
        // This guard stops the camera from opening twice when onResume has already opened it on an
        // existing surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing this flag makes the next onResume wait for a new surface instead of opening the
        // camera on a destroyed one.
        hasSurface = false;

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Returns null while paused or when the camera failed to open.
     */
    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    private void initBeepSound() {
        // The player is prepared once and reused for later beeps. If the raw resource cannot be
        // loaded, the player is dropped, so the beep is skipped while vibration still works.
        if (playBeep && mediaPlayer == null) {
            // Makes the hardware volume keys on this screen adjust the music stream the beep plays
            // on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * The player is null when beeping was disabled at resume or failed to load, so only the
     * vibration runs.
     */
    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds after each play, so the next start() plays the beep from the beginning.
            mediaPlayer.seekTo(0);
        }
    };

    @Override
    public void onBackPressed() {
        // Removes any toast from the shared manager before the screen closes.
        ToastManager.cancelToast();
        super.onBackPressed();
    }


    @Override
    public void onMapResult(AMapLocation aMapLocation) {
        if(aMapLocation != null){
            // An error code of 0 means a usable fix. The latitude and longitude are sent as
            // decimal strings along with the stored scan text and id.
            if(aMapLocation.getErrorCode() == 0){
                //        向服务器发请求确认是否有学生信息
                requestStudentInfo(mApplicationId, mResult, String.valueOf(aMapLocation.getLatitude()), String
                        .valueOf(aMapLocation.getLongitude()));
            }else{
                // On a location error the HUD is hidden, the user is asked to enable location, and
                // scanning restarts.
                SimpleHUD.dismiss();
                Toast.makeText(CaptureActivity.this, "请开启您的定位服务", Toast.LENGTH_SHORT).show();
                if (handler != null) {
                    handler.restartPreviewAndDecode();
                }
            }
        }
    }
}
