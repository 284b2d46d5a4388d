/*
 * Loads the QR codes for one activity id from the server, builds a bitmap for each entry's url on
 * a worker thread, and shows them in a list that a save button can write to the gallery.
 * requestData sends the GET request and, when the response has code "0000" and status "B0000" with
 * a non-empty list, hands that list to updateView. updateView takes a bitmap from the in-memory
 * image cache, or else notes that the file cache already holds the bytes, or else encodes a new QR
 * image and stores it in both caches. Only after that loop does it append the entries to
 * channelList on the UI thread. The save thread later reads channelList and decodes from the file
 * cache any entry that was left without a bitmap.
 */
package com.seldevex.assistant.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.adapter.PushActivityChannelQRCodeAdapter;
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
import com.seldevex.assistant.zxing.encoding.EncodingHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QRCodeListActivity extends BaseActivity {

    private TextView emptyTv;
    /**
     * Read from the "activityId" intent extra, with -1 when the extra is absent, and sent
     * unchanged as a request parameter.
     */
    private long activityId;
    private PushActivityChannelQRCodeAdapter adapter;

    /**
     * Shared by the adapter and the save thread, and only appended to on the UI thread at the end
     * of updateView.
     */
    private List<QRCodeData> channelList = new ArrayList<>();
    /**
     * Created on the thread that builds the activity, so messages sent here from the save thread
     * run on that thread. Only what == 2 is acted on: it closes the saving HUD and shows the
     * success toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                SimpleHUD.dismiss();
                Toast.makeText(QRCodeListActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_qrcode_list;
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
        emptyTv = (TextView) findViewById(R.id.empty_tv);
        TextView saveTv = (TextView) findViewById(R.id.bbzx_ta_save_tv);
        ListView listView = (ListView) findViewById(R.id.list_view);
        adapter = new PushActivityChannelQRCodeAdapter(this, channelList);
        adapter.setShowCount(false);
        listView.setAdapter(adapter);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The HUD is opened before the thread starts and is closed only by the message
                // that the thread sends after its loop.
                SimpleHUD.showLoadingMessage(QRCodeListActivity.this, "正在保存中...", true);
                new Thread() {
                    @Override
                    public void run() {
                        for (int i = 0; i < channelList.size(); i++) {
                            QRCodeData qrCode = channelList.get(i);
                            if (qrCode != null) {
                                // An entry can reach here without a bitmap when updateView found
                                // its bytes in the file cache but not in the image cache. Such an
                                // entry is decoded from the file cache bytes before it is saved.
                                if (qrCode.bitmap != null) {
                                    CommonUtils.saveImageToGallery2(QRCodeListActivity.this, channelList.get(i).bitmap);
                                } else {
                                    byte[] bytes = FileCache.getInstance().getFileContent(qrCode.url);
                                    // An entry with no cached bytes is skipped without any notice
                                    // to the user.
                                    if (bytes != null && bytes.length > 0) {
                                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                        CommonUtils.saveImageToGallery2(QRCodeListActivity.this, bitmap);
                                    }
                                }
                            }
                        }
                        // Sent after the loop whatever was saved, so an empty list still closes
                        // the HUD and shows the success toast.
                        mHandler.sendEmptyMessage(2);
                    }
                }.start();
            }
        });
    }

    @Override
    public void initData() {
        activityId = getIntent().getLongExtra("activityId", -1);
        // Requests only while the list is still empty, so running initData again after a load does
        // not append the same codes twice.
        if (channelList.size() == 0) {
            requestData();
        }
    }

    public void requestData() {
        // When offline, only a toast is shown: no HUD is opened and no request is sent.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            SimpleHUD.showLoadingMessage(this, "正在加载数据...", false);
            HashMap<String, String> values = new HashMap<>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            values.put("activityId", String.valueOf(activityId));
            HttpUtil.getInstance().get(ConstantUrl.APP_QUERY_PLACE_PUSH_QRCODE_DATA_LIST, values, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    if (response != null) {
                        PushQRCodeBean qRcodeBean = GsonUtils.jsonToBean(response, PushQRCodeBean.class);
                        // Closes the HUD for an unparseable body, a code other than "0000", or
                        // missing data. The checks below then do nothing further for those cases.
                        if (qRcodeBean == null || !"0000".equals(qRcodeBean.code) || qRcodeBean.data == null) {
                            SimpleHUD.dismiss();
                        }
                        if (qRcodeBean != null && "0000".equals(qRcodeBean.code)) {
                            if (qRcodeBean.data != null) {
                                // Status "B0000" sets the share title, description and logo on the
                                // adapter. A non-empty list then goes to updateView, which closes
                                // the HUD itself when it finishes.
                                if ("B0000".equals(qRcodeBean.data.status)) {
                                    adapter.setShareInfo(qRcodeBean.data.qrcodeShareTitle, qRcodeBean.data.qrcodeShareDesp, qRcodeBean.data.qrcodeShareLogo);
                                    if (qRcodeBean.data.qrcodeList != null && qRcodeBean.data.qrcodeList.size() > 0) {
                                        updateView(qRcodeBean.data.qrcodeList);
                                    } else {
                                        SimpleHUD.dismiss();
                                    }
                                } else {
                                    // Any other status closes the HUD and shows the server's txt
                                    // message.
                                    SimpleHUD.dismiss();
                                    Toast.makeText(QRCodeListActivity.this, qRcodeBean.data.txt, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(QRCodeListActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Runs off the UI thread because cache reads and QR encoding can be slow. It fills each
     * entry's bitmap and fileName in place, then publishes the whole list at once.
     */
    private void updateView(final List<QRCodeData> qrcodeList) {
        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < qrcodeList.size(); i++) {
                    QRCodeData qrCode = qrcodeList.get(i);
                    // An entry with an empty url is passed through with neither a bitmap nor a
                    // fileName.
                    if (!TextUtils.isEmpty(qrCode.url)) {
                        qrCode.fileName = FileCache.getInstance().getFileName(qrCode.url);
                        // The key is the md5 of the url, the same key used by putImage below, so a
                        // code encoded once is found here on later loads.
                        Bitmap bitmap = ImageCacheUtils.getInstance().getImage(CipherUtils.md5(qrCode.url));
                        if (bitmap != null) {
                            qrCode.bitmap = bitmap;
                        } else {
                            byte[] bytes = FileCache.getInstance().getFileContent(qrCode.url);
                            // On a file cache miss the QR image is encoded at 800 pixels with the
                            // entry's subscript. The bytes are then written to the file cache so
                            // that later loads and the save button can read them.
                            if (bytes == null || bytes.length == 0) {
                                bytes = EncodingHandler.createQRImage(qrCode.url, 800, qrCode.subscript);
                                // If encoding yields no bytes, the entry keeps a null bitmap and
                                // the fileName set above.
                                if (bytes != null && bytes.length > 0) {
                                    FileCache.getInstance().putContent(qrCode.url, bytes);
                                    Bitmap bitmap2 = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                    ImageCacheUtils.getInstance().putImage(CipherUtils.md5(qrCode.url), bitmap2);
                                    qrCode.bitmap = bitmap2;
                                    qrCode.fileName = FileCache.getInstance().getFileName(qrCode.url);
                                }
                            } else {
                                // On a file cache hit only the fileName is set and the bitmap
                                // stays null. The save button decodes such an entry when it is
                                // needed.
                                qrCode.fileName = FileCache.getInstance().getFileName(qrCode.url);
                            }
                        }
                    }
                }
                // The list is changed on the UI thread because the adapter reads channelList
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        channelList.addAll(qrcodeList);
                        adapter.notifyDataSetChanged();
                        SimpleHUD.dismiss();
                    }
                });
            }
        }.start();
    }

}
