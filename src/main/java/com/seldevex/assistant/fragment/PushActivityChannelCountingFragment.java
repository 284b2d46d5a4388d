/*
 * Shows per-channel QR code statistics for one activity: it fetches totals and a channel list from
 * the server, fills a summary line, then prepares each channel's QR image on a background thread
 * before handing the rows to the adapter. The activity id is read from the host activity's intent
 * in onViewCreated and is sent with the request, and a load starts only while the list is still
 * empty. A QR bitmap is looked up in a memory cache keyed by the MD5 of its URL, then in a file
 * cache, and is generated and stored in both only when neither cache holds it. Tapping a row opens
 * a per-channel push screen for that channel.
 */
package com.seldevex.assistant.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.activity.SomeOnePlacePushActivity;
import com.seldevex.assistant.adapter.PushActivityChannelQRCodeAdapter;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.PushQRCodeBean;
import com.seldevex.assistant.domain.QRCodeData;
import com.seldevex.assistant.richtext.FileCache;
import com.seldevex.assistant.richtext.ImageCacheUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.zxing.encoding.EncodingHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Describe:统计主页
 */
public class PushActivityChannelCountingFragment extends Fragment implements AdapterView.OnItemClickListener {
	private TextView emptyTv;
	private TextView countingTv;
	private PullToRefreshListView pulltorefreshListview;
	private PushActivityChannelQRCodeAdapter adapter;
	/**
	 * Rows shown by the adapter; they are appended only on the UI thread, and notifyDataSetChanged
	 * follows each append.
	 */
	private List<QRCodeData> channelList = new ArrayList<QRCodeData>();

