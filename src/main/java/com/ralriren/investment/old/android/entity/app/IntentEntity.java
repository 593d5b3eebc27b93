/*
 * Carries the data for opening a page: either an app component named by package and class, or a
 * titled URL, plus tab codes, login and download flags, an error hint, a version and an underline
 * flag. Instances can move between Android components because the class implements Parcelable.
 * writeToParcel flattens the fields in a fixed order, and CREATOR rebuilds them through the
 * protected Parcel constructor, which reads that order back.
 */
package com.ralriren.investment.old.android.entity.app;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.hack.Hack;

/**
 * 页面传输实体
 *
 * @packageName com.ralriren.investment.old.android.entity.app
 */
public class IntentEntity implements Parcelable {

    /**
     * Together with className, names the target component; both stay null when the (title, url)
     * constructor is used.
     */
    private String packageName;
    private String className;
    /** 主Tab编码 */
    private String tabCode;
    /** 子Tab编码 */
    private String tabSubCode;
    /** 子Tab的子Tab编码 */
    private String tabSubSubCode;
    /** 标题 */
    private String title;
    /** url */
    private String url;
    /** 是否需要登录 */
    private boolean needLogin;
    /** 是否直接下载 */
    private boolean download;
    /** 错误提示 */
    private String errorHint;
    private String version;
    /** 是否显示下划线 */
    private boolean showUnderline = true;

    /**
     * References Hack.class only on API levels below 21, so loading this class also loads Hack;
     * any Throwable from that, including Hack being absent, is caught and ignored so construction
     * never fails.
     */
    public IntentEntity() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Unlike the no-argument constructor, this one does not touch Hack; every field but title and
     * url keeps its default, which is null or false except showUnderline, which is true.
     */
    public IntentEntity(String title, String url) {
        this.title = title;
        this.url = url;
    }

    /**
     * Sets only the component names and errorHint; the other fields keep their defaults.
     */
    public IntentEntity(String packageName, String className, String errorHint) {
        this.packageName = packageName;
        this.className = className;
        this.errorHint = errorHint;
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

    public String getTabCode() {
        return tabCode;
    }

    public void setTabCode(String tabCode) {
        this.tabCode = tabCode;
    }

    public String getTabSubCode() {
        return tabSubCode;
    }

    public void setTabSubCode(String tabSubCode) {
        this.tabSubCode = tabSubCode;
    }

    public String getTabSubSubCode() {
        return tabSubSubCode;
    }

    public void setTabSubSubCode(String tabSubSubCode) {
        this.tabSubSubCode = tabSubSubCode;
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

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public String getErrorHint() {
        return errorHint;
    }

    public void setErrorHint(String errorHint) {
        this.errorHint = errorHint;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isShowUnderline() {
        return showUnderline;
    }

    public void setShowUnderline(boolean showUnderline) {
        this.showUnderline = showUnderline;
    }

    @Override
    public String toString() {
        return "IntentEntity{" +
                "packageName='" + packageName + '\'' +
                ", className='" + className + '\'' +
                ", tabCode='" + tabCode + '\'' +
                ", tabSubCode='" + tabSubCode + '\'' +
                ", tabSubSubCode='" + tabSubSubCode + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", download=" + download +
                ", errorHint='" + errorHint + '\'' +
                ", needLogin=" + needLogin +
                ", version='" + version + '\'' +
                ", showUnderline=" + showUnderline +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format: the Parcel constructor must read the same fields
        // in the same order, so adding, removing or moving a field means changing both places
        // together.
        dest.writeString(this.packageName);
        dest.writeString(this.className);
        dest.writeString(this.tabCode);
        dest.writeString(this.tabSubCode);
        dest.writeString(this.tabSubSubCode);
        dest.writeString(this.title);
        dest.writeString(this.url);
        // Booleans go as one byte, 1 for true and 0 for false; the reader treats any non-zero byte
        // as true.
        dest.writeByte(download ? (byte) 1 : (byte) 0);
        dest.writeString(this.errorHint);
        dest.writeByte(needLogin ? (byte) 1 : (byte) 0);
        dest.writeString(this.version);
        dest.writeByte(showUnderline ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in writeToParcel order; showUnderline starts as true from its initializer, but
     * the last read overwrites it with the parcelled value.
     */
    protected IntentEntity(Parcel in) {
        this.packageName = in.readString();
        this.className = in.readString();
        this.tabCode = in.readString();
        this.tabSubCode = in.readString();
        this.tabSubSubCode = in.readString();
        this.title = in.readString();
        this.url = in.readString();
        this.download = in.readByte() != 0;
        this.errorHint = in.readString();
        this.needLogin = in.readByte() != 0;
        this.version = in.readString();
        this.showUnderline = in.readByte() != 0;
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel; its
     * instance initializer repeats the Hack reference from the no-argument constructor.
     */
    public static final Creator<IntentEntity> CREATOR = new Creator<IntentEntity>() {
        {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        public IntentEntity createFromParcel(Parcel source) {
            return new IntentEntity(source);
        }

        // Returns an array of nulls of the requested length for the framework to fill.
        public IntentEntity[] newArray(int size) {
            return new IntentEntity[size];
        }
    };
}
