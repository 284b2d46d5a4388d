/*
 * Lists channel QR codes, one row per QRCodeData, showing the QR image, a 1-based row number, the
 * remark, the address and, optionally, scan and signup counts. The row image comes from the item's
 * in-memory bitmap if it has one, otherwise from its local file through ImageLoader, otherwise a
 * blank white shape. When clicks are allowed and the item has a url, tapping the image opens a
 * MenuDialog offering share (through ShareDialog) or save to the gallery. setShareInfo has to be
 * called before the share entry is chosen, because it creates the ShareDialog and stores the title
 * and description that entry uses.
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

import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.dialog.MenuDialog;
import com.seldevex.assistant.domain.QRCodeData;
import com.seldevex.assistant.richtext.FileCache;
import com.seldevex.assistant.util.CommonUtils;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.view.ShareDialog;
import com.umeng.socialize.media.UMImage;

import java.util.List;

public class PushActivityChannelQRCodeAdapter extends BaseAdapter {
    private LayoutInflater      inflater;
    private List<QRCodeData> mChannelList;
    private Context               context;
    
    /**
     * When false, getView hides the count line with GONE instead of filling it.
     */
    private boolean           isShowCount = true;
    
    /**
     * Combined in getView with a non-empty url to decide whether the QR image gets its menu click
     * listener.
     */
    private boolean           isQRCodeCanClick = true;
    
    /**
     * Title and description are passed to the share dialog when the share entry is chosen; the
     * logo is only used to build the dialog's image in setShareInfo.
     */
    private String            qrcodeShareTitle;
    private String            qrcodeShareDesp;
    private String            qrcodeShareLogo;
    
    /**
     * Null until setShareInfo runs; each call to setShareInfo replaces it.
     */
    private ShareDialog   mShareDialog;
    
    /**
     * The list is held by reference, so edits to it show up after notifyDataSetChanged.
     */
    public PushActivityChannelQRCodeAdapter(Context context,List<QRCodeData> list) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        
        inflater     = LayoutInflater.from(context);
        mChannelList = list;
        this.context = context;
    }
    
    public void setShareInfo(String title,String desp,String logo) {
        qrcodeShareTitle = title;
        qrcodeShareDesp  = desp;
        qrcodeShareLogo  = logo;
        
        // Casts the context to Activity, so this call needs the adapter to have been built with an
        // Activity.
        mShareDialog = new ShareDialog((Activity)context,new UMImage(context, logo));
        mShareDialog.setTitle("二维码分享");
        mShareDialog.setClickable();
    }
    
    public void setShowCount(boolean isShow) {
        isShowCount = isShow;
    }
    
    public void setQRCodeCanClick(boolean b) {
        isQRCodeCanClick = b;
    }
    
    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        int ret = 0;
        
        if (mChannelList != null) {
            ret = mChannelList.size();
        }
        
        return ret;
    }

    @Override
    public Object getItem(int position) {
        // Gives null when there is no list; an out-of-range position throws from List.get.
        Object ret = null;
        
        if (mChannelList != null) {
            ret = mChannelList.get(position);
        }
        
        return ret;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View ret;
        
        if (convertView != null) {
            ret = convertView;
        } else {
            ret = inflater.inflate(R.layout.bbzx_ta_item_push_activity_channel_qrcode, parent, false);
        }

        // The holder is looked up from the view's tag, so a reused view with no tag still gets one
        // built and attached.
        ViewHolder holder = (ViewHolder) ret.getTag();
        
        if (holder == null) {
            holder = new ViewHolder();
            holder.qrcodeIv     = (ImageView) ret.findViewById(R.id.qrcode_iv);            
            holder.positionTv   = (TextView)  ret.findViewById(R.id.position_tv);
            holder.channelTv    = (TextView)  ret.findViewById(R.id.channel_tv);
            holder.addressTv    = (TextView)  ret.findViewById(R.id.address_tv);
            holder.countTv      = (TextView)  ret.findViewById(R.id.count_tv);
            
            ret.setTag(holder);
        }

        // getView is only called for positions below getCount, so the list is non-null here.
        final QRCodeData qRcode = mChannelList.get(position);
        if(qRcode != null) {
            //set qrcode image
            if(TextUtils.isEmpty(qRcode.url)) {
                // With no url there is no code to show, so the image is made non-clickable and
                // shows a blank placeholder.
                holder.qrcodeIv.setClickable(false);
                holder.qrcodeIv.setImageResource(R.drawable.bbzx_ta_white_rect_shape);
            } else {
                // Order of preference is the decoded bitmap, then the cached file, then the
                // placeholder.
                if(qRcode.bitmap != null) {
                    holder.qrcodeIv.setImageBitmap(qRcode.bitmap);
                } else if(!StringUtil.isEmpty(qRcode.fileName)){
                    ImageLoader.getInstance().displayImage("file://" + qRcode.fileName, holder.qrcodeIv);
                } else {
                    // Cancelling any pending load keeps an earlier row's request from drawing into
                    // this reused view.
                    ImageLoader.getInstance().cancelDisplayTask(holder.qrcodeIv);
                    holder.qrcodeIv.setImageResource(R.drawable.bbzx_ta_white_rect_shape);
                }
            }
            
            // Positions start at 0, so the first row shows 1.
            holder.positionTv.setText("编号：" + String.valueOf(position + 1));
            holder.channelTv.setText(qRcode.remark);
            holder.addressTv.setText(qRcode.address);
            if(isShowCount){
                holder.countTv.setText("扫码人数：" + qRcode.scanCount + "  报名人数 " + qRcode.signupCount);
            }else{
                holder.countTv.setVisibility(View.GONE);
            }
            
            // The listener is attached only when clicks are allowed and the item has a url.
            if(isQRCodeCanClick && !TextUtils.isEmpty(qRcode.url)) {
                holder.qrcodeIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog preview uses the same source order as the row: the bitmap
                        // first, then the local file.
                        MenuDialog menuDialog = new MenuDialog(context);
                        menuDialog.setMenus("分享","保存到相册");
                        menuDialog.setImageViewVisibility(View.VISIBLE);
                        if(qRcode.bitmap != null) {
                            menuDialog.setImageViewBitmap(qRcode.bitmap);
                        } else if(!TextUtils.isEmpty(qRcode.fileName)){
                            ImageLoader.getInstance().displayImage("file://" + qRcode.fileName, menuDialog.getImgView());
                        }
                        menuDialog.setOnMenuItemClickListener(new MenuDialog.OnMenuItemClickListener(){
                            @Override
                            public void onClick(int pos) {
                                // Indexes follow the setMenus order: 0 is share, 1 is save to
                                // gallery.
                                switch(pos) {
                                case 0:
                                    // Shares with the adapter-wide title and description plus this
                                    // row's own shareQRCodeUrl.
                                    mShareDialog.setWechatShareInfo(qrcodeShareTitle, qrcodeShareDesp, qRcode.shareQRCodeUrl);
                                    mShareDialog.show();
                                    break;
                                case 1:
                                    if(qRcode.bitmap != null) {
                                        CommonUtils.saveImageToGallery(context, qRcode.bitmap);
                                    } else {
                                        // With no bitmap, the image bytes are read from FileCache
                                        // under the item's url and decoded before they are saved.
                                        byte[] bytes = FileCache.getInstance().getFileContent(qRcode.url);
                                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                        CommonUtils.saveImageToGallery(context, bitmap);
                                    }
                                    break;
                                }
                            }});
                        menuDialog.show();
                    }});
            }
        }
 
        return ret;
    }
    
    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    private class ViewHolder {
        ImageView     qrcodeIv;
        TextView      positionTv;
        TextView      channelTv;
        TextView      addressTv;
        TextView      countTv;
    }
}
