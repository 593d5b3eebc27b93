/*
 * Handles download failures by showing one of two shared toasts, then calling the overridable
 * onServerError hook. Progress reports only set a finished flag once every byte has been counted.
 * onDownloadFailed and onProgress are final, so subclasses customize behaviour through the empty
 * hooks instead.
 */
package com.ralriren.investment.old.android.net;

import android.os.Build;
import android.view.Gravity;
import android.widget.Toast;

import com.hack.Hack;
import com.ralriren.investment.old.android.utils.NetworkUtil;
import com.ralriren.investment.old.android.utils.ToastBuilder;

import java.io.IOException;

public class SimpleDownloadCallback implements DownloadCallback {

    /**
     * Both toasts are built once when the class loads and are shared by every instance.
     */
    private static Toast sFailureToast = new ToastBuilder("请求失败,请检查网络设置").setGravity(Gravity.CENTER).create();
    private static Toast sErrorToast = new ToastBuilder("请求失败,请重试").setGravity(Gravity.CENTER).create();

    private boolean mFinish;

    public SimpleDownloadCallback() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public final void onDownloadFailed(int code, IOException e) {
        // The code and exception are not consulted: sErrorToast is shown when the network is
        // reported available, and sFailureToast when it is not.
        if (NetworkUtil.isNetworkAvailable()) {
            sErrorToast.show();
        } else {
            sFailureToast.show();
        }
        onServerError();
    }

    public void onServerError() {

    }

    @Override
    public final void onProgress(long totalBytes, long downloadedBytes, String filepath) {
        // Equal totals mark the download finished; for example, 2048 of 2048 sets mFinish, and it
        // stays true for later calls.
        if (totalBytes == downloadedBytes) {
            if (!mFinish) {
                mFinish = true;
            }
        }
    }

    public void onDownloading(long total, long bytesLoaded, int progress) {

    }

    public void onFinish(String filepath){

    }
}
