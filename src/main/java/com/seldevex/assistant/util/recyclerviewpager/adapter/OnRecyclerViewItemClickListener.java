package com.seldevex.assistant.util.recyclerviewpager.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Callback for an adapter item click, given the clicked view, its index and the typed ViewHolder.
 */
public interface OnRecyclerViewItemClickListener<VH extends RecyclerView.ViewHolder> {

    /**adapter的item点击事件，position代表item的索引位置
     */
    void onItemClick(View v, int position, VH holder);
}
