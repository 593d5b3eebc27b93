/*
 * Queries a transaction's status by order id and reacts to bind-card status codes. query shows a
 * blocking progress dialog, sends a GET with the orderId parameter, and dismisses the dialog after
 * success or a server error. Any usable status goes to the caller's Callback.
 * processBindCardResult works on its own and branches on the same values as the constants below.
 */
package com.ralriren.investment.old.android.utils;

import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.hack.Hack;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;

public class HXOrderQueryHelp {

    /**
     * These have the same values as the literals processBindCardResult tests: 2 and 3 also refresh
     * bank-card state, and 1 only shows a toast.
     */
    public static final int ERROR = 1;
    public static final int SUCCESS = 2;
    public static final int LOADING = 3;

    public HXOrderQueryHelp() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static void query(FragmentActivity activity, String orderId, final Callback callback) {
        // The dialog is created and shown before the request is enqueued, so the user is blocked
        // until one of the callbacks dismisses it.
        final SimpleBlockedDialogFragment simpleBlockedDialogFragment = SimpleBlockedDialogFragment.newInstance();
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        simpleBlockedDialogFragment.updateMessage(activity.getString(R.string.commit_ing));
        simpleBlockedDialogFragment.show(transaction, "HXOrderQueryHelp");
        RequestHelper.getRequest("https://app.investplatform.example/hx/queryTransStatus", new TypeReference<HttpResult<JSONObject>>() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }
        }, new SimpleCallback<HttpResult<JSONObject>>() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onResponseSuccessful(HttpResult<JSONObject> response) {
                // Only errorCode 0 reads data as a JSON object. Status 99 shows a toast and skips
                // the callback. Any other value, for example 2, reaches callback.onResult(2) if a
                // callback was supplied.
                if (response.getErrorCode() == 0) {
                    int status = response.getData().getIntValue("status");
                    if(status == 99){
                        new ToastBuilder("无效的流水号").show();
                    }else if (callback != null){
                        callback.onResult(status);
                    }
                } else {
                    toastErrorMessage();
                }
                // Runs after either branch. dismissAllowingStateLoss avoids an exception if the
                // activity has already saved its state.
                simpleBlockedDialogFragment.dismissAllowingStateLoss();
            }

            // Only the dialog is dismissed here, so on a server error the Callback is never
            // called.
            @Override
            public void onServerError() {
                simpleBlockedDialogFragment.dismissAllowingStateLoss();
            }
        }).addParameter("orderId", orderId).enqueue();
    }

    /**
     * Any status other than 1, 2 or 3, such as 99 or 0, does nothing.
     */
    public static void processBindCardResult(int status){
        if(status == 2){
            new ToastBuilder("绑卡成功").show();
            BusinessHelper.triggerAfterBankCardStatusChanged();
        }else if(status == 1){
            new ToastBuilder("绑卡失败").show();
        }else if(status == 3){
            new ToastBuilder("绑卡处理中").show();
            BusinessHelper.triggerAfterBankCardStatusChanged();
        }
    }

    /**
     * Receives the raw status integer, only when errorCode was 0 and the status was not 99.
     */
    public interface Callback{
        void onResult(int status);
    }
}
