/*
 * Lets the user set a title and poster image either for a linked activity (type 1) or for an ad
 * (any other type), then posts the result as a CircleEventbus and closes. The image comes from the
 * gallery, the camera, or a network URL returned by SelectActivity. Gallery and camera pictures
 * are cropped by PhotoActionHelper into mOutputPath. All results come back through
 * onActivityResult, keyed by request codes 0, 1010, 1008, 1009 and 100. urlType records where the
 * shown image came from and decides which URL is posted. initData writes to views found in
 * onBindView, so it relies on onBindView having run first.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.MenuDialog;
import com.seldevex.assistant.eventbus.CircleEventbus;
import com.seldevex.assistant.picture.PhotoActionHelper;
import com.seldevex.assistant.util.ImageLoaderUtils;
import com.seldevex.assistant.util.ImageSecondSample;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

/**
 * 关联活动和修改广告、活动poster
 *
 * */
public class RelativeAdActivity extends BaseActivity{

    private TextView titleTv;//标题

    private ImageView adIv;//可修改的图片

    private EditText  titleEdt;

    private RelativeLayout edtAcRl;//广告和活动公用layout

    private TextView relativeAcTv;

    private RelativeLayout relativeAcRl;



    private MenuDialog menuDialog;
    /**
     * Request code for the gallery pick; its result is resized, saved under CAMERA_DIR and then
     * handed to the cropper.
     */
    private int START_PHOTO=0;
    /**
     * Request code for SelectActivity, whose result supplies netUrl, adLink and activityTitle.
     */
    private int SELECT_ACTIVITY=100;
    /**
     * Path the camera app is asked to write to; set when the camera menu item is chosen and
     * checked again when request 1010 returns.
     */
    private String cameraFile;

    /**
     * Cropper output file and the local path posted when urlType is 1; which file is used depends
     * on type in initData.
     */
    private String mOutputPath;//路径

    /**
     * Set to 1 only after a bitmap decodes from a local file, and to 2 when a network URL is
     * displayed; the finish button checks it before posting.
     */
    private int urlType=0; //0.无  1.本地 2.网络

    private String netUrl;// 网络图片地址

    /**
     * Only filled from the SelectActivity result, and only posted in activity mode.
     */
    private String adLink;// 广告的链接地址

    private int type;

