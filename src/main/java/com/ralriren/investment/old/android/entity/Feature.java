package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

/**
 * One cell of the "more" grid: the code its click is dispatched on, the title shown and the
 * drawable resource id of its icon.
 */
public class Feature {
    private String code;
    private String title;
    private int iconId;

    public Feature(String code, String title, int iconId) {
        this.code = code;
        this.title = title;
        this.iconId = iconId;
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public int getIconId() {
        return iconId;
    }
}
