/*
 * Shows one task's list of QR code entries with scan totals, and opens a chart for the entry the
 * user taps. onCreate binds the views, reads the taskId extra and calls requestData once.
 * requestData queries the server with taskId, writes a summary line and hands the returned list to
 * updateView. updateView gets or builds each entry's QR image on a worker thread, then appends the
 * list to channelList on the UI thread and refreshes the adapter. The loading indicator opened in
 * requestData is closed either on that method's error and empty paths or at the end of updateView.
 */
package com.galvobex.teacher.assistant.leaflet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.galvobex.teacher.assistant.leaflet.adapter.ScanTimesAdapter;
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
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.zxing.encoding.EncodingHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScanTimesActivity extends Activity implements AdapterView.OnItemClickListener{
    @Bind(R.id.list_view)
    PullToRefreshListView listView;
    @Bind(R.id.empty_rl)
    RelativeLayout emptyRl;
    @Bind(R.id.bardesTv)
    TextView bardesTv;

    /**
     * The adapter is built over the channelList instance, so later changes to that list appear
     * after notifyDataSetChanged.
     */
    ScanTimesAdapter adapter;
    /**
     * Written only on the UI thread, in the runnable posted by updateView; the adapter reads it
     * directly.
     */
    private List<QRCodeData> channelList = new ArrayList<>();
    /**
     * Holds this activity and is set in onCreate before requestData runs. requestData uses it for
     * the network check, the toasts and the loading indicator.
     */
    Activity activity;
    public String taskId;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_times_list_activity);
        ButterKnife.bind(this);
        adapter = new ScanTimesAdapter(this,channelList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        activity =this;
        // Sent as activityId in the request and forwarded to BarChartActivity; it is null when the
        // launching intent has no such extra.
        taskId = getIntent().getStringExtra("taskId");
        // channelList was just created for this instance and is still empty, so the first request
        // always runs here.
        if(channelList.size()==0){
            requestData();
        }
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScanTimesActivity.this.finish();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are offset by one from channelList, so position 1 picks index 0.
        QRCodeData data = channelList.get(position-1);
        Intent intent = new Intent(this,BarChartActivity.class);
        intent.putExtra("taskId",taskId);
        // The extras carry the task and the tapped entry's subscript and channelId. isone is set
        // to false for entries opened from this list.
        intent.putExtra("position",data.subscript);
        intent.putExtra("channelId",data.channelId);
        intent.putExtra("isone",false);
        startActivity(intent);
    }

    public void requestData() {
        // With no connection only a toast is shown and no loading indicator is opened, so there is
        // nothing to close.
        if (!NetWorkUtils.isNetworkConnected(activity)) {
            Toast.makeText(activity, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            SimpleHUD.showLoadingMessage(activity,
                    "正在加载数据...", true);
            // The query holds the client origin and version name from Constansts, plus taskId sent
            // as activityId.
            HashMap<String, String> values = new HashMap<>();
            values.put("from",
                    Constansts.getFrom());
            values.put("version",
                    Constansts.getVerName());
            values.put("activityId",
                    taskId);
            HttpUtil.getInstance().get(ConstantUrl.APP_QUERY_PLACE_PUSH_QRCODE_DATA_LIST, values,
                    new HttpUtil.UICallback() {
                        @Override
                        public void onResponse(String response) {
                            if (response != null) {
                                PushQRCodeBean qRcodeBean = GsonUtils
                                        .jsonToBean(response, PushQRCodeBean.class);
                                // Success needs code 0000 on the envelope and status B0000 in
                                // data. A failed code shows the server's msg, and a failed status
                                // shows data.txt.
                                if (qRcodeBean != null && "0000".equals(qRcodeBean.code)) {
                                    if ("B0000".equals(qRcodeBean.data.status)) {
                                        // The summary is set before the list is checked, so it
                                        // appears even when qrcodeList is empty.
                                        bardesTv.setText("共扫码："+qRcodeBean.data.scanTotalCount+"次，报名人数："+qRcodeBean.data.signupTotalCount+"人，报名率："+qRcodeBean.data.signupRate);
                                        // Only a non-empty list goes to updateView, which closes
                                        // the indicator itself once the images are ready;
                                        // otherwise it is closed here.
                                        if(qRcodeBean.data.qrcodeList!=null&&qRcodeBean.data.qrcodeList.size()>0){
                                            updateView(qRcodeBean.data.qrcodeList);
                                        }else{
                                            SimpleHUD.dismiss();
                                        }
                                    } else {
                                        SimpleHUD.dismiss();
                                        Toast.makeText(activity, qRcodeBean.data.txt, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    SimpleHUD.dismiss();
                                    // When parsing yields null there is no message to show, so the
                                    // indicator is only closed.
                                    if (qRcodeBean != null) {
                                        Toast.makeText(activity, qRcodeBean.msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Exception ex) {
                            SimpleHUD.dismiss();
                            // Transport errors close the indicator and show the connection-failure
                            // string resource.
                            Toast.makeText(activity, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Builds the images on a separate thread so that encoding and file reads stay off the UI
     * thread. Each QRCodeData in qrcodeList gets its fileName and bitmap set in place before the
     * list is published.
     */
    private void updateView(final List<QRCodeData> qrcodeList) {
        new Thread(){
            @Override
            public void run() {
                // 将二维码变成图片
                // 计算二维码并进行缓存操作
                for (int i = 0; i < qrcodeList.size(); ++i) {
                    QRCodeData qrCode = qrcodeList.get(i);
                    // Entries with an empty url stay in the list unchanged, with no file name and
                    // no bitmap.
                    if (!(TextUtils.isEmpty(qrCode.url))) {
                        // 获得二维码文件名
                        qrCode.fileName = FileCache.getInstance()
                                .getFileName(qrCode.url);
                        // 查看文件是否存在
                        // 1.内存缓存
                        Bitmap qrCodeBitmap = ImageCacheUtils.getInstance().getImage(CipherUtils.md5(qrCode.url));
                        if (null != qrCodeBitmap) {
                            qrCode.bitmap = qrCodeBitmap;
                        } else {
                            // 2.文件缓存
                            byte[] qrCodeImageContent = FileCache
                                    .getInstance().getFileContent(
                                            qrCode.url);
                            if (qrCodeImageContent != null
                                    && qrCodeImageContent.length != 0) {
                                // 2.1存在缓存文件
                                qrCode.fileName = FileCache.getInstance()
                                        .getFileName(qrCode.url);
                            } else {
                                // 2.2不存在缓存文件
                                byte[] createQRImage = EncodingHandler
                                        .createQRImage(qrCode.url,
                                                800, qrCode.subscript);
                                // A new image is stored in both caches, the file cache by url and
                                // the memory cache by the md5 of the url. A null or empty encoding
                                // result leaves the entry without a bitmap.
                                if (createQRImage != null && createQRImage.length > 0) {
                                    FileCache.getInstance().putContent(
                                            qrCode.url, createQRImage);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(
                                            createQRImage, 0, createQRImage.length);
                                    ImageCacheUtils.getInstance().putImage(CipherUtils.md5(qrCode.url), bitmap);
                                    qrCode.bitmap = bitmap;
                                    qrCode.fileName = FileCache.getInstance()
                                            .getFileName(qrCode.url);
                                }
                            }
                        }
                    }
                }
                // channelList and the adapter are touched only inside this runnable, which keeps
                // the list change and notifyDataSetChanged together on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // addAll appends, so the entries are added after any that are already
                        // listed rather than replacing them.
                        channelList.addAll(qrcodeList);
                        adapter.notifyDataSetChanged();
                        SimpleHUD.dismiss();
                    }
                });
            }
        }.start();
    }
}
