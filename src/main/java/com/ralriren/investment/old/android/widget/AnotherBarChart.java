/*
 * Circular progress chart: a full ring in the remainder paint with a filled pie wedge inside it,
 * both starting at -180 degrees, the left side of the view. anim() animates delta from 0 to the
 * given progress over 2 s, starting 350 ms later. Each frame calls invalidate, so onDraw redraws
 * the wedge with delta as its sweep angle. onSizeChanged must run before the first draw, because
 * it creates the ovals that onDraw uses.
 */
package com.ralriren.investment.old.android.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.hack.Hack;

public class AnotherBarChart extends CircleProgressView {

    private static final float FULL_ANGLE = 360.0f;
    private static final float START_ANGLE = -180.0f;

    private RectF mBigOval;
    private RectF mSmallOval;

    public AnotherBarChart(Context context) {
        this(context, null);
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public AnotherBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint = makePaint(false, false, mRingWidth, mRingColor);
        mRemainderPaint = makePaint(false, false, mRingWidth, mRemainderColor);
    }

    @Override
    public float getDefaultStartAngle() {
        return START_ANGLE;
    }

    @Override
    public float getDefaultFullAngle() {
        return FULL_ANGLE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is an open arc (useCenter false) over the full angle, drawn first so the wedge
        // paints on top of it.
        canvas.drawArc(mBigOval, mStartAngle, mFullAngle, false, mRemainderPaint);
        // useCenter is true, so the sweep becomes a pie slice; with delta 90 it fills a quarter of
        // the inner oval, clockwise from the left.
        canvas.drawArc(mSmallOval, mStartAngle, delta, true, mPaint);

        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        if (w != oldw || h != oldh) {
            mBigOval = new RectF(0, 0, getWidth(), getHeight());
            // Inset by the ring width on every side: a 200×200 view with a ring width of 10 gives
            // an oval from (10,10) to (190,190).
            mSmallOval = new RectF(mRingWidth, mRingWidth, getWidth() - mRingWidth, getHeight() - mRingWidth);
        }

        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    public synchronized void anim(float progress) {
        // Reset before the delay so each animation grows from zero, whatever the previous progress
        // was.
        delta = 0;
        final ObjectAnimator animator = ObjectAnimator.ofFloat(this, "delta", 0, progress).setDuration(2000);
        animator.addUpdateListener(this);

        if (listener != null)
            animator.addListener(listener);

        animator.setInterpolator(new LinearInterpolator());

        // The animator starts 350 ms after this call, on the view's message queue, rather than at
        // once.
        postDelayed(new Runnable() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void run() {
                animator.start();
            }
        }, 350);

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        invalidate();
    }
}
