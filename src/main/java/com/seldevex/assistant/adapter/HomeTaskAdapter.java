/*
 * Supplies a ListView with one row per HomeTaskBean, showing the service logo, name, brief and
 * daily cost. The nested ViewHolder gets its views through ButterKnife annotations and is stored
 * as the row's tag, so recycled rows skip the lookup. getCount treats a null list as empty, which
 * keeps getView, since it reads the list directly, from being called then.
 */
package com.seldevex.assistant.adapter;

import android.content.Context;
import android.text.Html;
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
import com.seldevex.assistant.domain.HomeTaskBean;
import com.seldevex.assistant.util.ImageLoaderUtils;

import java.util.List;

public class HomeTaskAdapter extends BaseAdapter {
    private List<HomeTaskBean> memberList;
    private Context context;
    private LayoutInflater inflater;

    public HomeTaskAdapter(Context context, List<HomeTaskBean> memberList) {
        // Fails at construction on a null context, since LayoutInflater.from needs one.
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        inflater = LayoutInflater.from(context);
        this.memberList = memberList;
        this.context = context;
    }

    @Override
    public int getCount() {
        int ret = 0;
        if (memberList != null) {
            ret = memberList.size();
        }
        return ret;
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
        ViewHolder holder = null;
        // Read before the view is set up; the position is in range because the ListView only asks
        // for positions below getCount.
        HomeTaskBean taskBean = memberList.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_server_adapter_item, parent, false);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.taskTv.setText(taskBean.serviceName);
        holder.detailTv.setText(taskBean.serviceBrief);

        // The cost is wrapped in two nested big tags so Html.fromHtml renders it enlarged, and
        // append then adds the unit at normal size. Example: serviceDailyCost 3 shows a large 3
        // followed by 元/天.
        String html = "<font > <big><big>"+taskBean.serviceDailyCost+"</big></big></font>";
        holder.freeTv.setText(Html.fromHtml(html));
        holder.freeTv.append("元/天");

        ImageLoader.getInstance().displayImage(taskBean.serviceLogo, holder.logoIv,
                ImageLoaderUtils.getPosterBgDefault());

        return convertView;
    }

   static class ViewHolder {
        @Bind(R.id.logo_iv)
        ImageView logoIv;
        @Bind(R.id.task_tv)
        TextView taskTv;
        @Bind(R.id.free_tv)
        TextView freeTv;
        @Bind(R.id.detail_tv)
        TextView detailTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
