package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

/**
 * One agreement link shown under the invest form: its title and the page it opens. Built by the
 * invest screen from the bid's own agreement, or parsed from the agreement list in
 * commonConfigTxt.
 */
public class Agreement {
    private String title;
    private String url;

    public Agreement() {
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
