package com.seldevex.assistant.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */
public interface WheelViewAdapter {
    
	/**
     * Register an observer that is called when changes happen to the data used by this adapter.
     *
     * @param observer the object that gets notified when the data set changes.
     * 			观察回调类的实例化对象。
     */
    void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     * 
     * 	@param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
    
    /**
     * Returns the view for specified item
     * 
     * @param index the item index 
     * @param convertView the old view to reuse if possible
     * 		复用能复用的老的View
     * @param parent the parent that this view will eventually be attached to
     * @return item view
     */
    View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * Returns the view for specified empty item, e.g. the item is not available
     * 
     * @param convertView the old view to reuse if possible
     * 			复用能复用的老的View
     * @param parent the parent that this view will eventually be attached to
     * @return empty item view
     */
    View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * Returns the number of items
     * @return the number of items
     */
    int getItemsCount();
}
