/*
 * Lets the user choose a poster image from the gallery or take a photo, then sends the picture
 * through a crop screen started by PhotoActionHelper. Four request codes drive onActivityResult: 0
 * for the gallery pick, 1010 for the camera, and 1008 and 1009 for cropping a gallery or camera
 * image. After a crop, the output path is stored with PhotoActionHelper, a PhotoEventbus message
 * naming the source is posted, and the screen closes. It also listens for a "gallery"
 * PhotoEventbus message, which closes it too.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.eventbus.PhotoEventbus;
import com.seldevex.assistant.picture.PhotoActionHelper;
import com.seldevex.assistant.util.ImageSecondSample;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

public class AddPosterActivity extends BaseActivity {

	/**
	 * Request code for the gallery pick; onActivityResult compares against this value, 0.
	 */
	private int START_PHOTO = 0;
	/**
	 * Where the camera app writes the capture; set just before the camera starts and kept across
	 * recreation so the 1010 result can find the file.
	 */
	private String cameraFile;
	/**
	 * Crop destination shared by both crop requests, so each new crop replaces the last one.
	 */
	private String mOutputPath;

	@Override
	public int getContentView() {
		return R.layout.bbzx_ta_activity_add_poster;
	}

	@Override
	public void onBindView() {
		// Must stay paired with the unregister in onDestroy; without it onEventMainThread never
		// receives events.
		EventBus.getDefault().register(this);
		findViewById(R.id.bbzx_ta_pic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				intent.putExtra("return-data", true);
				startActivityForResult(intent, START_PHOTO);
			}
		});

		findViewById(R.id.bbzx_ta_take_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The timestamp gives every capture its own file name.
				cameraFile = Constansts.CAMERA_DIR + System.currentTimeMillis() + ".png";
				intent_camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraFile)));
				startActivityForResult(intent_camera, 1010);
			}
		});

		findViewById(R.id.bbzx_ta_add_poster_templet_rl).setOnClickListener(new View.OnClickListener() {

															  @Override
															  public void onClick(View v) {
																  startActivity(new Intent(AddPosterActivity.this, PosterTempletActivity.class));
															  }
														  }
		);

		findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
		// Both crops write to "chosen.png" in the external cache dir.
		mOutputPath = new File(getExternalCacheDir(), "chosen.png").getPath();
	}

	/**
	 * EventBus delivers this on the main thread; a "gallery" message closes the screen, including
	 * the one this activity posts itself after a gallery crop.
	 */
	public void onEventMainThread(PhotoEventbus event) {
		if ("gallery".equals(event.getMsg())) {
			finish();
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or crop does nothing.
		if (resultCode == RESULT_OK && null != data) {
			if (requestCode == START_PHOTO) {
				try {
					String fileName = Constansts.CAMERA_DIR + System.currentTimeMillis() + "_png";
					Bitmap bm;
					// The picker may return a content Uri or, because of "return-data", an inline
					// bitmap under the "data" extra; the Uri is tried first.
					if (data.getData() != null) {
						bm = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
					} else {
						bm = (null != data.getExtras()) ? (Bitmap) data.getExtras().get("data") : null;
					}
					if (bm != null) {
						// The bitmap passes through compressBySize with 600 and 500, and the saved
						// file becomes the crop input.
						Bitmap bitmap = ImageSecondSample.compressBySize(bm, 600, 500);
						ImageSecondSample.saveBitmap(bitmap, fileName);
						PhotoActionHelper.clipImage(this).input(fileName).output(mOutputPath).requestCode(1008).start();
					}
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
				}
			} else if (requestCode == 1008) {
				// Gallery crop finished: record the cropped path and announce it as "gallery" so
				// listeners can use it.
				PhotoActionHelper.setPhotoPath(PhotoActionHelper.getOutputPath(data));
				EventBus.getDefault().post(new PhotoEventbus("gallery"));
				finish();
			} else if (requestCode == 1009) {
				// Camera crop finished: same as the gallery case, but tagged "take_camera" so
				// listeners can tell the source apart.
				PhotoActionHelper.setPhotoPath(PhotoActionHelper.getOutputPath(data));
				EventBus.getDefault().post(new PhotoEventbus("take_camera"));
				finish();
			}

		}
		// The camera result is checked through the saved file rather than the result code
		if (requestCode == 1010) {
			// cameraFile is empty if no capture was started or none was restored; the isFile check
			// skips cropping when the camera saved nothing.
			if (!TextUtils.isEmpty(cameraFile)) {
				File file = new File(cameraFile);
				if (file.isFile()) {
					// Only the camera crop sets maxOutputWidth, here 1800.
					PhotoActionHelper.clipImage(this).output(mOutputPath)
							.input(cameraFile).maxOutputWidth(1800).requestCode(1009).start();
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Without this, the capture path would be lost if the activity is recreated while the
		// camera app is open.
		outState.putString("cameraFile", cameraFile);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		cameraFile = savedInstanceState.getString("cameraFile");
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
