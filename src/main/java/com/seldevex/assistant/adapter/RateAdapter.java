/*
 * Shows a list of InsModel rows, each with its modelDes text and a checkbox driven by isSelect (1
 * means selected). In edit mode the checkbox is clickable; toggling it notifies an optional
 * OnCheckedPostionListener with the position and new state, then writes 1 or 0 back into the model
 * and swaps the background. When not in edit mode the checkbox only displays the state, using a
 * different drawable for selected rows. Because selection is stored in the model, a recycled row
 * is redrawn correctly from isSelect on every bind.
 */
package com.seldevex.assistant.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.domain.InsModel;

import java.util.List;

public class RateAdapter extends BaseAdapter {
    /**
     * Optional callback, null until setOnCheckedPostionListener is called; it is checked for null
     * before use.
     */
    OnCheckedPostionListener listener;
    private LayoutInflater inflater;
    private List<InsModel> mData;
    private Context context;
    /**
     * Defaults to editable; only the three-argument constructor can turn editing off.
     */
    private boolean edit = true;

    public RateAdapter(Activity context, List<InsModel> mData) {

        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        inflater = LayoutInflater.from(context);
        this.mData = mData;
        this.context=context;
    }
    public RateAdapter(Activity context, List<InsModel> mData,boolean edit) {

        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        this.edit=edit;
        inflater = LayoutInflater.from(context);
        this.mData = mData;
        this.context=context;
    }
    @Override
    public int getCount() {
        int ret = 0;

        if (mData != null) {
            ret = mData.size();
        }

        return ret;
    }

    @Override
    public Object getItem(int position) {
        Object ret = null;

        if (mData != null) {
            ret = mData.get(position);
        }

        return ret;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // Inflates and binds a holder only for new rows; recycled rows reuse the holder stored in
        // their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.rate_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final InsModel insModel = mData.get(position);
        // The checkbox background and checked state reflect isSelect, and both are set on
        // every bind.
        if (edit){
            if (insModel.isSelect == 1) {
                holder.checkbox.setBackgroundResource(R.drawable.bbzx_ims_checked);
            } else {
                holder.checkbox.setBackgroundResource(R.drawable.bbzx_ims_unchecked);
            }
        }else {
            if (insModel.isSelect == 1) {
                holder.checkbox.setBackgroundResource(R.drawable.none_yes);
            }else {
                holder.checkbox.setBackgroundResource(R.drawable.bbzx_ims_unchecked);
            }
        }

        // Clickability is set in both branches because a recycled checkbox may carry the other
        // mode's setting.
        if (!edit){
            holder.checkbox.setClickable(false);
        }else {
            holder.checkbox.setClickable(true);
        }
        // Removing the old listener first stops setChecked from firing the previous row's
        // callback, which would write isSelect into the wrong model and notify the listener for
        // the wrong position.
        holder.checkbox.setOnCheckedChangeListener(null);
        holder.checkbox.setChecked(insModel.isSelect == 1);

        // The new listener captures this row's position and model, so later toggles update the
        // item now shown in this row.
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener runs before isSelect is updated, so it still sees the old value in
                // the model.
                if (listener!=null){
                    listener.onchek(position, isChecked);
                }
                if (isChecked){
                    holder.checkbox.setBackgroundResource(R.drawable.bbzx_ims_checked);
                    insModel.isSelect=1;
                }else {
                    holder.checkbox.setBackgroundResource(R.drawable.bbzx_ims_unchecked);
                    insModel.isSelect=0;
                }
            }
        });
        holder.textView.setText(insModel.modelDes);
        return convertView;
    }

    class ViewHolder {
        @Bind(R.id.tv)
        TextView textView;
        @Bind(com.galvobex.teacher.assistant.R.id.checkbox)
        CheckBox checkbox;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


    public interface OnCheckedPostionListener{
        void onchek(int position,boolean isChecked);
    }

    public void setOnCheckedPostionListener(OnCheckedPostionListener listener){
        this.listener=listener;
    }
}
