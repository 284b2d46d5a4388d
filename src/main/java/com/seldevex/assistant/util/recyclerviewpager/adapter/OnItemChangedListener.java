package com.seldevex.assistant.util.recyclerviewpager.adapter;

/**
 * Callbacks for an item dragged to a new position or swiped away.
 */
public interface OnItemChangedListener {
    /**
     * item被移动
     * 
     * @param fromPosition
     * @param toPosition
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * item被侧滑删除
     * 
     * @param position
     */
    void onItemDismiss(int position);
}
