/*
 * Supplies rows for a list of ActivityBean items, each row inflated from the course-list item
 * layout. The constructor rejects a null context and keeps the list by reference, so changes to
 * the list appear once the adapter is notified. getItem and getItemId map a position to the list
 * element and to the position itself.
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

public class CourseListAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private List<ActivityBean> activityListList;
    private Context context;
    private ShareDialog mShareDialog;


    public CourseListAdapter(Context context, List<ActivityBean> activityListList) {
        if(context == null){
            throw new IllegalArgumentException("Context must not be null");
        }
        inflater = LayoutInflater.from(context);
        this.activityListList = activityListList;
        this.context = context;
    }
    @Override
    public int getCount() {
        return activityListList != null ? activityListList.size() : 9;
    }

    @Override
    public Object getItem(int position) {
        // With a null list, getItem returns null for every position instead of throwing.
        Object ret = null;
        if(activityListList != null){
         ret = activityListList.get(position);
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
        // A recycled row is returned as it is; a new row is inflated with attachToRoot false so
        // the list attaches it.
        if(convertView != null){
            ret = convertView;
        }else {
            ret = inflater.inflate(R.layout.bbzx_ta_item_course_list,parent,false);
        }

        ViewHolder tag = (ViewHolder) ret.getTag();
        return ret;
    }

   private class ViewHolder {
        TextView scanCountTv;
        TextView qrCodeBtn;
        TextView signUpCountTv;
        TextView themeTv;
        TextView shareCountTv;
        TextView shareBtn;
        ImageView postetBg;
    }
}
