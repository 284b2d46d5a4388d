package com.seldevex.assistant.util.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * A RecyclerViewPager whose pages repeat without end both ways. The adapter is wrapped in one that
 * reports Integer.MAX_VALUE items, hands the real adapter position % its item count and passes on
 * the real adapter's change notices. Positions given to scrollToPosition are real ones, counted
 * from a copy of the first page near the middle; positions reported to page listeners are the
 * wrapped ones.
 */
public class LoopRecyclerViewPager extends RecyclerViewPager {

    public LoopRecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(new LoopAdapter(adapter));
        scrollToPosition(0);
    }

    @Override
    public void scrollToPosition(int position) {
        int count = getAdapter() == null ? 0 : ((LoopAdapter) getAdapter()).adapter.getItemCount();
        super.scrollToPosition(count == 0 ? position : Integer.MAX_VALUE / 2 / count * count + position);
    }

    private static class LoopAdapter extends Adapter<ViewHolder> {

        private final Adapter<ViewHolder> adapter;

        @SuppressWarnings("unchecked")
        LoopAdapter(Adapter adapter) {
            this.adapter = adapter;
            // Any change of the real adapter's data redraws every copy of its pages.
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    onChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    onChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    onChanged();
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            adapter.onBindViewHolder(holder, position % adapter.getItemCount());
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position % adapter.getItemCount());
        }

        @Override
        public int getItemCount() {
            return adapter.getItemCount() == 0 ? 0 : Integer.MAX_VALUE;
        }
    }
}