    private ImageView  addTemIcon;//添加图标

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_relative_ad;
    }

    @Override
    public void onBindView() {

        // Registered so onEventMainThread can close this screen; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);

        titleTv= (TextView) findViewById(R.id.title_tv);
        relativeAcTv= (TextView) findViewById(R.id.relative_activity_tv);
        adIv= (ImageView) findViewById(R.id.ad_iv);
        addTemIcon= (ImageView) findViewById(R.id.bbzx_ta_add_iv);
        titleEdt= (EditText) findViewById(R.id.title_edt);
        edtAcRl= (RelativeLayout) findViewById(R.id.bbzx_ta_edt_rl);
        relativeAcRl= (RelativeLayout) findViewById(R.id.bbzx_ta_relative_rl);

        menuDialog=new MenuDialog(this);
        // Position 0 is the gallery and 1 the camera, matching the cases in OnMenuItemClick.
        menuDialog.setMenus("从手机相册选取","拍照");
        menuDialog.setOnMenuItemClickListener(new OnMenuItemClick());

        adIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //弹出选择提示框
                menuDialog.show();
            }
        });

        //完成
        findViewById(R.id.bbzx_ta_finis_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Activity mode accepts a local (1) or a network (2) image, while the ad branch
                // below accepts only a local one.
                if(type==1){
                    final String adTitle=titleEdt.getText().toString().trim();
                    if(TextUtils.isEmpty(adTitle)){
                        Toast.makeText(RelativeAdActivity.this,"请填写活动标题",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(urlType==0){
                        Toast.makeText(RelativeAdActivity.this,"请选择活动图片",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    CircleEventbus circleEventbus=new CircleEventbus("setActivity");
                    circleEventbus.setActivityTitle(adTitle);
                    circleEventbus.setAdLink(adLink);

                    // urlType is 1 or 2 here because 0 returned above, so exactly one of the two
                    // image URLs is set.
                    if(urlType==1){
                        circleEventbus.setActivityImgUrl(mOutputPath);

                    }else if(urlType==2){
                        circleEventbus.setActivityImgUrl(netUrl);
                    }

                    EventBus.getDefault().post(circleEventbus);
                }else{
                    final String adTitle=titleEdt.getText().toString().trim();
                    if(TextUtils.isEmpty(adTitle)){
                        Toast.makeText(RelativeAdActivity.this,"请填写广告标题",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A network image is rejected in ad mode. For example, opening with an
                    // adImgUrl starting with "http" gives urlType 2, so finishing shows this toast
                    // until a new picture has been cropped.
                    if(urlType!=1){
                        Toast.makeText(RelativeAdActivity.this,"请选择广告图片",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    CircleEventbus circleEventbus=new CircleEventbus("setAd");
                    circleEventbus.setAdTitle(adTitle);
                    circleEventbus.setAdImgUrl(mOutputPath);
                    EventBus.getDefault().post(circleEventbus);
                }


                // Reached only after an event was posted; each validation failure returns early
                // and leaves the screen open.
                finish();
            }
        });

        relativeAcRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(RelativeAdActivity.this,SelectActivity.class);
                // The chosen activity comes back in the SELECT_ACTIVITY branch of
                // onActivityResult.
                startActivityForResult(intent,SELECT_ACTIVITY);
            }
        });

        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initData() {

        Intent intent=getIntent();
        type=intent.getIntExtra("type",0);//1表示设置活动  其他表示设置广告
        // May be a network URL or a local file path; the prefix test below decides which.
        String adImgUrl=intent.getStringExtra("adImgUrl");
        String adTitle=intent.getStringExtra("adTitle");
        if(type==1){
            titleTv.setText("关联活动");
            titleEdt.setHint("此处为活动标题、可修改");
            edtAcRl.setVisibility(View.GONE);
            relativeAcRl.setVisibility(View.VISIBLE);
            // Each mode uses a fixed file name in the external cache dir, so every crop overwrites
            // the previous one for that mode.
            mOutputPath=new File(getExternalCacheDir(), "ad_poster.png").getPath();
        }else{
            mOutputPath=new File(getExternalCacheDir(), "activity_poster.png").getPath();
        }

        if(!TextUtils.isEmpty(adImgUrl)){
            edtAcRl.setVisibility(View.VISIBLE);
            // The prefix test also matches https. Any other non-empty value is treated as a file
            // path; if it fails to decode, urlType stays 0 even though the add icon is hidden
            // below.
            if(adImgUrl.startsWith("http")){
                urlType=2;
                netUrl=adImgUrl;
                ImageLoader.getInstance().displayImage(adImgUrl,adIv,ImageLoaderUtils.getPosterBgDefault());
            }else{
                Bitmap bitmap= BitmapFactory.decodeFile(adImgUrl);
                if(bitmap!=null){
                    urlType=1;
                    adIv.setImageBitmap(bitmap);
                }
            }
            addTemIcon.setVisibility(View.GONE);

        }



        if(!TextUtils.isEmpty(adTitle)){
            titleEdt.setText(adTitle);
        }

    }

    /**
     * Only "activityAuditing" closes the screen. Every other message is ignored, including the
     * setActivity and setAd events this screen posts to itself while registered.
     */
    public void onEventMainThread(CircleEventbus circleEventbus) {
        String typeStr = circleEventbus.getMsg();
        if ("activityAuditing".equals(typeStr)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results skip codes 0, 1008, 1009 and 100 entirely.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if(requestCode==START_PHOTO){
                try {
                    // A timestamped name keeps each resized gallery image in its own file.
                    String newUrl=Constansts.CAMERA_DIR + System.currentTimeMillis() + "_png";
                    // 如果是直接从相册获取
                    Bitmap bmp;
                    // A gallery pick returns a content URI. A camera result without one falls back
                    // to the thumbnail bitmap in the "data" extra, or to null.
                    if(data.getData()!=null){
                        bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());

                    }else{
                        // 如果是从照相机获取
                        bmp = (null != data.getExtras()) ? (Bitmap) data.getExtras().get("data") : null;
                    }
                    if(bmp!=null){
                        // The bitmap is resized with bounds 600 and 500, saved to newUrl, then
                        // cropped into mOutputPath under request code 1008.
                        ImageSecondSample.saveBitmap(ImageSecondSample.compressBySize(bmp, 600, 500),newUrl);
                        PhotoActionHelper.clipImage(this).input(newUrl).output(mOutputPath).requestCode(1008).start();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(RelativeAdActivity.this,"图片读取失败",Toast.LENGTH_SHORT).show();
                }

            }else if(requestCode==1008 || requestCode==1009){
                // Both crop request codes end here. Decoding mOutputPath shows whether the cropper
                // wrote an image; if it did not, urlType and the view stay as they were.
                Bitmap bitmap= BitmapFactory.decodeFile(mOutputPath);
                if(bitmap!=null){
                    if(addTemIcon.getVisibility()==View.VISIBLE){
                        addTemIcon.setVisibility(View.GONE);
                    }
                    adIv.setImageBitmap(bitmap);
                    urlType=1;
                }

            }else if(requestCode==SELECT_ACTIVITY){
                // netUrl is overwritten even when the extra is missing, but the image, title and
                // urlType change only when it is non-empty.
                netUrl=data.getStringExtra("netUrl");
                adLink=data.getStringExtra("adLink");
                String activityTitle=data.getStringExtra("activityTitle");
                if(edtAcRl.getVisibility()==View.GONE){
                    edtAcRl.setVisibility(View.VISIBLE);
                }
                if(!TextUtils.isEmpty(netUrl)){
                    if(addTemIcon.getVisibility()==View.VISIBLE){
                        addTemIcon.setVisibility(View.GONE);
                    }
                    titleEdt.setText(activityTitle);
                    relativeAcTv.setText("已关联一个活动");
                    urlType=2;
                    ImageLoader.getInstance().displayImage(netUrl,adIv,ImageLoaderUtils.getPosterBgDefault());
                }
            }
        }

        // This check sits outside the RESULT_OK test, so it runs for any result code; whether
        // cropping starts depends only on a file existing at cameraFile. Output width is capped at
        // 1800, and the crop returns under request 1009.
        if (requestCode == 1010) {
            if (!TextUtils.isEmpty(cameraFile) && new File(cameraFile).isFile()) {
                PhotoActionHelper
                        .clipImage(this)
                        .output(mOutputPath)
                        .input(cameraFile)
                        .maxOutputWidth(1800)
                        .requestCode(1009)
                        .start();
            }
        }


    }

    /**
     * Maps the two menu positions to a gallery pick or a full-size camera capture.
     */
    private class OnMenuItemClick implements MenuDialog.OnMenuItemClickListener {

        @Override
        public void onClick(int pos) {
            switch (pos) {
                case 0:// 选取本地照片
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    intent.putExtra("return-data", true);
                    startActivityForResult(intent, START_PHOTO);
                    break;
                case 1:// 拍照
                    Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // A timestamped path gives each capture a new file. It is kept in a field
                    // because only that file, not the result intent, is checked when request 1010
                    // returns.
                    cameraFile = Constansts.CAMERA_DIR + System.currentTimeMillis() + ".png";
                    photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraFile)));
                    startActivityForResult(photoIntent, 1010);
                    break;
            }
        }
    }
}
