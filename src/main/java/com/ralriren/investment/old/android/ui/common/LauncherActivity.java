/*
 * Shows a full-screen launch splash, then sends the user to the guide or main screen once two
 * things are both true: storage permission is granted, and either a timer has fired or the user
 * tapped skip or the splash. A bundled image picked by screen aspect ratio is shown first. A
 * server banner cached in preferences from an earlier launch replaces it when the banner's time
 * window covers now, and the banner's duration sets the timer. A fresh banner is requested on
 * every launch but only stored, with its image prefetched, so it appears on the next launch.
 */
package com.ralriren.investment.old.android.ui.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.meldatra.android.sdk.common.permission.PermissionHelper;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.common.SpHelper;
import com.ralriren.investment.old.android.entity.LaunchBanner;
import com.ralriren.investment.old.android.entity.app.IntentEntity;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.main.MainActivity;
import com.ralriren.investment.old.android.utils.BitmapUtil;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.CustomInfoHelper;
import com.ralriren.investment.old.android.utils.IntentHelper;
import com.ralriren.investment.old.android.utils.NetworkUtil;
import com.ralriren.investment.old.android.utils.SensorsHelper;
import com.ralriren.investment.old.android.utils.TypeUtil;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.SimpleTarget;
import com.squareup.picasso.Picasso;

import java.util.Calendar;

