/*
 * Adds a display flag and an image string to the fields inherited from IntentEntity, so one object
 * carries both. Its toString reads the inherited values through their getters, not through fields.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;
import com.ralriren.investment.old.android.entity.app.IntentEntity;

public class HomeVipGuide extends IntentEntity {
    /**
     * False on a new instance, as for any boolean field, until setDisplay changes it.
     */
    private boolean display;
    private String image;

    public HomeVipGuide() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public String toString() {
        // The inherited part of the text comes from IntentEntity's getters, so it shows whatever
        // they return. describeContents() is also called, and its result appears in the output.
        return "HomeVipGuide{" +
                "display=" + display +
                ", image='" + image + '\'' +
                ", packageName='" + getPackageName() + '\'' +
                ", className='" + getClassName() + '\'' +
                ", tabCode='" + getTabCode() + '\'' +
                ", tabSubCode='" + getTabSubCode() + '\'' +
                ", tabSubSubCode='" + getTabSubSubCode() + '\'' +
                ", title='" + getTitle() + '\'' +
                ", url='" + getUrl() + '\'' +
                ", download=" + isDownload() +
                ", errorHint='" + getErrorHint() + '\'' +
                ", needLogin=" + isNeedLogin() +
                ", version='" + getVersion() + '\'' +
                ", showUnderline=" + isShowUnderline() +
                ", describeContents=" + describeContents() +
                '}';
    }
}
