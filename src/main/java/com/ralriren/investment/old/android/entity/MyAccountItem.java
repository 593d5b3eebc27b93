package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

import java.io.Serializable;

/**
 * One row of the "my account" list, either a group header (type "group") or a feature row.
 * parentId is not sent by the server: the account screen sets it to the id of the group the row
 * follows. The list is cached on disk with Java serialization, hence Serializable.
 */
public class MyAccountItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String parentId;
    private String type;
    private String title;
    private String subTitle;
    private String image;
    private String url;
    private String packageName;
    private String className;
    private String displayedDesc;
    private String guide;
    private String cornerMark;
    /** Hex color without "#", e.g. "FF6600" */
    private String cornerMarkColor;
    /** The row is dropped when the app's version is older than this one */
    private String version;

    public MyAccountItem() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getDisplayedDesc() {
        return displayedDesc;
    }

    public void setDisplayedDesc(String displayedDesc) {
        this.displayedDesc = displayedDesc;
    }

    public String getGuide() {
        return guide;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }

    public String getCornerMark() {
        return cornerMark;
    }

    public void setCornerMark(String cornerMark) {
        this.cornerMark = cornerMark;
    }

    public String getCornerMarkColor() {
        return cornerMarkColor;
    }

    public void setCornerMarkColor(String cornerMarkColor) {
        this.cornerMarkColor = cornerMarkColor;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
