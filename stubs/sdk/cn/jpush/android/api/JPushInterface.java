/*
 * Stand-in for the JPush SDK's JPushInterface (cn.jpush.android.api): not the real SDK; there is
 * no push server here. It keeps what the app sets (debug mode, default notification builder,
 * alias, stopped or resumed), gives the device a registration id of its own, and answers the app
 * the way a push service does: the registration id and each alias result go to the app's own
 * receivers as broadcasts restricted to the app's package (JPushReceiver and the subclass of
 * cn.jpush.android.service.JPushMessageReceiver, declared in the manifest for these actions).
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.service.JPushMessageReceiver;

import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    private static final String TAG = "JPush";
    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    /** Error codes of an alias result; 0 is success. */
    private static final int ERROR_NOT_INITIALIZED = 1;
    private static final int ERROR_INVALID_ALIAS = 2;

    private static boolean sDebugMode;
    private static String sRegistrationId;
    private static BasicPushNotificationBuilder sDefaultBuilder;
    private static String sAlias;
    private static boolean sStopped;

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    /**
     * Registers the device: the id is made once and kept in the app's preferences, then handed
     * to the app's receivers.
     */
    public static void init(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        sRegistrationId = id;
        Intent intent = new Intent(ACTION_REGISTRATION_ID);
        intent.putExtra(EXTRA_REGISTRATION_ID, id);
        send(context, intent);
    }

    /** Empty until init has registered the device. */
    public static String getRegistrationID(Context context) {
        return sRegistrationId == null ? "" : sRegistrationId;
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        sDefaultBuilder = builder;
    }

    /**
     * Sets the alias and reports the result to the app's JPushMessageReceiver. It fails before
     * init and for an empty alias; the alias in the result is the one now bound.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        int errorCode;
        if (sRegistrationId == null) {
            errorCode = ERROR_NOT_INITIALIZED;
        } else if (TextUtils.isEmpty(alias)) {
            errorCode = ERROR_INVALID_ALIAS;
        } else {
            sAlias = alias;
            errorCode = 0;
        }
        if (sDebugMode) {
            Log.d(TAG, "setAlias " + sequence + " " + alias + " -> " + errorCode);
        }
        Intent intent = new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.putExtra(JPushMessageReceiver.EXTRA_ALIAS, sAlias);
        intent.putExtra(JPushMessageReceiver.EXTRA_ERROR_CODE, errorCode);
        send(context, intent);
    }

    public static void stopPush(Context context) {
        sStopped = true;
    }

    public static void resumePush(Context context) {
        sStopped = false;
    }

    private static void send(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
