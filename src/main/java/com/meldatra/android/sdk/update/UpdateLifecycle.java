package com.meldatra.android.sdk.update;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Runs the update check each time one of the host's activities comes to the front, except the
 * activities the proxy lists in getNotNeedCheckList (compared with the class name) and the
 * update dialogs themselves.
 */
class UpdateLifecycle implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityResumed(Activity activity) {
        UpdateHelper updateHelper = UpdateHelper.getInstance();
        if (needCheck(updateHelper, activity)) {
            updateHelper.checkVersion(activity);
        }
    }

    private static boolean needCheck(UpdateHelper updateHelper, Activity activity) {
        if (activity instanceof DownloadDialogActivity || activity instanceof AuthorizationDialogActivity) {
            return false;
        }
        String[] notNeedCheckList = updateHelper.mProxy.getNotNeedCheckList();
        if (notNeedCheckList != null) {
            String name = activity.getClass().getName();
            for (String notNeedCheck : notNeedCheckList) {
                if (name.equals(notNeedCheck)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
