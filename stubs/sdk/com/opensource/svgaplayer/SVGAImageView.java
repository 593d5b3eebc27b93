/*
 * Stand-in for the SVGA player's SVGAImageView (com.opensource.svgaplayer): not the real player.
 * An ImageView that shows an SVGADrawable: startAnimation shows its picture, stopAnimation clears
 * it.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startAnimation() {
        setCleared(false);
    }

    public void stopAnimation() {
        setCleared(true);
    }

    private void setCleared(boolean cleared) {
        Drawable drawable = getDrawable();
        if (drawable instanceof SVGADrawable) {
            ((SVGADrawable) drawable).setCleared(cleared);
        }
    }
}
