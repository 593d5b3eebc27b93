/*
 * Provides an image view that the user drags inside its parent and that snaps to the nearer left
 * or right edge on release. Touch events go through a GestureDetector. Taps go to the stored click
 * listener, and scrolls move the view by the raw finger delta, clamped to the parent's bounds
 * cached in onSizeChanged. An ACTION_UP the detector does not handle, such as the end of a drag,
 * starts the snap animation.
 */
package com.ralriren.investment.old.android.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class DragImageView extends AppCompatImageView {

    private static final String TAG = DragImageView.class.getSimpleName();

    /**
     * Last raw screen coordinates of the finger, reset on ACTION_DOWN and updated on each scroll,
     * so each move applies only the delta since the previous event.
     */
    private float mLastX;
    private float mLastY;
    private GestureDetector mGestureDetector;
    private int mContainerWidth;
    private int mContainerHeight;
    private int mWidth;
    private int mHeight;

    /**
     * Kept here because setOnClickListener is overridden, so the listener is invoked only from
     * onSingleTapUp.
     */
    private View.OnClickListener mListener;

    public DragImageView(Context context) {
        super(context);

        init(context);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public DragImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mGestureDetector = new GestureDetector(context, new DragImageGestureListener());
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        this.mListener = l;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            // The parent must be a ViewGroup; its size is read only when this view's own size
            // changes.
            ViewGroup v = (ViewGroup) getParent();
            mContainerWidth = v.getWidth();
            mContainerHeight = v.getHeight();

            String size = mContainerWidth + " -- " + mContainerHeight;

            mWidth = getWidth();
            mHeight = getHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mLastX = event.getRawX();
            mLastY = event.getRawY();
        }

        boolean isUp = false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            isUp = true;
        }

        // A tap's ACTION_UP is consumed by onSingleTapUp and does not snap; after a drag, the
        // detector returns false for ACTION_UP and the view snaps.
        if (!mGestureDetector.onTouchEvent(event) && isUp) {
            return onUp(event);
        }

        // Returning true claims the whole gesture, so later move and up events keep arriving here.
        return true;
    }

    private boolean onUp(MotionEvent event) {
        moveAnimation();
        return true;
    }

    private void move(float x, float y) {

        float oX = getX();
        float oY = getY();

        // x and y are the previous raw position minus the current one, so subtracting them moves
        // the view with the finger: a move 10 px right gives x = -10 and a new X of oX + 10.
        float offsetX = oX - x;
        float offsetY = oY - y;

        // Clamps the position to [0, container size - own size] so the view stays inside the
        // parent.
        if (offsetY < 0) {
            offsetY = 0;
        } else if (offsetY > mContainerHeight - mHeight) {
            offsetY = mContainerHeight * 1f - mHeight;
        }

        if (offsetX < 0) {
            offsetX = 0;
        } else if (offsetX > mContainerWidth - mWidth) {
            offsetX = mContainerWidth * 1f - mWidth;
        }

        setX(offsetX);
        setY(offsetY);
    }

    private void moveAnimation() {
        float cY = getY();
        float cX = getX();

        float eX;

        // snap to the nearer horizontal edge of the container
        if (cX < (mContainerWidth - mWidth) / 2) {
            eX = 0;
        } else {
            eX = mContainerWidth * 1f - mWidth;
        }

        ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, "x", getX(), eX);
        // Y animates from its current value to the same value, so only the horizontal position
        // changes.
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "y", getY(), cY);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorX, animatorY);
        // The duration scales with the distance to the chosen edge, and the full range takes 1000
        // ms: X = 300 of a 980 range gives about 306 ms.
        if (getX() < (mContainerWidth - mWidth) / 2) {
            set.setDuration((long) (getX() * 1000f / (mContainerWidth - mWidth)));
        } else {
            set.setDuration((long) ((mContainerWidth - getX() - mWidth) * 1000f / (mContainerWidth - mWidth)));
        }

        set.start();
    }

    private class DragImageGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mListener != null) {
                mListener.onClick(DragImageView.this);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            move(mLastX - e2.getRawX(), mLastY - e2.getRawY());
            mLastX = e2.getRawX();
            mLastY = e2.getRawY();
            return true;
        }
    }
}
