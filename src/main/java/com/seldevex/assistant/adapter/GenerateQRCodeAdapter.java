/*
 * Lists generated QR codes, each with its image and a channel remark, and lets the user share or
 * save a code and edit its remark. getView binds the image from an in-memory bitmap or a local
 * file and attaches click handlers: the image opens a menu whose share item uses the dialog built
 * in setShareInfo, and the remark opens an input dialog when isEdit is nonzero. A confirmed remark
 * goes to modifyChannel, which posts a signed JSON request and, on a success status, writes the
 * remark into the row's data and redraws the list. setShareInfo must run before the share item is
 * used, with an Activity as context.
 */
package com.seldevex.assistant.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.InputDialog;
import com.seldevex.assistant.dialog.MenuDialog;
import com.seldevex.assistant.domain.QRCodeBean;
import com.seldevex.assistant.domain.QRCodeData;
import com.seldevex.assistant.richtext.FileCache;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.CommonUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.view.ShareDialog;
import com.umeng.socialize.media.UMImage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码BaseAdapter
 */
public class GenerateQRCodeAdapter extends BaseAdapter{

    private List<QRCodeData> mQRCodeList;
    private LayoutInflater inflater;// 得到一个LayoutInfalter对象用来导入布局
    private Context context;

    private String qrcodeShareTitle;
    private String qrcodeShareDesp;
    private String qrcodeShareLogo;
    /**
     * Created only in setShareInfo and null until then.
     */
    private ShareDialog mShareDialog;
    /**
     * Zero blocks remark editing; any other value allows it.
     */
    private int isEdit;

