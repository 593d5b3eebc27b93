/*
 * Collects a text, a duration and an optional gravity through chained setters; create() turns them
 * into a Toast, and show() builds and shows a new one on each call.
 */
package com.ralriren.investment.old.android.utils;

import android.os.Build;
import android.widget.Toast;

import com.hack.Hack;

/**
 * Builds a Toast on the application context, so it needs no Activity. create() and show() must
 * run on the main thread.
 */
public class ToastBuilder {

    private final CharSequence mText;
    private int mDuration = Toast.LENGTH_SHORT;
    private int mGravity;
    /**
     * Set only by setGravity, so create() leaves the platform's default position when no gravity
     * was given, since mGravity's default 0 could not mark that by itself.
     */
    private boolean mHasGravity;

    public ToastBuilder(String text) {
        mText = text;
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public ToastBuilder(int resId) {
        this(GeneralInfoHelper.getContext().getString(resId));
    }

    /**
     * Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
     */
    public ToastBuilder setDuration(int duration) {
        mDuration = duration;
        return this;
    }

    public ToastBuilder setGravity(int gravity) {
        mGravity = gravity;
        mHasGravity = true;
        return this;
    }

    public Toast create() {
        Toast toast = Toast.makeText(GeneralInfoHelper.getContext(), mText, mDuration);
        if (mHasGravity) {
            // Both offsets are zero, so the toast sits right at the chosen gravity.
            toast.setGravity(mGravity, 0, 0);
        }
        return toast;
    }

    public void show() {
        create().show();
    }
}
