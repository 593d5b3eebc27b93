/*
 * A settings screen that links to push-message settings and an about page and lets the user ask a
 * server whether a newer app version exists. onCreate sets the red dot from the version stored in
 * shared preferences and clears stale update flags when nothing newer is stored. A tap on the
 * version row shows a progress bar and starts checkVersion, and the mCheckVersion flag keeps
 * repeated taps from sending a second request while one is pending. Either callback clears that
 * flag, restores the version row and sets the red dot from the stored need_to_update flag.
 */
package com.ralriren.investment.old.android.ui.common;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.meldatra.android.sdk.common.FoxSpUtils;
import com.meldatra.android.sdk.update.DownloadDialogActivity;
import com.meldatra.android.sdk.update.DownloadService;
import com.meldatra.android.sdk.update.UpdateHelper;
import com.meldatra.android.sdk.update.VersionEntity;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.ui.remind.PushManagerActivity;
import com.ralriren.investment.old.android.utils.GeneralInfoHelper;

public class SettingsActivity extends CommonBaseActivity implements View.OnClickListener {
    /**
     * Marks that an update is known, shown when onCreate finds a newer stored version or when a
     * check reports one.
     */
    private View mRedDot;
    /**
     * Hidden while a check is pending and shown again by either callback.
     */
    private View mVersionLayout;
    // Guards mCheckVersion so only one version check runs at a time
    private final Object mCheckLock = new Object();
    /**
     * True from the start of a request until one of its callbacks runs; read and written only
     * while holding mCheckLock.
     */
    private boolean mCheckVersion;
    private ProgressBar mProgressBar;
    /**
     * One Toast is created in onCreate and reused by every check result by changing its text.
     */
    private Toast mVersionToast;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        findViewById(R.id.msg_push).setOnClickListener(this);
        findViewById(R.id.about).setOnClickListener(this);
        findViewById(R.id.check_version).setOnClickListener(this);
        mRedDot = findViewById(R.id.red_dot);
        mVersionLayout = findViewById(R.id.version_layout);
        TextView versionHintView = (TextView) findViewById(R.id.version_hint);
        versionHintView.setText(getString(R.string.current_version, GeneralInfoHelper.getVersionName()));

        final SharedPreferences sp = FoxSpUtils.getSharedPreferences(UpdateHelper.SP_NAME);
        String newVersion = sp.getString("new_version", "");
        // Compares the running version name with the stored one; with nothing stored the default
        // is the empty string.
        final boolean hasNewVersion = AppHelper.hasNewVersion(GeneralInfoHelper.getVersionName(), newVersion);
        if (hasNewVersion) {
            mRedDot.setVisibility(View.VISIBLE);
        } else {
            // No newer version is stored, so stale update flags in the "sdk_update" store are
            // cleared on each open.
            sp.edit().putBoolean("need_to_update", false).putBoolean("force_to_update", false).apply();
        }

