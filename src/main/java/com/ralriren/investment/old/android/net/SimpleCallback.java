package com.ralriren.investment.old.android.net;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;

import com.alibaba.fastjson.JSONObject;
import com.hack.Hack;
import com.ralriren.investment.old.android.ui.common.DowntimeActivity;
import com.ralriren.investment.old.android.ui.common.LogoutDialogActivity;
import com.ralriren.investment.old.android.utils.GeneralInfoHelper;
import com.ralriren.investment.old.android.utils.NetworkUtil;
import com.ralriren.investment.old.android.utils.ToastBuilder;

import java.io.IOException;

/**
 * The callback every request uses. A parsed 2xx answer reaches onResponseSuccessful whatever its
 * errorCode, after processErrorCode for a non-zero code. A failure, a non-2xx answer or a body
 * that does not parse shows a toast and then calls onServerError. A cancelled request calls
 * nothing.
 */
public abstract class SimpleCallback<T> implements Callback<T> {

    /**
     * errorCode of an answer to a request whose uid/sydaccesstoken is no longer valid.
     */
    public static final int ERROR_CODE_SESSION_EXPIRED = 401;

    /**
     * errorCode of any answer while the server is down for maintenance; errorMessage says why.
     */
    public static final int ERROR_CODE_DOWNTIME = 503;

    /**
     * True from the start of the logout dialog or the downtime screen until that screen closes, so
     * the requests that fail together open it once.
     */
    public static boolean sErrorScreenShown;

    private static final String FAILURE_MESSAGE = "请求失败,请检查网络设置";
    private static final String ERROR_MESSAGE = "请求失败,请重试";

    private T mResult;

    public SimpleCallback() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public abstract void onResponseSuccessful(T result);

    /**
     * Called after the failure toast. Subclasses stop their spinners here.
     */
    public void onServerError() {

    }

    /**
     * Runs before onResponseSuccessful when errorCode is not 0: an expired session opens the
     * logout dialog, maintenance opens the downtime screen, unless one of them is up. Background
     * requests override it empty.
     */
    protected void processErrorCode() {
        Context context = GeneralInfoHelper.getContext();
        Intent intent = new Intent();
        if (sErrorScreenShown) {
            return;
        } else if (isSessionExpired()) {
            intent.setClass(context, LogoutDialogActivity.class);
        } else if (isDowntime()) {
            intent.setClass(context, DowntimeActivity.class);
            intent.putExtra("message", getErrorMessage());
        } else {
            return;
        }
        sErrorScreenShown = true;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * errorCode of the current answer, from an HttpResult or a JSONObject result; 0 for other
     * results.
     */
    protected int getErrorCode() {
        if (mResult instanceof HttpResult) {
            return ((HttpResult<?>) mResult).getErrorCode();
        }
        if (mResult instanceof JSONObject) {
            return ((JSONObject) mResult).getIntValue("errorCode");
        }
        return 0;
    }

    protected String getErrorMessage() {
        if (mResult instanceof HttpResult) {
            return ((HttpResult<?>) mResult).getErrorMessage();
        }
        if (mResult instanceof JSONObject) {
            return ((JSONObject) mResult).getString("errorMessage");
        }
        return null;
    }

    protected boolean isDowntime() {
        return getErrorCode() == ERROR_CODE_DOWNTIME;
    }

    /**
     * Shows errorMessage, or a general text when the server sent none.
     */
    protected void toastErrorMessage() {
        String message = getErrorMessage();
        new ToastBuilder(TextUtils.isEmpty(message) ? ERROR_MESSAGE : message).show();
    }

    @Override
    public final void onResponse(NetResponse<T> response) throws IOException {
        mResult = response.getResult();
        if (!response.isParseSuccessful() || mResult == null) {
            toastFailure();
            onServerError();
            return;
        }
        if (getErrorCode() != 0) {
            processErrorCode();
        }
        onResponseSuccessful(mResult);
    }

    @Override
    public final void onError(NetResponse<T> response) throws IOException {
        toastFailure();
        onServerError();
    }

    @Override
    public final void onFailure(IOException e) {
        toastFailure();
        onServerError();
    }

    @Override
    public final void onCancel() {

    }

    private boolean isSessionExpired() {
        return getErrorCode() == ERROR_CODE_SESSION_EXPIRED;
    }

    /**
     * With the network up the server is blamed; otherwise the user is asked to check the network.
     */
    private void toastFailure() {
        new ToastBuilder(NetworkUtil.isNetworkAvailable() ? ERROR_MESSAGE : FAILURE_MESSAGE)
                .setGravity(Gravity.CENTER).show();
    }
}
