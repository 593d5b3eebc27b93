/*
 * AppCompatTextView subclass whose constructors chain to the three-argument one, with null
 * attributes and default style 0; its only addition is a reference to Hack on API levels below 21.
 */
package com.meldatra.android.sdk.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.hack.Hack;

/**
 * Base text view of the SDK's widgets (e.g. CircleRectButton).
 */
public class SydTextView extends AppCompatTextView {

    public SydTextView(Context context) {
        this(context, null);
    }

    public SydTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SydTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Any Throwable from loading Hack is caught and ignored, so the view is still built
            // when that class is absent.
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
