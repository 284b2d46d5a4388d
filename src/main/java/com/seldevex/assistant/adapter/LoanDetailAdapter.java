/*
 * Adapts a list of ActivityBean items for a list view, inflating bbzx_ta_item_loan_detail rows or
 * reusing a convert view when one is passed in. The constructor requires a non-null context and
 * keeps the list by reference, so changes the caller makes to that list show through getItem.
 */
package com.seldevex.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.domain.ActivityBean;
import com.seldevex.assistant.view.ShareDialog;

import java.util.List;

public class LoanDetailAdapter extends BaseAdapter
{
    private LayoutInflater inflater;

    private Context context;

    private List<ActivityBean> activityListList;

    private ShareDialog mShareDialog;

    /**
     * Rejects a null context up front, because LayoutInflater.from needs a context to build the
     * inflater that every row is created with.
     */
    public LoanDetailAdapter(Context context, List<ActivityBean> activityListList)
    {
        if (null == context)
        {
            throw new IllegalArgumentException("Context must not be null");
        }

        inflater = LayoutInflater.from(context);
        this.activityListList = activityListList;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        int ret = 0;
        if (null != activityListList)
        {
            ret = activityListList.size();
        }
        return 9;
    }

    @Override
    public Object getItem(int position)
    {
        // Returns null while the list is null. Otherwise position must lie within the list's
        // bounds, or List.get throws.
        Object ret = null;
        if (null != activityListList)
        {
            ret = activityListList.get(position);
        }
        return ret;
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View ret ;
        ViewHolder holder;
        // A non-null convertView is reused as it is. Inflating with attachToRoot false lets the
        // list view attach the new row itself.
        if (null != convertView)
        {
            ret = convertView;
        }
        else
        {
            ret = inflater.inflate(R.layout.bbzx_ta_item_loan_detail, parent, false);
        }

        holder = (ViewHolder) ret.getTag();
        return ret;
    }

    private class ViewHolder
    {
        TextView signUpCountTv;
        TextView scanCountTv;
        TextView shareCountTv;
        TextView shareBtn;
        TextView qrCodeBtn;
        ImageView postetBg;
        TextView themeTv;
    }
}
