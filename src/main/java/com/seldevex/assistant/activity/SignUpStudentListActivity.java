/*
 * Shows the QR code entries of one activity, each opening its channel's student list, and exports
 * the activity's registrants. initData reads activityId from the intent and, when no entries are
 * loaded yet, calls requestData. A successful response passes the share title, description and
 * logo to the adapter, then a background thread fills each entry's file name and bitmap from the
 * memory cache, the file cache or a newly generated QR image. Only after that thread finishes are
 * the entries appended to channelList on the UI thread. The export button calls a separate
 * endpoint and may open DataToEmailActivity.
 */
package com.seldevex.assistant.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.adapter.ChannelQRCodeAdapter;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.domain.CommonBean;
import com.seldevex.assistant.domain.QRCodeBean;
import com.seldevex.assistant.domain.QRCodeData;
import com.seldevex.assistant.richtext.FileCache;
import com.seldevex.assistant.richtext.ImageCacheUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.zxing.encoding.EncodingHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 渠道学生列表
 */

public class SignUpStudentListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Pulling is switched off in onBindView, so this view only hosts the wrapped ListView;
     * onItemClick treats its positions as one ahead of channelList indexes.
     */
    private PullToRefreshListView pulltorefreshListview;
    /**
     * The adapter is built over this same list, so any change here must be followed by
     * notifyDataSetChanged on the UI thread; requestData only appends to it.
     */
    private List<QRCodeData> channelList = new ArrayList<>();
    private ChannelQRCodeAdapter adapter;
    /**
     * Holds -1 when the intent carries no "activityId" extra; requestData still sends it, but
     * exportregistrant leaves taskId out in that case.
     */
    private long activityId;
    private TextView emptyTv;

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_channel_student_list;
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
        emptyTv = (TextView)findViewById(R.id.empty_tv);
        TextView exportTv = (TextView)findViewById(R.id.bbzx_ta_export_tv);
        pulltorefreshListview = (PullToRefreshListView)findViewById(R.id.pulltorefresh_listview);
        ListView listView = pulltorefreshListview.getRefreshableView();
        adapter = new ChannelQRCodeAdapter(this, channelList);
        listView.setAdapter(adapter);
        // Pull-to-refresh stays disabled, so the entries are loaded once and not refreshed by a
        // pull gesture.
        pulltorefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnItemClickListener(this);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        exportTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportregistrant();
            }
        });
    }

    @Override
    public void initData() {
        activityId = getIntent().getLongExtra("activityId", -1);
        // requestData appends rather than replaces, so skipping it when entries are already
        // present avoids listing them twice.
        if(channelList.size() == 0){
            requestData();
        }
    }

    /**
     * 请求数据
     */
    public void requestData() {
        // Without a connection only a toast is shown and no loading HUD is opened, so none needs
        // dismissing.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            // Every branch of the callback below dismisses this HUD, including the list branch,
            // which does so only after the background thread has finished.
            SimpleHUD.showLoadingMessage(this, "正在加载数据...", true);
            HashMap<String, String> values = new HashMap<>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            values.put("activityId",String.valueOf(activityId));
            values.put("funFlag",String.valueOf(1));
            HttpUtil.getInstance().get(ConstantUrl.APP_QUERY_QRCODE_LIST, values, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    if (response != null) {
                        QRCodeBean qRcodeBean = GsonUtils.jsonToBean(response, QRCodeBean.class);
                        // A missing or unparsable response, a code other than "0000" or a null
                        // data block all fall through to the generic connection-failure toast.
                        if (qRcodeBean != null && "0000".equals(qRcodeBean.code) && qRcodeBean.data != null) {
                            String status = qRcodeBean.data.status;
                            // Any other status shows the server's txt message instead of a list.
                            if("B0000".equals(status)){
                                // The share info is set before the list check, so it is applied
                                // even when the list comes back empty.
                                adapter.setShareInfo(qRcodeBean.data.qrcodeShareTitle,
                                        qRcodeBean.data.qrcodeShareDesp,qRcodeBean.data.qrcodeShareLogo);
                                if(qRcodeBean.data.qrcodeList != null && qRcodeBean.data.qrcodeList.size() > 0){
                                    final List<QRCodeData> qrcodeList = qRcodeBean.data.qrcodeList;
                                    // Cache lookups, file reads and QR generation run off the UI
                                    // thread; the entries are mutated here before being added to
                                    // channelList, so the adapter only ever sees finished entries.
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            for(int i = 0; i < qrcodeList.size(); i++){
                                                QRCodeData qrCode = qrcodeList.get(i);
                                                // Entries with an empty url are still added to the
                                                // list, but get neither a file name nor a bitmap.
                                                if(!TextUtils.isEmpty(qrCode.url)){
                                                    qrCode.fileName = FileCache.getInstance().getFileName(qrCode.url);
                                                    // The memory cache is keyed by the MD5 of the url,
                                                    // while FileCache is keyed by the url itself.
                                                    Bitmap bitmap = ImageCacheUtils.getInstance().getImage(CipherUtils.md5(qrCode.url));
                                                    if(bitmap != null){
                                                        qrCode.bitmap = bitmap;
                                                    } else {
                                                        byte[] imageData = FileCache.getInstance().getFileContent(qrCode.url);
                                                        // On a file-cache hit only the file name is
                                                        // recorded; the stored bytes are not decoded here,
                                                        // so the entry's bitmap keeps whatever value it was
                                                        // parsed with.
                                                        if(imageData != null && imageData.length != 0){
                                                            qrCode.fileName = FileCache.getInstance().getFileName(qrCode.url);
                                                        } else {
                                                            // On a miss in both caches a QR image is generated
                                                            // for the url at size 800 with the entry's
                                                            // subscript, then written to the file cache, decoded
                                                            // and put in the memory cache so the next request
                                                            // finds it there.
                                                            imageData = EncodingHandler.createQRImage(qrCode.url, 800, qrCode.subscript);
                                                            if (imageData != null && imageData.length > 0) {
                                                                FileCache.getInstance().putContent(qrCode.url, imageData);
                                                                Bitmap bmp = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                                                                ImageCacheUtils.getInstance().putImage(CipherUtils.md5(qrCode.url), bmp);
                                                                qrCode.bitmap = bmp;
                                                                qrCode.fileName = FileCache.getInstance().getFileName(qrCode.url);
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                            // channelList and the adapter are touched only from
                                            // the UI thread, so the append, refresh and HUD
                                            // dismissal are posted back here.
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
                                } else {
                                    SimpleHUD.dismiss();
                                }
                            } else {
                                SimpleHUD.dismiss();
                                // On this status the server's own txt explains the outcome, so it
                                // is shown instead of the generic failure string.
                                Toast.makeText(SignUpStudentListActivity.this,qRcodeBean.data.txt,Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            SimpleHUD.dismiss();
                            Toast.makeText(SignUpStudentListActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure)
                                    , Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        SimpleHUD.dismiss();
                        Toast.makeText(SignUpStudentListActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure)
                                , Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(SignUpStudentListActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure)
                            , Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Requests the registrant export for the current activity; unlike requestData it makes no
     * network check and always sends the request. The HUD is dismissed as soon as any response
     * arrives. A response with code "0000" shows data.txt, or msg when data is null, and a status
     * of "B0040" also opens DataToEmailActivity. Other codes or an unparsable response show
     * nothing.
     */
    public void exportregistrant(){
        HashMap<String, String> values = new HashMap<>();
        values.put("from", Constansts.getFrom());
        values.put("version", Constansts.getVerName());
        if(activityId != -1){
            values.put("taskId",""+activityId);
        }
        SimpleHUD.showLoadingMessage(this, "正在导出...", true);
        HttpUtil.getInstance().get(ConstantUrl.EXPORTREGISTRANT, values, new HttpUtil.UICallback() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                if (response != null) {
                    CommonBean filterTag = GsonUtils.jsonToBean(response, CommonBean.class);
                    if (filterTag != null && "0000".equals(filterTag.code)) {
                        if(filterTag.data != null){
                            if("B0040".equals(filterTag.data.status)){
                                startActivity(new Intent(SignUpStudentListActivity.this,DataToEmailActivity.class));
                            }
                            Toast.makeText(SignUpStudentListActivity.this,filterTag.data.txt,Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SignUpStudentListActivity.this,filterTag.msg,Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                SimpleHUD.dismiss();
                Toast.makeText(SignUpStudentListActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure)
                        , Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions run one ahead of channelList, so a tap on position 1 reads index 0.
        QRCodeData qrCode = channelList.get(position - 1);
        if(qrCode != null){
            // Opens the channel's student list: the same activityId, and the item's subscript as
            // "tag".
            Intent intent = new Intent(this, ChannelStudentListActivity.class);
            intent.putExtra("activityId", activityId);
            intent.putExtra("tag", qrCode.subscript);
            startActivity(intent);
        }
    }

}
