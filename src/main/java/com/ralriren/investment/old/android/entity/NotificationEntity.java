/*
 * Describes one push message and turns it into a system notification. sendNotification takes an
 * entity and swaps it for an upgrade reminder when AppHelper.hasNewVersion reports true for the
 * installed version name against the entity's version. It then packs the entity's routing fields
 * into a broadcast Intent aimed at JPushReceiver and posts a notification whose tap fires that
 * broadcast. The entity also travels whole inside that Intent as a Parcelable, so writeToParcel
 * and the Parcel constructor must handle the same fields in the same order. toIntentEntity copies
 * the navigation fields into an IntentEntity.
 */
package com.ralriren.investment.old.android.entity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.hack.Hack;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.entity.app.IntentEntity;
import com.ralriren.investment.old.android.receiver.JPushReceiver;
import com.ralriren.investment.old.android.ui.common.SettingsActivity;
import com.ralriren.investment.old.android.utils.GeneralInfoHelper;
import com.ralriren.investment.old.android.utils.NotificationHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class NotificationEntity implements Parcelable {
    private String title;
    private String message;
    private String packageName;
    private String className;
    private String url;
    private String tabCode;
    private String tabSubCode;
    private String tabSubSubCode;
    /**
     * sendNotification compares this with 1 and passes the result to setOngoing.
     */
    private int clearable;
    /**
     * toIntentEntity turns this into a boolean: 1 gives true, any other value false.
     */
    private int needToLogin;
    /**
     * Serves as both the notification id and the PendingIntent request code, so a later entity
     * with the same id replaces the earlier notification.
     */
    private int id;
    private String channelId;
    private String version;    //最低版本
    private int showDialog;    // android客户端收到通知消息，是否弹提示框
    /**
     * Starts as an empty map and is parcelled with writeSerializable, so it must stay a HashMap of
     * strings.
     */
    private HashMap<String, String> param = new HashMap<>();
    private long bidId;	// bid的id
    private String type;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getBidId() {
        return bidId;
    }

    public void setBidId(long bidId) {
        this.bidId = bidId;
    }

    public int getNeedToLogin() {
        return needToLogin;
    }

    public void setNeedToLogin(int needToLogin) {
        this.needToLogin = needToLogin;
    }

    public int getClearable() {
        return clearable;
    }

    public void setClearable(int clearable) {
        this.clearable = clearable;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public HashMap<String, String> getParam() {
        return param;
    }

    public void setParam(HashMap<String, String> param) {
        this.param = param;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getShowDialog() {
        return showDialog;
    }

    public void setShowDialog(int showDialog) {
        this.showDialog = showDialog;
    }

    /**
     * Posts on the channel id web_site. Every call first records a push_sd event with
     * MobclickAgent, before the version check, so upgrade reminders are counted too.
     */
    public static void sendNotification(Context context, NotificationEntity ne) {
        //统计推送展示数
        MobclickAgent.onEvent(context,"push_sd");

        // Stays false when ne has no version, so such a message is posted as received.
        boolean hasNewVersion = false;
        if (!TextUtils.isEmpty(ne.getVersion())) {
            hasNewVersion = AppHelper.hasNewVersion(GeneralInfoHelper.getVersionName(), ne.getVersion());
        }

        if (hasNewVersion) {
            // The replacement sets only package, class, title and message; url, tab codes,
            // showDialog and id keep their defaults (null, 0) and param is empty, so the reminder
            // posts under id 0 and its tap broadcast carries no url.
            ne = makeUpgradeNotificationEntity(context);
        }
        // The action, explicit component and category identify the broadcast JPushReceiver gets on
        // tap; the extras repeat single fields of ne and also carry the whole entity under ne, so
        // a receiver may read either.
        Intent intent = new Intent("ralriren.investment.jpush.onClick");
        intent.setComponent(new ComponentName(GeneralInfoHelper.getPackageName(), JPushReceiver.class.getName()));
        intent.addCategory(GeneralInfoHelper.getPackageName());
        intent.putExtra("url", ne.url);
        intent.putExtra("url_param", ne.param);
        intent.putExtra("tabCode", ne.tabCode);
        intent.putExtra("tabSubCode", ne.tabSubCode);
        intent.putExtra("tabSubSubCode", ne.tabSubSubCode);
        intent.putExtra("show_dialog", ne.showDialog);
        intent.putExtra("msg", ne.message);
        intent.putExtra("title", ne.title);
        intent.putExtra("ne", ne);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        // The expanded view shows the whole message, while setContentText below gives the
        // collapsed one-line text.
        bigTextStyle.setBigContentTitle(ne.title).bigText(ne.message);

        // setAutoCancel removes the notification once tapped and DEFAULT_ALL turns on default
        // sound, vibration and lights; FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with
        // the same request code so its old extras are not reused.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                "web_site")
                .setOngoing(ne.clearable == 1)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setTicker(ne.title)
                .setContentTitle(ne.title)
                .setContentText(ne.message)
                .setStyle(bigTextStyle)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(PendingIntent.getBroadcast(
                        context, ne.id, intent, PendingIntent.FLAG_CANCEL_CURRENT));
        // A small icon is required before notify; it is set by NotificationHelper rather than in
        // the builder chain.
        NotificationHelper.setSmallIcon(builder);
        // VISIBILITY_PUBLIC lets the full title and message show on a lock screen.
        NotificationHelper.setVisibility(builder, Notification.VISIBILITY_PUBLIC);

        Notification notification = builder.build();
        nm.notify(ne.id, notification);
    }

    /**
     * Points at SettingsActivity in this app's package; the message resource takes the application
     * label as its format argument.
     */
    private static NotificationEntity makeUpgradeNotificationEntity(Context context) {
        NotificationEntity entity = new NotificationEntity();
        entity.packageName = GeneralInfoHelper.getPackageName();
        entity.className = SettingsActivity.class.getName();
        entity.title = context.getString(R.string.msg_push_upgrade_reminder_title);
        entity.message = context.getString(R.string.msg_push_upgrade_reminder_msg, GeneralInfoHelper.getApplicationLabel());
        return entity;
    }

    /**
     * Copies the navigation fields one by one; message, param, showDialog, id and the rest are not
     * carried over. A null entity throws NullPointerException.
     */
    public static IntentEntity toIntentEntity(NotificationEntity entity) {
        IntentEntity ie = new IntentEntity();
        ie.setPackageName(entity.getPackageName());
        ie.setClassName(entity.getClassName());
        ie.setTitle(entity.getTitle());
        ie.setUrl(entity.getUrl());
        ie.setVersion(entity.getVersion());
        ie.setNeedLogin(entity.getNeedToLogin() == 1);
        ie.setTabCode(entity.getTabCode());
        ie.setTabSubCode(entity.getTabSubCode());
        ie.setTabSubSubCode(entity.getTabSubSubCode());
        return ie;
    }

    @Override
    public String toString() {
        return "NotificationEntity{" +
                "title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", packageName='" + packageName + '\'' +
                ", className='" + className + '\'' +
                ", url='" + url + '\'' +
                ", tabCode='" + tabCode + '\'' +
                ", tabSubCode='" + tabSubCode + '\'' +
                ", tabSubSubCode='" + tabSubSubCode + '\'' +
                ", clearable=" + clearable +
                ", needToLogin=" + needToLogin +
                ", id=" + id +
                ", channelId='" + channelId + '\'' +
                ", version='" + version + '\'' +
                ", showDialog=" + showDialog +
                ", param=" + param +
                ", bidId=" + bidId +
                ", type='" + type + '\'' +
                '}';
    }

    public NotificationEntity() {
        // Below API 21 only, touches Hack.class and swallows any Throwable from it.
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes: eight strings, three ints, two strings, one
     * int, the serializable map, one long and one string; any mismatch shifts every later field.
     */
    protected NotificationEntity(Parcel in) {
        title = in.readString();
        message = in.readString();
        packageName = in.readString();
        className = in.readString();
        url = in.readString();
        tabCode = in.readString();
        tabSubCode = in.readString();
        tabSubSubCode = in.readString();
        clearable = in.readInt();
        needToLogin = in.readInt();
        id = in.readInt();
        channelId = in.readString();
        version = in.readString();
        showDialog = in.readInt();
        // Unchecked cast; if null was written, param comes back null rather than as an empty map.
        param = (HashMap<String, String>) in.readSerializable();
        bidId = in.readLong();
        type = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild entities from a Parcel; its initializer
     * repeats the pre-21 Hack.class touch.
     */
    public static final Creator<NotificationEntity> CREATOR = new Creator<NotificationEntity>() {
        {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public NotificationEntity createFromParcel(Parcel source) {
            return new NotificationEntity(source);
        }

        @Override
        public NotificationEntity[] newArray(int size) {
            return new NotificationEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(message);
        dest.writeString(packageName);
        dest.writeString(className);
        dest.writeString(url);
        dest.writeString(tabCode);
        dest.writeString(tabSubCode);
        dest.writeString(tabSubSubCode);
        dest.writeInt(clearable);
        dest.writeInt(needToLogin);
        dest.writeInt(id);
        dest.writeString(channelId);
        dest.writeString(version);
        dest.writeInt(showDialog);
        dest.writeSerializable(param);
        dest.writeLong(bidId);
        dest.writeString(type);
    }
}
