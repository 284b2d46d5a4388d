/*
 * Lets a teacher confirm a student's identity by photographing the student's ID and contract and
 * submitting both with the device location. Student details arrive as the "studentInfo" intent
 * extra. Each capture button starts the camera with a file path, and onActivityResult then shows
 * and uploads that photo and keeps the returned key. updateView unlocks the confirm button once
 * both keys exist. Confirm asks GaoDeMap for a fix, onMapResult passes the coordinates to
 * validCommit, and validCommit posts a signed request. An EventbusVerifyStuBean event closes the
 * screen.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.StudentInfo;
import com.seldevex.assistant.eventbus.EventbusVerifyStuBean;
import com.seldevex.assistant.gaode.GaoDeMap;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.ClickUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.ImageSecondSample;
import com.seldevex.assistant.util.L;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.util.UploadImgUtil;
import com.seldevex.assistant.util.ValidateUtils;
import com.seldevex.assistant.view.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证身份二维码
 */
public class ValidQrCodeActivity extends BaseActivity implements View.OnClickListener, GaoDeMap.GaoDeMapResult {

    /**
     * Request code for the ID photo capture; onActivityResult uses it to tell the two camera
     * launches apart.
     */
    public static final int REGPHOTO_CODE = 1;
    /**
     * Request code for the contract photo capture, checked alongside REGPHOTO_CODE in
     * onActivityResult.
     */
    public static final int CONTRACTPHOTO_CODE = 2;
    private String TAG = "ValidQrCodeActivity";
    private TextView title;
    private TextView name;
    private TextView idCardNum;
    private TextView captureIdcardTv;
    private TextView captureContractTv;
    private StudentInfo.Data studentInfo;
    private Button validCofirmBtn;
    /**
     * Local file paths the camera is told to write to; they are set just before each camera launch
     * and read back in onActivityResult.
     */
    private String regPhoto;
    private String contractPhoto;
    private RoundedImageView idCardIv;
    private RoundedImageView contractIv;
    /**
     * Keys returned by a successful upload; the confirm button stays locked and validCommit sends
     * nothing until both are non-empty.
     */
    private String regPhotoUrl, contractPhotoUrl;
    private GaoDeMap gaoDeMap;

