/*
 * Handles the card-not-bound state for HXAccountApi. On STATE_TODO it either shows a confirm
 * dialog or calls api.fetchBindCard directly, whose data reaches the given BindCardCallback. Any
 * other state returns false so the api continues.
 */
package com.ralriren.investment.old.android.ui.pay.api;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class CardStateCallback extends HXAccountApi.StateCallBack {
    private Activity activity;

    private HXAccountApi.BindCardCallback callback;

    private boolean isShowDialog;

    public CardStateCallback(Activity activity, HXAccountApi.BindCardCallback callback, boolean isShowDialog) {
        this.isShowDialog = isShowDialog;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public boolean onState(int state, HXAccountApi api) {
        if (state == HXAccountApi.STATE_TODO) {
            if (isShowDialog) {
                showBindCardDialog(api);
            } else {
                api.fetchBindCard(callback);
            }
            return true;
        }
        return false;
    }

    public void showBindCardDialog(final HXAccountApi api) {
        // Only the positive button starts the request. The negative button just closes the dialog
        // and reports nothing back to the api.
        new AlertDialog.Builder(activity).setMessage("请先绑定银行卡！")
                .setPositiveButton("立即绑卡", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        api.fetchBindCard(callback);
                    }
                })
                .setNegativeButton("暂不绑卡", null)
                .show();
    }
}
