/*
 * Draws count translucent dots in a row centred in the view, then draws one opaque dot over them
 * at a fractional position. setCount changes the number of dots and the measured size, and
 * setScene moves the highlight. ViewPagerController feeds a looping pager's callbacks into
 * setScene, after reducing each page position modulo the count.
 */
package com.meldatra.android.sdk.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.hack.Hack;

/**
 * A row of dots, one per page, with a highlighted dot on the current page. While the pager
 * scrolls the highlight slides with it: setScene(position, offset, 1) puts it between page
 * position and the next one, setScene(position, offset, 2) between the last page (position) and
 * the first one, for pagers that wrap around.
 */
public class IndicatorView extends View {

    public static final int SCENE_NEXT = 1;
    public static final int SCENE_WRAP = 2;

    private static final float DOT_DIAMETER_DIP = 6;
    private static final float DOT_GAP_DIP = 6;
    private static final int COLOR_DOT = 0x80FFFFFF;
    private static final int COLOR_CURRENT = 0xFFFFFFFF;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDotDiameter;
    private final float mDotGap;
    private int mCount;
    private int mPosition;
    private float mOffset;
    private int mScene = SCENE_NEXT;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mDotDiameter = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DOT_DIAMETER_DIP,
                getResources().getDisplayMetrics());
        mDotGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DOT_GAP_DIP,
                getResources().getDisplayMetrics());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public int getCount() {
        return mCount;
    }

    /**
     * Sets the number of dots; resetPosition moves the highlight back to the first one.
     */
    public void setCount(int count, boolean resetPosition) {
        mCount = count;
        // The highlight also resets when it would fall outside the new row, for example when the
        // count drops from 5 to 3 while the position is 4.
        if (resetPosition || mPosition >= count) {
            mPosition = 0;
            mOffset = 0;
            mScene = SCENE_NEXT;
        }
        requestLayout();
        invalidate();
    }

    public void setScene(int position, float offset, int scene) {
        mPosition = position;
        mOffset = offset;
        mScene = scene;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the dots plus the gaps between them, plus padding; for example, 3 dots at 12 px
        // with 12 px gaps give 3*12 + 2*12 = 60 px. Zero dots give just the padding.
        int width = (int) Math.ceil(mCount * mDotDiameter + Math.max(mCount - 1, 0) * mDotGap)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(mDotDiameter) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no dots there is nothing to draw, and rowWidth below would otherwise subtract a
        // gap.
        if (mCount <= 0) {
            return;
        }
        float radius = mDotDiameter / 2;
        float rowWidth = mCount * mDotDiameter + (mCount - 1) * mDotGap;
        // Centres the row inside the padded area; left becomes smaller than the left padding when
        // the view is narrower than the row.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float step = mDotDiameter + mDotGap;
        mPaint.setColor(COLOR_DOT);
        for (int i = 0; i < mCount; i++) {
            canvas.drawCircle(left + radius + i * step, cy, radius, mPaint);
        }
        float current;
        if (mScene == SCENE_WRAP) {
            // In the wrap case the position is the last index, so the highlight slides back across
            // the row toward dot 0. With count 4, position 3 and offset 0.5, it sits at 1.5; at
            // offset 1 it reaches dot 0.
            current = mPosition * (1 - mOffset);
        } else {
            // Clamped so the highlight never goes past the last dot, even if the position and
            // offset point beyond it.
            current = Math.min(mPosition + mOffset, mCount - 1);
        }
        mPaint.setColor(COLOR_CURRENT);
        canvas.drawCircle(left + radius + current * step, cy, radius, mPaint);
    }

    /**
     * Drives an indicator from a pager whose pages repeat the indicator's count in a loop (page
     * position % count is the real page).
     */
    public static class ViewPagerController implements ViewPager.OnPageChangeListener {

        private final IndicatorView mIndicatorView;

        public ViewPagerController(IndicatorView indicatorView) {
            mIndicatorView = indicatorView;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int count = mIndicatorView.getCount();
            if (count > 0) {
                // A looping pager repeats the items, so its page 7 with a count of 3 is dot 1.
                int real = position % count;
                // From the last dot, the next page is item 0 again, so the highlight has to wrap
                // back to the start instead of moving right.
                mIndicatorView.setScene(real, positionOffset, real == count - 1 ? SCENE_WRAP : SCENE_NEXT);
            }
        }

        @Override
        public void onPageSelected(int position) {
            int count = mIndicatorView.getCount();
            if (count > 0) {
                // When a page settles, the offset is reset to 0 so that the highlight rests
                // exactly on the selected dot.
                mIndicatorView.setScene(position % count, 0, SCENE_NEXT);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
