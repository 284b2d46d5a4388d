/*
 * Builds a numbered list of placeholder QR entries for one task and submits it to the server.
 * onBindView seeds mQRCodeList with a single add tile (adapterType 1) and hands that same list to
 * GenerateQrCodeAdapter, so the adapter, requestGenerateData and postSavaData all read and change
 * one shared list. Tapping the add tile asks for a count and appends that many normal entries
 * (adapterType 0), keeping the add tile last, and each normal tile's delete icon removes that
 * entry. The save button builds a signed JSON body from the normal entries and taskId. A B0000
 * status in the reply opens LookGridQRCodeListActivity for the same task.
 */
package com.galvobex.teacher.assistant.leaflet;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.base.BaseActivity;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.SimpleTipDialog;
import com.seldevex.assistant.dialog.TipInputDialog;
import com.seldevex.assistant.domain.QRCodeBean;
import com.seldevex.assistant.domain.QRCodeData;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.widget.LineGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成二维码界面
 */

public class GenerateQRActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared with the adapter by reference: normal entries (adapterType 0) followed by one add
     * tile (adapterType 1); a list holding only the add tile counts as empty when saving.
     */
    private List<QRCodeData> mQRCodeList = new ArrayList<>();
    /**
     * Read from the intent extra taskId; sent as activityId and forwarded to the list screen after
     * a successful save.
     */
    private String taskId;

    /**
     * Message 1 refreshes the grid and hides the loading HUD; message 2 hides the HUD and shows
     * the saved-to-album tip in simpleTipDialog.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                adapter.notifyDataSetChanged();
                SimpleHUD.dismiss();
            } else if (msg.what == 2) {
                SimpleHUD.dismiss();
                simpleTipDialog.setContentText("二维码已保存到相册，快去粘贴到传单地推吧！");
                simpleTipDialog.show();
                simpleTipDialog.setSureListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        simpleTipDialog.dismiss();
                    }
                });


            }
        }
    };
    private GenerateQrCodeAdapter adapter;
    /**
     * Recreated on every tap of the add tile and kept in a field so the dialog's own button
     * listeners can reach it.
     */
    private TipInputDialog tipInputDialog;
    private SimpleTipDialog simpleTipDialog;

    @Override
    public int getContentView() {
        simpleTipDialog = new SimpleTipDialog(this);
        return R.layout.new_generate_qrcode;
    }

    @Override
    public void onBindView() {
        LineGridView gridView = (LineGridView) findViewById(R.id.grid_view);

        // Seed entry: adapterType 1 makes the adapter draw it as the add tile, and it stays the
        // only item until the user adds codes.
        QRCodeData data = new QRCodeData();
        data.candelete = true;
        data.adapterType = 1;
        mQRCodeList.add(data);
        adapter = new GenerateQrCodeAdapter(GenerateQRActivity.this, mQRCodeList);
        gridView.setAdapter(adapter);


        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
        findViewById(R.id.bbzx_ta_save_tv).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Null if the extra is missing; org.json's put then removes activityId from params instead
        // of storing a null value.
        taskId = getIntent().getStringExtra("taskId");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.bbzx_ta_back:
                finish();
                break;
            case R.id.bbzx_ta_save_tv:
                postSavaData();
                break;
        }
    }


    /**
     * 保存生成的二维码
     */
    private void postSavaData() {
        // Connectivity is checked first, so when offline nothing is built or sent and only a toast
        // is shown.
        if (!NetWorkUtils.isNetworkConnected(GenerateQRActivity.this)) {
            Toast.makeText(GenerateQRActivity.this, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        } else {
            // Only the add tile left means there are no codes to save, e.g. a fresh screen or one
            // where every code was deleted.
            if (mQRCodeList.size() == 1 && mQRCodeList.get(0).adapterType == 1) {
                Toast.makeText(GenerateQRActivity.this, "请添加二维码", Toast.LENGTH_SHORT).show();
            } else {
                // The body carries from, version, params and sign; only params is covered by the
                // signature.
                JSONObject jsonObject = new JSONObject();  //加密前json
                try {
                    jsonObject.put("from", "android");
                    jsonObject.put("version", AppInfoUtils.getVersionNameInfo(this)); //把获取到的名字复制给version

                    JSONObject params = new JSONObject();  //params参数
                    params.put("activityId", taskId);

                    JSONArray array = new JSONArray();
                    // The index i is 1-based over the whole list and only adapterType 0 entries
                    // are sent, so subscripts follow tile order: with three codes plus the add
                    // tile, i = 1..3 give 001, 002, 003 and i = 4 is skipped.
                    for (int i = 1; i <= mQRCodeList.size(); i++) {
                        QRCodeData data = mQRCodeList.get(i - 1);
                        if (data.adapterType == 0) {
                            JSONObject object3 = new JSONObject();   //channels参数
                            // Pads to three digits the same way the adapter labels tiles: i = 9
                            // gives 009, i = 12 gives 012.
                            if (i <= 9) {
                                object3.put("subscript", "00" + i);
                            } else {
                                object3.put("subscript", "0" + i);
                            }
                            array.put(object3);
                        }
                    }

                    params.put("channels", array);
                    jsonObject.put("params", params);  //json嵌套json

                    // The sign covers this exact params text, so params must not change after this
                    // point or the sent body and the signature would differ.
                    String paramString = params.toString();

                    String sign = CipherUtils.md5(paramString + Constansts.SIGN_MDD5_KEY);//将params进行md5（params+私钥）加密
                    jsonObject.put("sign", sign);

                    // Dismissed again in onResponse, onFailure and the catch block.
                    SimpleHUD.showLoadingMessage(this, "正在保存...", true);
                    HttpUtil.getInstance().post(ConstantUrl.ADDORUPDATEQRCODE_URL, jsonObject.toString(), new HttpUtil.UICallback() {
                        @Override
                        public void onResponse(String response) {
                            SimpleHUD.dismiss();
                            // A null response or a null parsed bean shows nothing further once the
                            // HUD is gone.
                            if (response != null) {
                                QRCodeBean qRcodeBean = GsonUtils.jsonToBean(response, QRCodeBean.class);
                                if (qRcodeBean != null) {
                                    // Code 0000 goes to the data branch; any other code shows the
                                    // server's msg as a toast.
                                    if ("0000".equals(qRcodeBean.code)) {
                                        if (qRcodeBean.data != null) {
                                            // data.txt is toasted for every status; only status
                                            // B0000 goes on to open the code list for this task.
                                            Toast.makeText(GenerateQRActivity.this, qRcodeBean.data.txt, Toast.LENGTH_SHORT).show();
                                            if (!"B9999".equals(qRcodeBean.data.status)) {
                                                if ("B0000".equals(qRcodeBean.data.status)) {
                                                    Intent intent = new Intent(GenerateQRActivity.this, LookGridQRCodeListActivity.class);
                                                    intent.putExtra("taskId", taskId);
                                                    intent.putExtra("from", "tasklist");
                                                    startActivity(intent);
                                                }
                                            }
                                        }
                                    } else {
                                        Toast.makeText(GenerateQRActivity.this, qRcodeBean.msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            SimpleHUD.dismiss();
                            Toast.makeText(GenerateQRActivity.this, getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (JSONException e) {
                    // A JSON build error hides the HUD and logs the stack trace; nothing is sent.
                    SimpleHUD.dismiss();
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Grid adapter over the activity's own list with two view types, numbered code tiles and the
     * add tile; its changes to items are changes to mQRCodeList.
     */
    public class GenerateQrCodeAdapter extends BaseAdapter {
        /**
         * These match the adapterType values: 0 for a code tile, 1 for the add tile.
         */
        private final static int ITEM_TYPE_NORMAL = 0;
        private final static int ITEM_TYPE_ADD = 1;
        private Context context;
        private List<QRCodeData> items;

        public GenerateQrCodeAdapter(Context context, List<QRCodeData> authInfoList) {
            this.context = context;
            items = authInfoList;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public int getViewTypeCount() {
            // Two types so the grid only passes back a convertView built for the same type;
            // getItemViewType returns only 0 or 1, inside that range.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Any adapterType other than 1 is drawn as a code tile.
            return items.get(position).adapterType == 1 ? 1 : 0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            switch (getItemViewType(position)) {
                case ITEM_TYPE_NORMAL:
                    ComViewHolder comHolder;
                    // Holder pattern: the child views are looked up once per inflated tile and
                    // kept in the view's tag.
                    if (convertView == null) {
                        comHolder = new ComViewHolder();
                        convertView = LayoutInflater.from(context).inflate(R.layout.generate_qrcode_adapter_item, null);

                        comHolder.qrcode_iv = (ImageView) convertView.findViewById(R.id.qrcode_iv);
                        comHolder.delete_iv = (ImageView) convertView.findViewById(R.id.delete_iv);
                        comHolder.qrcode_num_tv = (TextView) convertView.findViewById(R.id.qrcode_num_tv);
                        convertView.setTag(comHolder);
                    } else {
                        comHolder = (ComViewHolder) convertView.getTag();
                    }
                    // The label is the 1-based position padded to three digits: position 0 shows
                    // 001, position 9 shows 010, matching the subscript sent on save.
                    if (position < 9)
                        comHolder.qrcode_num_tv.setText("00" + (position + 1));
                    else
                        comHolder.qrcode_num_tv.setText("0" + (position + 1));
                    comHolder.qrcode_iv.setImageResource(R.mipmap.defaut_qrcode);

                    // The listener is set on every bind with this call's position; removing the
                    // item and refreshing renumbers the tiles after it.
                    comHolder.delete_iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            items.remove(position);
                            notifyDataSetChanged();
                        }
                    });
                    break;
                case ITEM_TYPE_ADD:
                    AddViewHolder addViewHolder;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.add_qrcode_adapter_item, null);
                        addViewHolder = new AddViewHolder();
                        addViewHolder.add_img_iv = (ImageView) convertView.findViewById(R.id.add_img_iv);
                        convertView.setTag(addViewHolder);
                    } else {
                        addViewHolder = (AddViewHolder) convertView.getTag();
                    }
                    addViewHolder.add_img_iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipInputDialog = new TipInputDialog(GenerateQRActivity.this);
                            tipInputDialog.setWaitingListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tipInputDialog.dismiss();
                                }
                            }).setSureListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String content = tipInputDialog.inputStr();
                                    // Empty input keeps the dialog open and shows a prompt.
                                    if (TextUtils.isEmpty(content)) {
                                        Toast.makeText(GenerateQRActivity.this, "请输入要生成的二维码个数", Toast.LENGTH_SHORT).show();
                                    } else {
                                        int numCode = Integer.parseInt(content);
                                        // items.size() includes the add tile, so the total after
                                        // adding may be at most 21, i.e. 20 code tiles: from a
                                        // fresh list 1 + 20 = 21 passes and 1 + 21 = 22 is
                                        // rejected; with 5 codes already (size 6) up to 15 more
                                        // fit.
                                        if (items.size() + numCode > 21) {
                                            Toast.makeText(GenerateQRActivity.this, "请限制二维码数量在20以内。", Toast.LENGTH_SHORT).show();
                                        } else {
                                            numCode = Integer.parseInt(content);
                                            requestGenerateData(numCode);
                                            tipInputDialog.dismiss();
                                        }
                                    }
                                }
                            });
                            tipInputDialog.show();
                        }
                    });
                    break;
            }
            return convertView;
        }

        /**
         * Appends num code entries after the current add tile, then removes the add tile and
         * appends a fresh one at the end: [A] with num 2 becomes [A, N, N], then [N, N], then [N,
         * N, A].
         */
        private void requestGenerateData(int num) {
            for (int i = 0; i < num; i++) {
                QRCodeData data = new QRCodeData();
                data.adapterType = 0;
                mQRCodeList.add(data);
            }
            // 把“添加”项移到列表末尾
            for (int i = 0; i < mQRCodeList.size(); i++) {
                QRCodeData qrCode = mQRCodeList.get(i);
                if (qrCode.adapterType == 1) {
                    mQRCodeList.remove(i);
                }
            }
            QRCodeData data = new QRCodeData();
            data.adapterType = 1;
            mQRCodeList.add(data);
            adapter.notifyDataSetChanged();
            SimpleHUD.dismiss();
        }


        class ComViewHolder {
            ImageView qrcode_iv;
            ImageView delete_iv;
            TextView qrcode_num_tv;

        }

        class AddViewHolder {
            ImageView add_img_iv;
        }


    }

    @Override
    protected void onDestroy() {
        // Clears and drops the list and removes pending handler messages so message 1 or 2 cannot
        // run against a destroyed screen.
        mQRCodeList.clear();
        mQRCodeList = null;
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
