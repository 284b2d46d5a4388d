/*
 * Shows the QR codes of one activity in a grid. initData asks the server once for the code list
 * using the taskId extra. updateView then loads or encodes each code's bitmap on a worker thread
 * and appends the filled items to channelList, which the adapter draws. The save button writes
 * every loaded bitmap to the gallery on another thread and reports back through mHandler. When the
 * "from" extra is "tasklist", back asks for the newest leaflet task instead of just closing, so
 * leaving waits on that request.
 */
package com.galvobex.teacher.assistant.leaflet;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.leaflet.adapter.GridQrCodeAdapter;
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
import com.seldevex.assistant.widget.LineGridView;
import com.seldevex.assistant.zxing.encoding.EncodingHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 *多个二维码表格展示
 */
public class LookGridQRCodeListActivity extends BaseActivity{
	
	private TextView emptyTv;
	/**
	 * This same list object is handed to GridQrCodeAdapter. Items are added to it only on the UI
	 * thread, followed by notifyDataSetChanged, while the save thread only reads it.
	 */
	private List<QRCodeData> channelList = new ArrayList<QRCodeData>();
	private GridQrCodeAdapter adapter;
	/**
	 * Activity id from the intent: requestData sends it as activityId, and requestTaskData sends
	 * it as majorId.
	 */
	private String taskId;
	TextView look_collet_default_tv;
	/**
	 * Intent extra that is compared with "tasklist" to choose between requesting the newest task
	 * and a plain finish().
	 */
	private String from;
	
