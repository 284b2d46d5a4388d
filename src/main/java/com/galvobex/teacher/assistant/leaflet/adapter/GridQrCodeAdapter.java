/*
 * Feeds a grid of QR codes from a list of QRCodeData. Each cell shows a three-digit sequence
 * number and the code's image, taken from an in-memory bitmap or else from a local file through
 * ImageLoader. Tapping a code that has a url opens a MenuDialog with a preview and two actions,
 * share and save. Sharing goes through the one ShareDialog built in setShareInfo, so setShareInfo
 * must run before share is chosen, and the context must then be an Activity. Saving writes the
 * bitmap, or the bytes cached under the code's url, to the gallery.
 */
package com.galvobex.teacher.assistant.leaflet.adapter;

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

public class GridQrCodeAdapter extends BaseAdapter {
    private Context context;
    private List<QRCodeData> items;
    /**
     * Null until setShareInfo runs; every cell's share action uses this same dialog.
     */
    private ShareDialog mShareDialog;

    // 分享
    private String qrcodeShareTitle;
    private String qrcodeShareDesp;
    private String qrcodeShareLogo;

    public GridQrCodeAdapter(Context context, List<QRCodeData> authInfoList) {
        this.context = context;
        this.items = authInfoList;
    }

    /**
     * Keeps the title and description for each later share and builds the dialog with the logo as
     * its image; calling it again replaces the dialog.
     */
    public void setShareInfo(String title, String desp, String logo) {
        this.qrcodeShareTitle = title;
        this.qrcodeShareDesp = desp;
        this.qrcodeShareLogo = logo;
        mShareDialog = new ShareDialog((Activity) context, new UMImage(context, qrcodeShareLogo));
        mShareDialog.setTitle("二维码分享");
        mShareDialog.setClickable();
    }

    @Override
    public int getCount() {
        // The list is kept as passed, not copied, so it must be non-null and any change to it
        // shows only after the grid redraws.
        return items.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ComViewHolder comHolder;
        if (convertView == null) {
            comHolder = new ComViewHolder();
            // With a null parent the item root's layout_ attributes are not applied, and the grid
            // gives the cell default layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.generate_qrcode_adapter_item, null);
            comHolder.qrcode_iv = (ImageView) convertView.findViewById(R.id.qrcode_iv);
            comHolder.delete_iv = (ImageView) convertView.findViewById(R.id.delete_iv);
            comHolder.qrcode_num_tv = (TextView) convertView.findViewById(R.id.qrcode_num_tv);
            convertView.setTag(comHolder);
        } else {
            comHolder = (ComViewHolder) convertView.getTag();
        }

        // Pads the 1-based number to three digits. Position 0 gives "001", position 8 gives "009",
        // position 9 gives "010" and position 98 gives "099". From position 99 the result has four
        // digits ("0100").
        if (position < 9) {
            comHolder.qrcode_num_tv.setText("00" + (position + 1));
        } else {
            comHolder.qrcode_num_tv.setText("0" + (position + 1));
        }

        final QRCodeData qRcode = items.get(position);
        if (qRcode != null) {
            // A code with a url shows its image. One without a url gets a placeholder shape and is
            // made non-clickable.
            if (!TextUtils.isEmpty(qRcode.url)) {
                // An in-memory bitmap takes priority. The file path is only used when no bitmap is
                // held.
                if (qRcode.bitmap != null) {
                    comHolder.qrcode_iv.setImageBitmap(qRcode.bitmap);
                } else if (!StringUtil.isEmpty(qRcode.fileName)) {
                    ImageLoader.getInstance().displayImage("file://" + qRcode.fileName, comHolder.qrcode_iv);
                }

            } else {
                comHolder.qrcode_iv.setClickable(false);
                comHolder.qrcode_iv.setImageResource(R.drawable.bbzx_ta_white_rect_shape);
            }


            // Only codes with a url get the menu listener, matching the placeholder branch above.
            if (!TextUtils.isEmpty(qRcode.url)) {
                comHolder.qrcode_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String saveText = "保存到相册";
                        String shareText = "分享";
                        MenuDialog menuDialog = new MenuDialog(context);
                        // The order of the menus fixes the indices seen in onClick: share is 0 and
                        // save is 1.
                        menuDialog.setMenus(shareText, saveText);
                        menuDialog.setImageViewVisibility(View.VISIBLE);
                        // The preview uses the same source order as the cell: bitmap first, then
                        // the file.
                        if (qRcode.bitmap != null) {
                            menuDialog.setImageViewBitmap(qRcode.bitmap);
                        } else if (!TextUtils.isEmpty(qRcode.fileName)) {
                            ImageLoader.getInstance().displayImage("file://" + qRcode.fileName, menuDialog.getImgView());
                        }

                        menuDialog.setOnMenuItemClickListener(new MenuDialog.OnMenuItemClickListener() {
                            @Override
                            public void onClick(int pos) {
                                Bitmap bitmap;
                                switch (pos) {
                                    case 0:
                                        // Shares shareQRCodeUrl rather than url, using the title
                                        // and description from setShareInfo.
                                        mShareDialog.setWechatShareInfo(qrcodeShareTitle, qrcodeShareDesp, qRcode.shareQRCodeUrl);
                                        mShareDialog.show();
                                        break;
                                    case 1:
                                        if (qRcode.bitmap != null) {
                                            CommonUtils.saveImageToGallery(context, qRcode.bitmap);
                                        } else {
                                            // With no bitmap in memory, reads the bytes that
                                            // FileCache holds under the code's url and decodes
                                            // them before saving.
                                            byte[] bitmapByte = FileCache.getInstance().getFileContent(qRcode.url);
                                            bitmap = BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.length);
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
            }
        }
        // The delete icon is hidden in every cell this adapter shows.
        comHolder.delete_iv.setVisibility(View.INVISIBLE);
        return convertView;

    }

    /**
     * Caches the three view lookups. It is stored as the row's tag so that recycled rows skip
     * findViewById.
     */
    class ComViewHolder {
        ImageView qrcode_iv;
        ImageView delete_iv;
        TextView qrcode_num_tv;
    }

}
