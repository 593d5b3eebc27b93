/*
 * Stand-in for the JPush SDK's BasicPushNotificationBuilder (cn.jpush.android.api): not the real
 * SDK; it holds the default notification style the app hands to JPushInterface.
 */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
