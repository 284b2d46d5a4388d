/*
 * Lists QR codes with their statistics. Each row shows the code image, its subscript as an order
 * label, the scan count followed by 次 and the signup count followed by 人. A code with a url shows
 * its bitmap if one is held, or else its file loaded through ImageLoader. A code without a url
 * gets a placeholder shape. Any pending ImageLoader task on the row's image view is cancelled
 * before binding, so a recycled row cannot receive an image meant for the row it showed before.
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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.domain.QRCodeData;
import com.seldevex.assistant.util.StringUtil;

import java.util.List;

public class ScanTimesAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * May be null, in which case getCount reports 0 and getView is never reached.
     */
    private List<QRCodeData> mChannelList;
    private Context context;

    public ScanTimesAdapter(Context context, List<QRCodeData> items) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        inflater = LayoutInflater.from(context);
        mChannelList = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        int ret = 0;
        if (mChannelList != null) {
            ret = mChannelList.size();
        }
        return ret;
    }

    @Override
    public Object getItem(int position) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.qrcode_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        final QRCodeData qRcode = mChannelList.get(position);
        // Cancels an image load still running for this view's previous row, so the late result
        // cannot overwrite the image set below.
        ImageLoader.getInstance().cancelDisplayTask(viewHolder.qrcodeIv);
        if (qRcode != null) {

            if (!TextUtils.isEmpty(qRcode.url)) {
                if (qRcode.bitmap != null) {
                    viewHolder.qrcodeIv.setImageBitmap(qRcode.bitmap);
                } else if (!StringUtil.isEmpty(qRcode.fileName)) {
                    ImageLoader.getInstance().displayImage("file://" + qRcode.fileName, viewHolder.qrcodeIv);
                }
            } else {
                viewHolder.qrcodeIv.setClickable(false);
                viewHolder.qrcodeIv.setImageResource(R.drawable.bbzx_ta_white_rect_shape);
            }

            // Concatenating with "" turns the value into text, so setText receives a CharSequence
            // whatever type subscript has.
            viewHolder.orderTv.setText("" + qRcode.subscript);
            // E.g. a scanCount of 5 shows "扫码5次".
            viewHolder.scanNumTv.setText("扫码" + qRcode.scanCount + "次");
            viewHolder.applyNumTv.setText("报名" + qRcode.signupCount + "人");

        }
        return convertView;
    }

    /**
     * Static, so it holds no adapter reference; ButterKnife.bind fills the four annotated fields
     * from the row view.
     */
    static class ViewHolder {
        ViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }

        @Bind(R.id.qrcode_iv)
        ImageView qrcodeIv;
        @Bind(R.id.scan_num_tv)
        TextView scanNumTv;
        @Bind(R.id.apply_num_tv)
        TextView applyNumTv;
        @Bind(R.id.order_tv)
        TextView orderTv;

    }
}
