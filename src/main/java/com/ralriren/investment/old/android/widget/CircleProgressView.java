package com.ralriren.investment.old.android.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.hack.Hack;
import com.ralriren.investment.old.android.R;

/**
 * Base of the ring charts: an image view (its image sits in the middle) with a ring drawn by the
 * subclass. delta is the swept angle of the progress in degrees, from mStartAngle, out of
 * mFullAngle. The ring width comes from the circleWidth attribute of the SectorRing styleable.
 */
public abstract class CircleProgressView extends ImageView implements ValueAnimator.AnimatorUpdateListener {

    private static final float DEFAULT_RING_WIDTH_DIP = 3;

    protected Resources mResources;
    protected float mRingWidth;
    protected int mRingColor;
    protected int mRemainderColor;
    protected Paint mPaint;
    protected Paint mRemainderPaint;
    protected float mStartAngle;
    protected float mFullAngle;
    /**
     * Swept angle of the progress, in degrees.
     */
    protected float delta;
    protected float mProgress;
    /**
     * Added to the progress animators of the subclasses when set.
     */
    protected Animator.AnimatorListener listener;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mResources = getResources();
        float defaultWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_RING_WIDTH_DIP, mResources.getDisplayMetrics());
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SectorRing);
        mRingWidth = a.getDimension(R.styleable.SectorRing_circleWidth, defaultWidth);
        a.recycle();
        mRingColor = mResources.getColor(R.color.main_blue);
        mRemainderColor = mResources.getColor(R.color.horizontal_divider);
        mPaint = makePaint(true, false, mRingWidth, mRingColor);
        mRemainderPaint = makePaint(true, false, mRingWidth, mRemainderColor);
        mStartAngle = getDefaultStartAngle();
        mFullAngle = getDefaultFullAngle();
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public abstract float getDefaultStartAngle();

    public abstract float getDefaultFullAngle();

    /**
     * Animates the progress to the given value, where the subclass supports it.
     */
    public abstract void anim(float progress);

    /**
     * An anti-aliased paint of the given colour: a stroke of the given width, or a fill.
     */
    protected Paint makePaint(boolean stroke, boolean roundCap, float width, int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(stroke ? Paint.Style.STROKE : Paint.Style.FILL);
        paint.setStrokeWidth(width);
        if (roundCap) {
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
        return paint;
    }

    public void setRingColor(int color) {
        mRingColor = color;
        mPaint.setColor(color);
        invalidate();
    }

    /**
     * Shows the progress at once, as a swept angle in degrees (e.g. 180 for half the ring).
     */
    public void setProgress(float progress) {
        setDelta(progress);
    }

    /**
     * Setter of the "delta" property that the progress animators drive.
     */
    public void setDelta(float delta) {
        this.delta = delta;
        invalidate();
    }
}
