/*
 * Holds the content of one share (title, description, link, image link, menu entries, attachments,
 * bitmap) together with the activity that started it and a Handler that acts on share messages. A
 * message with what SHARE opens a ShareDialogFragment for this object, and one with what NOTIFY
 * passes a channel string to the page's JavaScript when the activity is a WebViewActivity. Only
 * the content fields are parcelled, always in the same order. A Share rebuilt from a Parcel
 * therefore has no activity and gets a fresh Handler, so setActivity must be called again before
 * the Handler can reach any screen.
 */
package com.ralriren.investment.old.android.component.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import com.hack.Hack;
import com.ralriren.investment.old.android.ui.BaseAppCompatActivity;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;

import java.util.Arrays;

/**
 * 分享实体类
 */
public class Share implements Parcelable {

    //type定义
    /**
     * 默认分享
     */
    public static final int SHARE = 0;
    /**
     * 普通通知
     */
    public static final int NOTIFY = 1;

    /**
     * Value for the type field, not a message code. NOTIFY is also 1, but handleMessage reads only
     * msg.what, so the two never clash.
     */
    public static final int TYPE_LINK = 1;

    //定义File类型的分享
    public static final int TYPE_FILE = 2;
    /**
     * Stays TYPE_LINK unless a constructor or setType changes it, and it is the first value
     * written to the Parcel.
     */
    private int type = TYPE_LINK;
    /**
     * 分享标题
     */
    private String title;
    /**
     * 分享描述
     */
    private String description;
    /**
     * 分享链接地址
     */
    private String url;
    /**
     * 分享图标链接地址
     */
    private String imageUrl;
    /**
     * 分享菜单列表
     */
    private String[] shareMenuList;

    //附件
    private String[] attachments;
    /**
     * 发起分享的activity
     */
    private BaseAppCompatActivity mActivity;

    /**
     * 分享的bitmap图
     */
    private Bitmap mBitmap;

    /**
     * 用于处理分享消息的handler
     */
    private Handler mHandler = new Handler() {
        {
            // Below API 21 the Hack class is referenced inside a catch of every Throwable, so a
            // failure to load it never stops construction; the other constructors here repeat
            // this.
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Only msg.what is switched on; any code other than SHARE or NOTIFY is ignored.
            switch (msg.what) {
                case SHARE :
                    // Uses the activity set through setActivity and this Share's current fields at
                    // the moment the message is handled.
                    ShareDialogFragment.getInstance(mActivity, Share.this).show();
                    break;
                case NOTIFY:
                    // instanceof is false for a null or non-web activity, so NOTIFY then does
                    // nothing.
                    if (mActivity instanceof WebViewActivity){
                        // msg.obj must be a String (or null), otherwise the cast throws.
                        String channel = (String)msg.obj;
                        WebViewActivity activity =  (WebViewActivity)mActivity;
                        // Calls the page function shareSuccByApp with the channel, for example
                        // "wechat" yields shareSuccByApp("wechat").
                        activity.getWebViewFragment().loadJs("shareSuccByApp", channel);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    public Share() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Sets only type; every other field stays null until its setter is called.
     */
    public Share(int type) {
        this.type = type;
    }

    /**
     * Reads in exactly the order writeToParcel writes: type, four strings, two string arrays, then
     * the bitmap. Null arrays and a null bitmap come back as null.
     */
    protected Share(Parcel in) {
        type = in.readInt();
        title = in.readString();
        description = in.readString();
        url = in.readString();
        imageUrl = in.readString();
        shareMenuList = in.createStringArray();
        attachments = in.createStringArray();
        mBitmap = in.readParcelable(Bitmap.class.getClassLoader());
    }

    /**
     * Parcelable requires this static field; Android uses it to rebuild Share objects and arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<Share> CREATOR = new Parcelable.Creator<Share>() {
        {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public Share createFromParcel(Parcel in) {
            return new Share(in);
        }

        @Override
        public Share[] newArray(int size) {
            return new Share[size];
        }
    };

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String[] getAttachments() {
        return attachments;
    }

    public void setAttachments(String... attachments) {
        this.attachments = attachments;
    }

    public String[] getShareMenuList() {
        return shareMenuList;
    }

    public void setShareMenuList(String[] shareMenuList) {
        this.shareMenuList = shareMenuList;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(BaseAppCompatActivity activity) {
        this.mActivity = activity;
    }

    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order must be copied into Share(Parcel), or every later field is read
        // into the wrong slot.
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(url);
        dest.writeString(imageUrl);
        dest.writeStringArray(shareMenuList);
        dest.writeStringArray(attachments);
        // The bitmap goes into the parcel as a Parcelable, so its pixels travel with the share.
        dest.writeParcelable(mBitmap, flags);
    }

    @Override
    public String toString() {
        // Prints the activity, bitmap and handler through their own toString, so the output shows
        // object identities, not their contents.
        return "Share{" +
                "type=" + type +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", url='" + url + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", shareMenuList=" + Arrays.toString(shareMenuList) +
                ", attachments=" + Arrays.toString(attachments) +
                ", mActivity=" + mActivity +
                ", mBitmap=" + mBitmap +
                ", mHandler=" + mHandler +
                '}';
    }
}
