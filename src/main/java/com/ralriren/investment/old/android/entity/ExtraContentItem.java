/*
 * Pairs an icon string, iconA, with a content string in a plain mutable holder that is not
 * Parcelable; both fields stay null until they are set, and toString then prints them as "null".
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

public class ExtraContentItem {

    private String iconA;
    private String content;

    public ExtraContentItem() {
        // Loads the Hack class on pre-Lollipop devices
        if (Build.VERSION.SDK_INT < 21) {
            try {
                // Same guarded Hack reference as the other entities, with any Throwable ignored so
                // construction still completes.
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIconA() {
        return iconA;
    }

    public void setIconA(String iconA) {
        this.iconA = iconA;
    }

    @Override
    public String toString() {
        return "ExtraContentItem{" +
                "iconA='" + iconA + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
