/*
 * Extends the SVGA player's image view with one call that sets a parsed animation drawable and
 * starts it.
 */
package com.ralriren.investment.old.android.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.hack.Hack;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * SVGA image view that shows a parsed animation and starts it in one call.
 */
public class MySvgaImageView extends SVGAImageView {

    public MySvgaImageView(Context context) {
        this(context, null);
    }

    public MySvgaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * The drawable is set before startAnimation so that playback runs on the new animation rather
     * than on the previous one.
     */
    public void setSVAGDrawableAndStartAnimation(SVGADrawable drawable) {
        setImageDrawable(drawable);
        startAnimation();
    }
}