	@Override
	public int getContentView() {
		return R.layout.look_grid_qrcode;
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

		from = getIntent().getStringExtra("from");
		
		LineGridView gridView = (LineGridView) findViewById(R.id.grid_view);
		
		TextView saveTv = (TextView) findViewById(R.id.bbzx_ta_save_tv);
		
		adapter = new GridQrCodeAdapter(this, channelList);
				
		gridView.setAdapter(adapter);
		
		look_collet_default_tv = (TextView) findViewById(R.id.look_collet_default_tv);
		
		findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// The default text is hidden when the page is opened from the task list, so the back
		// button is then the way to leave.
		if (!StringUtil.isEmpty(from) && "tasklist".equals(from)) {
			look_collet_default_tv.setVisibility(View.GONE);
		}
		
		look_collet_default_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!StringUtil.isEmpty(from) && "tasklist".equals(from)) {
					requestTaskData();
				} else {
					finish();
				}
				
			}
		});
		
		saveTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The HUD stays up until the thread below posts message 2 to mHandler, which runs
				// after the loop has finished.
				SimpleHUD.showLoadingMessage(LookGridQRCodeListActivity.this, "正在保存中...", true);
				new Thread() {
					public void run() {
						// Codes whose bitmap is still null are skipped, either because they had no
						// url or because loading has not finished. Saving before the grid fills
						// therefore writes nothing but still shows the success toast.
						for (int i = 0;i < channelList.size(); i++) {
							QRCodeData qrCode = channelList.get(i);
							if (qrCode.bitmap != null) {
								CommonUtils.saveImageToGallery2(LookGridQRCodeListActivity.this, qrCode.bitmap);
							}
						}
						mHandler.sendEmptyMessage(2);
					};
				}.start();
			}
		});
		
		
	}
	
	
	
	
	@Override
	public void onBackPressed() {
		// When opened from the task list, back leaves once the newest-task request is answered or
		// fails.
		if (!StringUtil.isEmpty(from) && "tasklist".equals(from)) {
			requestTaskData();
		} else {
			finish();
		}
	}
	
	/**
	 * Built with the no-argument constructor, so it is bound to the thread that created the
	 * activity. The save thread uses it to get back there to dismiss the HUD and show the toast.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case 2:
				SimpleHUD.dismiss();
				Toast.makeText(LookGridQRCodeListActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	public void initData() {
		taskId = getIntent().getStringExtra("taskId");
		// The list is fetched only while channelList is empty, so a repeated initData call does
		// not append the same codes a second time.
		if (channelList.size() == 0) {
			requestData();
		}
	}
	
	
	/**
	 * 
	 *获取二维码数据列表
	 */
	public void requestData() {
		// With no network only a toast is shown: no HUD is opened and the grid stays empty.
		if (!NetWorkUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
			return;
		}
		SimpleHUD.showLoadingMessage(this, "正在加载数据...", false);
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("from", Constansts.getFrom());
		values.put("version", Constansts.getVerName());
		values.put("activityId", taskId);
		HttpUtil.getInstance().get(ConstantUrl.APP_QUERY_PLACE_PUSH_QRCODE_DATA_LIST, values, new HttpUtil.UICallback() {
			
			@Override
			public void onResponse(String response) {
				// Every branch dismisses the HUD opened above. On the success path that happens in
				// updateView, after the grid has been filled.
				if (response != null) {
					PushQRCodeBean qRcodeBean = GsonUtils.jsonToBean(response, PushQRCodeBean.class);
					// The reply counts as a success only when code is "0000" and data.status is
					// "B0000". Any other status shows the server's txt field instead.
					if (qRcodeBean != null  && "0000".equals(qRcodeBean.code) && qRcodeBean.data != null) {
						if ("B0000".equals(qRcodeBean.data.status)) {
							// Share title, description and logo reach the adapter before any
							// bitmap is ready. An empty qrcodeList still sets them and leaves the
							// grid empty.
							adapter.setShareInfo(qRcodeBean.data.qrcodeShareTitle, qRcodeBean.data.qrcodeShareDesp, qRcodeBean.data.qrcodeShareLogo);
							if (qRcodeBean.data.qrcodeList != null && qRcodeBean.data.qrcodeList.size() > 0) {
								updateView(qRcodeBean.data.qrcodeList);
							} else {
								SimpleHUD.dismiss();
							}
						} else {
							SimpleHUD.dismiss();
							Toast.makeText(LookGridQRCodeListActivity.this, qRcodeBean.data.txt, Toast.LENGTH_SHORT).show();
						}
					} else {
						SimpleHUD.dismiss();
						Toast.makeText(LookGridQRCodeListActivity.this, LookGridQRCodeListActivity.this.getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
					}
				} else {
					SimpleHUD.dismiss();
					Toast.makeText(LookGridQRCodeListActivity.this, LookGridQRCodeListActivity.this.getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(Exception e) {
				SimpleHUD.dismiss();
				Toast.makeText(LookGridQRCodeListActivity.this, LookGridQRCodeListActivity.this.getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	/**
	 * 
	 *更新界面显示
	 * @param qrcodeList
	 */
	private void updateView(final List<QRCodeData> qrcodeList) {
		// Encoding, cache and file reads run off the UI thread. The incoming items are filled in
		// place, and only afterwards handed to the UI thread.
		new Thread() {
			public void run() {
				for (int i = 0;i < qrcodeList.size(); i++) {
					QRCodeData qrCode = qrcodeList.get(i);
					if (!TextUtils.isEmpty(qrCode.url)) {
						qrCode.fileName = FileCache.getInstance().getFileName(qrCode.url);
						// Lookup order for each url: first the in-memory cache keyed by the MD5 of
						// the url, then the file cache keyed by the url itself, and finally a
						// fresh encode.
						Bitmap bitmap = ImageCacheUtils.getInstance().getImage(CipherUtils.md5(qrCode.url));
						if (bitmap != null) {
							qrCode.bitmap = bitmap;
							continue;
						} else {
							byte[] content = FileCache.getInstance().getFileContent(qrCode.url);
							// A QR image is encoded at 800 px with the subscript and stored in
							// both caches only when the file cache has no content. Otherwise the
							// bitmap is decoded from the cached content.
							if (content == null || content.length == 0) {
								Bitmap qrBitmap = EncodingHandler.createQRImageBitmap(qrCode.url, 800,qrCode.subscript);
								content = EncodingHandler.bitmap2Bytes(qrBitmap);
								FileCache.getInstance().putContent(qrCode.url, content);
								ImageCacheUtils.getInstance().putImage(CipherUtils.md5(qrCode.url), qrBitmap);
								qrCode.bitmap = qrBitmap;
								qrCode.fileName = FileCache.getInstance().getFileName(qrCode.url);
							} else {
								qrCode.bitmap = BitmapFactory.decodeByteArray(content, 0, content.length);
								qrCode.fileName = FileCache.getInstance().getFileName(qrCode.url);
							}
						}
					}
				}
				// channelList is changed only here, on the UI thread, so the adapter receives the
				// items after every bitmap in the batch has been set.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						channelList.addAll(qrcodeList);
						adapter.notifyDataSetChanged();
						SimpleHUD.dismiss();
					}
				});
			};
		}.start();
	}
	
	
	
	
	/**
	 * 获取最新的发单任务
	 */
	public void requestTaskData() {
		// Unlike the one-code page, this request sends taskId as majorId and opens no HUD of its
		// own. Both of its callbacks still dismiss whatever HUD is showing.
		HashMap<String, String> parmas = new HashMap<String, String>();
		parmas.put("from", Constansts.getFrom());
		parmas.put("majorId", taskId);
		parmas.put("version", Constansts.getVerName());
		HttpUtil.getInstance().get(ConstantUrl.GETNEWESTLEAFLETCOLLECTIONTASK, parmas,new HttpUtil.UICallback() {

			@Override
			public void onResponse(String response) {
				SimpleHUD.dismiss();
				if (response != null) {
					LatestLeafletTaskBean homeActivityBean = GsonUtils.jsonToBean(response, LatestLeafletTaskBean.class);
					if (homeActivityBean != null && "0000".equals(homeActivityBean.code)&& homeActivityBean.data != null) {
						if ("B0000".equals(homeActivityBean.data.status)) {
							// With status "B0000", it opens TaskDetailActivity with the returned
							// majorInfo, or the empty-task page when majorInfo is null.
							if (homeActivityBean.data.majorInfo != null) {
								MajorInfo majorInfo = homeActivityBean.data.majorInfo;
								Intent intent = new Intent(LookGridQRCodeListActivity.this,
										TaskDetailActivity.class);
									intent.putExtra("majorInfo", majorInfo);
								startActivity(intent);
							} else {
								//显示为空的布局
								LeafletCollectionEmptyActivity.showActivity(LookGridQRCodeListActivity.this);
							}
						}
					}
				}
				// Any answer closes the page; only status "B0000" opens the newest task first.
				finish();
			}

			@Override
			public void onFailure(Exception e) {
				// A failed request shows the connection toast and then closes the page anyway, so
				// back always ends in finish().
				SimpleHUD.dismiss();
				Toast.makeText(LookGridQRCodeListActivity.this,LookGridQRCodeListActivity.this.getResources().getString(R.string.bbzx_ta_connect_failure),Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}

}
