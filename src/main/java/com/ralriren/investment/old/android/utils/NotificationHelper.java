/*
 * Sets up two notification channels on Android 8.0 and later, and adjusts NotificationCompat
 * builders so the same calling code works on every API level. init must run before a builder is
 * tagged through setChannelId, because on those versions a notification posted to an unregistered
 * channel id is not shown. The builder helpers check the running SDK level and skip features the
 * device lacks.
 */
package com.ralriren.investment.old.android.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.hack.Hack;
import com.ralriren.investment.old.android.R;

public class NotificationHelper {

    public static final String CHANNEL_WEB_SITE = "web_site";
    public static final String CHANNEL_DEFAULT = "default";

    private static NotificationHelper sHelper;
    /**
     * Assigned by init on API 26 and later; both stay null on earlier versions.
     */
    private static NotificationChannel sWebSiteChannel;
    private static NotificationChannel sDefaultChannel;

    @TargetApi(Build.VERSION_CODES.O)
    public static void init(Context context) {
        // Channels exist only from API 26, so on older devices this returns without touching the
        // NotificationManager.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

        sWebSiteChannel = makeChannel(CHANNEL_WEB_SITE, "运营推送", "运营推送...");
        sDefaultChannel = makeChannel(CHANNEL_DEFAULT, "默认推送", "默认推送...");

        // Registering an id that already exists only updates its name and description, and keeps
        // the user's importance and sound choices, so calling init again does not reset them.
        NotificationManager notificationManager = ((NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE));
        notificationManager.createNotificationChannel(sWebSiteChannel);
        notificationManager.createNotificationChannel(sDefaultChannel);
    }

    public static void setChannelId(NotificationCompat.Builder builder, String channel) {
        // Below API 26 the builder is left untouched, and even an unknown channel name passes
        // without error.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

        // Only the two registered ids are accepted, for example CHANNEL_DEFAULT sets "default".
        // Any other string throws IllegalArgumentException, and a null channel fails in the switch
        // with NullPointerException.
        switch (channel) {
            case CHANNEL_WEB_SITE:
            case CHANNEL_DEFAULT:
                builder.setChannelId(channel);
                break;

            default:
                throw new IllegalArgumentException("no such channel: " + channel);
        }
    }

    public static void setSmallIcon(NotificationCompat.Builder builder) {
        // API 21 and later use a separate small-icon drawable; earlier versions use the original
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.notification_small_icon_new);
        } else {
            builder.setSmallIcon(R.drawable.notification_small_icon);
        }
    }

    public static void setVisibility(NotificationCompat.Builder builder, int visibility) {
        // Below API 21 the visibility argument is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(visibility);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static NotificationChannel makeChannel(String id, String name, String description) {
        // Both channels get the same settings: default importance, a red light, the default
        // notification sound with default audio attributes, and no vibration. Only the id, name
        // and description differ.
        final int importance = NotificationManager.IMPORTANCE_DEFAULT;

        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationChannel notificationChannel = new NotificationChannel(id, name, importance);
        notificationChannel.setDescription(description);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.RED);
        notificationChannel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
        notificationChannel.enableVibration(false);
        return notificationChannel;
    }

    public NotificationHelper() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