public class LauncherActivity extends Activity
        implements View.OnClickListener, PermissionHelper.OnPermissionCheckListener, Runnable {

    /**
     * Tags the bundled-image request so it can be cancelled once a banner bitmap arrives, so a
     * late asset load cannot overwrite the banner.
     */
    private static final String DEFAULT_LAUNCHER_IMAGE_TAG = "default_launcher_image";
    /**
     * Preferences key holding the last server banner as JSON; loadNewSplashIfNecessary writes it
     * and showLocalCachedSplash reads it on the following launch.
     */
    private static final String KEY_NEW_SPLASH_DATA = "key_new_splash_data_ext";
    private static final String TAG = LauncherActivity.class.getSimpleName();

    private View mSkipView;
    private ImageView mSplashImage;
    private AlertDialog mHintDialog;

    /**
     * Set only by onPermissionGranted; startNextActivity does nothing until this and
     * isGoNextActivity are both true, so whichever event comes last triggers navigation.
     */
    private boolean isStoragePermission = false;
    /**
     * Set by the timer or by a tap on skip or the splash and never reset, so a permission grant
     * that comes later navigates at once.
     */
    private boolean isGoNextActivity = false;
    /**
     * Parsed from preferences even when outside its time window; its skip entity decides where a
     * splash tap leads.
     */
    private LaunchBanner mLauncherBanner;

    @Override
    @TargetApi(16)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppHelper.toggleHideNavigationBar(this, true);
        } else {
            AppHelper.fullscreen(this);
        }

        mSkipView = findViewById(R.id.skip);
        mSkipView.setOnClickListener(this);

        mSplashImage = (ImageView) findViewById(R.id.splash_image);
        BitmapUtil.getDefaultPicasso().load("file:///android_asset/" + getLocalImage()).tag
            (DEFAULT_LAUNCHER_IMAGE_TAG).into
            (mSplashImage);

        // With no cached banner load started, a fixed 3000 ms timer applies; otherwise the banner
        // load callbacks post the timer themselves.
        if (!showLocalCachedSplash()) {
            new Handler().postDelayed(this, 3000);
        }

        // The fetched banner only updates preferences, not mLauncherBanner, so it does not affect
        // the current screen.
        loadNewSplashIfNecessary();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // No request while the refusal dialog is up; its buttons dismiss it, so returning from
        // system settings requests again.
        if (mHintDialog == null || !mHintDialog.isShowing()) {
            mSplashImage.post(new Runnable() {
                @Override
                public void run() {
                    PermissionHelper.permissionRequest(LauncherActivity.this,
                            1, LauncherActivity
                                    .this);
                }
            });
        }
    }

    /**
     * Compares the value from getSmallestDeltaOfAspectRatio with each supported ratio's delta
     * through TypeUtil.equals; the first match selects the bundled asset, and no match falls back
     * to the 2 asset.
     */
    private String getLocalImage() {
        String localImage = "";

        double h = UiHelper.getSmallestDeltaOfAspectRatio();
        if (TypeUtil.equals(h, UiHelper.getDeltaAspectRatio133())) {
            localImage += "launcher/launcher_bg_13.webp";
        } else if (TypeUtil.equals(h, UiHelper.getDeltaAspectRatio16())) {
            localImage += "launcher/launcher_bg_16.webp";
        } else if (TypeUtil.equals(h, UiHelper.getDeltaAspectRatio166())) {
            localImage += "launcher/launcher_bg_166.webp";
        } else if (TypeUtil.equals(h, UiHelper.getDeltaAspectRatio177())) {
            localImage += "launcher/launcher_bg_177.webp";
        } else if (TypeUtil.equals(h, UiHelper.getDeltaAspectRatio2())) {
            localImage += "launcher/launcher_bg_2.webp";
        } else {
            localImage += "launcher/launcher_bg_2.webp";
        }

        return localImage;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        mSkipView.bringToFront();
        mSkipView.requestFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skip:
                isGoNextActivity = true;
                startNextActivity(false);
                break;

            case R.id.splash_image:
                isGoNextActivity = true;
                startNextActivity(true);
                break;
        }
    }

    /**
     * Entered from clicks, the timer and the permission callback, and synchronized so two of them
     * cannot run the navigation together.
     */
    private synchronized void startNextActivity(boolean fromSplashImage) {
        if (!isStoragePermission || !isGoNextActivity) {
            return;
        }

        Intent target = null;
        if (fromSplashImage) {
            // A splash tap is only possible after a banner bitmap loaded, so mLauncherBanner is
            // set here; a null skip builds no target and the activity stays open.
            IntentEntity skip = mLauncherBanner.getSkip();
            if (skip != null) {
                target = IntentHelper.getIntent(this, skip);

                Intent mainIntent = new Intent(this, MainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try {
                    // Main goes underneath the banner's target, so backing out of the target lands
                    // on main.
                    startActivities(new Intent[]{mainIntent, target});
                } catch (ActivityNotFoundException ignored) {
                    // If the target cannot be resolved, only main opens; target is still non-null,
                    // so the launcher finishes.
                    startActivity(mainIntent);
                }
            }
        } else {
            // Until the preference flag for feature "1" is initialized, launches go to
            // GuideActivity; after that they go straight to main.
            final String feature = "1";

            if (SpHelper.isKeyInitialized("feature_guides_", feature)) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager
                        .LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                target = new Intent(this, MainActivity.class);
            } else {
                target = new Intent(this, GuideActivity.class);
            }
            startActivity(target);
        }

        // Finishes only when a target was built, so a splash tap with no skip entity leaves the
        // splash showing.
        if (target != null) {
            finish();
        }
    }

    /**
     * Back is swallowed; the splash closes only by navigating on or through the dialog's cancel.
     */
    @Override
    public void onBackPressed() {
        // Nothing to do.
    }

    @Override
    public void run() {
        isGoNextActivity = true;
        if (!isFinishing()) {
            startNextActivity(false);
        }
    }

    /**
     * @return The state of whether last splash data is loaded.
     */
    private boolean showLocalCachedSplash() {
        LaunchBanner lastLaunchBanner;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String splashData = sp.getString(KEY_NEW_SPLASH_DATA, "");

        if (!TextUtils.isEmpty(splashData)) {
            lastLaunchBanner = JSON.parseObject(splashData, LaunchBanner.class);
        } else {
            lastLaunchBanner = null;
        }

        mLauncherBanner = lastLaunchBanner;

        if (mLauncherBanner != null) {
            Calendar start = mLauncherBanner.getStartCalendar();
            Calendar end = mLauncherBanner.getEndCalendar();

            Calendar now = Calendar.getInstance();

            // The banner shows only strictly inside its window; with start 09:00 and end 18:00 it
            // shows at 12:00 but not at exactly 09:00.
            if (now.after(start) && now.before(end)) {
                String image = getExactImage(mLauncherBanner);
                final int durationTime = mLauncherBanner.getDurationTime();

                if (!TextUtils.isEmpty(image)) {
                    BitmapUtil.into(image, mSplashImage, new SimpleTarget() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            BitmapUtil.getDefaultPicasso().cancelTag(DEFAULT_LAUNCHER_IMAGE_TAG);
                            if (mLauncherBanner != null) {
                                SensorsHelper.setViewID(mSplashImage, mLauncherBanner
                                        .getElementId());
                            }
                            mSplashImage.setImageBitmap(bitmap);
                            mSplashImage.setOnClickListener(LauncherActivity.this);
                            // Display time is in seconds: durationTime 5 posts the timer at 5000
                            // ms, and the long multiply avoids int overflow.
                            new Handler().postDelayed(LauncherActivity.this, durationTime * 1000L);
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            // On failure the bundled image stays and the default 3000 ms timer
                            // applies.
                            new Handler().postDelayed(LauncherActivity.this, 3000);
                        }
                    });

                    // True means a load was started, not that it succeeded; the timer is posted
                    // from whichever callback fires.
                    return true;
                }
            }
        }

        return false;
    }

    private void loadNewSplashIfNecessary() {
        RequestHelper.getRequest("https://app.launcher-host.example/app/1.2/configure/startupImg",
                new TypeReference<HttpResult<LaunchBanner>>() {
        }, new SimpleCallback<HttpResult<LaunchBanner>>() {
            @Override
            protected void processErrorCode() {
            }

            @Override
            public void onResponseSuccessful(HttpResult<LaunchBanner> response) {
                // Only error code 0 with non-null data replaces the stored banner; any failure
                // keeps the previous one for the next launch.
                if (response.getErrorCode() == 0) {
                    LaunchBanner launchBanner = response.getData();
                    if (launchBanner == null) {
                        return;
                    }

                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences
                            (LauncherActivity.this);
                    // Stored even before its window starts, because showLocalCachedSplash checks
                    // the window at display time.
                    sp.edit().putString(KEY_NEW_SPLASH_DATA, JSON.toJSONString(launchBanner))
                            .apply();

                    // Prefetches into Picasso's cache, always on Wi-Fi and on 3G/4G only when the
                    // banner allows it, so the next launch can load the image without the network.
                    String remoteImage = getExactImage(launchBanner);
                    if (!TextUtils.isEmpty(remoteImage)) {
                        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                        int networkClass = NetworkUtil.getNetworkClass(mgr.getNetworkType());
                        NetworkUtil.getConnectedType(getApplicationContext());

                        // Prefetch the new splash image on Wi-Fi, or on 3G/4G when the banner allows it
                        if (NetworkUtil.getConnectedType(getApplicationContext()) == ConnectivityManager.TYPE_WIFI) {
                            BitmapUtil.getDefaultPicasso().load(remoteImage).fetch();
                        } else if (NetworkUtil.is3g4g(networkClass) && launchBanner.isDownloadUnder3g4g()) {
                            BitmapUtil.getDefaultPicasso().load(remoteImage).fetch();
                        }
                    }
                }
            }
        }).addParameter("channel", CustomInfoHelper.getUMengChannel()).noUserInfo().enqueue();
    }

    /**
     * Uses the same ratio selection as getLocalImage on the banner's per-ratio URLs; a
     * RuntimeException is logged and leaves the result empty, and an empty result falls back to
     * getImage.
     */
    private String getExactImage(LaunchBanner lastLaunchBanner) {
        String image = "";
        double h = UiHelper.getSmallestDeltaOfAspectRatio();
        try {
            if (TypeUtil.equals(h, UiHelper.getDeltaAspectRatio133())) {
                image = lastLaunchBanner.getImage13();
            } else if (TypeUtil.equals(h, UiHelper.getDeltaAspectRatio16())) {
                image = lastLaunchBanner.getImage16();
            } else if (TypeUtil.equals(h, UiHelper.getDeltaAspectRatio166())) {
                image = lastLaunchBanner.getImage166();
            } else if (TypeUtil.equals(h, UiHelper.getDeltaAspectRatio177())) {
                image = lastLaunchBanner.getImage177();
            } else if (TypeUtil.equals(h, UiHelper.getDeltaAspectRatio2())) {
                image = lastLaunchBanner.getImage2();
            } else {
                image = lastLaunchBanner.getImage2();
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "banner: " + lastLaunchBanner, e);
        }

        if (TextUtils.isEmpty(image)) {
            image = lastLaunchBanner.getImage();
        }

        return image;
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Sets only the permission half of the gate; navigation happens here only if the timer or
        // a tap came first.
        isStoragePermission = true;
        BusinessHelper.fetchJs();
        startNextActivity(false);
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        // A refusal shows the blocking dialog, and onResume will not ask again while it is
        // showing.
        makeHintDialog(requestCode);
    }

    @Override
    public AlertDialog makeHintDialog(int requestCode) {
        // Built only on the first call; later calls show the same instance again if it is not
        // showing.
        if (mHintDialog == null) {
            mHintDialog = new AlertDialog.Builder(this).setMessage
                ("请授权示例APP读写SD卡的权限，否则APP将终止运行。" + "打开" + "“设置”-“权限”，进行授权。").setCancelable(false)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Cancel finishes the launcher without starting another screen.
                            finish();
                        }
                    }).setPositiveButton(R.string.set_permission, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Opens this app's system details page so the user can grant the
                            // permission; on return onResume requests it again.
                            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri
                                    .fromParts("package", getPackageName(), null)));
                        }
                    }).show();
        } else if (!mHintDialog.isShowing()) {
            mHintDialog.show();
        }

        return mHintDialog;
    }
}
