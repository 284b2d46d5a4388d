/*
 * Displays one row per employee, showing avatar, nickname, mobile number and registrant count,
 * plus a stop icon for employees whose status is "INVALID". getView reuses the recycled row when
 * one is given. It keeps the row's view lookups in a holder stored as the row's tag.
 */
package com.galvobex.teacher.assistant.manualcollection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.domain.EmployeeBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.view.CircleImageView;

import java.util.List;

public class CollectPersonAdapter extends BaseAdapter {
    private Context        context;
    private LayoutInflater inflater;
    private List<EmployeeBean> memberList;

    public CollectPersonAdapter(Context context, List<EmployeeBean> memberList) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        this.inflater = LayoutInflater.from(context);
        this.memberList = memberList;
        this.context = context;
    }

    @Override
    public int getCount() {
        if (memberList != null)
            return memberList.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        Object ret = null;
        if (memberList != null) {
            ret = memberList.get(position);
        }
        return ret;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // getCount returns 0 for a null list, so the ListView asks for rows only when a list is
        // present.
        EmployeeBean userInfo = memberList.get(position);


        View ret;
        if (convertView != null) {
            ret = convertView;
        } else {
            ret = inflater.inflate(R.layout.collect_person_adapter, parent, false);
        }

        // The holder is read from the row's tag rather than tied to the inflate branch. This way a
        // recycled view without a tag still gets a holder built and attached.
        ViewHolder holder = (ViewHolder) ret.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.llContent      = (LinearLayout) ret.findViewById(R.id.llContent);
            holder.headIv         = (CircleImageView) ret.findViewById(R.id.head_icon);
            holder.nameTv         = (TextView) ret.findViewById(R.id.name_tv);
            holder.mobileTv       = (TextView) ret.findViewById(R.id.mobile_tv);
            holder.num_person_tv  = (TextView) ret.findViewById(R.id.num_person_tv);
            holder.ivStop         = (ImageView) ret.findViewById(R.id.ivStop);

            ret.setTag(holder);
        }
        // The avatar URL is handed to the shared ImageLoader, which fills headIv.
        ImageLoader.getInstance().displayImage(userInfo.avatar, holder.headIv);
        holder.nameTv.setText(userInfo.nickname);
        holder.mobileTv.setText(userInfo.mobile);
        // The count is joined with the unit 人, so 12 shows as "12人".
        holder.num_person_tv.setText(userInfo.registrantNum + "人");
        // employeeStatus must be non-null, since equals is called on it. The icon is set visible
        // or gone in both cases, so a recycled row does not keep the previous employee's icon.
        if (userInfo.employeeStatus.equals("INVALID")) {
            holder.ivStop.setVisibility(View.VISIBLE);
        } else {
            holder.ivStop.setVisibility(View.GONE);
        }


        return ret;
    }

    private class ViewHolder {
        LinearLayout llContent;
        CircleImageView headIv;
        TextView  nameTv;
        TextView  mobileTv;
        TextView  num_person_tv;
        ImageView ivStop;
    }
}
