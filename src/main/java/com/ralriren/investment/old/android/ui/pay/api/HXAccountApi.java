/*
 * Checks the user's account state with a server request and walks the user through account opening
 * and card binding before an action may proceed. Callers register optional StateCallBack handlers
 * with the chained add methods, then call exec, which stores the result callback and starts the
 * request. processResult offers the account state first and the card state second. The first
 * handler that returns true ends the flow with API_RESULT_NOT_GOTO; otherwise API_RESULT_PASS is
 * reported.
 */
package com.ralriren.investment.old.android.ui.pay.api;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;

public class HXAccountApi {
    /**
     * Values delivered to ApiResultCallback.onFinish. Handlers may pass their own through
     * notifyApiResult, as AccountStateCallBack does.
     */
    public static final int API_RESULT_GOTO_OPEN_ACCOUNT    = 1001;
    public static final int API_RESULT_NOT_GOTO             = 0;
    public static final int API_RESULT_PASS                 = 2000;

    public static final int STATE_TODO                      = 0;
    public static final int STATE_DONE                      = 1;

    public interface BindCardCallback{
        void gotoBindCard(String url, String orderId);
    }

    public interface ApiResultCallback{
        void onFinish(int apiResult);
    }

    /**
     * The base handler claims no state, so processResult moves on.
     */
    public static class StateCallBack{

        public boolean onState(int state, HXAccountApi api) {
            return false;
        }
    }

    private FragmentActivity mContext;

    private StateCallBack mProcessAccount;
    private StateCallBack mProcessBindCard;
    private ApiResultCallback mApiResult;

    public HXAccountApi(FragmentActivity context) {
        mContext = context;
    }

    public HXAccountApi addProcessAccount(StateCallBack callback){
        mProcessAccount = callback;
        return this;
    }

    public HXAccountApi addProcessBindCard(StateCallBack callback){
        mProcessBindCard = callback;
        return this;
    }

    public void exec(ApiResultCallback callback){
        mApiResult = callback;
        fetchAccountInfo();
    }

    private void fetchAccountInfo() {
        final SimpleBlockedDialogFragment df = showChargeDialog(mContext);
        RequestHelper.getRequest("https://app.invest.example/hx/accountInfo",
                new TypeReference<HttpResult<JSONObject>>() {
                },
                new SimpleCallback<HttpResult<JSONObject>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<JSONObject> response) {
                        cancelChargeDialog(df);
                        // A non-zero error code shows a toast and ends the flow without calling
                        // any state handler.
                        if (response.getErrorCode() == 0){
                            processResult(response.getData());
                        } else{
                            toastErrorMessage();
                            notifyApiResult(API_RESULT_NOT_GOTO); //结束api，不做跳转
                        }
                    }

                    @Override
                    public void onServerError() {
                        cancelChargeDialog(df);
                        notifyApiResult(API_RESULT_NOT_GOTO); //结束api，不做跳转
                    }
                })
                .enqueue();
    }

    private void processResult(JSONObject data) {
        // fastjson's getIntValue yields 0 for a missing key, so an absent flag counts as
        // STATE_TODO. For example, isCreate 1 and isBindCard 0 give the account handler STATE_DONE
        // and the card handler STATE_TODO.
        int isCreate = data.getIntValue("isCreate");
        int isBindCard = data.getIntValue("isBindCard");

        if (mProcessAccount != null) {
            if (mProcessAccount.onState((isCreate == 0) ? STATE_TODO : STATE_DONE, this)) {
                notifyApiResult(API_RESULT_NOT_GOTO); //结束api，不做跳转
                return;
            }
        }

        // This is reached only when no account handler is set or it returned false. With neither
        // handler set, the flow goes straight to API_RESULT_PASS.
        if (mProcessBindCard != null) {
            if (mProcessBindCard.onState((isBindCard == 0) ? STATE_TODO : STATE_DONE, this)) {
                notifyApiResult(API_RESULT_NOT_GOTO); //结束api，不做跳转
                return;
            }
        }
        notifyApiResult(API_RESULT_PASS);
    }

    /**
     * Handlers call this too, so the result callback may fire more than once per exec.
     */
    public void notifyApiResult(int apiResult) {
        if (mApiResult != null) {
            mApiResult.onFinish(apiResult);
        }
    }


    public void fetchBindCard(final BindCardCallback callback) {
        // With a null callback nothing happens: no dialog and no request.
        if (callback != null){
            final SimpleBlockedDialogFragment df = showChargeDialog(mContext);
            RequestHelper.getRequest("https://app.invest.example/hx/bindCard",
                    new TypeReference<HttpResult<JSONObject>>() {
                    },
                    new SimpleCallback<HttpResult<JSONObject>>() {
                        @Override
                        public void onResponseSuccessful(HttpResult<JSONObject> response) {
                            cancelChargeDialog(df);
                            if (response.getErrorCode() == 0) {
                                JSONObject data = response.getData();
                                String url = data.getString("url");
                                String orderId = data.getString("orderId");
                                callback.gotoBindCard(url, orderId);
                            } else {
                                toastErrorMessage();
                            }
                        }

                        @Override
                        public void onServerError() {
                            // A server error only closes the dialog, and the callback is not told.
                            cancelChargeDialog(df);
                        }
                    })
                    .addParameter("backUrlAddress", "cmd=bindCard")
                    .enqueue();
        }
    }

    /**
     * Every response path must pass the returned fragment to cancelChargeDialog so the blocking
     * dialog closes.
     */
    private SimpleBlockedDialogFragment showChargeDialog(FragmentActivity activity){
        SimpleBlockedDialogFragment df = SimpleBlockedDialogFragment.newInstance();
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        df.updateMessage(activity.getString(R.string.checking));
        df.show(ft, "showChargeDialog");
        return df;
    }

    private void cancelChargeDialog(SimpleBlockedDialogFragment df){
        if (df != null) {
            // Allowing state loss lets the dismiss run even when the response arrives after the
            // activity has saved its state.
            df.dismissAllowingStateLoss();
        }
    }
}
