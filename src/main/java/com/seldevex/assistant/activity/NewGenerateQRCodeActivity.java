/*
 * Loads the QR-code entries for one activity id from a server, shows them in a list, lets the user
 * append blank entries and saves them all back. On save, the server's returned entries get QR
 * bitmaps built on a background thread and written to the gallery. mQRCodeList is the list the
 * adapter shows, and every path changes it and then calls notifyDataSetChanged. Background threads
 * hand their results back through runOnUiThread, and mHandler message 2 shows the final
 * confirmation. The simpleTipDialog built in getContentView is later used by onClick and mHandler.
 */
package com.seldevex.assistant.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.adapter.NewGenerateQRCodeAdapter;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.SimpleTipDialog;
import com.seldevex.assistant.dialog.TipInputDialog;
import com.seldevex.assistant.domain.QRCodeBean;
import com.seldevex.assistant.domain.QRCodeData;
import com.seldevex.assistant.eventbus.CommonEventBus;
import com.seldevex.assistant.richtext.FileCache;
import com.seldevex.assistant.richtext.ImageCacheUtils;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.CommonUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.zxing.encoding.EncodingHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewGenerateQRCodeActivity extends BaseActivity implements View.OnClickListener {
    private NewGenerateQRCodeAdapter adapter;
    /**
     * Passed to the adapter by reference, so changing this list and then calling
     * notifyDataSetChanged updates the rows. onDestroy sets it to null, and the UI-thread
     * callbacks check for that null before touching it.
     */
    private List<QRCodeData> mQRCodeList = new ArrayList<>();
    /**
     * Read from the intent in initData, with -1 when the extra is absent. requestData and
     * postSavaData both send it to the server.
     */
    private long activityId;
    private SimpleTipDialog simpleTipDialog;
    private TipInputDialog tipInputDialog;
    /**
     * Only what==2 is sent in this class, by generateQRBimap after the gallery saves. Its confirm
     * button posts a "refreshMain" CommonEventBus event and then closes the activity. The what==1
     * branch only refreshes the adapter and dismisses the HUD.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                adapter.notifyDataSetChanged();

                SimpleHUD.dismiss();
            } else if (msg.what == 2) {
                SimpleHUD.dismiss();
                simpleTipDialog.setContentText("二维码已保存到相册，快去粘贴到传单地推吧！");
                simpleTipDialog.show();
                // The sure listener is set again on each use because the help button in onClick
                // reuses the same dialog with a listener that only dismisses it.
                simpleTipDialog.setSureListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        simpleTipDialog.dismiss();
                        EventBus.getDefault().post(new CommonEventBus("refreshMain"));
                        finish();
                    }
                });
            }
        }
    };

    @Override
    public int getContentView() {
        // Built here so the dialog exists before onClick or mHandler use it.
        simpleTipDialog = new SimpleTipDialog(this);
        return R.layout.bbzx_ta_activity_new_generate_qrcode;
    }

    @Override
    public void onBindView() {
        ListView listView = (ListView) findViewById(R.id.bbzx_ta_gridview);
        adapter = new NewGenerateQRCodeAdapter(this, mQRCodeList);

        // Inflated with no parent and used as an "add QR code" button placed below the list rows.
        View foot = LayoutInflater.from(this).inflate(R.layout.foot_add_qrcode, null);
        TextView contactTV = (TextView) foot.findViewById(R.id.add_conlect_tv);
        contactTV.setText("添加二维码");
        // The footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(foot);
        listView.setAdapter(adapter);

        findViewById(R.id.bbzx_ta_question_iv).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_save_tv).setOnClickListener(this);

        foot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding is blocked while any row lacks a remark or address. For example, the
                // single blank row that requestData adds for an empty server list must be filled
                // in first.
                for (int i = 0; i < mQRCodeList.size(); i++) {
                    QRCodeData data = mQRCodeList.get(i);
                    if (StringUtil.isEmpty(data.remark) || StringUtil.isEmpty(data.address)) {
                        Toast.makeText(NewGenerateQRCodeActivity.this, "请填写完整二维码备注再添加", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // A new input dialog is created on each tap. Its cancel button only dismisses it,
                // and its confirm button reads the number of rows to add.
                tipInputDialog = new TipInputDialog(NewGenerateQRCodeActivity.this);
                tipInputDialog.setWaitingListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipInputDialog.dismiss();
                    }
                }).setSureListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String content = tipInputDialog.inputStr();
                        if (TextUtils.isEmpty(content)) {
                            Toast.makeText(NewGenerateQRCodeActivity.this, "请输入要生成的二维码个数", Toast.LENGTH_SHORT).show();
                        } else {
                            int numCode = Integer.parseInt(content);
                            // The total number of rows is capped at 20. With 15 rows, asking for 6
                            // gives 21 and is refused, while asking for 5 gives 20 and is
                            // accepted.
                            if ((mQRCodeList.size() + numCode) > 20) {
                                Toast.makeText(NewGenerateQRCodeActivity.this, "请限制二维码数量在20以内。", Toast.LENGTH_SHORT).show();
                            } else {
                                numCode = Integer.parseInt(content);
                                for (int i = 0; i < numCode; i++) {
                                    QRCodeData data = new QRCodeData();
                                    // Locally added rows are marked deletable, while rows loaded
                                    // from the server get candelete false in requestData.
                                    data.candelete = true;
                                    mQRCodeList.add(data);
                                }

                                adapter.notifyDataSetChanged();
                                tipInputDialog.dismiss();
                            }
                        }
                    }
                });
                tipInputDialog.show();
            }
        });
    }

    @Override
    public void initData() {
        activityId = getIntent().getLongExtra("activityId",-1);
        // The initial load runs once the activity id is known, since the query sends it.
        requestData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.bbzx_ta_back: //退出
                finish();
                break;

            case R.id.bbzx_ta_question_iv:
                // The help dialog reuses simpleTipDialog and swaps in a listener that only
                // dismisses it.
                simpleTipDialog.setContentText("设置信息后，将不同的二维码印在宣传单、海报上，随时查看宣传单数据和效果");
                simpleTipDialog.show();
                simpleTipDialog.setSureListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        simpleTipDialog.dismiss();
                    }
                });
                break;
            case R.id.bbzx_ta_save_tv:
                // The save button posts all rows, and a successful reply leads into
                // generateQRBimap.
                postSavaData();
                break;
        }
    }

    /**
     * Runs on a new thread. For each entry with a url it looks for a bitmap in the memory cache
     * keyed by md5(url), then for bytes in the file cache. Otherwise it encodes a new QR image
     * (size argument 800, using the entry's subscript) and stores it in both caches. An entry
     * found only in the file cache gets a fileName but no bitmap here, and the UI step below
     * decodes its bytes instead.
     */
    private void generateQRBimap(final List<QRCodeData> qrcodeList) {
        new Thread() {
            public void run() {
                for (int i = 0; i < qrcodeList.size(); i++) {
                    QRCodeData qrCode = qrcodeList.get(i);

                    // Entries with an empty url are left without a bitmap or fileName.
                    if (!TextUtils.isEmpty(qrCode.url)) {
                        qrCode.fileName = FileCache.getInstance().getFileName(qrCode.url);

                        //会判断有无内存缓存，根据情况进行
                        Bitmap bitmap = ImageCacheUtils.getInstance().getImage(CipherUtils.md5(qrCode.url));
                        if(bitmap != null) {
                            qrCode.bitmap = bitmap;
                        } else {
                            // A file-cache hit is not decoded on this thread; only fileName is set
                            // in the else branch.
                            byte[] bytes = FileCache.getInstance().getFileContent(qrCode.url);
                            if (bytes == null || bytes.length == 0) {
                                // If encoding returns null or no bytes, the entry keeps a null
                                // bitmap and is left out of caching.
                                bytes = EncodingHandler.createQRImage(qrCode.url, 800, qrCode.subscript);

                                if (bytes != null && bytes.length > 0) {
                                    FileCache.getInstance().putContent(qrCode.url, bytes);

                                    Bitmap qrBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                    ImageCacheUtils.getInstance().putImage(CipherUtils.md5(qrCode.url), qrBitmap);

                                    qrCode.bitmap = qrBitmap;
                                    qrCode.fileName = FileCache.getInstance().getFileName(qrCode.url);
                                }
                            } else {
                                qrCode.fileName = FileCache.getInstance().getFileName(qrCode.url);
                            }
                        }
                    }
                }

                // The list, the adapter and the gallery saves are handled on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is null once onDestroy has run, so the results are dropped if
                        // the activity is gone.
                        if (mQRCodeList == null) {
                            return;
                        }
                        // The whole list is replaced by the entries the save returned, whereas
                        // requestData appends.
                        mQRCodeList.clear();
                        mQRCodeList.addAll(qrcodeList);
                        adapter.notifyDataSetChanged();
                        // Each entry's bitmap is saved to the gallery. If it has none, its
                        // file-cache bytes are decoded and saved. An entry with neither is
                        // skipped.
                        for(int i = 0 ; i < mQRCodeList.size() ; i ++) {
                            QRCodeData qrCode = mQRCodeList.get(i);
                            if(qrCode != null) {
                                if (qrCode.bitmap != null) {
                                    CommonUtils.saveImageToGallery2(NewGenerateQRCodeActivity.this, mQRCodeList.get(i).bitmap);
                                } else {
                                    byte[] bytes = FileCache.getInstance().getFileContent(qrCode.url);
                                    if (bytes != null && bytes.length > 0) {
                                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                        CommonUtils.saveImageToGallery2(NewGenerateQRCodeActivity.this, bitmap);
                                    }
                                }
                            }
                        }

                        // Sent after the loop whether or not every entry had an image, and it
                        // triggers the "saved to album" dialog.
                        mHandler.sendEmptyMessage(2);
                    }
                });
            }
        }.start();
    }

    /**
     * Queries the server for this activity's existing QR entries and appends them to the list. If
     * the server has none, it adds one blank row instead. Without a network it shows a toast and
     * sends nothing.
     */
    public void requestData() {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            return;
        }

        // The loading HUD is dismissed on every reply branch below and in onFailure.
        SimpleHUD.showLoadingMessage(this, "正在加载数据...", true);
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        // activityId is sent as text, so a missing extra arrives as "-1".
        values.put("activityId", String.valueOf(activityId));

        HttpUtil.getInstance().get(ConstantUrl.APP_QUERY_PLACE_PUSH_QRCODE_DATA_LIST, values,new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                if(response != null) {
                    QRCodeBean qRcodeBean = GsonUtils.jsonToBean(response, QRCodeBean.class);
                    // A success needs response code "0000" and non-null data. data.status "B0000"
                    // then separates a usable result from a server message shown from data.txt.
                    if (qRcodeBean != null && "0000".equals(qRcodeBean.code) && qRcodeBean.data !=null) {
                        SimpleHUD.dismiss();
                        if ("B0000".equals(qRcodeBean.data.status)) {
                            if(qRcodeBean.data.qrcodeList != null && qRcodeBean.data.qrcodeList.size() > 0) {
                                final List<QRCodeData> qrcodeList = qRcodeBean.data.qrcodeList;
                                // Same cache-or-encode lookup as generateQRBimap, except that
                                // every server row is marked non-deletable.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        for (int i = 0; i < qrcodeList.size(); i++) {
                                            QRCodeData qrCode = qrcodeList.get(i);
                                            qrCode.candelete = false;
                                            if (!TextUtils.isEmpty(qrCode.url)) {
                                                qrCode.fileName = FileCache.getInstance().getFileName(qrCode.url);

                                                //会判断有无内存缓存，根据情况进行
                                                Bitmap bitmap = ImageCacheUtils.getInstance().getImage(CipherUtils.md5(qrCode.url));
                                                if(bitmap != null) {
                                                    qrCode.bitmap = bitmap;
                                                } else {
                                                    byte[] bytes = FileCache.getInstance().getFileContent(qrCode.url);
                                                    if (bytes == null || bytes.length == 0) {
                                                        bytes = EncodingHandler.createQRImage(qrCode.url, 800, qrCode.subscript);

                                                        if (bytes != null && bytes.length > 0) {
                                                            FileCache.getInstance().putContent(qrCode.url, bytes);

                                                            Bitmap qrBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                                            ImageCacheUtils.getInstance().putImage(CipherUtils.md5(qrCode.url), qrBitmap);

                                                            qrCode.bitmap = qrBitmap;
                                                            qrCode.fileName = FileCache.getInstance().getFileName(qrCode.url);
                                                        }
                                                    } else {
                                                        qrCode.fileName = FileCache.getInstance().getFileName(qrCode.url);
                                                    }
                                                }
                                            }
                                        }

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mQRCodeList == null) {
                                                    return;
                                                }
                                                // Appends rather than replaces, so rows already in
                                                // the list stay ahead of the loaded ones.
                                                mQRCodeList.addAll(qrcodeList);
                                                adapter.notifyDataSetChanged();
                                                SimpleHUD.dismiss();
                                            }
                                        });
                                    }
                                }.start();
                            } else if (mQRCodeList != null) {
                                QRCodeData data = new QRCodeData();
                                data.candelete = true;
                                mQRCodeList.add(data);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            SimpleHUD.dismiss();
                            Toast.makeText(NewGenerateQRCodeActivity.this, qRcodeBean.data.txt, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        SimpleHUD.dismiss();
                        Toast.makeText(NewGenerateQRCodeActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    SimpleHUD.dismiss();
                    Toast.makeText(NewGenerateQRCodeActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
                Toast.makeText(NewGenerateQRCodeActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the body {from, version, params:{activityId, channels[]}, sign} and posts it. Every
     * row must have a remark and an address, or the save stops with a toast before any request.
     */
    private void postSavaData() {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
            return;
        }

        // An empty list gets the same toast as an incomplete one and sends nothing.
        if(mQRCodeList.size() <= 0) {
            Toast.makeText(this, "请填写完整二维码备注再保存", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", "android");
            jsonObject.put("version", AppInfoUtils.getVersionNameInfo(this));

            JSONObject params = new JSONObject();
            params.put("activityId",activityId);
            JSONArray array = new JSONArray();
            for(int i = 0 ; i < mQRCodeList.size() ; i ++) {
                QRCodeData data = mQRCodeList.get(i);

                // A single incomplete row ends the whole method, so no partial list is ever
                // posted.
                if(StringUtil.isEmpty(data.remark) || StringUtil.isEmpty(data.address)) {
                    Toast.makeText(this, "请填写完整二维码备注再保存", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    JSONObject channelObject = new JSONObject();
                    // Rows whose channelId is not positive are sent without that key.
                    if (data.channelId > 0) {
                        channelObject.put("channelId", data.channelId);
                    }

                    // subscript is sent only when it is non-empty. remark, region, address,
                    // longitude and latitude are always written.
                    if(!StringUtil.isEmpty(data.subscript)) {
                        channelObject.put("subscript", data.subscript);
                    }

                    channelObject.put("remark", data.remark);
                    channelObject.put("region", data.region);
                    channelObject.put("address", data.address);
                    channelObject.put("longitude", data.longitude);
                    channelObject.put("latitude", data.latitude);

                    array.put(channelObject);
                }
            }

            params.put("channels", array);

            jsonObject.put("params", params);

            // The sign covers only params serialized to a string, followed by
            // Constansts.SIGN_MDD5_KEY and hashed with md5. from and version sit outside it.
            String paramString = params.toString();
            String sign = CipherUtils.md5(paramString+ Constansts.SIGN_MDD5_KEY);

            jsonObject.put("sign", sign );

            // The HUD is shown only after the body is fully built, so an incomplete row returns
            // earlier without it.
            SimpleHUD.showLoadingMessage(this, "正在生成二维码...", true);
            HttpUtil.getInstance().post(ConstantUrl.ADDORUPDATEQRCODE_URL, jsonObject.toString(),new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    // The HUD is dismissed before parsing, so the branches below only show
                    // messages or hand off to generateQRBimap.
                    SimpleHUD.dismiss();
                    if(response != null) {
                        QRCodeBean qRcodeBean = GsonUtils.jsonToBean(response, QRCodeBean.class);
                        if(qRcodeBean != null && "0000".equals(qRcodeBean.code)) {
                            if(qRcodeBean.data != null) {
                                if ("B0000".equals(qRcodeBean.data.status)) {
                                    List<QRCodeData> createQRCodeList = qRcodeBean.data.qrcodeList;
                                    // Only a non-empty returned list moves on to bitmap generation
                                    // and the final dialog. Otherwise the screen stays as it is.
                                    if(createQRCodeList != null && createQRCodeList.size() > 0) {
                                        generateQRBimap(createQRCodeList);
                                    }
                                } else {
                                    // A status other than "B0000" shows the server text in
                                    // data.txt.
                                    Toast.makeText(NewGenerateQRCodeActivity.this, qRcodeBean.data.txt, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else if (qRcodeBean != null) {
                            // A top-level code other than "0000" shows the response's msg field
                            // rather than data.txt.
                            Toast.makeText(NewGenerateQRCodeActivity.this, qRcodeBean.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(NewGenerateQRCodeActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            // The only checked exception on this path comes from building the JSON body.
            SimpleHUD.dismiss();
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The adapter is unregistered from the default EventBus before the list is cleared.
        EventBus.getDefault().unregister(adapter);
        mQRCodeList.clear();
        // Nulling the list is what the runOnUiThread callbacks test to skip work after
        // destruction.
        mQRCodeList = null;
        // Clearing queued messages stops a pending what==2 from showing the dialog after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
