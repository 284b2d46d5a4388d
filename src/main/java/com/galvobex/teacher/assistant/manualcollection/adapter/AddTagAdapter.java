/*
 * Feeds a list of tag groups to a ListView, with each row showing the group's name and its tag
 * labels in a TagFlowLayout. Taps on tags record at most one chosen tag value per row, in a map
 * keyed by row position. getTags returns the chosen values collected from that map.
 */
package com.galvobex.teacher.assistant.manualcollection.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.galvobex.teacher.assistant.manualcollection.domain.Tag;
import com.galvobex.teacher.assistant.manualcollection.domain.TagValue;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新建采集任务的适配器
 */

public class AddTagAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Tag> mData;
    private List<String> mTagValue;
    /**
     * Maps a row position to the tagValue chosen in that row, so each row has at most one entry.
     */
    private HashMap<Integer, String> map;

    public AddTagAdapter(Context context, List<Tag> mData) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        this.inflater = LayoutInflater.from(context);
        this.mData = mData;
        this.context = context;

        mTagValue = new ArrayList<>();
        map = new HashMap<>();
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.listitem_task_collection, parent, false);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tagFlowLayout = (TagFlowLayout) convertView.findViewById(R.id.tagflowlayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // tag.value must be non-null, because its labels are copied into a fresh list each time
        // the row is bound.
        final Tag tag = mData.get(position);
        holder.tvName.setText(tag.name);

        List<String> sTag = new ArrayList<>();
        for (TagValue value : tag.value) {
            sTag.add(value.tagLabel);
        }

        // A new TagAdapter is set on every bind, so a recycled row shows only the labels of its
        // current group.
        holder.tagFlowLayout.setAdapter(new TagAdapter<String>(sTag) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) inflater.inflate(R.layout.tag_collection, parent, false);
                tv.setText(s);
                return tv;
            }
        });

        holder.tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position_, FlowLayout parent) {
                String tagId = tag.value.get(position_).tagValue;
                // Tapping a value that no row holds stores it for this row and replaces any
                // earlier choice there. Tapping a value already held anywhere removes this row's
                // entry. For example, in row 0: tapping "a" gives {0=a}, then tapping "b" gives
                // {0=b}, and tapping "b" again gives {}.
                if (!map.containsValue(tagId)) {
                    map.put(position, tagId);
                } else {
                    map.remove(position);
                }
                Log.d("ddd", map.toString());
                return false;
            }
        });
        return convertView;
    }

    public List<String> getTags() {
        // Builds a new list on each call from the map's values, in HashMap key iteration order.
        // Callers therefore get a snapshot that later taps do not change.
        mTagValue = new ArrayList<>();
        for (Integer in : map.keySet()) {
            mTagValue.add(map.get(in));
        }
        return mTagValue;
    }

    private class ViewHolder {
        TextView tvName;
        TagFlowLayout tagFlowLayout;
    }

}
