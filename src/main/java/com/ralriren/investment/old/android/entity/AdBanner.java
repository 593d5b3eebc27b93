/*
 * Carries the settings for a home-page popup: an on/off flag, an image URL, an H5 link with its
 * title, and an IntentEntity for in-app navigation. Only the constructor's pre-21 step and
 * toString do anything beyond storing values.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;
import com.ralriren.investment.old.android.entity.app.IntentEntity;

/**
 * 首页标签弹窗
 */

public class AdBanner {
    /**
     * A plain boolean, so a new instance starts with the popup off until setOpen(true) is called.
     */
    private boolean  isOpen; //是否开启 true：开启false：不开启
    private String bannerUrl; //遮罩图片URL
    private String h5Url;//弹窗的H5连接
    private String h5Title;//H5的标题
    private IntentEntity appSkipInfo;//跳转具体页面App信息

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getH5Title() {
        return h5Title;
    }

    public void setH5Title(String h5Title) {
        this.h5Title = h5Title;
    }

    /**
     * May be null when no in-app target was set; toString then prints "null" for it.
     */
    public IntentEntity getAppSkipInfo() {
        return appSkipInfo;
    }

    public void setAppSkipInfo(IntentEntity appSkipInfo) {
        this.appSkipInfo = appSkipInfo;
    }

    /**
     * Same pre-21 Hack.class reference as the other entities in this package, with every Throwable
     * swallowed.
     */
    public AdBanner() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable t) {

            }
        }
    }

    /**
     * Quotes the three strings, while appSkipInfo is printed through its own toString.
     */
    @Override
    public String toString() {
        return "AdBanner{" +
                "isOpen=" + isOpen +
                ", bannerUrl='" + bannerUrl + '\'' +
                ", h5Url='" + h5Url + '\'' +
                ", h5Title='" + h5Title + '\'' +
                ", appSkipInfo=" + appSkipInfo +
                '}';
    }
}
