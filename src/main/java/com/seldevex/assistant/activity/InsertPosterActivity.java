/*
 * Lets the user build a shareable poster and then save and share it. The user picks a background
 * image from the gallery or camera, crops it, and types two rich-text titles over a QR code that
 * encodes the incoming share URL. Picking the image chains activity results: a gallery pick or a
 * camera capture writes a file, cropIntent points resUri at it, and the crop result decodes resUri
 * into posterBgIv. edtType decides which title the style and colour controls act on.
 * isSelectPoster gates savePosterContent, which snapshots posterContentLl to the gallery and opens
 * a share dialog. An enterType of 1 changes what cancelling and a successful share do.
 */
package com.seldevex.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.google.zxing.WriterException;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.MenuDialog;
import com.seldevex.assistant.eventbus.HomeTabEventbus;
import com.seldevex.assistant.richtext.RichEditText;
import com.seldevex.assistant.util.CommonUtils;
import com.seldevex.assistant.util.ImageSecondSample;
import com.seldevex.assistant.view.ShareDialog;
import com.seldevex.assistant.zxing.encoding.EncodingHandler;
import com.umeng.socialize.media.UMImage;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

/**
 * 选择海报
 */
public class InsertPosterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Container whose drawing cache becomes the saved and shared bitmap, so anything meant to
     * appear on the poster must be inside it.
     */
    private View posterContentLl;
    private ImageView posterBgIv;
    private ImageView qrcodeIv;
    /**
     * Only one editor is styled at a time; edtType picks which.
     */
    private RichEditText bigRichEdt, smallRichEdt;
    /**
     * styleLl is shown when an editor gains focus or is clicked, and is hidden by finish and save;
     * fontColorLl is toggled by the checkbox and hidden after any swatch is chosen.
     */
    private View styleLl, fontColorLl;
    private MenuDialog menuDialog;

    /**
     * Set just before the camera is launched and read back under request 1010, because the capture
     * is written to this path rather than returned in the result intent.
     */
    private String cameraFile;
    /**
     * Crop output location, assigned by cropIntent; the 1008/1009 result decodes this file.
     */
    private Uri resUri;

    /**
     * Gallery request code; the camera uses 1010 and the crop uses 1008.
     */
    private final int START_PHOTO = 0;

    /**
     * Becomes true only after a cropped image is decoded into posterBgIv; until then, save shows a
     * prompt and stops.
     */
    private boolean isSelectPoster = false;
    /**
     * Spent by the first focus gain on either editor, so that focus does not open the style bar;
     * every later focus gain does open it.
     */
    private boolean isFirstShow = true;// 第一次进入界面

    /**
     * 0 targets bigRichEdt and 1 targets smallRichEdt; the default 0 means the big title is
     * targeted before any focus or click.
     */
    private int edtType;
    private CheckBox fontColorChb;
    /**
     * Read from the "enterType" extra, with -1 when it is absent; only the value 1 changes
     * behaviour, on cancel and on a successful share.
     */
    private int enterType;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_insert_poster;
    }

    @Override
    public void onBindView() {
        posterContentLl = findViewById(R.id.bbzx_ta_content_ll);
        posterBgIv = (ImageView) findViewById(R.id.bbzx_ta_poster_iv);
        qrcodeIv = (ImageView) findViewById(R.id.qrcode_iv);
        bigRichEdt = (RichEditText) findViewById(R.id.big_title_rich_edt);
        smallRichEdt = (RichEditText) findViewById(R.id.small_title_rich_edt);
        styleLl = findViewById(R.id.bbzx_ta_style_ll);
        fontColorLl = findViewById(R.id.bbzx_ta_font_color_ll);
        fontColorChb = (CheckBox) findViewById(R.id.bbzx_ta_select_font_color_iv);

        // Label order matters: OnMenuItemClick treats position 0 as the gallery and position 1 as
        // the camera.
        menuDialog = new MenuDialog(this);
        menuDialog.setMenus("从手机相册选取", "拍照");

        menuDialog.setOnMenuItemClickListener(new OnMenuItemClick());
        posterBgIv.setOnClickListener(this);
        bigRichEdt.setOnClickListener(this);
        smallRichEdt.setOnClickListener(this);
        findViewById(R.id.bbzx_ta_finish_tv).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_save_tv).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_activity_cancel_tv).setOnClickListener(this);
        fontColorChb.setOnClickListener(this);

        // Each of these ten swatches is mapped to a fixed style code in onClick.
        findViewById(R.id.bbzx_font_color_c2000_view).setOnClickListener(this);
        findViewById(R.id.bbzx_font_color_fe4c40_view).setOnClickListener(this);
        findViewById(R.id.bbzx_font_color_920884_view).setOnClickListener(this);
        findViewById(R.id.bbzx_font_color_ff9c01_view).setOnClickListener(this);
        findViewById(R.id.bbzx_font_color_427500_view).setOnClickListener(this);
        findViewById(R.id.bbzx_font_color_427f82_view).setOnClickListener(this);
        findViewById(R.id.bbzx_font_color_0071c1_view).setOnClickListener(this);
        findViewById(R.id.bbzx_font_color_004080_view).setOnClickListener(this);
        findViewById(R.id.bbzx_font_color_808080_view).setOnClickListener(this);
        findViewById(R.id.bbzx_font_color_010101_view).setOnClickListener(this);

        // Both focus listeners record the target editor and make its cursor visible again, since
        // save hides the cursors before capturing.
        bigRichEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    edtType = 0;
                    if (!isFirstShow)
                        if (styleLl.getVisibility() == View.GONE)
                            styleLl.setVisibility(View.VISIBLE);
                    isFirstShow = false;
                    bigRichEdt.setCursorVisible(true);
                }
            }
        });
        smallRichEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    edtType = 1;
                    if (!isFirstShow)
                        if (styleLl.getVisibility() == View.GONE)
                            styleLl.setVisibility(View.VISIBLE);
                    isFirstShow = false;
                    smallRichEdt.setCursorVisible(true);
                }
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String shareUrl = intent.getStringExtra("shareUrl");
        enterType = intent.getIntExtra("enterType", -1);
        // Without a share URL, no QR code is generated and qrcodeIv keeps whatever the layout
        // gives it.
        if (!TextUtils.isEmpty(shareUrl)) {
            Bitmap qrCodeBitmap;
            try {
                // 800 is the size argument passed to createQRCode; a WriterException is only
                // printed, leaving the image view unchanged.
                qrCodeBitmap = EncodingHandler.createQRCode(
                        shareUrl, 800);
                qrcodeIv.setImageBitmap(qrCodeBitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The target editor is fixed from edtType before the switch, so an editor click that
        // changes edtType only affects later clicks.
        RichEditText editText;
        if (edtType == 0)
            editText = bigRichEdt;
        else
            editText = smallRichEdt;
        switch (v.getId()) {
            case R.id.bbzx_ta_activity_cancel_tv:// 取消
                if (enterType == 1) {
                    Toast.makeText(this, "已帮您生成分享广告链接，您可以稍后进行海报嵌入", Toast.LENGTH_SHORT).show();
                    // Posted before finish so that a subscriber to HomeTabEventbus receives
                    // "moments" when this screen was entered with enterType 1.
                    HomeTabEventbus homeTabEventbus = new HomeTabEventbus("moments");
                    EventBus.getDefault().post(homeTabEventbus);
                }
                finish();
                break;
            case R.id.bbzx_ta_finish_tv:// 完成
                // Hides the keyboard for the editor chosen by edtType, which is not necessarily
                // the one holding focus.
                hideSystemKeyBoard(editText);
                styleLl.setVisibility(View.GONE);
                fontColorLl.setVisibility(View.GONE);
                break;
            case R.id.bbzx_ta_save_tv:// 保存
                savePosterContent();
                break;
            case R.id.bbzx_ta_poster_iv:// 选择海报
                menuDialog.show();
                break;
            case R.id.big_title_rich_edt:
                edtType = 0;
                if (styleLl.getVisibility() == View.GONE)
                    styleLl.setVisibility(View.VISIBLE);
                break;
            case R.id.small_title_rich_edt:
                edtType = 1;
                if (styleLl.getVisibility() == View.GONE) {
                    styleLl.setVisibility(View.VISIBLE);
                }
                break;

            // Each swatch case applies its code to the current selection when getSelection is
            // non-null, and in every case also passes the same code to setColor. The codes are
            // 86–89 and 96–101, and both calls in a case must use the same value.
            case R.id.bbzx_font_color_c2000_view:// 设置字体颜色
                if (editText.getSelection() != null) {
                    editText.applySelectionStyle2(86);
                }
                fontColorLl.setVisibility(View.GONE);
                editText.setColor(86);
                break;
            case R.id.bbzx_font_color_fe4c40_view:
                if (editText.getSelection() != null) {
                    editText.applySelectionStyle2(87);
                }
                editText.setColor(87);
                fontColorLl.setVisibility(View.GONE);
                break;
            case R.id.bbzx_font_color_920884_view:
                if (editText.getSelection() != null) {
                    editText.applySelectionStyle2(88);
                }
                editText.setColor(88);
                fontColorLl.setVisibility(View.GONE);
                break;
            case R.id.bbzx_font_color_ff9c01_view:
                if (editText.getSelection() != null) {
                    editText.applySelectionStyle2(89);
                }
                fontColorLl.setVisibility(View.GONE);
                editText.setColor(89);
                break;
            case R.id.bbzx_font_color_427500_view:
                if (editText.getSelection() != null) {
                    editText.applySelectionStyle2(96);
                }
                editText.setColor(96);
                fontColorLl.setVisibility(View.GONE);
                break;
            case R.id.bbzx_font_color_427f82_view:
                if (editText.getSelection() != null) {
                    editText.applySelectionStyle2(97);
                }
                editText.setColor(97);
                fontColorLl.setVisibility(View.GONE);
                break;
            case R.id.bbzx_font_color_0071c1_view:
                if (editText.getSelection() != null) {
                    editText.applySelectionStyle2(98);
                }
                editText.setColor(98);
                fontColorLl.setVisibility(View.GONE);
                break;
            case R.id.bbzx_font_color_004080_view:
                if (editText.getSelection() != null) {
                    editText.applySelectionStyle2(99);
                }
                editText.setColor(99);
                fontColorLl.setVisibility(View.GONE);
                break;
            case R.id.bbzx_font_color_808080_view:
                if (editText.getSelection() != null) {
                    editText.applySelectionStyle2(100);
                }
                editText.setColor(100);
                fontColorLl.setVisibility(View.GONE);
                break;
            case R.id.bbzx_font_color_010101_view:
                if (editText.getSelection() != null) {
                    editText.applySelectionStyle2(101);
                }
                editText.setColor(101);
                fontColorLl.setVisibility(View.GONE);
                break;
            // The checkbox toggles the palette between visible and gone.
            case R.id.bbzx_ta_select_font_color_iv:// 字体颜色
                if (fontColorLl.getVisibility() == View.GONE) {
                    fontColorLl.setVisibility(View.VISIBLE);
                } else {
                    fontColorLl.setVisibility(View.GONE);
                }
                break;

        }
    }


    /**
     * 保存宣传语内容
     */
    private void savePosterContent() {
        // Validation comes first, so a rejected save leaves the cursors and bars untouched.
        if (!isSelectPoster) {
            Toast.makeText(this, "请选择海报", Toast.LENGTH_SHORT).show();
            return;
        }
        // Trimming means whitespace-only text counts as empty, and both titles are required.
        if (TextUtils.isEmpty(bigRichEdt.getText().toString().trim()) || TextUtils.isEmpty(smallRichEdt.getText().toString().trim())) {
            Toast.makeText(this, "请编辑内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // Cursors and bars are hidden before the cache is built so they do not appear in the
        // captured bitmap.
        bigRichEdt.setCursorVisible(false);
        smallRichEdt.setCursorVisible(false);
        styleLl.setVisibility(View.GONE);
        fontColorLl.setVisibility(View.GONE);
        // The cache must be enabled before buildDrawingCache; the single cached bitmap is used
        // both for the gallery save and for the share image.
        posterContentLl.setDrawingCacheEnabled(true);
        posterContentLl.buildDrawingCache(true);
        Bitmap bitmap = posterContentLl.getDrawingCache();
        CommonUtils.saveImageToGallery(this, bitmap);// 保存图片
        UMImage image = new UMImage(this, bitmap);
        ShareDialog mShareDialog = new ShareDialog(this, image);
        mShareDialog.setTitle("海报分享");
        // A successful share closes the screen only for enterType 1; otherwise the user stays and
        // can edit again.
        mShareDialog.setShareOnResponse(new ShareDialog.OnShareOnResponse() {

            @Override
            public void onShareSuccess() {
                if (enterType == 1) {
                    finish();
                }
            }
        });

        mShareDialog.show();
    }

    /**
     * Maps menu positions to the image sources: 0 opens the gallery, 1 opens the camera.
     */
    private class OnMenuItemClick implements MenuDialog.OnMenuItemClickListener {

        @Override
        public void onClick(int pos) {
            switch (pos) {
                case 0:
                    // A gallery result may carry either a content Uri or a "data" bitmap extra,
                    // and onActivityResult handles both.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    intent.putExtra("return-data", true);
                    startActivityForResult(intent, START_PHOTO);
                    break;
                case 1:
                    Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Timestamped name, kept in the field so that the 1010 result can locate the
                    // file.
                    cameraFile = Constansts.CAMERA_DIR + System.currentTimeMillis() + ".png";
                    intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraFile)));
                    startActivityForResult(intent2, 1010);
                    break;

            }
        }

    }
    
    /**
     * Hides the soft keyboard using the given editor's window token.
     */
    public void hideSystemKeyBoard(EditText edit) {
        InputMethodManager imm = (InputMethodManager)edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The flow is START_PHOTO, which writes a bitmap to photoName and starts the crop; or
        // 1010, which resamples the capture and starts the crop; each then ends in 1008, which
        // loads the crop output.
        switch (requestCode) {
            case START_PHOTO:
                // Only the presence of data is checked here; when it is null, nothing is loaded
                // and no crop starts.
                if (null != data) {
                    try {
                        Bitmap photo;
                        String photoName = Constansts.CAMERA_DIR + System.currentTimeMillis() + "_png";
                        if (data.getData() != null) {
                            // The image is read through the content resolver; an IOException shows
                            // the "image read failed" toast.
                            photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
                        } else {
                            Bundle extras = data.getExtras();
                            photo = (null != extras) ? (Bitmap)extras.get("data") : null;
                        }
                        if (null != photo) {

                            // The bitmap is written to a file so the crop intent can be given a
                            // file Uri for photoName.
                            ImageSecondSample.saveBitmap(photo, photoName);
                            startActivityForResult(cropIntent(photoName), 1008);

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 1008: // 裁图后返回
            case 1009:
                // Requires RESULT_OK and the resUri set by the most recent cropIntent call.
                if (resUri != null && resultCode == RESULT_OK) {
                    Bitmap resbitmap = BitmapFactory.decodeFile(resUri.getPath());
                    if (resbitmap != null) {
                        // The bitmap currently shown is recycled before the new one is set.
                        if (posterBgIv.getDrawable() != null) {
                            Bitmap oldBitmap = ((BitmapDrawable)posterBgIv.getDrawable()).getBitmap();
                            if ((null != oldBitmap) && !oldBitmap.isRecycled()) {
                                oldBitmap.recycle();
                            }
                        }
                        // Marks the poster as chosen, which unlocks save.
                        isSelectPoster = true;
                        posterBgIv.setImageBitmap(resbitmap);

                    }
                }
                break;
            case 1010:
                // The file's existence is what shows the capture happened; imageSample returns the
                // path that is then cropped and stored back into cameraFile.
                if (!TextUtils.isEmpty(cameraFile) && (new File(cameraFile).isFile())) {
                    cameraFile = ImageSecondSample.imageSample(cameraFile);
                    startActivityForResult(cropIntent(cameraFile), 1008);
                }
                break;
        }
    }

    /**
     * resUri is both the crop input and the output, so the crop overwrites the source file. The
     * crop is requested at a 1:1 aspect and 200×200 output. This must run before the crop starts,
     * because the 1008 result reads resUri.
     */
    public Intent cropIntent(String file) {
        resUri = Uri.fromFile(new File(file));
        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(Uri.fromFile(new File(file)), "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra("output", resUri);
        return intent;
    }

}
