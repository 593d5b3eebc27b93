/*
 * Draws a circular gauge filled with animated sine-wave "water". It paints a background circle,
 * then paints the main wave and an optional second wave half a period out of phase into an
 * offscreen layer. The four corners outside the circle are erased from that layer, and a ring is
 * drawn on top. anim(progress) starts, 350 ms later, a 5 s linear animator on "fai" from 0 to
 * 2500. Each update recomputes the wave phase, amplitude and water level, rebuilds the wave paths
 * and invalidates the view. The paths use the width and height stored by onSizeChanged, so they
 * are only meaningful once the view has been sized.
 */
package com.ralriren.investment.old.android.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.ralriren.investment.old.android.R;

/**
 * Description: 波浪进度圆环
 */
public class WaveProgressChart extends CircleProgressView {

    private static final String TAG = WaveProgressChart.class.getSimpleName();

    /**
     * Wave phase in degrees; fai2 = 180 shifts the second wave by half a period.
     */
    private float fai = 0.0f;
    private float fai2 = 180.0f;
    /**
     * Y coordinate of the wave's centre line, in pixels from the top.
     */
    private float k = 0.0f;
    private float baseBlank;
    private float targetHeight;
    /**
     * Degrees of phase per pixel, so 0.5 makes one full sine period span 720 px.
     */
    private float w = 0.5f;
    private float mAmplitude = 40.0f; //振幅

    private ObjectAnimator mGrowAnimator;
    private RectF mRingRectF;
    private Paint mRingPaint;

    private Path path, path2, clipPath;
    Paint eraser;
    private int width;
    private int height;

    private Paint progressBgPaint;
    private Paint wavePaint;
    private Paint wavePaint2;
    private int mProgressColor;
    private int mSecondaryProgressColor;
    private int mProgressBgColor;
    private boolean mShowSecondary;
    private static final float AMPLITUDE_MAX = 40.0f;

    public WaveProgressChart(Context context) {
        this(context, null);
    }

