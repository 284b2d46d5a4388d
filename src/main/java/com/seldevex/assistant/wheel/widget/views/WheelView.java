package com.seldevex.assistant.wheel.widget.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.seldevex.assistant.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker. The view height is split into visibleItems rows; the middle row is the
 * current item, drawn between two lines, and the rows above and below fade out. Dragging moves the
 * rows, a fling keeps them going, and both end by settling on the nearest item. Changing listeners
 * hear every change of the current item, from scrolling or from setCurrentItem.
 */
public class WheelView extends View {

    private static final int SETTLE_DURATION = 300;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;

    /** Pixels the rows have moved up from the current item's centred place, less than one row. */
    private int offset;
    private final Scroller scroller;
    private int lastScrollerY;
    private boolean settling;
    private boolean scrolling;
    private VelocityTracker velocityTracker;
    private float downY;
    private float lastTouchY;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    private View[] itemViews = new View[0];
    private final Paint linePaint = new Paint();
    private final GradientDrawable topShade = new GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0xEEFFFFFF, 0x00FFFFFF});
    private final GradientDrawable bottomShade = new GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP, new int[] {0xEEFFFFFF, 0x00FFFFFF});

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    /**
     * Sets the items. The current index is kept, brought into the new item range.
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        currentItem = Math.max(0, Math.min(currentItem, getItemsCount() - 1));
        offset = 0;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        invalidate();
    }

    /**
     * A cyclic wheel follows its last item with the first one again.
     */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to index without animation. Out of range, a cyclic wheel wraps the index round and
     * any other wheel ignores it, as it does while there are no items.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = (index % count + count) % count;
        }
        offset = 0;
        changeItem(index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private int getItemHeight() {
        return Math.max(1, getHeight() / visibleItems);
    }

    private void changeItem(int index) {
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        int centreTop = (getHeight() - itemHeight) / 2;
        int count = getItemsCount();
        if (count > 0) {
            // One more row each side than fits, for the rows half in view while scrolling.
            int half = visibleItems / 2 + 1;
            if (itemViews.length != 2 * half + 1) {
                itemViews = new View[2 * half + 1];
            }
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            for (int row = -half; row <= half; row++) {
                int index = currentItem + row;
                if (cyclic) {
                    index = (index % count + count) % count;
                }
                int slot = row + half;
                View view = index >= 0 && index < count
                        ? viewAdapter.getItem(index, itemViews[slot], null)
                        : viewAdapter.getEmptyItem(itemViews[slot], null);
                itemViews[slot] = view;
                if (view == null) {
                    continue;
                }
                view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
                view.layout(0, 0, width, itemHeight);
                canvas.save();
                canvas.translate(getPaddingLeft(), centreTop + row * itemHeight - offset);
                view.draw(canvas);
                canvas.restore();
            }
        }
        topShade.setBounds(0, 0, getWidth(), centreTop);
        topShade.draw(canvas);
        bottomShade.setBounds(0, centreTop + itemHeight, getWidth(), getHeight());
        bottomShade.draw(canvas);
        canvas.drawLine(0, centreTop, getWidth(), centreTop, linePaint);
        canvas.drawLine(0, centreTop + itemHeight, getWidth(), centreTop + itemHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops a fling or settle where it is; the drag carries on from there.
                scroller.forceFinished(true);
                settling = false;
                downY = y;
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling && Math.abs(y - downY) > touchSlop) {
                    scrolling = true;
                    lastTouchY = y;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                if (scrolling) {
                    int delta = (int) (lastTouchY - y);
                    lastTouchY -= delta;
                    moveRows(delta);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (!scrolling) {
                    break;
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(velocity) > minFlingVelocity) {
                    lastScrollerY = 0;
                    scroller.fling(0, 0, 0, -velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    ViewCompat.postInvalidateOnAnimation(this);
                } else {
                    settle();
                }
                break;
        }
        return true;
    }

    /**
     * Moves the rows up by delta pixels (down if negative), passing the current item on as the
     * rows go by. A wheel that is not cyclic stops at its first and last items.
     */
    private void moveRows(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        offset += delta;
        int steps = offset / itemHeight;
        offset -= steps * itemHeight;
        int index = currentItem + steps;
        if (cyclic) {
            index = (index % count + count) % count;
        } else if (index < 0 || index == 0 && offset < 0) {
            index = 0;
            offset = 0;
            scroller.forceFinished(true);
        } else if (index > count - 1 || index == count - 1 && offset > 0) {
            index = count - 1;
            offset = 0;
            scroller.forceFinished(true);
        }
        changeItem(index);
        invalidate();
    }

    /**
     * Scrolls the rest of the way to the nearest item.
     */
    private void settle() {
        int itemHeight = getItemHeight();
        int delta = -offset;
        if (Math.abs(offset) > itemHeight / 2) {
            delta = offset > 0 ? itemHeight - offset : -itemHeight - offset;
        }
        if (delta == 0) {
            finishScrolling();
            return;
        }
        settling = true;
        lastScrollerY = 0;
        scroller.startScroll(0, 0, 0, delta, SETTLE_DURATION);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    private void finishScrolling() {
        settling = false;
        offset = 0;
        invalidate();
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset()) {
            return;
        }
        int y = scroller.getCurrY();
        moveRows(y - lastScrollerY);
        lastScrollerY = y;
        if (!scroller.isFinished()) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (settling) {
            finishScrolling();
        } else {
            settle();
        }
    }
}
