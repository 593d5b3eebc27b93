/*
 * Counts down to an absolute target time on the main thread and shows the remaining whole seconds.
 * startTime stores the target as now plus a duration, and start posts the first tick. On each tick
 * the handler recomputes the time left from the clock, shows it through the listener or the format
 * string, and schedules the next tick on the next whole-second boundary. When time runs out, end
 * re-enables the view and resets the target to -1. The target survives saved instance state, so a
 * restore resumes the countdown, and detaching nulls the handler so later start calls do nothing.
 */
package com.ralriren.investment.old.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CountDownTextView extends AppCompatTextView {

    public static final String TAG = CountDownTextView.class.getSimpleName();

    public static final int MSG_COUNT_DOWN = 1;

    /**
     * Absolute end time in epoch milliseconds; -1 means no countdown is running, which
     * onRestoreInstanceState checks before resuming.
     */
    private long mTargetTime = -1;

    private OnTimeChangeListener mListener;
    /**
     * Receives the rounded-up seconds as an int, so "%ss" with 5 renders "5s".
     */
    private String mFormatTime = "%ss";
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COUNT_DOWN:
                    // Deriving the remaining time from the clock on every tick, rather than
                    // decrementing a counter, keeps the display correct even when a message is
                    // delivered late.
                    long leftTime = mTargetTime - System.currentTimeMillis();
                    showTime(leftTime);
                    if (leftTime <= 0) {
                        end();
                    } else {
                        // wait until the next whole second
                        long delay = leftTime % 1000;
                        // Aligns the next tick to the next whole-second boundary: 4300 ms left
                        // gives a delay of 300, so the next tick lands at 4000 ms and shows 4; an
                        // exact multiple such as 4000 gives 0 and falls through to a full second.
                        if (delay > 0) {
                            mHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, delay % 1000);
                        } else {
                            mHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
                        }
                    }
                    break;
            }
        }
    };

    public CountDownTextView(Context context) {
        this(context, null);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new CountDownSaveState(superState, mTargetTime);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast requires the state to be the object built in onSaveInstanceState.
        CountDownSaveState saveState = (CountDownSaveState) state;
        super.onRestoreInstanceState(saveState.getSuperState());

        mTargetTime = saveState.getTime();
        // Because the saved value is an absolute time, time spent away is counted; a target
        // already in the past shows once and ends on the first tick.
        if (mTargetTime != -1) {
            start();
        }
    }

    public void setListener(OnTimeChangeListener listener) {
        mListener = listener;
    }

    private void showTime(long time) {
        // Rounds up so a partial second still counts: 4300 ms becomes ceil(4.3) = 5, and 800 ms
        // becomes 1.
        int timeStr = Double.valueOf(Math.ceil(time / 1000f)).intValue();
        if (mListener == null) {
            // Skips setText when the text is unchanged, because several ticks can fall within the
            // same displayed second.
            if (!getText().toString().equals(String.format(mFormatTime, timeStr))) {
                setText(String.format(mFormatTime, timeStr));
            }
        } else {
            // With a listener set, the view's own text is left alone during the countdown, but end
            // still overwrites it.
            mListener.showTime(timeStr);
        }
    }

    public void setFormatTime(String formatTime) {
        this.mFormatTime = formatTime;
    }

    public void startTime(long time) {
        // The time argument is a duration in milliseconds, added to the current clock.
        mTargetTime = System.currentTimeMillis() + time;
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeMessages(MSG_COUNT_DOWN);
        // Once nulled, start skips both posting and disabling, so a countdown cannot be started
        // again after detach.
        mHandler = null;
    }

    private void end() {
        setEnabled(true);
        // end replaces the text with this fixed label whether or not a listener or custom format
        // is set.
        setText("重新获取");
        mTargetTime = -1;
    }

    private void start() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_COUNT_DOWN);
            // The view stays disabled while counting and is re-enabled only by end.
            setEnabled(false);
        }
    }

    public void startTime() {
        // Default duration of 120 seconds.
        startTime(120 * 1000L);
    }

    public long getTargetTime() {
        return mTargetTime;

    }

    public interface OnTimeChangeListener {
        void showTime(int time);
    }

    private static class CountDownSaveState extends BaseSavedState {

        /**
         * Parcelable requires this static CREATOR to rebuild the state from a parcel.
         */
        public static final Parcelable.Creator<CountDownSaveState> CREATOR =
                new Parcelable.Creator<CountDownSaveState>() {

                    @Override
                    public CountDownSaveState createFromParcel(Parcel source) {
                        return new CountDownSaveState(source);
                    }

                    @Override
                    public CountDownSaveState[] newArray(int size) {
                        return new CountDownSaveState[size];
                    }
                };

        private final long mTargetTime;

        CountDownSaveState(Parcelable superState, long time) {
            super(superState);
            mTargetTime = time;
        }

        CountDownSaveState(Parcel source) {
            super(source);
            // The read order must mirror writeToParcel: the superclass state first, then the long.
            mTargetTime = source.readLong();
        }

        long getTime() {
            return mTargetTime;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeLong(mTargetTime);
        }
    }
}
