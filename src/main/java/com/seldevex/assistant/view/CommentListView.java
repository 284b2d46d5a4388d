/*
 * Vertical layout that holds one child per adapter row and rebuilds all of them whenever the
 * adapter reports a change or invalidation.
 */
package com.seldevex.assistant.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.seldevex.assistant.adapter.CommentAdapter;

/**
 * 竖直排列适配器全部行的布局（追加点评列表），数据变化时重新排列。
 */
public class CommentListView extends LinearLayout {

    private CommentAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            layoutRows();
        }

        @Override
        public void onInvalidated() {
            layoutRows();
        }
    };

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * The adapter must be non-null. The observer is taken off the previous adapter first, so that
     * adapter's changes no longer rebuild these rows.
     */
    public void setAdapter(CommentAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        layoutRows();
    }

    private void layoutRows() {
        // Passes no convertView, so every rebuild asks the adapter for fresh row views.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }
}
