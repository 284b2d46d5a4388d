/*
 * Binds a list of QRCodeData to item_scan_collect rows, each showing the code image, its subscript
 * and a line with the scan and sign-up counts. getView reuses recycled rows through a ViewHolder
 * kept as the row's tag, so the view lookups run only when a row is first inflated. The
 * constructor keeps the caller's list reference rather than a copy, so changes to that list show
 * only after the caller calls notifyDataSetChanged.
 */
package com.galvobex.teacher.assistant.leaflet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.domain.QRCodeData;

import java.util.List;

/**
 * QR codes of a task: the code image, its subscript and its scan and sign-up counts, e.g.
 * "扫码12次 | 报名5人".
 */
public class ScanCollectAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<QRCodeData> mData;

    public ScanCollectAdapter(Context context, List<QRCodeData> mData) {
        inflater = LayoutInflater.from(context);
        this.mData = mData;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem and getView index mData directly and so expect a
        // non-null list whenever the count is above zero.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list is reordered or
        // shrunk.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_scan_collect, parent, false);
            holder = new ViewHolder();
            holder.qrcodeIv = (ImageView) convertView.findViewById(R.id.qrcode_iv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.tvName);
            holder.numTv = (TextView) convertView.findViewById(R.id.tvNum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        QRCodeData qrCode = mData.get(position);
        // A recycled row may still have a Universal Image Loader task pending for an earlier
        // item's file. Cancelling it first stops that load from finishing later and overwriting
        // the bitmap or blank set below.
        ImageLoader.getInstance().cancelDisplayTask(holder.qrcodeIv);
        // The screen fills bitmap or fileName before adding the row; a code with neither stays blank.
        if (qrCode.bitmap != null) {
            holder.qrcodeIv.setImageBitmap(qrCode.bitmap);
        } else if (!TextUtils.isEmpty(qrCode.fileName)) {
            ImageLoader.getInstance().displayImage("file://" + qrCode.fileName, holder.qrcodeIv);
        } else {
            // Clearing the image keeps a recycled row from still showing the previous item's code.
            holder.qrcodeIv.setImageDrawable(null);
        }
        holder.nameTv.setText(qrCode.subscript);
        holder.numTv.setText("扫码" + qrCode.scanCount + "次 | 报名" + qrCode.signupCount + "人");
        return convertView;
    }

    private static class ViewHolder {
        ImageView qrcodeIv;
        TextView nameTv;
        TextView numTv;
    }
}
