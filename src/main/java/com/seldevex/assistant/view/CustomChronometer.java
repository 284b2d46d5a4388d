package com.seldevex.assistant.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import java.util.Formatter;
import java.util.Locale;

/**
 * Count-up timer shown as hh:mm:ss. mBase holds elapsed milliseconds, not a clock reading, and
 * each tick adds 1000.
 */
public class CustomChronometer extends TextView {
    private static final String TAG = "Chronometer";

    /**
     * A callback that notifies when the chronometer has incremented on its own.
     */
    public interface OnChronometerTickListener {

        /**
         * Notification that the chronometer has changed.
         */
        void onChronometerTick(CustomChronometer chronometer);
    }

    private long mBase = 0;
    private boolean mVisible;
    private boolean mStarted;
    private boolean mRunning;
    private String mFormat;
    private StringBuilder mFormatBuilder;
    private OnChronometerTickListener mOnChronometerTickListener;
    private StringBuilder mRecycle = new StringBuilder(8);

    private static final int TICK_WHAT = 2;

    //max 秒毫秒
    private long maxCount = 359999000;
    //目标时间
    private long mTarget;

    public void setmTarget(long target) {
        this.mTarget = target;
    }

    /**
     * Each tick re-posts itself only while mRunning. updateRunning clears pending ticks first, so
     * at most one is queued.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message m) {
            if (mRunning) {
                mBase += 1000;
                updateText();
                dispatchChronometerTick();
                sendMessageDelayed(Message.obtain(this, TICK_WHAT), 1000);
            }
        }

    };

    public CustomChronometer(Context context) {
        this(context, null, 0);
    }

    public CustomChronometer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomChronometer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        updateText();
    }

    /**
     * Set the elapsed time in milliseconds; negative values are treated as 0.
     *
     * @param base elapsed time in milliseconds.
     */
    public void setBase(long base) {
        if (base < 0) {
            mBase = 0;
        } else {
            mBase = base;
        }
        dispatchChronometerTick();
        updateText();
    }

    /**
     * Return the base time as set through {@link #setBase}.
     */
    public long getBase() {
        return mBase;
    }

    /**
     * Stores the format string.
     *
     * @param format the format string.
     */
    public void setFormat(String format) {
        mFormat = format;
        if (format != null && mFormatBuilder == null) {
            mFormatBuilder = new StringBuilder(format.length() * 2);
        }
    }

    /**
     * Returns the current format string as set through {@link #setFormat}.
     */
    public String getFormat() {
        return mFormat;
    }

    /**
     * Sets the listener to be called when the chronometer changes.
     *
     * @param listener The listener.
     */
    public void setOnChronometerTickListener(OnChronometerTickListener listener) {
        mOnChronometerTickListener = listener;
    }

    /**
     * @return The listener (may be null) that is listening for chronometer change
     * events.
     */
    public OnChronometerTickListener getOnChronometerTickListener() {
        return mOnChronometerTickListener;
    }

    /**
     * Start counting up.
     * <p>
     * Ticks are only scheduled while the view is visible. Each start() call should
     * have a reciprocal call to {@link #stop}.
     */
    public void start() {
        mStarted = true;
        updateRunning();
    }

    /**
     * Stop counting up.  This does not affect the base as set from {@link #setBase}, just
     * the view display.
     * <p>
     * This stops the messages to the handler, effectively releasing resources that would
     * be held as the chronometer is running, via {@link #start}.
     */
    public void stop() {
        mStarted = false;
        updateRunning();
    }

    /**
     * Lets you set whether or not it is started.
     *
     * @param started Do you want to start the timer?
     */
    public void setStarted(boolean started) {
        mStarted = started;
        updateRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mVisible = false;
        updateRunning();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        mVisible = visibility == VISIBLE;
        // Every visibility change resets elapsed time to now minus mTarget and overwrites any
        // setBase value. mTarget is read as a start time in epoch milliseconds.
        mBase = System.currentTimeMillis() - mTarget;
        updateRunning();
    }

    private synchronized void updateText() {
        //大于最大数停止计时
        if (mBase >= maxCount) {
            mStarted = false;
            mRunning = false;
            mHandler.removeMessages(TICK_WHAT);
            setText("99:59:59");
        } else {
            String text = formatElapsedTime(mRecycle, mBase);
            setText(text);
        }
    }

    private void updateRunning() {
        boolean running = mVisible && mStarted;
        mRunning = running;
        mHandler.removeMessages(TICK_WHAT);
        if (running) {
            // Starting, or becoming visible while started, advances one second at once and
            // notifies the listener before the next tick is scheduled.
            mBase += 1000;
            updateText();
            dispatchChronometerTick();
            mHandler.sendMessageDelayed(Message.obtain(mHandler, TICK_WHAT), 1000);
        }
    }

    void dispatchChronometerTick() {
        if (mOnChronometerTickListener != null) {
            mOnChronometerTickListener.onChronometerTick(this);
        }
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(CustomChronometer.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(CustomChronometer.class.getName());
    }

    /**
     * 最大计时 毫秒
     */
    public void setLimitMax(long max) {
        maxCount = max;
    }

    private static String sElapsedFormatHHMMSS = "%1$02d:%2$02d:%3$02d";

    /**
     * 时间格式化：hh:mm:ss
     *
     * @param times elapsed time in milliseconds
     */
    public static String formatElapsedTime(StringBuilder recycle, long times) {

        // Milliseconds are truncated to whole seconds: 3725999 ms gives 3725 s, shown as 01:02:05.
        // Hours are not capped, so large values print more than two hour digits.
        times = times / 1000;
        long hours = 0;
        long minutes = 0;
        long seconds = 0;

        if (times >= 3600) {
            hours = times / 3600;
            times -= hours * 3600;
        }
        if (times >= 60) {
            minutes = times / 60;
            times -= minutes * 60;
        }
        seconds = times;

        StringBuilder sb = recycle;
        if (sb == null) {
            sb = new StringBuilder(8);
        } else {
            // A recycled builder is cleared and overwritten, so callers must not keep its earlier
            // contents.
            sb.setLength(0);
        }

        // Digits follow the default locale's formatting conventions.
        Formatter f = new Formatter(sb, Locale.getDefault());
        return f.format(sElapsedFormatHHMMSS, hours, minutes, seconds).toString();
    }
}