    public WaveProgressChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SectorRing);
        // Attributes are read by positional index, so they depend on the order of attributes in
        // the SectorRing styleable.
        mProgressColor = ta.getColor(3, mResources.getColor(android.R.color.black));
        mSecondaryProgressColor = ta.getColor(5, mResources.getColor(android.R.color.black));
        mProgressBgColor = ta.getColor(2, mResources.getColor(android.R.color.black));
        mShowSecondary = ta.getBoolean(6, false);
        ta.recycle();
        // init must run after the colours are read, because it copies them into the paints.
        init();

        initEraser();
    }

    @Override
    public float getDefaultStartAngle() {
        return 0;
    }

    @Override
    public float getDefaultFullAngle() {
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // 圆形背景
        canvas.drawCircle(width / 2.0f, height / 2.0f, (float) (height + 1) / 2, progressBgPaint);

        // Waves and the eraser are drawn into an offscreen layer so that CLEAR wipes only wave
        // pixels, not the background circle already drawn; restoreToCount composites the layer
        // back.
        int i = canvas.saveLayer(0, 0, width, height, null, 4);
        // 绘制第二进度
        if (mShowSecondary) {
            canvas.drawPath(path2, wavePaint2);
        }
        // 绘制主进度
        canvas.drawPath(path, wavePaint);
        // 擦除波浪多余的部分
        clipPath(canvas);
        canvas.restoreToCount(i);

        // 绘制圆环
        mRingPaint.setColor(mRingColor);
        // The ring is drawn last, over the full 360°, on top of the waves.
        canvas.drawArc(mRingRectF, 0, 360, false, mRingPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh) {
            // The ring is inset by half its stroke width so the stroke stays inside the view.
            mRingRectF = new RectF(mRingWidth / 2.0f, mRingWidth / 2.0f,
                    w - mRingWidth / 2.0f, h - mRingWidth / 2.0f);
            this.height = h;
            this.width = w;

            // Resets the water level and amplitude for the new size.
            initLayoutParams();
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Replaces the base class's update handling with nothing; the wave is driven by the listener
     * added in anim.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // ! do nothing
    }

    @Override
    public void anim(float progress) {
        if (mGrowAnimator != null) {
            // Cancels an earlier run so two animators do not both write fai and k.
            mGrowAnimator.cancel();
        }
        initLayoutParams();

        mProgress = progress;

        // Animates through setFai; 2500 is both the end value and the divisor below, so fai/2500
        // runs from 0 to 1.
        mGrowAnimator = ObjectAnimator.ofFloat(this, "fai", 0f, 2500f);
        mGrowAnimator.setDuration(5000L);
        mGrowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fai = (Float) animation.getAnimatedValue();
                // Amplitude shrinks linearly: fai 0 gives 40, 1250 gives 20 and 2500 gives 0, so
                // the wave flattens as it settles.
                mAmplitude = (1f - fai / 2500f) * AMPLITUDE_MAX;
                // The water level rises from the inner bottom edge to the progress fraction. For
                // example, with height 200 and ring width 10, targetHeight is 180. At fai 0, k =
                // 190. With progress 0.5 at fai 2500, k = 180 × 0.5 + 10 = 100, the middle.
                k = targetHeight * (1 - mProgress * fai / 2500.0f) + mRingWidth;

                setPath(path, w, fai, k);
                if (mShowSecondary) {
                    setPath(path2, w, fai + fai2, k);
                }
                invalidate();
            }
        });
        if (listener != null) {
            mGrowAnimator.addListener(listener);
        }
        mGrowAnimator.setInterpolator(new LinearInterpolator());
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mGrowAnimator.start();
            }
        }, 350);
    }

    /**
     * 擦除波浪多余的部分，设置成圆形
     *
     * @param canvas canvas
     */
    private void clipPath(Canvas canvas) {
        // Each of the four blocks fills the region between a view corner and a quarter of the
        // circle with the CLEAR eraser. 2ri − i² equals r² − (i − r)², so r ∓ √ gives the upper
        // and lower arcs, e.g. r = 100: i = 0 gives y = 100 and i = 100 gives y = 0 on the upper
        // arc.
        int r = width / 2;
        clipPath.reset();
        clipPath.moveTo(width / 2.0f, 0);
        clipPath.lineTo(0, 0);
        clipPath.lineTo(0, height / 2.0f);
        int i;
        for (i = 0; i <= width / 2; i++) {
            clipPath.lineTo(i, (float) (r - Math.sqrt(2.0f * r * i - i * i)));
        }

        clipPath.close();
        canvas.drawPath(clipPath, eraser);

        clipPath.reset();
        clipPath.moveTo(width / 2.0f, height);
        clipPath.lineTo(0, height);
        clipPath.lineTo(0, height / 2.0f);
        // Bottom-left corner: same arc, lower branch.
        for (i = 0; i <= width / 2.0f; i++) {
            clipPath.lineTo(i, (float) (r + Math.sqrt(2.0f * r * i - i * i)));
        }

        clipPath.close();
        canvas.drawPath(clipPath, eraser);

        clipPath.reset();
        clipPath.moveTo(width, height / 2.0f);
        clipPath.lineTo(width, 0);
        clipPath.lineTo(width / 2.0f, 0);
        // Top-right corner: the upper arc over the right half of the width.
        for (i = width / 2; i < width; i++) {
            clipPath.lineTo(i, (float) (r - Math.sqrt(2.0f * r * i - i * i)));
        }

        clipPath.close();
        canvas.drawPath(clipPath, eraser);

        clipPath.reset();
        clipPath.moveTo(width, height / 2.0f);
        clipPath.lineTo(width, height);
        clipPath.lineTo(width / 2.0f, height);
        // Bottom-right corner: the lower arc over the right half of the width.
        for (i = width / 2; i < width; i++) {
            clipPath.lineTo(i, (float) (r + Math.sqrt(2.0f * r * i - i * i)));
        }

        clipPath.close();
        canvas.drawPath(clipPath, eraser);
    }

    /**
     * @param path The path to be edited
     * @param w    the span of sine function
     * @param fai  the offset of sine function
     * @param k    the vertical offset of sine function
     */
    private void setPath(Path path, float w, float fai, float k) {
        path.reset();
        int x, y;
        // For each pixel column, y = A·sin(π·(i·w + fai mod 360)/180) + k, where the phase is in
        // degrees and is converted to radians. For example, with w = 0.5 and fai = 90, i = 0 gives
        // sin 90° = 1, so y = k + A.
        for (int i = 0; i < width; i++) {
            x = i;
            // Truncated to whole pixels.
            y = (int) (mAmplitude * Math.sin(Math.PI * (i * w + fai % 360) / 180) + k);
            if (i == 0) {
                path.moveTo(x, y);
            }
            path.lineTo(x, y);
        }
        // Closes the path along the bottom edge so the whole area under the curve is filled.
        path.lineTo(width, height);
        path.lineTo(0, height);
        path.close();
    }

    private void initEraser() {
        eraser = new Paint();
        eraser.setFilterBitmap(false);
        eraser.setStyle(Paint.Style.FILL);
        eraser.setAntiAlias(true);
        // CLEAR sets the covered layer pixels to fully transparent.
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * ObjectAnimator needs this setter for the "fai" property; the update listener also writes fai
     * directly.
     */
    public void setFai(float fai) {
        this.fai = fai;
    }

    /**
     * Overwritten on the next animation frame and by initLayoutParams.
     */
    public WaveProgressChart setAmplitude(float amplitude) {
        this.mAmplitude = amplitude;
        return this;
    }

    private void initLayoutParams() {
        // The inner height between the top and bottom ring strokes, which the water level spans.
        baseBlank = (height - 2.0f * mRingWidth);
        targetHeight = baseBlank;
        k = mRingWidth;
        mAmplitude = AMPLITUDE_MAX;
    }

    private void init() {
        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        wavePaint.setColor(mProgressColor);
        wavePaint2 = new Paint();
        wavePaint2.setAntiAlias(true);
        wavePaint2.setColor(mSecondaryProgressColor);

        progressBgPaint = new Paint();
        progressBgPaint.setAntiAlias(true);
        progressBgPaint.setColor(mProgressBgColor);

        clipPath = new Path();
        path = new Path();
        path2 = new Path();

        // The ring paint is built by the base class's makePaint; onDraw sets its colour again on
        // every frame.
        mRingPaint = makePaint(true, false, mRingWidth, mRingColor);
    }
}
