package com.ralriren.investment.old.android.net;

import android.os.Build;

import com.alibaba.fastjson.TypeReference;
import com.hack.Hack;

/**
 * Entry point of the network layer. The 3-argument form posts its parameters as a form; the
 * method form is used with "GET" for static files.
 */
public final class RequestHelper {

    private RequestHelper() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static <T> NetRequest<T> getRequest(String url, TypeReference<T> type, Callback<T> callback) {
        return getRequest(url, "POST", type, callback);
    }

    /**
     * A TypeReference of String gets the raw body; any other type is parsed with fastjson.
     */
    public static <T> NetRequest<T> getRequest(String url, String method, TypeReference<T> type, Callback<T> callback) {
        return new OkHttpRequest<>(url, method, type, callback);
    }

    /**
     * Download form: the body is saved to the file at downloadFilePath.
     */
    public static NetRequest<Void> getRequest(String url, String method, String downloadFilePath, DownloadCallback callback) {
        return new OkHttpRequest<>(url, method, downloadFilePath, callback);
    }

    /**
     * Requests with an equal tag, queued or running, deliver nothing more; their callback gets
     * only onCancel.
     */
    public static void cancel(Object tag) {
        OkHttpRequest.cancel(tag);
    }
}
