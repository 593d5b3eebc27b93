package com.ralriren.investment.old.android.widget.animation;

import android.os.Build;
import android.util.Property;
import android.view.Choreographer;
import android.view.View;

import com.hack.Hack;

import java.util.ArrayList;
import java.util.List;

/**
 * An animation driven frame by frame by a physical model instead of a fixed duration: each frame
 * the subclass moves the value and velocity on by the elapsed time, the value is written to the
 * target's property and the update listeners are told, until the subclass reports rest.
 */
public abstract class DynamicAnimation implements Choreographer.FrameCallback {

    public static final Property<View, Float> SCALE_X = View.SCALE_X;

    /**
     * Called on every frame with the new value and velocity.
     */
    public interface OnAnimationUpdateListener {
        void onAnimationUpdate(DynamicAnimation animation, float value, float velocity);
    }

    /**
     * Called once when the animation reaches rest or is canceled.
     */
    public interface OnAnimationEndListener {
        void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity);
    }

    private final View mTarget;
    private final Property<View, Float> mProperty;

    float mValue;
    float mVelocity;
    private boolean mStartValueSet;
    private float mMinValue = -Float.MAX_VALUE;
    private float mMaxValue = Float.MAX_VALUE;
    private boolean mRunning;
    private long mLastFrameTimeNanos;

    private final List<OnAnimationUpdateListener> mUpdateListeners = new ArrayList<>();
    private final List<OnAnimationEndListener> mEndListeners = new ArrayList<>();

    DynamicAnimation(View target, Property<View, Float> property) {
        mTarget = target;
        mProperty = property;
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Without a start value the animation starts from the property's current value.
     */
    public DynamicAnimation setStartValue(float startValue) {
        mValue = startValue;
        mStartValueSet = true;
        return this;
    }

    public DynamicAnimation setMinValue(float minValue) {
        mMinValue = minValue;
        return this;
    }

    /**
     * The value never goes beyond this; reaching it stops the outward motion.
     */
    public DynamicAnimation setMaxValue(float maxValue) {
        mMaxValue = maxValue;
        return this;
    }

    public DynamicAnimation addUpdateListener(OnAnimationUpdateListener listener) {
        if (!mUpdateListeners.contains(listener)) {
            mUpdateListeners.add(listener);
        }
        return this;
    }

    public DynamicAnimation addEndListener(OnAnimationEndListener listener) {
        if (!mEndListeners.contains(listener)) {
            mEndListeners.add(listener);
        }
        return this;
    }

    public boolean isRunning() {
        return mRunning;
    }

    /**
     * Must be called on the main thread. Starting a running animation does nothing.
     */
    public void start() {
        if (mRunning) {
            return;
        }
        if (!mStartValueSet) {
            mValue = mProperty.get(mTarget);
        }
        mStartValueSet = false;
        mRunning = true;
        mLastFrameTimeNanos = 0;
        Choreographer.getInstance().postFrameCallback(this);
    }

    /**
     * Stops at the current value and tells the end listeners that it was canceled.
     */
    public void cancel() {
        if (mRunning) {
            end(true);
        }
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!mRunning) {
            return;
        }
        if (mLastFrameTimeNanos == 0) {
            // The first frame only sets the clock and shows the start value.
            mLastFrameTimeNanos = frameTimeNanos;
            setPropertyValue();
            Choreographer.getInstance().postFrameCallback(this);
            return;
        }
        long deltaMs = (frameTimeNanos - mLastFrameTimeNanos) / 1000000L;
        mLastFrameTimeNanos = frameTimeNanos;
        boolean finished = updateValueAndVelocity(deltaMs);
        if (mValue > mMaxValue) {
            mValue = mMaxValue;
            mVelocity = Math.min(mVelocity, 0);
        } else if (mValue < mMinValue) {
            mValue = mMinValue;
            mVelocity = Math.max(mVelocity, 0);
        }
        setPropertyValue();
        if (finished) {
            end(false);
        } else {
            Choreographer.getInstance().postFrameCallback(this);
        }
    }

    private void setPropertyValue() {
        mProperty.set(mTarget, mValue);
        for (int i = 0; i < mUpdateListeners.size(); i++) {
            mUpdateListeners.get(i).onAnimationUpdate(this, mValue, mVelocity);
        }
    }

    private void end(boolean canceled) {
        mRunning = false;
        Choreographer.getInstance().removeFrameCallback(this);
        mLastFrameTimeNanos = 0;
        for (int i = 0; i < mEndListeners.size(); i++) {
            mEndListeners.get(i).onAnimationEnd(this, canceled, mValue, mVelocity);
        }
    }

    /**
     * Moves mValue and mVelocity on by the elapsed time and returns true once at rest.
     */
    abstract boolean updateValueAndVelocity(long deltaMs);
}
