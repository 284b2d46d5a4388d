/*
 * Shows a grid of QR codes for one activity, lets the user ask the server for more codes, and
 * saves every image to the gallery. initData reads activityId and calls requestData. Its response
 * sets the edit flag and share info on the adapter, then hands the returned list to a worker
 * thread that finds or builds each image. The generate button opens TipInputDialog, and a valid
 * count goes to requestGenerateData, whose codes are rendered by generateQRBimap. Both worker
 * paths return their list through mHandler message 1, the only place mQRCodeList grows, so that
 * list changes only on the main thread. The save path copies the list and reports back with
 * message 2.
 */
package com.seldevex.assistant.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.adapter.GenerateQRCodeAdapter;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.TipInputDialog;
import com.seldevex.assistant.domain.QRCodeBean;
import com.seldevex.assistant.domain.QRCodeData;
import com.seldevex.assistant.richtext.FileCache;
import com.seldevex.assistant.richtext.ImageCacheUtils;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.CommonUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.zxing.encoding.EncodingHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成二维码
 */
public class GenerateQRCodeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Backing list for the grid. It is appended to only in mHandler and set to null in onDestroy,
     * which is why handleMessage checks it for null before appending.
     */
    private List<QRCodeData> mQRCodeList = new ArrayList<>();
    private GenerateQRCodeAdapter adapter;
    private Button generateQrBtn;
    /**
     * Read from the intent in initData, and -1 when the extra is absent. It is sent as a string in
     * the list request and as a number inside the generate request's params.
     */
    private long activityId;
    /**
     * Created on the first tap of the generate button and reused after that, so its listeners are
     * attached only once.
     */
    private TipInputDialog tipInputDialog;
    private RelativeLayout progressRl;
    private ProgressBar progressBar;
    private TextView progressTv;
    private int progress;

    /**
     * Created on the main thread, so handleMessage runs there. what 1 carries codes from a worker
     * thread: they are appended to mQRCodeList, the grid is refreshed and the loading HUD closed.
     * what 2 means the save thread has finished.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (mQRCodeList != null && msg.obj != null) {
                    // msg.obj is the List<QRCodeData> that a worker thread passed to
                    // obtainMessage; the cast is unchecked.
                    mQRCodeList.addAll((List<QRCodeData>) msg.obj);
                }
                // Runs even when nothing was appended. The HUD closed here is the one requestData
                // or requestGenerateData left open while their worker thread ran.
                adapter.notifyDataSetChanged();
                SimpleHUD.dismiss();
            }else if(msg.what==2){
                SimpleHUD.dismiss();
                Toast.makeText(GenerateQRCodeActivity.this,"保存成功",Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public int getContentView() {
        return R.layout.bbzx_ta_activity_generate_qrcode;
    }

    @Override
    public void onBindView() {
        progressRl = (RelativeLayout) findViewById(R.id.progress_rl);
        progressTv = (TextView) findViewById(R.id.progress_tv);
        progressBar = (ProgressBar) findViewById(R.id.bbzx_ta_progressbar);
        GridView gridView = (GridView) findViewById(R.id.bbzx_ta_gridview);
        generateQrBtn = (Button) findViewById(R.id.bbzx_ta_activity_generate_code_btn);
        // handleMessage appends to this same field before calling notifyDataSetChanged.
        adapter = new GenerateQRCodeAdapter(this, mQRCodeList);
        gridView.setAdapter(adapter);
        generateQrBtn.setOnClickListener(this);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_save_tv).setOnClickListener(this);
    }

    @Override
    public void initData() {
        activityId = getIntent().getLongExtra("activityId", -1);
        // The response handling in requestData uses adapter and generateQrBtn, so onBindView must
        // already have set them.
        requestData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.bbzx_ta_back:
                finish();
                break;
            case R.id.bbzx_ta_save_tv:
                SimpleHUD.showLoadingMessage(this, "正在保存中...", true);
                // The snapshot is taken on the main thread, so the save thread iterates its own
                // list while message 1 appends to mQRCodeList or onDestroy clears it. An empty
                // list still ends with message 2, which closes the HUD and shows the toast.
                final List<QRCodeData> saveList = new ArrayList<>(mQRCodeList);
                new Thread() {
                    @Override
                    public void run() {
                        for (int i = 0;i < saveList.size();i++){
                            QRCodeData qrCode = saveList.get(i);
                            if(qrCode != null) {
                                // A bitmap already in memory is saved directly. Otherwise the
                                // image is decoded from the bytes that FileCache holds under the
                                // code's url.
                                if (qrCode.bitmap != null) {
                                    CommonUtils.saveImageToGallery2(GenerateQRCodeActivity.this,saveList.get(i).bitmap);
                                }else {
                                    byte[] data = FileCache.getInstance().getFileContent(qrCode.url);
                                    // skip codes whose image was never cached
                                    if (data != null && data.length > 0) {
                                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                        CommonUtils.saveImageToGallery2(GenerateQRCodeActivity.this,bitmap);
                                    }
                                }
                            }
                        }
                        // Sent once the loop ends, whether or not each code had an image to save.
                        mHandler.sendEmptyMessage(2);
                    }
                }.start();
                break;
            case R.id.bbzx_ta_activity_generate_code_btn:
                if (tipInputDialog == null) {
                    tipInputDialog = new TipInputDialog(this);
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
                                Toast.makeText(GenerateQRCodeActivity.this, "请输入要生成的二维码个数", Toast.LENGTH_SHORT).show();
                            }else {
                                int numCode;
                                try {
                                    // parseInt accepts a sign, so "0" or "-3" still reach
                                    // requestGenerateData. Input such as "12a", or a value beyond
                                    // int range, throws before dismiss and shows the error toast
                                    // while the dialog stays open.
                                    numCode = Integer.parseInt(content);
                                    tipInputDialog.dismiss();
                                    // The input is cleared only after a successful parse, so a
                                    // rejected entry stays in the dialog for correction.
                                    tipInputDialog.setInputStr("");
                                    requestGenerateData(numCode);
                                }catch (Exception e){
                                    e.printStackTrace();
                                    Toast.makeText(GenerateQRCodeActivity.this, "你输入的数字有误", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                }
                tipInputDialog.show();
                break;
        }
    }

    /**
     * Renders the codes returned by the generate request on a worker thread. Each image from
     * EncodingHandler is written to FileCache under the code's url, and fileName is taken from the
     * cache. Unlike the loader in requestData, it never sets bitmap, so saving these codes later
     * decodes them from the file cache. Null entries and empty encoder output are left as they
     * are.
     */
    private void generateQRBimap(final List<QRCodeData> qrcodeList) {
        new Thread() {
            @Override
            public void run() {
                for (int i = 0;i < qrcodeList.size();i++){
                    QRCodeData qrCode = qrcodeList.get(i);
                    if (qrCode != null) {
                        byte[] data = EncodingHandler.createQRImage(qrcodeList.get(i).url, 800, qrcodeList.get(i).subscript);
                        if (data != null && data.length > 0) {
                            FileCache.getInstance().putContent(qrcodeList.get(i).url,data);
                            qrCode.fileName = FileCache.getInstance().getFileName(qrCode.url);
                        }
                    }
                }
                // Handed over only after every image is done, so the adapter never sees
                // half-processed entries. Message 1 then appends them and closes the HUD.
                mHandler.obtainMessage(1, qrcodeList).sendToTarget();
            }
        }.start();
    }

    /**
     * Loads the existing codes for activityId. The HUD opened here is closed by message 1 when
     * codes are being loaded, otherwise at the end of onResponse, or by onFailure.
     */
    public void requestData() {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            SimpleHUD.showLoadingMessage(this, "正在加载数据...", true);
            HashMap<String, String> values = new HashMap<>();
            values.put("from", Constansts.getFrom());
            values.put("version", Constansts.getVerName());
            values.put("activityId", String.valueOf(activityId));
            values.put("funFlag", String.valueOf(0));
            HttpUtil.getInstance().get(ConstantUrl.APP_QUERY_QRCODE_LIST, values, new HttpUtil.UICallback() {
                @Override
                public void onResponse(String response) {
                    // loading records whether a worker thread now owns closing the HUD. Every
                    // other outcome, including a null response, an unparsable body, a non-success
                    // code or an empty list, falls through to the dismiss at the end.
                    boolean loading = false;
                    if (response != null) {
                        QRCodeBean qRcodeBean = GsonUtils.jsonToBean(response, QRCodeBean.class);
                        if (qRcodeBean != null) {
                            // Example: code "0000" with status "B0000" and isEdit 0 hides the
                            // generate button. The adapter still receives isEdit and the share
                            // title, description and logo.
                            if ("0000".equals(qRcodeBean.code) && qRcodeBean.data != null) {
                                if ("B0000".equals(qRcodeBean.data.status)) {
                                    if (qRcodeBean.data.isEdit == 0) {
                                        generateQrBtn.setVisibility(View.GONE);
                                    }
                                    adapter.setIsEdit(qRcodeBean.data.isEdit);
                                    adapter.setShareInfo(qRcodeBean.data.qrcodeShareTitle,qRcodeBean.data.qrcodeShareDesp,qRcodeBean.data.qrcodeShareLogo);
                                    if (qRcodeBean.data.qrcodeList != null && qRcodeBean.data.qrcodeList.size() > 0) {
                                        final List<QRCodeData> qrcodeList = qRcodeBean.data.qrcodeList;
                                        loading = true;
                                        new Thread(){
                                            @Override
                                            public void run() {
                                                // Each code with a url is resolved in order. First
                                                // the bitmap cached in ImageCacheUtils under the md5
                                                // of the url; otherwise existing bytes in FileCache;
                                                // otherwise a newly encoded image, stored in both
                                                // caches and set as bitmap. Codes with an empty url
                                                // get neither bitmap nor fileName.
                                                for (int i = 0; i < qrcodeList.size(); i++) {
                                                    QRCodeData qrCode = qrcodeList.get(i);
                                                    if (!TextUtils.isEmpty(qrCode.url)) {
                                                        qrCode.fileName = FileCache.getInstance().getFileName(qrCode.url);
                                                        Bitmap bitmap = ImageCacheUtils.getInstance().getImage(CipherUtils.md5(qrCode.url));
                                                        if (bitmap != null) {
                                                            qrCode.bitmap = bitmap;
                                                        }else{
                                                            byte[] data = FileCache.getInstance().getFileContent(qrCode.url);
                                                            // Cached file bytes are not decoded here, so bitmap
                                                            // stays null and the save path decodes them from
                                                            // FileCache later.
                                                            if(data != null && data.length != 0){
                                                                qrCode.fileName = FileCache.getInstance().getFileName(qrCode.url);
                                                            }else{
                                                                data = EncodingHandler.createQRImage(qrCode.url, 800,qrCode.subscript);
                                                                if(data != null && data.length > 0){
                                                                    FileCache.getInstance().putContent(qrCode.url,data);
                                                                    Bitmap bitmap1 = BitmapFactory.decodeByteArray(data, 0, data.length);
                                                                    ImageCacheUtils.getInstance().putImage(CipherUtils.md5(qrCode.url),bitmap1);
                                                                    qrCode.bitmap = bitmap1;
                                                                    qrCode.fileName = FileCache.getInstance().getFileName(qrCode.url);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                // The whole returned list, including codes with an
                                                // empty url, is appended by message 1.
                                                mHandler.obtainMessage(1, qrcodeList).sendToTarget();
                                            }
                                        }.start();
                                    }
                                } else {
                                    // loading stays false on this path, so SimpleHUD.dismiss runs
                                    // once more at the end of onResponse.
                                    SimpleHUD.dismiss();
                                    Toast.makeText(GenerateQRCodeActivity.this, qRcodeBean.data.txt, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                    if (!loading) {
                        SimpleHUD.dismiss();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SimpleHUD.dismiss();
                    Toast.makeText(GenerateQRCodeActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Asks the server to create num new codes for activityId. The body carries from, version, the
     * params object and sign, where sign is computed from params.toString() and the same params
     * object is nested into the body. On success with a non-empty list, the HUD stays up until
     * generateQRBimap posts message 1.
     */
    private void requestGenerateData(int num) {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            SimpleHUD.showLoadingMessage(this, "正在生成二维码...", true);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("from", "android");
                jsonObject.put("version", AppInfoUtils.getVersionNameInfo(this));
                final JSONObject params = new JSONObject();
                params.put("activityId", activityId);
                params.put("num", num);
                jsonObject.put("params", params);
                String paramString = params.toString();
                // Example: activityId 5 and num 3 give params text like {"activityId":5,"num":3}.
                // The md5 of that text followed by SIGN_MDD5_KEY becomes sign.
                String sign = CipherUtils.md5(paramString + Constansts.SIGN_MDD5_KEY);
                jsonObject.put("sign", sign);
                HttpUtil.getInstance().post(ConstantUrl.APP_QUERY_CREATE_QRCODE_LIST, jsonObject.toString(), new HttpUtil.UICallback() {
                    @Override
                    public void onResponse(String response) {
                        // Same HUD rule as requestData: only a non-empty list hands closing the
                        // HUD to the worker thread.
                        boolean loading = false;
                        if (response != null) {
                            QRCodeBean qRcodeBean = GsonUtils.jsonToBean(response, QRCodeBean.class);
                            if (qRcodeBean != null) {
                                if ("0000".equals(qRcodeBean.code) && qRcodeBean.data != null) {
                                    if ("B0000".equals(qRcodeBean.data.status)) {
                                        List<QRCodeData> createQRCodeList = qRcodeBean.data.qrcodeList;
                                        if (createQRCodeList != null && createQRCodeList.size() > 0) {
                                            loading = true;
                                            generateQRBimap(createQRCodeList);
                                        }
                                    } else {
                                        SimpleHUD.dismiss();
                                        Toast.makeText(GenerateQRCodeActivity.this, qRcodeBean.data.txt, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                        if (!loading) {
                            SimpleHUD.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        SimpleHUD.dismiss();
                        Toast.makeText(GenerateQRCodeActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (JSONException e) {
                // A JSONException while building the body closes the HUD opened above, and no
                // request is sent.
                SimpleHUD.dismiss();
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // With the list null, a message 1 that arrives late from a running worker skips the
        // append.
        mQRCodeList.clear();
        mQRCodeList = null;
        super.onDestroy();
    }
}
