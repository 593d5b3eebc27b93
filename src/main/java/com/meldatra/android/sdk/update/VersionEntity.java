/*
 * Plain data holder for one version check result, with a getter and setter for each field and
 * Parcelable support so it can travel in an Intent extra. The Parcel constructor and writeToParcel
 * must handle the fields in the same order: the four strings first, then the three booleans as
 * single bytes. A new field has to be added at the same point in both methods, or every later
 * field is read from the wrong bytes.
 */
package com.meldatra.android.sdk.update;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Version information from the version check (parsed by fastjson from version, url, title,
 * description, force and newVersion), and the content of the update dialog, which gets it as the
 * Parcelable extra "param_dialog_config".
 */
public class VersionEntity implements Parcelable {

    /**
     * 新版本号
     */
    private String version;

    /**
     * 安装包下载地址
     */
    private String url;

    /**
     * 更新标题
     */
    private String title;

    /**
     * 更新说明
     */
    private String description;

    /**
     * 是否强制更新
     */
    private boolean force;

    /**
     * 是否有新版本
     */
    private boolean newVersion;

    /**
     * 弹框是否显示"忽略此版本"
     */
    private boolean showIgnore;

    /**
     * A public no-argument constructor lets a reflective parser such as fastjson create an
     * instance before filling in its values.
     */
    public VersionEntity() {
    }

    /**
     * Fields are read in the order writeToParcel writes them.
     */
    protected VersionEntity(Parcel in) {
        // The strings may come back null, because writeString accepts null and restores it as
        // null.
        version = in.readString();
        url = in.readString();
        title = in.readString();
        description = in.readString();
        // writeToParcel writes 1 for true and 0 for false, so any nonzero byte reads back as true.
        force = in.readByte() != 0;
        newVersion = in.readByte() != 0;
        showIgnore = in.readByte() != 0;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public boolean isNewVersion() {
        return newVersion;
    }

    public void setNewVersion(boolean newVersion) {
        this.newVersion = newVersion;
    }

    public boolean isShowIgnore() {
        return showIgnore;
    }

    public void setShowIgnore(boolean showIgnore) {
        this.showIgnore = showIgnore;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeByte((byte) (force ? 1 : 0));
        dest.writeByte((byte) (newVersion ? 1 : 0));
        dest.writeByte((byte) (showIgnore ? 1 : 0));
    }

    /**
     * The Parcelable mechanism looks up this public static CREATOR field by name to rebuild
     * instances, and newArray gives it typed arrays.
     */
    public static final Creator<VersionEntity> CREATOR = new Creator<VersionEntity>() {
        @Override
        public VersionEntity createFromParcel(Parcel in) {
            return new VersionEntity(in);
        }

        @Override
        public VersionEntity[] newArray(int size) {
            return new VersionEntity[size];
        }
    };
}
