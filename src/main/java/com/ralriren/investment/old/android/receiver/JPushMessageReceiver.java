/*
 * Binds a JPush alias for this device and retries a limited number of times. setAlias resets the
 * attempt counter, stores the alias and sends one request; the SDK then calls
 * onAliasOperatorResult, which retries on an error code or when the alias returned differs from
 * the stored one. On success it records the binding in default shared preferences and applies the
 * user's "msg_push" choice through BusinessHelper. All state is static, and sOnResultBack allows
 * only one request in flight, so a setAlias made during a pending request only updates sAlias,
 * which the callback's mismatch check then rebinds.
 */
package com.ralriren.investment.old.android.receiver;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.hack.Hack;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.Logger;

public class JPushMessageReceiver extends cn.jpush.android.service.JPushMessageReceiver {
    /**
     * Sequence number passed to JPushInterface.setAlias for every bind request.
     */
    private static final int JPUSH_BIND_ALIAS = 1;

    private static int sBindTimes = 0;
    private static String sAlias;
    private static boolean sOnResultBack = true;

    public JPushMessageReceiver() {
        // Only below API 21 the constructor references Hack.class, which loads that class; any
        // Throwable is ignored.
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        processBindJpushResult(context, jPushMessage);
    }

    private static void resetBindTime() {
        sBindTimes = 0;
    }

    public static void setAlias(Context context, String alias) {
        resetBindTime();
        sAlias = alias;
        bindAlias(context);
    }

    private static void bindAlias(Context context) {
        // When a request is still pending this does nothing; the pending callback re-enters here
        // and sends the latest sAlias.
        if (sOnResultBack) {
            sOnResultBack = false;
            JPushInterface.setAlias(context, JPUSH_BIND_ALIAS, sAlias);
        }
    }

    private static void processBindJpushResult(Context context, JPushMessage jPushMessage) {
        // Clearing the flag first lets the retries below send a new request.
        sOnResultBack = true;
        sBindTimes ++;
        if (jPushMessage.getErrorCode() != 0) {
            Logger.e("JPUSH_BIND", "status: " + jPushMessage.getErrorCode());
            // The counter counts callbacks since the last setAlias: errors on callbacks 1 and 2
            // each trigger a retry, and an error on callback 3 stops with a log.
            if (sBindTimes >= 3) {
                Logger.e("JPUSH_BIND", "bind jpush failed! ");
            } else {
                bindAlias(context);
            }
        } else if (jPushMessage.getAlias() != null && !jPushMessage.getAlias().equals(sAlias)) {
            Logger.e("JPUSH_BIND", "bind successful but need reset alias ");
            bindAlias(context);
        } else {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            // Stores the "user_bind_jpush" flag, then reads "msg_push", which counts as true if it
            // was never written, to enable or disable push.
            sp.edit().putBoolean("user_bind_jpush", true).apply();
            boolean msgPush = sp.getBoolean("msg_push", true);
            BusinessHelper.enableJpush(context, msgPush);
            Logger.e("JPUSH_BIND", "bind successful! mixId: "+ jPushMessage.getAlias());
        }
    }
}
