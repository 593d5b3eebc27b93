/*
 * Draws a ring starting at the top as two arcs: a filled part sweeping delta degrees and a
 * remainder up to the full angle. The fill paint carries a vertical gradient between two colors.
 * It extends CircleProgressView and uses that class's paints, colors, ring width and angle fields,
 * but ignores progress animation, so delta stays whatever the base class set. onSizeChanged builds
 * the oval and gradient that onDraw needs. While it is touched, a ring whose two gradient colors
 * are equal switches its fill paint to a pressed color.
 */
package com.ralriren.investment.old.android.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hack.Hack;
import com.ralriren.investment.old.android.R;

public class SectorRing extends CircleProgressView {

    /**
     * Angles are in degrees; canvas angles grow clockwise from three o'clock, so -90 starts the
     * ring at twelve o'clock.
     */
    protected static final float FULL_ANGLE = 360;
    protected static final float START_ANGLE = -90;

    private int ringColorClicked;
    private LinearGradient mShader;
    private int mStartColor;
    private int mEndColor;
    private RectF mBigOval;

    public SectorRing(Context context) {
        this(context, null);
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public SectorRing(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SectorRing);
        // Pressed color used by onTouchEvent; it defaults to black.
        ringColorClicked = a.getColor(4,
                mResources.getColor(android.R.color.black));
        // Both gradient ends start as the base ring color, so without the two color attributes the
        // gradient is one color and the press highlight applies.
        mStartColor = mRingColor;
        mEndColor = mRingColor;
        // get attr set method manually
        int cnt = a.getIndexCount();
        // Only the attributes present in the layout are visited, so a missing one keeps the ring
        // color rather than black.
        for (int i = 0; i < cnt; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case 7:
                    mStartColor = a.getColor(attr,
                            mResources.getColor(android.R.color.black));
                    break;
                case 1:
                    mEndColor = a.getColor(attr,
                            mResources.getColor(android.R.color.black));
                    break;
            }
        }
        a.recycle();
        // The paints are rebuilt here so they use the ring width and colors read for this view.
        mPaint = makePaint(true, false, mRingWidth, mRingColor);
        mRemainderPaint = makePaint(true, false, mRingWidth, mRemainderColor);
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
        // fill
        canvas.drawArc(mBigOval, mStartAngle, delta, false,
                mPaint);
        // remainder
        canvas.drawArc(mBigOval, delta + mStartAngle, mFullAngle - delta, false,
                mRemainderPaint);
        // The base class draws after the two arcs, so anything it paints lies on top of them.
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh) {
            // The oval is inset by half the stroke so the stroke stays inside the view; for
            // example, a 100 px view with a 10 px ring gives an oval from 5 to 95.
            mBigOval = new RectF(mRingWidth / 2.0F, mRingWidth / 2.0F, w - mRingWidth / 2.0F, h - mRingWidth / 2.0F);
        }
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient runs top to bottom over the oval's height, mirrored beyond it, and is set
        // on the fill paint only, so the remainder stays one flat color.
        mShader = new LinearGradient(0,
                0,
                0,
                mBigOval.height(),
                new int[]{mStartColor, mEndColor},
                null,
                Shader.TileMode.MIRROR);
        mPaint.setShader(mShader);
    }

    @Override
    public synchronized void anim(float progress) {
        // Do nothing. SectorRing will not support the progress update
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A ring that is not clickable takes no touch events at all and returns false before any
        // handler runs.
        return isClickable() && super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Down and move set the pressed color, and any other action restores the ring color; only
        // the paint changes here, with no invalidate.
        if (mStartColor == mEndColor) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    mPaint.setColor(ringColorClicked);
                    break;
                default:
                    mPaint.setColor(mRingColor);
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Animator updates are ignored too, so delta keeps its value, just as in anim().
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // DO nothing
    }
}