    public GenerateQRCodeAdapter(Context context, List<QRCodeData> qRCodeList) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        this.inflater = LayoutInflater.from(context);
        this.mQRCodeList = qRCodeList;
        this.context = context;
    }

    /**
     * Stores the share text and logo and builds one share dialog that every row's share item
     * reuses; the context is cast to Activity here.
     */
    public void setShareInfo(String qrcodeShareTitle,String qrcodeShareDesp,String qrcodeShareLogo){
        this.qrcodeShareTitle = qrcodeShareTitle;
        this.qrcodeShareDesp = qrcodeShareDesp;
        this.qrcodeShareLogo = qrcodeShareLogo;
        //创建分享对话框
        mShareDialog = new ShareDialog((Activity) context, new UMImage(context, qrcodeShareLogo));
        mShareDialog.setTitle("二维码分享");
        mShareDialog.setClickable();
    }

    @Override
    public int getCount() {
        int ret = 0;
        if(mQRCodeList != null){
            ret = mQRCodeList.size();
        }
        return ret;
    }

    @Override
    public Object getItem(int position) {
        Object ret = null;
        if(mQRCodeList != null){
            ret = mQRCodeList.get(position);
        }
        return ret;
    }

    /**
     * Read at click time, so a change also applies to rows already on screen.
     */
    public void setIsEdit(int isEdit){
        this.isEdit = isEdit;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View ret;
        if(convertView != null){
            ret = convertView;
        }else{
            ret = inflater.inflate(R.layout.bbzx_ta_item_qrcode,parent, false);
        }
        // A recycled view carries its holder in the tag; only freshly inflated rows look up their
        // child views.
        ViewHolder holder = (ViewHolder) ret.getTag();
        if(holder == null){
            holder = new ViewHolder();
            holder.qrcodeIv = (ImageView) ret.findViewById(R.id.bbzx_ta_qrcode_iv);
            holder.channelTv = (TextView) ret.findViewById(R.id.bbzx_ta_channel_tv);
            ret.setTag(holder);
        }

        final QRCodeData qRcode = mQRCodeList.get(position);
        if(qRcode != null){
            // The in-memory bitmap wins; the file is loaded only when no bitmap is held and a file
            // name is set.
            if(qRcode.bitmap != null){
                holder.qrcodeIv.setImageBitmap(qRcode.bitmap);
            }else {
                if(!StringUtil.isEmpty(qRcode.fileName)){
                    ImageLoader.getInstance().displayImage("file://" + qRcode.fileName, holder.qrcodeIv);
                }
            }
            holder.channelTv.setText(qRcode.remark);
        }

        // Listeners are replaced on every call because a recycled row must act on the QR code at
        // its new position, captured as qRcode.
        holder.qrcodeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuDialog menuDialog = new MenuDialog(context);
                menuDialog.setMenus("分享","保存到相册");
                menuDialog.setImageViewVisibility(View.VISIBLE);
                // The menu preview follows the same order as the row: bitmap first, then the local
                // file.
                if(qRcode.bitmap != null){
                    menuDialog.setImageViewBitmap(qRcode.bitmap);
                }else{
                    if(!TextUtils.isEmpty(qRcode.fileName)){
                        ImageLoader.getInstance().displayImage("file://" + qRcode.fileName, menuDialog.getImgView());
                    }
                }
                menuDialog.setOnMenuItemClickListener(new MenuDialog.OnMenuItemClickListener() {
                    @Override
                    public void onClick(int pos) {
                        switch (pos) {
                            case 0:
                                // The shared link is the code's own shareQRCodeUrl, while title
                                // and description come from setShareInfo.
                                mShareDialog.setWechatShareInfo(qrcodeShareTitle, qrcodeShareDesp, qRcode.shareQRCodeUrl);
                                mShareDialog.show();
                                break;
                            case 1:
                                Bitmap bitmap;
                                // Saving prefers the held bitmap; otherwise it decodes the bytes
                                // FileCache holds under the code's url.
                                if(qRcode.bitmap != null){
                                    bitmap =  qRcode.bitmap;
                                    CommonUtils.saveImageToGallery(context, bitmap);
                                }else {
                                    byte[] bytes = FileCache.getInstance().getFileContent(qRcode.url);
                                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                    CommonUtils.saveImageToGallery(context, bitmap);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
                menuDialog.show();
            }
        });
        holder.channelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With isEdit at zero the remark is only reported as not editable.
                if(isEdit == 0){
                    Toast.makeText(context, "无权限修改渠道备注", Toast.LENGTH_SHORT).show();
                }else{
                    final InputDialog tipInputDialog = new InputDialog(context);
                    tipInputDialog.setWaitingListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipInputDialog.dismiss();
                        }
                    }).setSureListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty entry keeps the dialog open with a prompt; otherwise the
                            // dialog closes, the request is sent and the field is cleared for next
                            // time.
                            String content = tipInputDialog.getInputContent();
                            if(TextUtils.isEmpty(content)){
                                Toast.makeText(context, "请输入备注", Toast.LENGTH_SHORT).show();
                            }else{
                                tipInputDialog.dismiss();
                                //调用修改渠道备注接口
                                modifyChannel(content,qRcode);
                                tipInputDialog.setInputContent("");
                            }
                        }
                    });

                    // The dialog opens prefilled with the current remark.
                    tipInputDialog.setInputContent(qRcode.remark);
                    tipInputDialog.show();
                }
            }
        });

        return ret;
    }

    private void modifyChannel(final String remark, final QRCodeData qRcode) {
        // The request is sent only while the network is connected; otherwise a toast is shown and
        // nothing else happens.
        if(!NetWorkUtils.isNetworkConnected(context)){
            Toast.makeText(context, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
        }else{
            SimpleHUD.showLoadingMessage(context, "正在修改...", true);

            // The body carries platform and app version at the top level, the channel id and new
            // remark under params, and a sign field.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("from", "android");
                jsonObject.put("version", AppInfoUtils.getVersionNameInfo(context));

                JSONObject params = new JSONObject();
                params.put("channelId", qRcode.channelId);
                params.put("remark", remark);
                jsonObject.put("params", params);

                String paramString = params.toString();
                // The sign is the MD5 of the params JSON text followed by
                // Constansts.SIGN_MDD5_KEY, so params must not change after this line or the
                // signed text and the sent params would differ.
                String sign = CipherUtils.md5(paramString + Constansts.SIGN_MDD5_KEY);
                jsonObject.put("sign", sign);
                HttpUtil.getInstance().post(ConstantUrl.APP_MODIFY_CHANNEL_REMARK, jsonObject.toString(), new HttpUtil.UICallback() {
                    @Override
                    public void onResponse(String response) {
                        // The loading HUD is dismissed on every path: response, failure and JSON
                        // error.
                        SimpleHUD.dismiss();
                        if(response != null){
                            QRCodeBean qRcodeBean = GsonUtils.jsonToBean(response, QRCodeBean.class);
                            // The remark changes locally only when code is "0000" and data.status
                            // is "B0000"; other statuses show data.txt, while a null response, a
                            // null parse result or another code leaves the row unchanged without a
                            // message.
                            if(qRcodeBean != null && "0000".equals(qRcodeBean.code)){
                                if(qRcodeBean.data != null){
                                    //调用接口成功
                                    if("B0000".equals(qRcodeBean.data.status)){
                                        // Writing into the shared QRCodeData and calling
                                        // notifyDataSetChanged makes getView redraw the row with
                                        // the new remark.
                                        qRcode.remark = remark;
                                        notifyDataSetChanged();
                                    }else{
                                        Toast.makeText(context, qRcodeBean.data.txt, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        SimpleHUD.dismiss();
                        // Any request failure shows the same connection-failure string.
                        Toast.makeText(context, context.getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (JSONException e) {
                SimpleHUD.dismiss();
                e.printStackTrace();
            }
        }

    }

    private class ViewHolder{
        ImageView qrcodeIv;
        TextView channelTv;
    }
}
