package com.ralriren.investment.old.android.utils;

import android.os.Build;

import com.hack.Hack;

/**
 * Size settings of a picture captcha: the picture's width and height and the code's font size,
 * all in pixels.
 */
public class BPUtil {
    private int width;
    private int height;
    private int fontSize;

    public BPUtil() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }
}
