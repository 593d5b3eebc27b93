package com.ralriren.investment.old.android.net;

import android.os.Build;

import com.hack.Hack;

import java.util.Map;

/**
 * A request built by RequestHelper. Every setter returns the same request, so calls chain.
 */
public abstract class NetRequest<T> {

    public NetRequest() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * A key given twice keeps its last value.
     */
    public abstract NetRequest<T> addParameter(String key, String value);

    public abstract NetRequest<T> addParameters(Map<String, String> parameters);

    /**
     * Without this call a logged-in user's uid and sydaccesstoken go with the request.
     */
    public abstract NetRequest<T> noUserInfo();

    /**
     * RequestHelper.cancel(tag) cancels the requests whose tag equals this one.
     */
    public abstract NetRequest<T> setTag(Object tag);

    /**
     * Sends the request in the background; the callback is called on the main thread.
     */
    public abstract void enqueue();

    /**
     * Download form only: fetches the URL into the file path on the calling thread, which must
     * not be the main thread. The DownloadCallback is called on the main thread.
     */
    public abstract void executeDownload();
}