        mProgressBar = (ProgressBar) findViewById(R.id.version_progress);
        // Created with empty text, because each callback sets its own message before showing it.
        mVersionToast = Toast.makeText(SettingsActivity.this, "", Toast.LENGTH_SHORT);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle(R.string.settings);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.msg_push:
                Intent intent = new Intent(this, PushManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.about:
                AppHelper.startAboutUsWebView(this);
                break;
            // Every tap shows the progress bar and hides the version row, even when a request is
            // already pending.
            case R.id.check_version:
                synchronized (mCheckLock) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mVersionLayout.setVisibility(View.GONE);
                    // The flag is set only after checkVersion returns; the request is only
                    // enqueued there, so its callback runs later.
                    if (!mCheckVersion) {
                        checkVersion();
                        mCheckVersion = true;
                    }
                }
                break;
        }
    }

    private void checkVersion() {
        RequestHelper.getRequest("https://app.investment.example/app/version/check", new TypeReference<HttpResult<VersionEntity>>() {
        }, new SimpleCallback<HttpResult<VersionEntity>>() {
            @Override
            public void onResponseSuccessful(HttpResult<VersionEntity> response) {
                // Clearing the flag first lets the next tap start a new check whatever the
                // response holds.
                synchronized (mCheckLock) {
                    mCheckVersion = false;
                    mProgressBar.setVisibility(View.GONE);
                }
                // A successful check records its result in the "sdk_update" store, which the
                // screen reads when it opens.
                SharedPreferences sp = FoxSpUtils.getSharedPreferences("sdk_update");

                // A non-zero error code leaves the stored flags untouched and shows the network
                // error message instead.
                if (response.getErrorCode() == 0) {
                    VersionEntity ve = response.getData();
                    if (ve.isNewVersion()) {
                        // Stores the whole offer, including the force flag and an APK name built
                        // from the version string, so later screens can use it without asking the
                        // server again.
                        sp.edit()
                                .putBoolean("need_to_update", true)
                                .putBoolean("force_to_update", ve.isForce())
                                .putString("new_version", ve.getVersion())
                                .putString("new_version_url", ve.getUrl())
                                .putString("new_version_description", ve.getDescription())
                                .putString("new_version_apk_name", DownloadService.getNewApkName(ve.getVersion()))
                                .apply();
                        Intent intent = new Intent(SettingsActivity.this, DownloadDialogActivity.class);
                        // The dialog gets the version entity with its ignore option turned off, so
                        // this dialog offers no ignore choice.
                        ve.setShowIgnore(false);
                        intent.putExtra("param_dialog_config", ve);
                        // The activity is started from inside a network callback, and the flag
                        // starts the dialog in a new task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        mRedDot.setVisibility(View.VISIBLE);
                    } else {
                        // Only the two flags are cleared here; the stored version, URL and
                        // description keep their old values.
                        sp.edit()
                                .putBoolean("need_to_update", false)
                                .putBoolean("force_to_update", false)
                                .apply();
                        mVersionToast.setText(R.string.no_new_version);
                        mVersionToast.setDuration(Toast.LENGTH_SHORT);
                        mVersionToast.show();
                        mRedDot.setVisibility(View.GONE);
                    }
                } else {
                    mVersionToast.setText(R.string.internet_exception);
                    mVersionToast.setDuration(Toast.LENGTH_SHORT);
                    mVersionToast.show();
                }

                mVersionLayout.setVisibility(View.VISIBLE);
                // apply updates the in-memory preferences at once, so this read sees the flags
                // just written; it also decides the dot when the error code was non-zero.
                if (sp.getBoolean("need_to_update", false)) {
                    mRedDot.setVisibility(View.VISIBLE);
                } else {
                    mRedDot.setVisibility(View.GONE);
                }
            }

            // Runs instead of onResponseSuccessful when the request fails, so it has to do the
            // same cleanup as that callback.
            @Override
            public void onServerError() {
                synchronized (mCheckLock) {
                    mCheckVersion = false;
                }

                mVersionToast.setText(R.string.internet_exception);
                mVersionToast.setDuration(Toast.LENGTH_SHORT);
                mVersionToast.show();

                // Restores the normal layout hidden by the tap and sets the dot from the flag
                // stored in the "sdk_update" store.
                mProgressBar.setVisibility(View.GONE);
                mVersionLayout.setVisibility(View.VISIBLE);
                // Reads the store named by UpdateHelper.SP_NAME, the same constant onCreate uses.
                if (FoxSpUtils.getSharedPreferences(UpdateHelper.SP_NAME).getBoolean("need_to_update", false)) {
                    mRedDot.setVisibility(View.VISIBLE);
                } else {
                    mRedDot.setVisibility(View.GONE);
                }
            }
        }).addParameter("version", GeneralInfoHelper.getVersionName())
                .addParameter("versionCode", String.valueOf(GeneralInfoHelper.getVersionCode()))
                .addParameter("appType", "android")
                .addParameter("appId", String.valueOf(1100))
                .addParameter("appName", getPackageName())
                .addParameter("sdkInt", String.valueOf(Build.VERSION.SDK_INT))
                .addParameter("promotionId", String.valueOf(1))
                .enqueue();
    }
    @Override
    public void prepareOptionsMenu(Menu menu) {
        // Hides the settings item on this screen before the base class prepares the rest of the
        // menu.
        menu.findItem(R.id.action_settings).setVisible(false);
        super.prepareOptionsMenu(menu);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * Evaluates to "SettingsActivity", the simple class name that getTag returns.
     */
    private static final String TAG = SettingsActivity.class.getSimpleName();
}
