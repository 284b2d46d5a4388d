/*
 * Shows the QR codes of one task, with a summary line of scan count, signup count and signup rate.
 * onCreate wires the views, reads taskId and calls requestData. The response callback fills the
 * summary and hands the code list to updateView. updateView gives each code a bitmap on a
 * background thread, then appends the codes to channelList on the UI thread for the adapter.
 * Tapping a row opens ScanCollectStudentctivity for that code's subscript, and tapping the summary
 * opens it for all codes.
 */
package com.galvobex.teacher.assistant.leaflet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.leaflet.adapter.ScanCollectAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.PushQRCodeBean;
import com.seldevex.assistant.domain.QRCodeData;
import com.seldevex.assistant.richtext.FileCache;
import com.seldevex.assistant.richtext.ImageCacheUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.zxing.encoding.EncodingHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScanCollectActivity extends Activity implements AdapterView.OnItemClickListener {

	@Bind(R.id.list_view)
	PullToRefreshListView listView;

	@Bind(R.id.empty_rl)
	RelativeLayout emptyRl;

	@Bind(R.id.bardesTv)
	TextView bardesTv;

	/**
	 * Backing list shared with the adapter; updateView appends to it on the UI thread and nothing
	 * in this class clears it.
	 */
	private List<QRCodeData> channelList = new ArrayList<QRCodeData>();
	ScanCollectAdapter adapter;
	@Bind(R.id.title_tv)
	TextView title_tv;
	Activity activity;
	/**
	 * Read from the launching intent in onCreate; sent as activityId and forwarded to the student
	 * screen, whose click handler reads it at click time.
	 */
	public String taskId;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_times_list_activity);
		ButterKnife.bind(this);
		activity = this;

		title_tv.setText("扫码采集");
		adapter = new ScanCollectAdapter(this, channelList);
		listView.setAdapter(adapter);
		// setCompoundDrawables draws using the drawable's own bounds, so without setBounds the
		// right-hand arrow would have zero size.
		Drawable drawable = getResources().getDrawable(R.mipmap.bbzx_arrow_right);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

		bardesTv.setCompoundDrawables(null, null, drawable, null);

		listView.setOnItemClickListener(this);

		bardesTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// itemAll makes the student screen title itself as the full list and show the
				// collected-count line instead of the summary.
				Intent intent = new Intent(activity, ScanCollectStudentctivity.class);
				intent.putExtra("taskId", taskId);
				intent.putExtra("itemAll", true);
				startActivity(intent);
			}
		});

		findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Must be read before requestData, which sends it as activityId.
		taskId = getIntent().getStringExtra("taskId");
		requestData();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// the pull-to-refresh list counts its header as position 0
		QRCodeData data = channelList.get(position - 1);
		// item plus tag, the row's subscript, makes the student screen use that code as its title
		// and filter its request by tag.
		Intent intent = new Intent(activity, ScanCollectStudentctivity.class);
		intent.putExtra("taskId", taskId);
		intent.putExtra("item", true);
		intent.putExtra("tag", data.subscript);
		startActivity(intent);

	}

	public void requestData() {
		SimpleHUD.showLoadingMessage(activity, "正在加载数据...", true);
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("from", Constansts.getFrom());
		values.put("version", Constansts.getVerName());
		values.put("activityId", taskId);

		SimpleHUD.showLoadingMessage(this, "正在加载数据...", false);

		HttpUtil.getInstance().get(ConstantUrl.APP_QUERY_PLACE_PUSH_QRCODE_DATA_LIST, values,
				new HttpUtil.UICallback() {

					@Override
					public void onResponse(String response) {
						// Success needs code "0000", non-null data and status "B0000"; other
						// statuses toast data.txt, other codes toast msg, and a null bean shows
						// nothing.
						if (response != null) {
							SimpleHUD.dismiss();
							PushQRCodeBean qRcodeBean = GsonUtils.jsonToBean(response, PushQRCodeBean.class);
							if (qRcodeBean != null
									&& "0000".equals(qRcodeBean.code) && qRcodeBean.data != null) {
								if ("B0000".equals(qRcodeBean.data.status)) {
									bardesTv.setText("共扫码：" + qRcodeBean.data.scanTotalCount
											+ "次，报名人数：" + qRcodeBean.data.signupTotalCount
											+ "人，报名率：" + qRcodeBean.data.signupRate);

									if (qRcodeBean.data.qrcodeList != null && qRcodeBean.data.qrcodeList.size() > 0) {
										updateView(qRcodeBean.data.qrcodeList);
									} else {
										// An empty code list hides the summary, ends any refresh
										// animation and turns pulling off.
										bardesTv.setVisibility(View.GONE);
										listView.onRefreshComplete();
										listView.setMode(PullToRefreshBase.Mode.DISABLED);
										SimpleHUD.dismiss();
									}

								} else {
									Toast.makeText(activity, qRcodeBean.data.txt, Toast.LENGTH_SHORT).show();
								}
							} else if (qRcodeBean != null) {
								Toast.makeText(activity, qRcodeBean.msg, Toast.LENGTH_SHORT).show();
							}

						}
					}

					@Override
					public void onFailure(Exception e) {
						SimpleHUD.dismiss();
						Toast.makeText(activity,
								getResources().getString(R.string.bbzx_ta_connect_failure),
								Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * Runs off the UI thread because a code may need disk reads or QR rendering; each code with a
	 * url is looked up in the memory image cache keyed by the md5 of the url, then in the file
	 * cache, and is otherwise freshly encoded.
	 */
	private void updateView(final List<QRCodeData> qrcodeList) {
		Thread thread = new Thread() {

			@Override
			public void run() {
				for (int i = 0; i < qrcodeList.size(); i++) {

					QRCodeData qrCode = qrcodeList.get(i);
					if (!TextUtils.isEmpty(qrCode.url)) {
						qrCode.fileName = FileCache.getInstance().getFileName(qrCode.url);
						Bitmap bitmap = ImageCacheUtils.getInstance()
								.getImage(CipherUtils.md5(qrCode.url));
						if (bitmap != null) {
							qrCode.bitmap = bitmap;
						} else {
							// When the file cache already holds bytes, only fileName is set and no
							// bitmap is decoded here.
							byte[] content = FileCache.getInstance().getFileContent(qrCode.url);
							if (content == null || content.length == 0) {
								// Encodes the url at size 800 with the subscript, then stores the
								// bytes in the file cache and the decoded bitmap in the memory
								// cache so later loads hit the earlier branches.
								content = EncodingHandler.createQRImage(qrCode.url, 800,
										qrCode.subscript);
								if (content != null && content.length > 0) {
									FileCache.getInstance().putContent(qrCode.url, content);
									bitmap = BitmapFactory
											.decodeByteArray(content, 0, content.length);
									ImageCacheUtils.getInstance().putImage(
											CipherUtils.md5(qrCode.url), bitmap);
									qrCode.bitmap = bitmap;
									qrCode.fileName = FileCache.getInstance().getFileName(
											qrCode.url);
								}
							} else {
								qrCode.fileName = FileCache.getInstance().getFileName(qrCode.url);
							}
						}
					}
				}
				// The list and adapter are touched only here on the UI thread, once after every
				// code has been processed.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						channelList.addAll(qrcodeList);
						adapter.notifyDataSetChanged();
						SimpleHUD.dismiss();
					}
				});
			}
		};
		thread.start();
	}

}
