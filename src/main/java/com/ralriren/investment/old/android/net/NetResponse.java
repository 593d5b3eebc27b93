/*
 * Holds the outcome of one request: a parsed result of type T, the HTTP status code, message, URL,
 * content length and whether parsing worked. The constructor is private, so instances come only
 * from Builder. Builder collects the values through chained setters and copies them all in
 * build(). A built response has no setters, so its values stay as built.
 */
package com.ralriren.investment.old.android.net;

import android.os.Build;

import com.hack.Hack;

public class NetResponse<T> {

    private T result;
    private int code;
    private String message;
    private String url;
    private long contentLength;
    /**
     * Defaults to true, so a response counts as parsed unless a builder explicitly sets it to
     * false.
     */
    private boolean parseSuccessful = true;

    /**
     * Private so that only the nested Builder can create instances.
     */
    private NetResponse() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public long getContentLength() {
        return contentLength;
    }

    public boolean isParseSuccessful() {
        return parseSuccessful;
    }

    public int getCode() {
        return code;
    }

    public T getResult() {
        return result;
    }

    public String getUrl() {
        return url;
    }

    /**
     * True only for codes 200 through 299: 204 passes, 199 and 300 do not, and the unset default
     * of 0 fails. Package-private, so only classes in this package can call it.
     */
    boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    /**
     * Fields mirror NetResponse's. Unset ones keep Java defaults (null, 0) except parseSuccessful,
     * which starts true.
     */
    public static class Builder<T> {
        private T result;
        private int code;
        private String message;
        private String url;
        private long contentLength;
        private boolean parseSuccessful = true;

        public Builder() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public Builder<T> setResult(T result) {
            this.result = result;
            return this;
        }

        public Builder<T> setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder<T> setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder<T> setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder<T> setContentLength(long contentLength) {
            this.contentLength = contentLength;
            return this;
        }

        public Builder<T> setParseSuccessful(boolean parseSuccessful) {
            this.parseSuccessful = parseSuccessful;
            return this;
        }

        /**
         * Each call creates a new NetResponse, so later setter calls on the same builder don't
         * change responses already built.
         */
        public NetResponse<T> build() {
            NetResponse<T> data = new NetResponse<>();
            data.result = result;
            data.code = code;
            data.message = message;
            data.url = url;
            data.contentLength = contentLength;
            data.parseSuccessful = parseSuccessful;
            return data;
        }
    }

    public String getMessage() {
        return message;
    }

    /**
     * result is rendered through its own toString; message and url are quoted, and null values
     * print as null.
     */
    @Override
    public String toString() {
        return "NetResponse{" +
                "result=" + result +
                ", code=" + code +
                ", message='" + message + '\'' +
                ", url='" + url + '\'' +
                ", contentLength=" + contentLength +
                ", parseSuccessful=" + parseSuccessful +
                '}';
    }
}
