/*
 * Gives the update SDK this app's settings: the file provider package, download directory, file
 * name prefix, the activities it should not check on, and the authorization prompt. checkVersion
 * builds a request to URL_CHECK carrying the app's version name and code, platform, fixed app and
 * promotion ids, package name and SDK level, and parses the reply into HttpResult<VersionEntity>.
 * The listener gets onSuccessful with the parsed data only when the error code is 0. A non-zero
 * code and a server error both go to onError. checkVersion itself only queues the request; the
 * listener is called later from the callback.
 */
package com.ralriren.investment.old.android.component.update;

import android.os.Build;

import com.alibaba.fastjson.TypeReference;
import com.hack.Hack;
import com.meldatra.android.sdk.common.GeneralInfoHelper;
import com.meldatra.android.sdk.update.DownloadService;
import com.meldatra.android.sdk.update.IUpdateProxy;
import com.meldatra.android.sdk.update.VersionEntity;
import com.ralriren.investment.old.android.component.lock.activity.LockScreenActivity;
import com.ralriren.investment.old.android.component.lock.activity.UnlockPatternActivity;
import com.ralriren.investment.old.android.component.widget.CalendarCheckActivity;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.FromWebActivity;
import com.ralriren.investment.old.android.ui.HuaweiPushActivity;
import com.ralriren.investment.old.android.ui.common.DowntimeActivity;
import com.ralriren.investment.old.android.ui.common.GuideActivity;
import com.ralriren.investment.old.android.ui.common.LauncherActivity;
import com.ralriren.investment.old.android.ui.common.LogoutDialogActivity;

/**
 * Update proxy
 *
 */
public class UpdateProxy implements IUpdateProxy {
    /**
     * Endpoint used by checkVersion through RequestHelper.getRequest; the version details are sent
     * as the added parameters.
     */
    private static final String URL_CHECK = "https://app.lender.example/app/version/check";

    public UpdateProxy() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public String getFileProviderPackage() {
        return "com.ralriren.investment.old.android.fileprovider";
    }

    @Override
    public String getDownloadDir() {
        // Relative directory handed to the SDK; the SDK decides what base it is resolved against.
        return "soydai/temp/";
    }

    @Override
    public void checkVersion(final DownloadService.CheckVersionListener checkVersionListener) {
        // The anonymous TypeReference subclass keeps the full generic type
        // HttpResult<VersionEntity> at runtime, so fastjson can parse the nested data. The chained
        // parameters send the version name and code, "android", 1100, the package name, the SDK
        // level and 1.
        RequestHelper.getRequest(URL_CHECK,
                new TypeReference<HttpResult<VersionEntity>>() {
                    {
                        if (Build.VERSION.SDK_INT < 21) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {}
                        }
                    }
                },
                new SimpleCallback<HttpResult<VersionEntity>>() {
                    {
                        if (Build.VERSION.SDK_INT < 21) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {}
                        }
                    }

                    // Left empty; the error code is checked in onResponseSuccessful instead.
                    @Override
                    protected void processErrorCode() {

                    }

                    @Override
                    public void onResponseSuccessful(HttpResult<VersionEntity> response) {
                        // 0 is the only success code; any other value reaches the listener as
                        // onError with no code or message.
                        if (response.getErrorCode() == 0) {
                            VersionEntity ve = response.getData();
                            checkVersionListener.onSuccessful(ve);
                        } else {
                            checkVersionListener.onError();
                        }
                    }

                    @Override
                    public void onServerError() {
                        // The listener cannot tell a server failure from a non-zero error code,
                        // because both arrive as onError.
                        checkVersionListener.onError();
                    }
                })
                .addParameter("version", GeneralInfoHelper.getVersionName())
                .addParameter("versionCode", String.valueOf(GeneralInfoHelper.getVersionCode()))
                .addParameter("appType", "android")
                .addParameter("appId", String.valueOf(1100))
                .addParameter("appName", GeneralInfoHelper.getContext().getPackageName())
                .addParameter("sdkInt", String.valueOf(Build.VERSION.SDK_INT))
                .addParameter("promotionId",
                        String.valueOf(1))
                .enqueue();
    }

    @Override
    public String getFileNamePrefix() {
        // Prefix the SDK gives to downloaded file names.
        return "ralriren";
    }

    @Override
    public String[] getNotNeedCheckList() {
        // Fully qualified class names, built as a new array on each call, of the launch, lock,
        // guide, push, widget, downtime and logout screens.
        return new String[]{
                LauncherActivity.class.getName(),
                LockScreenActivity.class.getName(),
                UnlockPatternActivity.class.getName(),
                GuideActivity.class.getName(),
                FromWebActivity.class.getName(),
                HuaweiPushActivity.class.getName(),
                CalendarCheckActivity.class.getName(),
                DowntimeActivity.class.getName(),
                LogoutDialogActivity.class.getName(),
        };
    }

    @Override
    public String getAuthorizationText() {
        // Chinese prompt telling the user that the app must be authorized before it can update.
        return "授权搜易贷APP后即可更新";
    }
}
