/*
 * Handles the account-not-opened state reported by HXAccountApi, either by asking the user in a
 * dialog first or by opening OpenAccountActivity directly. onState acts only on STATE_TODO and
 * returns true, which makes the api stop its flow. Any other state returns false so the api goes
 * on to its next check. gotoOpenAccount starts the activity and reports
 * API_RESULT_GOTO_OPEN_ACCOUNT through the api, and the dialog path calls it only when the user
 * confirms.
 */
package com.ralriren.investment.old.android.ui.pay.api;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.ralriren.investment.old.android.common.DialogCallback;
import com.ralriren.investment.old.android.ui.pay.OpenAccountActivity;
import com.ralriren.investment.old.android.widget.dialog.OpenAccountDialogFragment;

public class AccountStateCallBack extends HXAccountApi.StateCallBack {
    private Activity activity;

    private boolean isShowDialog;

    public AccountStateCallBack(Activity activity, boolean isShowDialog) {
        this.activity = activity;
        this.isShowDialog = isShowDialog;
    }

    @Override
    public boolean onState(int state, HXAccountApi api) {
        // Returning true makes processResult report API_RESULT_NOT_GOTO. In the direct path the
        // result callback gets API_RESULT_GOTO_OPEN_ACCOUNT first and then API_RESULT_NOT_GOTO. In
        // the dialog path the order is reversed once the user confirms.
        if (state == HXAccountApi.STATE_TODO) {
            if (isShowDialog) {
                showOpenAccountDialog(activity, api);
            } else {
                gotoOpenAccount(activity, api);
            }
            return true;
        }
        return false;
    }

    public static void showOpenAccountDialog(final Activity activity,
            final HXAccountApi api) {
        showOpenAccountDialog(activity, api, null);
    }

    public static void showOpenAccountDialog(final Activity activity,
            final HXAccountApi api, final DialogCallback.DialogCallbackAbs callback) {
        OpenAccountDialogFragment openAccountDialogFragment
                = new OpenAccountDialogFragment();
        openAccountDialogFragment.setDialogCallbackAbs(new DialogCallback.DialogCallbackAbs() {
            @Override
            public void onDone() {
                gotoOpenAccount(activity, api);
                if (callback != null) {
                    callback.onDone();
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        // The activity must be a FragmentActivity for this cast to succeed.
        FragmentTransaction transaction = ((FragmentActivity) activity)
                .getSupportFragmentManager().beginTransaction();
        openAccountDialogFragment.show(transaction, "open_account_dialog");
    }

    public static void gotoOpenAccount(Activity activity, HXAccountApi api) {
        activity.startActivity(new Intent(activity, OpenAccountActivity.class));
        // With a null api the activity still opens but no result is reported.
        if (api != null) {
            api.notifyApiResult(HXAccountApi.API_RESULT_GOTO_OPEN_ACCOUNT);
        }
    }
}
