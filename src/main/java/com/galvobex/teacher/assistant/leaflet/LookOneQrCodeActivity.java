/*
 * Shows one QR code for an activity. initData requests the code list with the taskId extra, and
 * updateView encodes the first entry's url on a worker thread, caches it and puts the bitmap into
 * qrcode_iv. The parsed reply is kept in qRcodeBean, where the save and share buttons read it;
 * both do nothing until it holds a list. The "from" extra sets the button's role. From the task
 * list, the button shares the first code and back just closes. Otherwise, the button and back both
 * request the newest leaflet task, and backPressed decides whether a reply without "B0000" closes
 * the page.
 */
package com.galvobex.teacher.assistant.leaflet;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.domain.LatestLeafletTaskBean;
import com.galvobex.teacher.assistant.manualcollection.domain.MajorInfo;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.PushQRCodeBean;
import com.seldevex.assistant.domain.QRCodeData;
import com.seldevex.assistant.richtext.FileCache;
import com.seldevex.assistant.richtext.ImageCacheUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.CommonUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.view.ShareDialog;
import com.seldevex.assistant.zxing.encoding.EncodingHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.List;

//传单二维码展示的页面
public class LookOneQrCodeActivity extends BaseActivity {

	private String taskId;
	private String from;
	/** Set by back, whose request closes the page on any answer; the button's only on "B0000". */
	private boolean backPressed;
	private ImageView qrcode_iv;
	/**
	 * Parsed reply of the QR list request. It is null until requestData answers and is replaced by
	 * any non-null response, even a failed one, so readers check each level before use.
	 */
	private PushQRCodeBean qRcodeBean;

