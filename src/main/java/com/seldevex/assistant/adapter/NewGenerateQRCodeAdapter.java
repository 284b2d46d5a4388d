/*
 * Edits a list of QRCodeData rows, each with a QR image, a number, an address picked on a map and
 * an editable remark. Text typed into a row goes through MyTextChangedListener into both the
 * position-keyed contents map and the item's remark, and deleting a row shifts the later keys down
 * by one. Tapping an address records that row in mapIndex and opens GaoDeMapActivity. The result
 * arrives as a PhotoEventbus event, whose handler writes the location into that row and refreshes
 * the list. The adapter registers itself with the default EventBus when it is constructed.
 */
package com.seldevex.assistant.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.domain.QRCodeData;
import com.seldevex.assistant.eventbus.PhotoEventbus;
import com.seldevex.assistant.gaode.GaoDeMapActivity;
import com.seldevex.assistant.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class NewGenerateQRCodeAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private List<QRCodeData> mQRCodeList;

    private Context context;

    /**
     * Public map from row position to remark text. getView refills each EditText from it, so its
     * keys must stay in step with list positions when rows are removed.
     */
    public HashMap<Integer, String> contents = new HashMap<>();


    public NewGenerateQRCodeAdapter(Context context, List<QRCodeData> qRCodeList) {
        if (null == context) {
            throw new IllegalArgumentException("Context must not be null");
        }
        inflater = LayoutInflater.from(context);
        mQRCodeList = qRCodeList;
        this.context = context;
        // Registering is what lets onEventMainThread receive PhotoEventbus posts. In greenrobot
        // EventBus, a handler with this name runs on the main thread.
        EventBus.getDefault().register(this);
    }

    /**
     * 更新地址信息
     *
     * @param event
     */
    public void onEventMainThread(PhotoEventbus event) {
        // Only events tagged gaodeMap are handled. The bounds check drops an event whose mapIndex
        // no longer points into the list.
        if ("gaodeMap".equals(event.getMsg())) {
            if (mQRCodeList.size() > mapIndex && mQRCodeList.get(mapIndex) != null) {
                QRCodeData data = mQRCodeList.get(mapIndex);
                mQRCodeList.get(mapIndex).address = event.getmTitle();
                mQRCodeList.get(mapIndex).region = event.getProviceStr();
                // Coordinates are stored as strings by concatenating them with an empty string, so
                // 30.5 becomes "30.5".
                mQRCodeList.get(mapIndex).latitude = "" + event.getLatitude();
                mQRCodeList.get(mapIndex).longitude = "" + event.getLongitude();

                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        int ret = 0;
        if (null != mQRCodeList) {
            ret = mQRCodeList.size();
        }
        return ret;
    }

    @Override
    public Object getItem(int position) {
        Object ret = null;
        if (null != mQRCodeList) {
            ret = mQRCodeList.get(position);
        }
        return ret;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Row whose address was tapped last. It starts at 0 and keeps its value until the map event
     * arrives.
     */
    private int mapIndex;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // 每次都重新创建条目视图，不复用 convertView
        if (true) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.generate_qrcode_item, parent, false);

            holder.qrcodeIv = (ImageView) convertView.findViewById(R.id.qrcode_iv);
            holder.position_tv = (TextView) convertView.findViewById(R.id.position_tv);
            holder.address_tv = (TextView) convertView.findViewById(R.id.address_tv);
            holder.collectNameTv = (EditText) convertView.findViewById(R.id.collect_information_title_tv);
            // Each new EditText gets its own watcher tied to its holder, and the watcher finds its
            // row through the EditText's tag.
            holder.collectNameTv.addTextChangedListener(new MyTextChangedListener(holder, contents));
            holder.delete_iv = (ImageView) convertView.findViewById(R.id.add_qrcode_delete_iv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The tag must be set before any setText below. setText fires afterTextChanged, which
        // reads this tag to decide which row to update.
        holder.collectNameTv.setTag(position);
        holder.position_tv.setText("编号：" + (position + 1));
        holder.address_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this row's position so the map result handler knows which
                // row to update.
                mapIndex = position;
                NewGenerateQRCodeAdapter.this.context.startActivity(new Intent(NewGenerateQRCodeAdapter.this.context, GaoDeMapActivity.class));
            }
        });
        final QRCodeData qRcode = mQRCodeList.get(position);

        holder.address_tv.setText(qRcode.address == null ? "" : qRcode.address);
        // Setting the remark fires the watcher, which also copies the text into contents under
        // this position.
        if (qRcode.remark != null)
            holder.collectNameTv.setText(qRcode.remark);
        if (qRcode.candelete) {
            holder.delete_iv.setVisibility(View.VISIBLE);
            holder.delete_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row 0 is never removed. Tapping its delete icon only shows a toast.
                    if (position > 0) {
                        mQRCodeList.remove(position);
                        if (contents.size() >= position) {
                            if (contents.get(position) != null)
                                contents.remove(position);
                        }
                        // Shifts each remark key above the removed row down by one. Example: with
                        // rows 0, 1 and 2, removing position 1 leaves two items. At i=1, key 2
                        // moves to key 1. At i=2, no key 3 exists, so key 2 is removed.
                        for (int i = position; i <= mQRCodeList.size(); i++) {
                            String text = contents.remove(i + 1);
                            if (text != null)
                                contents.put(i, text);
                            else
                                contents.remove(i);
                        }
                        // Redraws every row so that positions, numbers and tags match the
                        // shortened list.
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, "至少生成一条二维码", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else {
            holder.delete_iv.setVisibility(View.GONE);
        }

        if (qRcode != null) {
            if (qRcode.bitmap != null) {
                holder.qrcodeIv.setImageBitmap(qRcode.bitmap);

            } else {
                if (!StringUtil.isEmpty(qRcode.fileName)) {
                    ImageLoader.getInstance().displayImage("file://" + qRcode.fileName, holder.qrcodeIv);
                }
            }
        }
        // contents has the final say on the text. A non-empty entry is written back; otherwise the
        // field is cleared, which through the watcher also stores an empty string in contents and
        // in remark.
        if (!TextUtils.isEmpty(contents.get(position)))
            holder.collectNameTv.setText(contents.get(position));
        else
            holder.collectNameTv.getEditableText().clear();

        return convertView;
    }

    private class ViewHolder {
        ImageView qrcodeIv;

        TextView position_tv;

        TextView address_tv;

        EditText collectNameTv;

        ImageView delete_iv;

        TextView channelTv;

    }

    /**
     * Copies the text of one row's EditText into contents and into the matching QRCodeData remark
     * after each change.
     */
    public class MyTextChangedListener implements TextWatcher {
        public HashMap<Integer, String> contents;
        public ViewHolder holder;

        public MyTextChangedListener(ViewHolder holder, HashMap<Integer, String> contents) {
            this.holder = holder;
            this.contents = contents;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (null != holder) {
                if (null != contents) {
                    // The position comes from the EditText's tag, so the write goes to the row
                    // this view is showing at that moment.
                    int position = (Integer) holder.collectNameTv.getTag();
                    contents.put(position, editable.toString());
                    mQRCodeList.get(position).remark = editable.toString();
                }
            }
        }

    }
}
