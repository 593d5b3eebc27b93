/*
 * Turns an IntentEntity, a navigation target with version, login, package, class and URL fields,
 * into an Android Intent. getIntent first checks for a required newer app version, then login. It
 * then decides whether the target is another app, this app's component, or a URL, and builds the
 * intent with makeOtherAppIntent or makeInternalIntent; the latter falls back to
 * makeWebViewIntent. isGotoMainActivity applies the same version, login and package tests to
 * decide whether the target is MainActivity. Both public paths may write the current package name
 * into the entity.
 */
package com.ralriren.investment.old.android.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.hack.Hack;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.entity.app.IntentEntity;
import com.ralriren.investment.old.android.entity.user.User;
import com.ralriren.investment.old.android.ui.main.MainActivity;
import com.ralriren.investment.old.android.ui.passport.LoginActivity;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;

/**
 * <p>
 * Helper for IntentEntity.
 * </p>
 */
public final class IntentHelper {

    private IntentHelper() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Judge is go to MainActivity or not.
     *
     * @param intentEntity the entity to check
     * @return true if the entity targets MainActivity
     */
    public static boolean isGotoMainActivity(IntentEntity intentEntity) {
        // All four conditions must hold, otherwise the result is false. For example, an empty
        // package with an empty class fails the last test, while the current package with an empty
        // class passes.
        boolean result = false;

        // No new version.
        if (!AppHelper.hasNewVersion(GeneralInfoHelper.getVersionName(), intentEntity.getVersion())
                // Don't need login, or already logged in.
                && (!intentEntity.isNeedLogin() || User.isLogin())
                // PackageName empty or equals current apk.
                && (TextUtils.isEmpty(intentEntity.getPackageName())
                    || TextUtils.equals(GeneralInfoHelper.getPackageName(), intentEntity.getPackageName()))
                // PackageName or class name not empty.
                && (!TextUtils.isEmpty(intentEntity.getPackageName()) || !TextUtils.isEmpty(intentEntity.getClassName()))) {
            // This writes into the caller's entity, so later use of the same entity sees the
            // current package name.
            intentEntity.setPackageName(GeneralInfoHelper.getPackageName());
            // An empty class name counts as MainActivity, as does an exact match on its class
            // name.
            result = TextUtils.isEmpty(intentEntity.getClassName())
                    || MainActivity.class.getName().equals(intentEntity.getClassName());
        }

        return result;
    }

    /**
     * Make an Intent with IntentEntity.
     *
     * @param context the context
     * @param intentEntity the entity describing the target
     * @return Intent or null
     */
    @Nullable
    public static Intent getIntent(Context context, IntentEntity intentEntity) {
        Intent intent;

        // A newer required version always shows the upgrade toast. A store-page intent for this
        // app is returned only when isDownload is set, otherwise null.
        if (AppHelper.hasNewVersion(GeneralInfoHelper.getVersionName(), intentEntity.getVersion())) {
            // New version found.
            if (intentEntity.isDownload()) {
                Uri uri = Uri.parse("market://details?id=" + GeneralInfoHelper.getPackageName());
                intent = new Intent(Intent.ACTION_VIEW, uri);
            } else {
                intent = null;
            }

            Toast.makeText(context,
                    context.getString(R.string.msg_push_upgrade_reminder_msg, GeneralInfoHelper.getApplicationLabel()),
                    Toast.LENGTH_LONG).show();
        } else {
            // Login is checked before the package, so a logged-out user is sent to LoginActivity
            // even when another app is the target. No extras about the original target are added
            // to that intent.
            if (intentEntity.isNeedLogin() && !User.isLogin()) {
                // Not login?
                intent = new Intent(context, LoginActivity.class);
            } else if (!TextUtils.isEmpty(intentEntity.getPackageName())
                    && !TextUtils.equals(GeneralInfoHelper.getPackageName(), intentEntity.getPackageName())){
                // Other app.
                intent = makeOtherAppIntent(context, intentEntity);
            } else if (!TextUtils.isEmpty(intentEntity.getPackageName())
                    || !TextUtils.isEmpty(intentEntity.getClassName())
                    || !TextUtils.isEmpty(intentEntity.getUrl())) {
                // Internal Activity.
                intent = makeInternalIntent(context, intentEntity);
            } else {
                // Package, class and URL are all empty, so there is nothing to open.
                intent = null;
            }
        }

        return intent;
    }

    @Nullable
    private static Intent makeOtherAppIntent(Context context, IntentEntity intentEntity) {
        Intent intent;

        // Even for an installed app, getLaunchIntentForPackage returns null if the app has no
        // launcher activity.
        if (AppHelper.isAppInstalled(context, intentEntity.getPackageName())) {
            // Launch other apk.
            intent = context.getPackageManager().getLaunchIntentForPackage(intentEntity.getPackageName());
        } else {

            if (!TextUtils.isEmpty(intentEntity.getUrl())) {
                // Open specify url
                intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(intentEntity.getUrl());
                intent.setData(content_url);

            } else if (intentEntity.isDownload()) {
                // Open Android Market.
                Uri uri = Uri.parse("market://details?id=" + intentEntity.getPackageName());
                intent = new Intent(Intent.ACTION_VIEW, uri);
            } else {
                intent = null;
            }

            // The toast appears whenever the app is not installed, even when a URL or store intent
            // is still returned. A non-empty errorHint replaces the default text.
            if (TextUtils.isEmpty(intentEntity.getErrorHint())) {
                new ToastBuilder("未找到指定应用").setDuration(Toast.LENGTH_LONG).show();
            } else {
                new ToastBuilder(intentEntity.getErrorHint()).setDuration(Toast.LENGTH_LONG).show();
            }
        }

        return intent;
    }

    @NonNull
    private static Intent makeInternalIntent(Context context, IntentEntity intentEntity) {
        Intent intent;

        // Any non-empty package reaching here equals the current one, because getIntent sends
        // other packages elsewhere. The package is overwritten anyway, so a class name alone is
        // enough. Both branches below then receive the three tab-code extras.
        if (!TextUtils.isEmpty(intentEntity.getPackageName()) || !TextUtils.isEmpty(intentEntity.getClassName())) {
            // Internal Activity.
            intentEntity.setPackageName(GeneralInfoHelper.getPackageName());

            if (!TextUtils.isEmpty(intentEntity.getClassName())) {
                ComponentName componentName = new ComponentName(intentEntity.getPackageName(), intentEntity.getClassName());
                intent = new Intent();
                intent.setComponent(componentName);
                if (MainActivity.class.getName().equals(intentEntity.getClassName())) {
                    // With CLEAR_TOP, a running MainActivity is reused, and the activities above
                    // it are finished instead of a new copy being stacked.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            } else {
                // With no class name, this app's own launcher activity is opened.
                intent = context.getPackageManager().getLaunchIntentForPackage(intentEntity.getPackageName());
            }

            // Specify the page
            intent.putExtra("tab_code", intentEntity.getTabCode());
            intent.putExtra("tab_sub_code", intentEntity.getTabSubCode());
            intent.putExtra("tab_sub_sub_code", intentEntity.getTabSubSubCode());

        } else {
            // Use WebView to show url.
            intent = makeWebViewIntent(context, intentEntity);
        }

        return intent;
    }

    @NonNull
    private static Intent makeWebViewIntent(Context context, IntentEntity intentEntity) {
        // This is reached only when package and class are empty, so getIntent's check guarantees a
        // non-empty URL here.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", intentEntity.getTitle());
        intent.putExtra("url", intentEntity.getUrl());
        return intent;
    }
}