    @Override
    public int getContentView() {
        // The activity subscribes to EventBus here and unsubscribes in onDestroy, so the two calls
        // must stay paired.
        EventBus.getDefault().register(this);
        return R.layout.activity_validqrcode;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app can cause this activity to be recreated, and onActivityResult needs these
        // paths afterwards to find the captured files.
        outState.putString("regPhoto", regPhoto);
        outState.putString("contractPhoto", contractPhoto);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        regPhoto = savedInstanceState.getString("regPhoto");
        contractPhoto = savedInstanceState.getString("contractPhoto");
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            studentInfo = (StudentInfo.Data) intent.getSerializableExtra("studentInfo");
            if (studentInfo != null) {
                title.setText(studentInfo.teacherName + "老师，你好！该同学在帮帮助学填写的证件信息是:");
                name.setText(studentInfo.memberName);
                idCardNum.setText(studentInfo.idCard);
            }
        }
    }

    @Override
    public void onBindView() {
        // Creates gaoDeMap before any click can reach gaoDeMap.startLocation().
        initLocation();
        title = (TextView) findViewById(R.id.title);
        name = (TextView) findViewById(R.id.name_tv);
        idCardNum = (TextView) findViewById(R.id.idCard_num_tv);
        captureIdcardTv = (TextView) findViewById(R.id.capture_idcard_tv);
        captureContractTv = (TextView) findViewById(R.id.capture_contract_tv);
        validCofirmBtn = (Button) findViewById(R.id.valid_cofirm_btn);
        idCardIv = (RoundedImageView) findViewById(R.id.id_card_image_iv);
        contractIv = (RoundedImageView) findViewById(R.id.contract_iv);
        captureContractTv.setOnClickListener(this);
        captureIdcardTv.setOnClickListener(this);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
        validCofirmBtn.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so the button is made unclickable only after
        // its listener is set; updateView re-enables it later.
        validCofirmBtn.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bbzx_ta_back:
                finish();
                break;
            case R.id.capture_idcard_tv:
                Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The path is the camera directory plus the current millisecond and ".png"; for
                // example, 12345 gives CAMERA_DIR + "12345.png", so each capture gets a fresh
                // file.
                regPhoto = Constansts.CAMERA_DIR + System.currentTimeMillis() + ".png";
                photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(regPhoto)));
                startActivityForResult(photoIntent, REGPHOTO_CODE);
                break;
            case R.id.capture_contract_tv:
                Intent contractPhotoIntennt = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                contractPhoto = Constansts.CAMERA_DIR + System.currentTimeMillis() + ".png";
                contractPhotoIntennt.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(contractPhoto)));
                startActivityForResult(contractPhotoIntennt, CONTRACTPHOTO_CODE);
                break;
            case R.id.valid_cofirm_btn:
                // A tap only starts location when ClickUtils.isFastClick() returns false; the
                // actual submission happens later in onMapResult.
                if (!ClickUtils.isFastClick()) {
                    gaoDeMap.startLocation();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REGPHOTO_CODE://报到证件照
                if (new File(regPhoto).isFile()) {
                    SimpleHUD.showLoadingMessage(this, "正在上传...", true);
                    // The upload key is named after the photo type and the current millisecond;
                    // for example, 12345 gives "reg_photo_12345.png".
                    final String objectKey = "reg_photo_" + System.currentTimeMillis() + ".png";
                    // The photo is decoded from the path that ImageSecondSample.imageSample
                    // returns. That bitmap is both shown in the preview and uploaded.
                    Bitmap bitmap = BitmapFactory.decodeFile(ImageSecondSample.imageSample(regPhoto.toString()));
                    idCardIv.setImageBitmap(bitmap);
                    captureIdcardTv.setText("重新上传");
                    UploadImgUtil.getInstance().upLoadImageToAliServer(objectKey, bitmap, new UploadImgUtil.IuploadCallBack() {
                        @Override
                        public void onProgress(String uploadImageKey, int currentSize, int totalSize) {

                        }

                        @Override
                        public void onSuccess(String uploadImageKey) {
                            // The key reported by the uploader is kept as the photo reference, and
                            // updateView is then called to check whether both photos are done.
                            regPhotoUrl = uploadImageKey;
                            SimpleHUD.dismiss();
                            updateView();
                        }

                        @Override
                        public void onFailure(String uploadImageKey, Exception OSSException) {
                            // On failure the loading indicator is dismissed and regPhotoUrl keeps
                            // any earlier value, so the button state does not change.
                            SimpleHUD.dismiss();
                        }
                    });
                }
                break;
            case CONTRACTPHOTO_CODE:
                if (new File(contractPhoto).isFile()) {
                    SimpleHUD.showLoadingMessage(this, "正在上传...", true);
                    final String objectKey = "contract_photo_" + System.currentTimeMillis() + ".png";
                    Bitmap bitmap = BitmapFactory.decodeFile(ImageSecondSample.imageSample(contractPhoto.toString()));
                    contractIv.setImageBitmap(bitmap);
                    captureContractTv.setText("重新上传");
                    UploadImgUtil.getInstance().upLoadImageToAliServer(objectKey, bitmap, new UploadImgUtil.IuploadCallBack() {
                        @Override
                        public void onProgress(String uploadImageKey, int currentSize, int totalSize) {

                        }

                        @Override
                        public void onSuccess(String uploadImageKey) {
                            // Mirrors the ID photo branch, but stores the key in contractPhotoUrl.
                            contractPhotoUrl = uploadImageKey;
                            SimpleHUD.dismiss();
                            updateView();
                        }

                        @Override
                        public void onFailure(String uploadImageKey, Exception OSSException) {
                            SimpleHUD.dismiss();
                        }
                    });
                }
                break;
        }
    }

    private void initLocation() {
        gaoDeMap = new GaoDeMap(this, this);
    }

    /**
     * Returns early with a toast when there is no network. Otherwise it builds {from, version,
     * params, sign}, where params holds the application id, coordinates and both upload keys. It
     * then posts this to the scan-upload endpoint.
     */
    private void validCommit(String lat, String lon) {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            return;
        } else {
            SimpleHUD.showLoadingMessage(this, "正在处理...", true);
            // Both upload keys must be present before a request is built.
            if (StringUtil.isEmpty(regPhotoUrl) || StringUtil.isEmpty(contractPhotoUrl)) {
                return;
            }
            JSONObject jo = new JSONObject();
            try {
                jo.put("from", Constansts.getFrom());
                jo.put("version", Constansts.getVerName());

                JSONObject paramsJb = new JSONObject();
                if (studentInfo != null) {
                    // applicationId is left out of params when no student info came with the
                    // intent.
                    paramsJb.put("applicationId", studentInfo.applicationId);
                }
                paramsJb.put("lat", lat);
                paramsJb.put("lon", lon);
                paramsJb.put("regPhoto", regPhotoUrl);
                paramsJb.put("contractPhoto", contractPhotoUrl);
                jo.put("params", paramsJb);
                // The signature is taken from the final params string, so every params.put must
                // happen before this line or the sent params would not match the sign.
                String paramsStr = paramsJb.toString();
                // sign is the MD5 of the escaped params JSON with the fixed SIGN_MDD5_KEY
                // appended.
                String sign = CipherUtils.md5(ValidateUtils.escapeCharacter(paramsStr) + Constansts.SIGN_MDD5_KEY);
                jo.put("sign", sign);
                HttpUtil.getInstance().post(ConstantUrl.JSZS_TEACHER_SCAN_UPLOAD_INFO, jo.toString(), new HttpUtil.UICallback() {
                    @Override
                    public void onFailure(Exception e) {
                        SimpleHUD.dismiss();
                        Toast.makeText(ValidQrCodeActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String json) {
                        L.d(TAG, "======onResponse====" + json);
                        SimpleHUD.dismiss();
                        if (json != null) {
                            CommonBean tmpCommonBean = GsonUtils.jsonToBean(json, CommonBean.class);
                            // Success requires response code "0000" and non-null data. If any of
                            // these is missing, nothing is shown after the indicator is dismissed.
                            if (tmpCommonBean != null && "0000".equals(tmpCommonBean.code) && tmpCommonBean.data != null) {
                                // Status "B0000" opens the finish screen; any other status shows
                                // the server's data.txt as a toast.
                                if ("B0000".equals(tmpCommonBean.data.status)) {
                                    // 跳转到验证成功界面
                                    Intent intent = new Intent(ValidQrCodeActivity.this, ValidateQrCodeFinishActivity.class);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(ValidQrCodeActivity.this, tmpCommonBean.data.txt, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    private void updateView() {
        // The button is clickable with full white text only when both upload keys are non-empty;
        // otherwise it is unclickable with dimmed text.
        if (TextUtils.isEmpty(regPhotoUrl) || TextUtils.isEmpty(contractPhotoUrl)) {
            validCofirmBtn.setClickable(false);
            validCofirmBtn.setTextColor(getResources().getColor(R.color.bbzx_ta_text_color_60_white));
        } else {
            validCofirmBtn.setClickable(true);
            validCofirmBtn.setTextColor(getResources().getColor(R.color.bbzx_ta_text_color_white));
        }
    }

    @Override
    public void onMapResult(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                validCommit(String.valueOf(aMapLocation.getLatitude()), String.valueOf(aMapLocation.getLongitude()));
            } else {
                Toast.makeText(ValidQrCodeActivity.this, "请开启您的定位服务", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * EventBus delivers this on the main thread whenever an EventbusVerifyStuBean is posted.
     * VerifyStudentQrCodeActivity finishes on the same event, so both verification screens close
     * together.
     */
    public void onEventMainThread(EventbusVerifyStuBean eventbusVerifyStuBean) {
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Releases what GaoDeMap holds; it relies on onBindView having created gaoDeMap.
        gaoDeMap.recycleResource();
        super.onDestroy();
    }
}
