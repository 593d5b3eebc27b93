package com.ralriren.investment.old.android.widget;

import android.graphics.drawable.Drawable;
import android.os.Build;

import com.hack.Hack;
import com.squareup.picasso.Target;

/**
 * A Picasso Target whose callers only need the loaded bitmap: a failed load and the placeholder
 * do nothing unless overridden.
 */
public abstract class SimpleTarget implements Target {

    public SimpleTarget() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
