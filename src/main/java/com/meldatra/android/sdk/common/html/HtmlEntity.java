/*
 * Holds the data for one link produced from an app_a tag: where it leads (URL, package and class
 * name, three tab codes), how it is shown (title, underline flag) and how it should be handled
 * (download, login, version, error hint). It is Parcelable, so it can be sent through a parcel on
 * its own or nested inside the span that carries it. The Parcel constructor must read the fields
 * in exactly the order that writeToParcel writes them.
 */
package com.meldatra.android.sdk.common.html;

import android.os.Parcel;
import android.os.Parcelable;

public class HtmlEntity implements Parcelable {

    /**
     * 包名
     */
    private String packageName;

    /**
     * 完整类名
     */
    private String className;

    /**
     * 一级标签编号
     */
    private String tabCode;

    /**
     * 二级标签编号
     */
    private String tabSubCode;

    /**
     * 三级标签编号
     */
    private String tabSubSubCode;

    /**
     * 页面标题
     */
    private String title;

    /**
     * 跳转页面的URL
     */
    private String url;

    /**
     * 是否是下载类型
     */
    private boolean download;

    /**
     * 错误提示
     */
    private String errorHint;

    /**
     * 该页面是否需要登录才能跳转
     */
    private boolean needLogin;


    /**
     * 版本号
     */
    private String version;


    /**
     * 是否显示下划线
     */
    private boolean showUnderline = true;

    /**
     * Leaves every string null and both download and needLogin false, while showUnderline keeps
     * its default of true. The other constructors keep that default too.
     */
    public HtmlEntity() {
    }

    /**
     * Sets only the title and URL. The package and class name, tab codes, version and error hint
     * stay null.
     */
    public HtmlEntity(String title, String url) {
        this.title = title;
        this.url = url;
    }

    /**
     * Used by the tag handler, which then fills in the remaining fields through the setters.
     */
    public HtmlEntity(String packageName, String className, String errorHint) {
        this.packageName = packageName;
        this.className = className;
        this.errorHint = errorHint;
    }

    /**
     * Reads seven strings, then a byte for download, the error hint, a byte for needLogin, the
     * version and a byte for showUnderline, matching writeToParcel. Any byte other than 0 reads as
     * true. Reordering one side without the other would shift every later field and misread it.
     */
    protected HtmlEntity(Parcel in) {
        packageName = in.readString();
        className = in.readString();
        tabCode = in.readString();
        tabSubCode = in.readString();
        tabSubSubCode = in.readString();
        title = in.readString();
        url = in.readString();
        download = in.readByte() != 0;
        errorHint = in.readString();
        needLogin = in.readByte() != 0;
        version = in.readString();
        showUnderline = in.readByte() != 0;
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
        return "HtmlEntity{" +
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
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings are written as they are, so null fields come back as null. Each boolean becomes
        // one byte, 1 for true and 0 for false.
        dest.writeString(packageName);
        dest.writeString(className);
        dest.writeString(tabCode);
        dest.writeString(tabSubCode);
        dest.writeString(tabSubSubCode);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeByte((byte) (download ? 1 : 0));
        dest.writeString(errorHint);
        dest.writeByte((byte) (needLogin ? 1 : 0));
        dest.writeString(version);
        dest.writeByte((byte) (showUnderline ? 1 : 0));
    }


    /**
     * Parcelable needs this to rebuild entities. It is also used when HtmlURLSpan reads its nested
     * entity through readParcelable.
     */
    public static final Creator<HtmlEntity> CREATOR = new Creator<HtmlEntity>() {
        @Override
        public HtmlEntity createFromParcel(Parcel in) {
            return new HtmlEntity(in);
        }

        @Override
        public HtmlEntity[] newArray(int size) {
            return new HtmlEntity[size];
        }
    };
}
