package com.seldevex.assistant.util.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that turns one page at a time: a fling moves one item on or back, and a drag
 * that ends between items settles with the item nearest the middle centred. Page listeners hear
 * of each settled page that differs from the last one.
 */
public class RecyclerViewPager extends RecyclerView {

    private final List<OnPageChangedListener> mOnPageChangedListeners = new ArrayList<>();
    private int mCurrentPosition = NO_POSITION;
    /** Set while the settling scroll started on the last idle runs, so it is not repeated. */
    private boolean mSettling;

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        mOnPageChangedListeners.add(listener);
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        mCurrentPosition = position;
    }

    /**
     * Scrolls until the item at position is centred.
     */
    @Override
    public void smoothScrollToPosition(int position) {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }
        };
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        LayoutManager layoutManager = getLayoutManager();
        View centre = findCentreChild();
        if (layoutManager == null || centre == null) {
            return false;
        }
        int velocity = layoutManager.canScrollHorizontally() ? velocityX : velocityY;
        if (Math.abs(velocity) < getMinFlingVelocity()) {
            return false;
        }
        // The next item past the middle in the fling's direction.
        int distance = distanceFromCentre(centre);
        int target = getChildAdapterPosition(centre);
        if (velocity > 0 && distance <= 0) {
            target++;
        } else if (velocity < 0 && distance >= 0) {
            target--;
        }
        smoothScrollToPosition(Math.max(0, Math.min(getAdapter().getItemCount() - 1, target)));
        return true;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_DRAGGING) {
            mSettling = false;
        }
        if (state != SCROLL_STATE_IDLE) {
            return;
        }
        View centre = findCentreChild();
        if (centre == null) {
            return;
        }
        int distance = distanceFromCentre(centre);
        if (distance != 0 && !mSettling) {
            mSettling = true;
            boolean horizontal = getLayoutManager().canScrollHorizontally();
            smoothScrollBy(horizontal ? distance : 0, horizontal ? 0 : distance);
            return;
        }
        mSettling = false;
        int position = getChildAdapterPosition(centre);
        if (position != NO_POSITION && position != mCurrentPosition) {
            int oldPosition = mCurrentPosition;
            mCurrentPosition = position;
            for (OnPageChangedListener listener : mOnPageChangedListeners) {
                listener.OnPageChanged(oldPosition, position);
            }
        }
    }

    private View findCentreChild() {
        if (getLayoutManager() == null) {
            return null;
        }
        View centre = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs(distanceFromCentre(child));
            if (distance < best) {
                best = distance;
                centre = child;
            }
        }
        return centre;
    }

    /** How far the child's middle lies past this view's middle, along the scroll direction. */
    private int distanceFromCentre(View child) {
        if (getLayoutManager().canScrollHorizontally()) {
            return (child.getLeft() + child.getRight() - getWidth()) / 2;
        }
        return (child.getTop() + child.getBottom() - getHeight()) / 2;
    }

    public interface OnPageChangedListener {
        void OnPageChanged(int oldPosition, int newPosition);
    }
}
