/*
 * Image button that shrinks while pressed. ACTION_DOWN starts an accelerating scale animation from
 * 1 to the zoom rate (0.8 over 300 ms by default), and ACTION_UP or ACTION_CANCEL brings the
 * button back to full size. The isTouchUp flag is shared between onTouchEvent and the animator
 * listeners, so a finished or cancelled animation resets the scale only once the finger is lifted.
 * One animator is reused between presses and rebuilt only after a setter has changed the duration
 * or the zoom rate.
 */
package com.ralriren.investment.old.android.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.hack.Hack;
import com.ralriren.investment.old.android.common.SimpleAnimatorListener;

public class AnimZoomButton extends AppCompatImageButton {

    private long mAnimDuration = 300L;
    private float mLastZoomRate = 0.8f;

    private boolean isTouchUp;

    private ObjectAnimator mZoomAnimator;
    /**
     * Set by both setters and cleared when playZoomAnim builds a new animator, so a new duration
     * or rate takes effect from the next press.
     */
    private boolean isPropertyChanged;

    public AnimZoomButton(Context context) {
        super(context);
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public AnimZoomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimZoomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public float getLastZoomRate() {
        return mLastZoomRate;
    }

    public void setLastZoomRate(float lastZoomRate) {
        this.isPropertyChanged = true;
        this.mLastZoomRate = lastZoomRate;
    }

    public long getAnimDuration() {
        return mAnimDuration;
    }

    public void setAnimDuration(long animDuration) {
        this.isPropertyChanged = true;
        this.mAnimDuration = animDuration;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isTouchUp = false;
            playZoomAnim(this);
        }

        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            isTouchUp = true;
            // Cancelling a running animator lets onAnimationCancel restore the scale, since
            // isTouchUp is already true. If the animation already ended while the finger was down,
            // the end listener skipped the reset, so the scale is restored here.
            if (mZoomAnimator != null && mZoomAnimator.isRunning()) {
                mZoomAnimator.cancel();
            } else {
                setScaleX(1);
                setScaleY(1);
            }
        } else {
            // Any other action, such as a move, keeps the press state, so a finishing animation
            // leaves the button shrunk.
            isTouchUp = false;
        }

        return super.onTouchEvent(event);
    }

    private void playZoomAnim(final View view) {

        // Reuse the existing animator while its settings are unchanged
        if (mZoomAnimator != null && !isPropertyChanged) {
            // end() jumps the previous run to its final value and fires its end callback, which
            // leaves the scale alone because isTouchUp was just cleared; start() then replays from
            // 1.
            mZoomAnimator.end();
            mZoomAnimator.start();
            return;
        }

        // The update listener added below applies each animated value to scaleX and scaleY.
        this.mZoomAnimator = ObjectAnimator.ofFloat(view, "scale", 1, mLastZoomRate).setDuration(mAnimDuration);
        this.mZoomAnimator.setInterpolator(new AccelerateInterpolator());
        this.mZoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setScaleX(value);
                view.setScaleY(value);
            }
        });

        this.mZoomAnimator.addListener(new SimpleAnimatorListener() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isTouchUp) {
                    setScaleX(1);
                    setScaleY(1);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (isTouchUp) {
                    setScaleX(1);
                    setScaleY(1);
                }
            }
        });

        this.mZoomAnimator.start();

        // Cleared only after the new animator is built and started, so a later press reuses it
        // until a setter runs again.
        this.isPropertyChanged = false;
    }
}
