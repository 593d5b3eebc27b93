/*
 * Shows a non-cancelable login-expired dialog as the only content of this activity. Confirming
 * clears the stored user, runs the real-name status change handlers, marks the financing page's
 * login as changed and opens the main screen. Any dismissal then clears the dialog reference,
 * resets the shared error-screen flag in SimpleCallback and finishes the activity.
 */
package com.ralriren.investment.old.android.ui.common;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.common.PageReferenceManager;
import com.ralriren.investment.old.android.entity.user.User;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.main.financing.CommonFinancingFragment;
import com.ralriren.investment.old.android.utils.BusinessHelper;

public class LogoutDialogActivity extends AppCompatActivity {

    private AlertDialog mAlertDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showExpiredDialog();
    }


    /**
     * Builds a new dialog only when none is showing, so two cannot stack; the dismiss listener
     * nulls the field so a later call starts fresh.
     */
    private void showExpiredDialog() {
        if (mAlertDialog == null || !mAlertDialog.isShowing()) {
            mAlertDialog = new AlertDialog.Builder(this).setMessage("您的登录状态已经过期，请重新登录").setPositiveButton(R.string
                    .confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    User.clearUser(LogoutDialogActivity.this);
                    BusinessHelper.triggerAfterRealNameAuthStatusChanged();
                    PageReferenceManager.setLoginChangeByClassName(CommonFinancingFragment.class
                            .getSimpleName(), true);
                    startActivity(AppHelper.makeMainIntent(LogoutDialogActivity.this));
                }
            }).create();
            mAlertDialog.setCancelable(false);
            mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mAlertDialog = null;
                    // Cleared on every dismissal, including after confirm, so the flag never stays
                    // set once this dialog closes.
                    SimpleCallback.sErrorScreenShown = false;
                    finish();
                }
            });
            mAlertDialog.show();
        }
    }
}