	/**
	 * Holds -1 when the intent has no "activityId" extra; it is set in onViewCreated, so
	 * requestData must run after that.
	 */
	private long activityId;


	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bbzx_ta_fragment_push_activity_channel_counting, null);

		emptyTv = (TextView) view.findViewById(R.id.empty_tv);
		countingTv = (TextView) view.findViewById(R.id.counting_tv);
		pulltorefreshListview = (PullToRefreshListView) view.findViewById(R.id.pulltorefresh_listview);

		ListView listView = pulltorefreshListview.getRefreshableView();
		adapter = new PushActivityChannelQRCodeAdapter(getActivity(), channelList);
		// Turns off QR clicks inside the rows, so a tap reaches onItemClick for the whole row
		// instead.
		adapter.setQRCodeCanClick(false);
		listView.setAdapter(adapter);
		// Pull gestures are disabled, so this list loads only once per view and has no refresh or
		// paging.
		pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setOnItemClickListener(this);

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The offset assumes one header row ahead of the data, so a tap at position 1 maps to
		// channelList index 0.
		QRCodeData qrCodeData = channelList.get(position - 1);

		Intent intent = new Intent(getActivity(), SomeOnePlacePushActivity.class);
		intent.putExtra("activityId", activityId);
		intent.putExtra("channelId", qrCodeData.channelId);
		intent.putExtra("remark", qrCodeData.remark);
		intent.putExtra("tag", qrCodeData.subscript);
		startActivity(intent);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		activityId = getActivity().getIntent().getLongExtra("activityId", -1);

		// Skips the request when the view is recreated but this fragment instance still holds
		// rows, so the list is not filled twice.
		if (channelList.size() == 0) { // 第一次加载
			requestData();
		}

	}

	public void requestData() {
		if (!NetWorkUtils.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
			return;
		}

		SimpleHUD.showLoadingMessage(getActivity(), "正在加载数据...", true);

		HashMap<String, String> values = new HashMap<String, String>();
		values.put("from", Constansts.getFrom());
		values.put("version", Constansts.getVerName());
		values.put("activityId", String.valueOf(activityId));

		HttpUtil.getInstance().get(ConstantUrl.APP_QUERY_PLACE_PUSH_QRCODE_DATA_LIST, values, new HttpUtil.UICallback() {
			@Override
			public void onResponse(String response) {
				if (response != null) {
					// The HUD is dismissed as soon as any non-null response arrives, so error
					// toasts below appear without the loading overlay.
					SimpleHUD.dismiss();
					PushQRCodeBean qRcodeBean = GsonUtils.jsonToBean(response, PushQRCodeBean.class);

					// A reply counts as successful only with code "0000" and then data.status
					// "B0000". A null bean (unparseable JSON) is dropped with no message, and any
					// other code shows the server's msg.
					if (qRcodeBean == null || !"0000".equals(qRcodeBean.code)) {
						if (qRcodeBean != null) {
							Toast.makeText(getActivity(), qRcodeBean.msg, Toast.LENGTH_SHORT).show();
						}
						return;
					}

					if ("B0000".equals(qRcodeBean.data.status)) {
						// The server values are joined as they arrive, with signupRate used
						// verbatim; for example, 120 scans, 30 sign-ups and a rate of "25%" read
						// "共扫码：120次，报名人数：30人，报名率：25%".
						countingTv.setText("共扫码：" + qRcodeBean.data.scanTotalCount + "次，" + "报名人数：" + qRcodeBean.data.signupTotalCount + "人，" + "报名率：" + qRcodeBean.data.signupRate);

						// Share info is handed over before any rows are added, so every row the
						// adapter later draws can use it.
						adapter.setShareInfo(qRcodeBean.data.qrcodeShareTitle, qRcodeBean.data.qrcodeShareDesp, qRcodeBean.data.qrcodeShareLogo);

						if (qRcodeBean.data.qrcodeList != null && qRcodeBean.data.qrcodeList.size() > 0) {
							updateView(qRcodeBean.data.qrcodeList);
						} else {
							SimpleHUD.dismiss();
						}
					} else {
						Toast.makeText(getActivity(), qRcodeBean.data.txt, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(Exception e) {
				SimpleHUD.dismiss();
				Toast.makeText(getActivity(), getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Runs on a new thread because QR encoding and file reads are slow. It fills bitmap and
	 * fileName on the received QRCodeData objects in place, then posts the whole list to the UI
	 * thread to be appended.
	 */
	private void updateView(final List<QRCodeData> qrcodeList) {
		new Thread() {
			@Override
			public void run() {
				for (int i = 0; i < qrcodeList.size(); i++) {
					final QRCodeData qrCode = qrcodeList.get(i);

					// A row with an empty URL gets no bitmap or file name, but it is still
					// appended and shown.
					if (!TextUtils.isEmpty(qrCode.url)) {
						qrCode.fileName = FileCache.getInstance().getFileName(qrCode.url);
						// The memory cache is keyed by the URL's MD5, so channels that share a URL
						// reuse one bitmap.
						Bitmap bitmap = ImageCacheUtils.getInstance().getImage(CipherUtils.md5(qrCode.url));

						if (bitmap != null) {
							qrCode.bitmap = bitmap;
						} else {
							// On a file-cache hit only the file name is recorded, and no bitmap is
							// decoded from those bytes.
							byte[] bytes = FileCache.getInstance().getFileContent(qrCode.url);

							if (bytes == null || bytes.length == 0) {
								// A fresh image is built only when the file cache has nothing for
								// this URL. The bytes go to the file cache, and the decoded bitmap
								// goes to the memory cache, so later loads skip encoding.
								bytes = EncodingHandler.createQRImage(qrCode.url, 800, qrCode.subscript);

								if (bytes != null && bytes.length > 0) {
									FileCache.getInstance().putContent(qrCode.url, bytes);
									bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
									ImageCacheUtils.getInstance().putImage(CipherUtils.md5(qrCode.url), bitmap);
									qrCode.bitmap = bitmap;
									qrCode.fileName = FileCache.getInstance().getFileName(qrCode.url);
								}
							} else {
								qrCode.fileName = FileCache.getInstance().getFileName(qrCode.url);
							}
						}
					}
				}

				// If the fragment was detached while the thread ran, the prepared rows are dropped
				// instead of posted.
				Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The list is appended here on the UI thread because the adapter reads
						// channelList there.
						channelList.addAll(qrcodeList);
						adapter.notifyDataSetChanged();

						SimpleHUD.dismiss();
					}
				});
			}
		}.start();
	}
}
