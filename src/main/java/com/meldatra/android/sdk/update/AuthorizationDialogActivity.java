/*
 * Asks the user to let this app install packages and reports the outcome as the activity result.
 * If the permission is already held it finishes at once with RESULT_OK. Otherwise it shows a
 * non-cancelable dialog whose positive button opens the system install-unknown-apps settings page
 * for this package. A RESULT_OK from that page is passed on to the caller, and any other result
 * shows the dialog again. The "later" button finishes without setting a result, so the caller
 * receives the default RESULT_CANCELED.
 */
package com.meldatra.android.sdk.update;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.meldatra.android.sdk.common.GeneralInfoHelper;

/**
 * 引导用户允许安装第三方应用
 */
public class AuthorizationDialogActivity extends AppCompatActivity {

    private final static String TAG = AuthorizationDialogActivity.class.getSimpleName();

    /**
     * Request code for the settings page opened in authorize().
     */
    private static final int REQUEST_AUTHORIZATION = 2;

    @TargetApi(26)
    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked on every version except API 26 exactly, where no orientation is
        // requested.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // canRequestPackageInstalls exists only from API 26. In the shown code this activity is
        // started only on API 26 or higher.
        boolean canRequestPackageInstalls = getPackageManager().canRequestPackageInstalls();
        if (canRequestPackageInstalls) {
            setResult(RESULT_OK);
            finish();
        } else {
            showAuthDialog();
        }

    }

    private void showAuthDialog() {
        // The message comes from the proxy held by the UpdateHelper singleton, so that proxy must
        // be set before this activity starts.
        String msg = UpdateHelper.getInstance().mProxy.getAuthorizationText();
        new AlertDialog.Builder(this).setMessage(msg)
            .setNegativeButton(R.string.sdk_update_talk_to_me_later, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialogInterface, final int i) {
                    finish();
                }
            }).setPositiveButton("立即授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int i) {
                authorize();
            }
        }).setCancelable(false).show();
    }

    @TargetApi(26)
    private void authorize() {
        // The package: URI opens the settings page at this app's own entry rather than at the full
        // list.
        Uri packageUri = Uri.parse("package:" + GeneralInfoHelper.getPackageName());
        Intent settingsIntent =
            new Intent().setAction(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(packageUri);
        startActivityForResult(settingsIntent, REQUEST_AUTHORIZATION);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Any result other than RESULT_OK shows the dialog again, so the user loops until they
        // allow the install or choose "later".
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else {
            showAuthDialog();
        }
    }

}
