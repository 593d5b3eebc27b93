package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

/**
 * One entry of the announcement list: the title shown in the list and the link opened in the
 * WebView.
 */
public class AnnouncementItem {
    private String title;
    private String link;

    public AnnouncementItem() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