	@Override
	public int getContentView() {
		return R.layout.look_one_qrcode_activity;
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
	public void onBindView() {

		Button look_collect_default_btn = (Button) findViewById(R.id.look_collect_default_btn);

		from = getIntent().getStringExtra("from");

		if (!StringUtil.isEmpty(from) && "tasklist".equals(from)) {
			look_collect_default_btn.setText("分享给发单人员");
			look_collect_default_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click before the list has loaded does nothing.
					if (qRcodeBean == null || qRcodeBean.data == null
							|| qRcodeBean.data.qrcodeList == null || qRcodeBean.data.qrcodeList.isEmpty()) {
						return;
					}

					// Only the first code is shared. Its bitmap becomes the image, and its
					// shareQRCodeUrl is used as the link together with the reply's share title and
					// description.
					QRCodeData qrCodeData = qRcodeBean.data.qrcodeList.get(0);
					ShareDialog mShareDialog = new ShareDialog(
							LookOneQrCodeActivity.this, new UMImage(LookOneQrCodeActivity.this, qrCodeData.bitmap));
					mShareDialog.setWechatShareInfo(qRcodeBean.data.qrcodeShareTitle,
							qRcodeBean.data.qrcodeShareDesp, qrCodeData.shareQRCodeUrl);
					mShareDialog.setTitle("二维码分享");
					mShareDialog.show();
				}
			});
		} else {
			look_collect_default_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					requestTaskData();
				}
			});
		}
		
		// Sent as activityId by requestData. This page's requestTaskData sends no task id.
		taskId = getIntent().getStringExtra("taskId");

		TextView saveTv = (TextView) findViewById(R.id.bbzx_ta_save_tv);
		qrcode_iv = (ImageView)findViewById(R.id.qrcode_iv);

		findViewById(R.id.bbzx_ta_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});

		saveTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// nothing to save until the QR code data has loaded
				if (qRcodeBean == null || qRcodeBean.data == null
						|| qRcodeBean.data.qrcodeList == null || qRcodeBean.data.qrcodeList.isEmpty()
						|| qRcodeBean.data.qrcodeList.get(0) == null || qRcodeBean.data.qrcodeList.get(0).bitmap == null) {
					return;
				}
				SimpleHUD.showLoadingMessage(LookOneQrCodeActivity.this,
						"正在保存中...", true);
				// The gallery write runs off the UI thread. Message 2 to mHandler then dismisses
				// the HUD and shows the toast.
				new Thread() {
					public void run() {
						CommonUtils.saveImageToGallery2(
								LookOneQrCodeActivity.this,
								qRcodeBean.data.qrcodeList.get(0).bitmap);
						mHandler.sendEmptyMessage(2);
					};
				}.start();
			}
		});

	}

	@Override
	public void initData() {
		// Runs without checking whether a code is already shown, so each initData call encodes and
		// caches the code again.
		requestData();
		
	}

	/**
	 * Built with the no-argument constructor, so it runs on the thread that created the activity.
	 * It is the save thread's way back to dismiss the HUD.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				SimpleHUD.dismiss();
				Toast.makeText(LookOneQrCodeActivity.this, "保存成功",
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	public void onBackPressed() {
		// From the task list back simply closes. Otherwise it opens the newest task on status
		// "B0000", and closes on any answer.
		if (!StringUtil.isEmpty(from) && "tasklist".equals(from)) {
			finish();
		} else {
			backPressed = true;
			requestTaskData();
		}
	}
	
	
	/**
	 * 获取最新的发单任务
	 */
	public void requestTaskData() {
		// When started from the button, backPressed is still false. A failure or any status other
		// than "B0000" then leaves the page open, with the HUD dismissed and, on failure, a toast.
		HashMap<String, String> parmas = new HashMap<String, String>();
		parmas.put("from", Constansts.getFrom());
		parmas.put("version", Constansts.getVerName());
		// This HUD is dismissed by both callbacks before anything else happens.
		SimpleHUD.showLoadingMessage(this, "正在加载数据...", false);
		HttpUtil.getInstance().get(ConstantUrl.GETNEWESTLEAFLETCOLLECTIONTASK, parmas,new HttpUtil.UICallback() {

			@Override
			public void onResponse(String response) {
				SimpleHUD.dismiss();
				if (response != null) {
					LatestLeafletTaskBean homeActivityBean = GsonUtils.jsonToBean(response, LatestLeafletTaskBean.class);
					if (homeActivityBean != null && "0000".equals(homeActivityBean.code)&& homeActivityBean.data != null) {
						if ("B0000".equals(homeActivityBean.data.status)) {
							if (homeActivityBean.data.majorInfo != null) {
								MajorInfo majorInfo = homeActivityBean.data.majorInfo;
								Intent intent = new Intent(LookOneQrCodeActivity.this,
										TaskDetailActivity.class);
									intent.putExtra("majorInfo", majorInfo);
								startActivity(intent);
							} else {
								//显示为空的布局
								LeafletCollectionEmptyActivity.showActivity(LookOneQrCodeActivity.this);
							}
							// With "B0000" the page closes whichever of back or the button started
							// the request.
							finish();
						}
					}
				}
				if (backPressed) finish();
			}

			@Override
			public void onFailure(Exception e) {
				SimpleHUD.dismiss();
				Toast.makeText(LookOneQrCodeActivity.this,LookOneQrCodeActivity.this.getResources().getString(R.string.bbzx_ta_connect_failure),Toast.LENGTH_SHORT).show();
				if (backPressed) finish();
			}
		});
	}
	
	
	
	
	/**
	 * 
	 *一个二维码获取服务器的数据
	 */
	public void requestData() {
		// With no network only a toast is shown; no HUD is opened and the image stays empty.
		if (!NetWorkUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
			return;
		}
		SimpleHUD.showLoadingMessage(this, "正在加载数据...", false);
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("from", Constansts.getFrom());
		values.put("version", Constansts.getVerName());
		values.put("activityId", taskId);
		HttpUtil.getInstance().get(ConstantUrl.APP_QUERY_QRCODE_LIST, values, new HttpUtil.UICallback() {
			
			@Override
			public void onResponse(String response) {
				if (response != null) {
					qRcodeBean = GsonUtils.jsonToBean(response, PushQRCodeBean.class);
					if (qRcodeBean != null  && "0000".equals(qRcodeBean.code) && qRcodeBean.data != null) {
						if ("B0000".equals(qRcodeBean.data.status)) {
							if (qRcodeBean.data.qrcodeList != null && qRcodeBean.data.qrcodeList.size() > 0) {
								updateView(qRcodeBean.data.qrcodeList);
							} else {
								SimpleHUD.dismiss();
							}
						} else {
							SimpleHUD.dismiss();
							Toast.makeText(LookOneQrCodeActivity.this, qRcodeBean.data.txt, Toast.LENGTH_SHORT).show();
						}
					} else {
						// Unlike the grid page, a reply that fails to parse or lacks code "0000"
						// only closes the HUD, with no toast.
						SimpleHUD.dismiss();
					}
				}
			}
			
			@Override
			public void onFailure(Exception e) {
				SimpleHUD.dismiss();
				Toast.makeText(LookOneQrCodeActivity.this, LookOneQrCodeActivity.this.getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	/**
	 * 
	 *更新界面显示
	 * @param qrcodeList
	 */
	private void updateView(final List<QRCodeData> qrcodeList) {
		// Only the first entry is used. Unlike the grid page, the code is always encoded anew with
		// an empty subscript, and both caches are written rather than read.
		new Thread() {
			public void run() {
				if (qrcodeList.get(0) != null) {
					QRCodeData qrCode = qrcodeList.get(0);
					if (!TextUtils.isEmpty(qrCode.url)) {
						byte[] content = EncodingHandler.createQRImage(
								qrCode.url, 800, "");
						// Bytes come back already encoded. They are stored under the url in the
						// file cache and decoded once to get the bitmap that goes into the memory
						// cache and the entry.
						if (content != null && content.length > 0) {
							FileCache.getInstance().putContent(qrCode.url,
									content);
							Bitmap qrBitmap = BitmapFactory.decodeByteArray(
									content, 0, content.length);
							ImageCacheUtils.getInstance().putImage(
									CipherUtils.md5(qrCode.url), qrBitmap);
							qrCode.bitmap = qrBitmap;
							qrCode.fileName = FileCache.getInstance()
									.getFileName(qrCode.url);
						}
					}
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// If the url was empty or encoding gave no bytes, the view gets whatever
						// bitmap the entry already held from the parsed reply.
						qrcode_iv.setImageBitmap(qrcodeList.get(0).bitmap);
						SimpleHUD.dismiss();
					}
				});
			};
		}.start();
	}
	
	
	
	
	

}
