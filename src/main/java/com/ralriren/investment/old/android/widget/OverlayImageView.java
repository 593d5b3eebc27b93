/*
 * Shows an extra drawable on top of the image only while the view is being pressed. A touch down
 * sets a flag and redraws, and an up or cancel clears it and redraws. draw() paints the normal
 * image first, then the overlay inside the padded area. The overlay drawable is read only in the
 * two-argument constructor, which is also the only one that makes the view clickable.
 */
package com.ralriren.investment.old.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hack.Hack;
import com.ralriren.investment.old.android.R;

/**
 * The Image view with overlay drawable.
 *
 */
public class OverlayImageView extends AppCompatImageView {

    /**
     * Painted over the image only while isShowOverlay is true; when null, no overlay is ever
     * drawn.
     */
    private Drawable mOverLayDrawable;
    private boolean isShowOverlay;

    public OverlayImageView(Context context) {
        super(context);
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public OverlayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The drawable comes from the OverlayImageView styleable, and recycle must follow so the
        // TypedArray can be reused.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.OverlayImageView);
        mOverLayDrawable = a.getDrawable(0);
        a.recycle();

        // Clickable so the base handler returns true on ACTION_DOWN and the later ACTION_UP or
        // ACTION_CANCEL still arrives to hide the overlay.
        setClickable(true);
    }

    public OverlayImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Move and other actions leave the flag as it is; returning the base result keeps normal
        // click handling.
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                isShowOverlay = true;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isShowOverlay = false;
                invalidate();
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void draw(Canvas canvas) {
        // The overlay is drawn after the image so it sits on top, and its bounds are recomputed on
        // every draw to follow size or padding changes.
        super.draw(canvas);
        if (mOverLayDrawable != null && isShowOverlay) {
            mOverLayDrawable.setBounds(getPaddingLeft(),
                    getPaddingTop(),
                    getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom());

            mOverLayDrawable.draw(canvas);
        }
    }
}
