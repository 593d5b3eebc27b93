package com.ralriren.investment.old.android.component.lock;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import com.hack.Hack;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.component.lock.activity.LockScreenActivity;

import java.lang.ref.WeakReference;

/**
 * Tracks the app's activities: the one in front, whether any is visible, and whether the app
 * came back from the background without having passed the lock check since. On that return the
 * lock screen check runs (AppHelper.checkAndStartLockScreenActivity); foregroundSuccess marks it
 * passed.
 */
public class LifecycleUtil implements Application.ActivityLifecycleCallbacks {

    private static LifecycleUtil sInstance;

    private int mStartedCount;
    private boolean mBackground;
    private WeakReference<Activity> mCurActivity;

    private LifecycleUtil() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static void init(Application application) {
        if (sInstance == null) {
            sInstance = new LifecycleUtil();
            application.registerActivityLifecycleCallbacks(sInstance);
        }
    }

    public static LifecycleUtil get() {
        return sInstance;
    }

    /**
     * @return the last resumed activity that is not destroyed yet, or null
     */
    public Activity getCurActivity() {
        return mCurActivity == null ? null : mCurActivity.get();
    }

    /**
     * @return whether one of the app's activities is started
     */
    public boolean isForeground() {
        return mStartedCount > 0;
    }

    /**
     * @return whether the app went to the background and the lock check has not passed since
     */
    public boolean isBackground() {
        return mBackground;
    }

    public void foregroundSuccess() {
        mBackground = false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedCount++;
        // Back from the background; the lock screen itself being shown again needs no check.
        if (mStartedCount == 1 && mBackground && !(activity instanceof LockScreenActivity)) {
            AppHelper.checkAndStartLockScreenActivity(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mCurActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStartedCount--;
        if (mStartedCount == 0 && !activity.isChangingConfigurations()) {
            mBackground = true;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (getCurActivity() == activity) {
            mCurActivity = null;
        }
    }
}
