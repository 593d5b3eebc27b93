/*
 * A plain bean for one event entry: two strings, each with a getter and a setter and no checks,
 * and a constructor that touches Hack.class below API level 21.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

/**
 * One entry of the platform's big events: when, and what happened.
 */
public class SydEvent {
    private String time;
    private String content;

    public SydEvent() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
