/*
 * Takes a camera photo of the teacher's ID, shrinks it with ImageSecondSample and uploads it
 * through UploadImgUtil. After a successful upload, the bottom button turns into a continue action
 * that opens TeacherVerifySecondActivity with the returned URL. The photo path (cameraFile) and
 * the uploaded URL (uploadedHeadUrl) are kept in onSaveInstanceState and read back in onCreate, so
 * a recreated screen can still show a finished upload. The activity registers with EventBus in
 * onBindView and unregisters in onDestroy, and any EventBusBean it receives closes it.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.eventbus.EventBusBean;
import com.seldevex.assistant.util.ImageSecondSample;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.util.UploadImgUtil;
import com.seldevex.assistant.view.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 教师身份验证第一步:上传个人证件照
 * 
 */
public class TeacherVerifyFirstActivity extends Activity {

	private String TAG = TeacherVerifyFirstActivity.class.getSimpleName();
	/**
	 * Path the camera app writes to. It is set again on each tap of the capture button, then
	 * replaced by the shrunk file's path before upload.
	 */
	private String cameraFile;
	/**
	 * Non-empty only after an upload succeeded; on restore it decides whether the continue action
	 * is shown again.
	 */
	private String uploadedHeadUrl;
	
	private TextView bottomTv;//底部按钮
	private RoundedImageView idCardIv;
	private TextView txtTitle;
	/**
	 * Request code for the camera intent, matched in onActivityResult.
	 */
	public static final int UPLOAD_CAPTURE = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbzx_ta_activity_teacher_verify_first_step);
		// Must follow setContentView because it looks up views, and must precede the restore
		// below, which writes to those views.
		onBindView();
		initData();
		 //界面重建时恢复保存的拍照路径并上传
        if (savedInstanceState != null) {
        	cameraFile = savedInstanceState.getString("cameraFile");
        	uploadedHeadUrl = savedInstanceState.getString("headUrl");
            if (!StringUtil.isEmpty(cameraFile)) {
                File mFile = new File(cameraFile);
                if (mFile.exists()) {
                	// A new photo is uploaded by onActivityResult; here only a finished upload
                	// is shown again.
                	if (!StringUtil.isEmpty(uploadedHeadUrl)) {
                		txtTitle.setText("我的手持身份证正面照片");
                		idCardIv.setImageBitmap(BitmapFactory.decodeFile(cameraFile));
                		showContinueAction(uploadedHeadUrl);
                	}
                } else {
                    Toast.makeText(TeacherVerifyFirstActivity.this, "图片拍摄失败", Toast.LENGTH_SHORT).show();
                }
            }
            
        }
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
	        // Without these keys, a recreated activity would lose the capture path that
	        // onActivityResult needs to find the photo.
	        outState.putString("cameraFile", cameraFile);
	        outState.putString("headUrl", uploadedHeadUrl);
	        
	    }
	
	public void initData(){
		
	}
	
	/**
	 * 收到EventBus事件时退出认证界面
	 * @param event
	 */
	public void onEventMainThread(EventBusBean event){
		// The event's content is never read; any EventBusBean posted while the activity is
		// registered finishes it.
		finish();
	}


	public void onBindView() {
		// Paired with the unregister in onDestroy.
		EventBus.getDefault().register(this); 
		bottomTv = (TextView) findViewById(R.id.verify_continue);
		idCardIv = (RoundedImageView) findViewById(R.id.idcardIv);
		txtTitle = (TextView) findViewById(R.id.gts_activity_teacher_verify_title);
		bottomTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The millisecond time gives each tap a new file name inside
				// Constansts.CAMERA_DIR.
				cameraFile = Constansts.CAMERA_DIR + System.currentTimeMillis() + ".png";
				// With EXTRA_OUTPUT the camera writes the image to this file, so onActivityResult
				// reads the file rather than the returned intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraFile)));
				startActivityForResult(intent,UPLOAD_CAPTURE);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; the isFile test below decides whether there is a photo to
        // upload.
        if (requestCode == UPLOAD_CAPTURE) {
            if (!TextUtils.isEmpty(cameraFile)) {
                File mfile = new File(cameraFile);
                if (mfile.isFile()) {
                	// Returns before the HUD is shown; cameraFile keeps its path, but nothing is
                	// uploaded until the user takes a new photo.
                	if(!NetWorkUtils.isNetworkConnected(TeacherVerifyFirstActivity.this)){
    					Toast.makeText(TeacherVerifyFirstActivity.this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();			
    					return;
    				}
                	SimpleHUD.showLoadingMessage(TeacherVerifyFirstActivity.this, "正在上传...", true);
					// From here on, cameraFile names the shrunk image, so any later save and
					// restore points at that file.
					cameraFile = ImageSecondSample.imageSample(cameraFile.toString());
					Bitmap bitmap = BitmapFactory.decodeFile(cameraFile);
					upLoadImageToAliServer(bitmap);
                } 
            }
        }
    }
	
	/**
	 * 上传图片到阿里服务器
	 * @param bitmap
	 */
	private void upLoadImageToAliServer(Bitmap bitmap){
		// The preview appears at once, before the upload result is known.
		txtTitle.setText("我的手持身份证正面照片");
		idCardIv.setImageBitmap(bitmap);
		// Each upload gets a unique key under the id_card_avatar/ prefix, built from the current
		// time.
		String objectKey = "id_card_avatar/" + "head_" + System.currentTimeMillis() + ".png";
		UploadImgUtil.getInstance().upLoadImageToAliServer(objectKey, bitmap, new UploadImgUtil.IuploadCallBack() {
			@Override
			public void onSuccess(String results) {
				// The HUD is closed on every success callback. With an empty result, no toast
				// appears and the button still opens the camera.
				SimpleHUD.dismiss();				
				if(!StringUtil.isEmpty(results)){
					final String headUrl = results;
					// UI changes are posted with runOnUiThread, because the callback is not
					// assumed to run on the main thread.
					runOnUiThread(new Runnable() {//主线程显示
						@Override
						public void run() {
							Toast.makeText(TeacherVerifyFirstActivity.this,"上传成功",Toast.LENGTH_SHORT).show();
							// Kept so that onSaveInstanceState can carry it across recreation.
							uploadedHeadUrl = headUrl;
							showContinueAction(headUrl);
						}
					});

				}
				
			}
			@Override
			public void onProgress(String objectKey, int byteCount, int totalSize) {
			}
			
			@Override
			public void onFailure(String objectKey, Exception ossException) {
				// The HUD is closed and a message shown. The button still takes a new photo.
				SimpleHUD.dismiss();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(TeacherVerifyFirstActivity.this, "上传失败，请重新拍摄", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	private void showContinueAction(final String headUrl) {
		// Replaces the capture listener, so later taps pass this URL on instead of opening the
		// camera.
		bottomTv.setText("继续");
		bottomTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TeacherVerifyFirstActivity.this, TeacherVerifySecondActivity.class);
				intent.putExtra("headUrl", headUrl);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this); 
		super.onDestroy();
	}
}
