/*
 * Builds and sends HTTP calls through one shared OkHttp client and gives each outcome to a
 * callback on the main thread. A request takes one of two forms. The parsed form is sent
 * asynchronously by enqueue: buildRequest adds the session and caller parameters, and readResponse
 * with parse turns a 2xx body into the result. The download form is run blocking by
 * executeDownload, which streams the body to a file. Both forms join the static sActiveRequests
 * list, under that list's own lock, when their call is created, so cancel(tag) can flag them and
 * abort the call, and deliver drops anything still queued for them.
 */
package com.ralriren.investment.old.android.net;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.hack.Hack;
import com.ralriren.investment.old.android.entity.user.User;
import com.ralriren.investment.old.android.utils.IOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The NetRequest that RequestHelper hands out, sent with the shared OkHttp client. Parsing runs
 * on OkHttp's thread; every callback is posted to the main thread.
 */
class OkHttpRequest<T> extends NetRequest<T> {

    /**
     * System property naming the server that every request is sent to, keeping path and query,
     * e.g. -Dsyd.server=http://127.0.0.1:8080. Unset: each request goes to its own URL.
     */
    static final String SERVER_PROPERTY = "syd.server";

    /**
     * One client serves all requests, so they share its connection pool and dispatcher. The
     * interceptor is added as an application interceptor.
     */
    static final OkHttpClient sClient = new OkHttpClient.Builder()
            .addInterceptor(new ServerSettingInterceptor())
            .build();

    /**
     * Bound to the main looper. Every callback, progress report and onCancel is posted through it.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Requests sent and not yet delivered, so that cancel(tag) can find them.
     */
    private static final List<OkHttpRequest<?>> sActiveRequests = new ArrayList<>();

    private final String mUrl;
    private final String mMethod;
    /**
     * mType and mCallback are set only by the parsed-form constructor and stay null for a
     * download. mDownloadFilePath and mDownloadCallback are the reverse. deliver tells the two
     * forms apart by whether mDownloadCallback is null.
     */
    private TypeReference<T> mType;
    private Callback<T> mCallback;
    private String mDownloadFilePath;
    private DownloadCallback mDownloadCallback;
    /**
     * A LinkedHashMap keeps parameters in the order they were added, which is the order they take
     * in the query or form.
     */
    private final Map<String, String> mParameters = new LinkedHashMap<>();
    private boolean mNoUserInfo;
    private Object mTag;
    /**
     * Written by cancel and read by deliver, both under the sActiveRequests lock.
     */
    private volatile boolean mCanceled;
    /**
     * Assigned under the sActiveRequests lock together with joining the list, so cancel never
     * finds a listed request without its call.
     */
    private Call mCall;

    OkHttpRequest(String url, String method, TypeReference<T> type, Callback<T> callback) {
        mUrl = url;
        mMethod = method;
        mType = type;
        mCallback = callback;
        // Below API level 21 the constructor refers to Hack.class and ignores any Throwable that
        // raises.
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    OkHttpRequest(String url, String method, String downloadFilePath, DownloadCallback callback) {
        mUrl = url;
        mMethod = method;
        mDownloadFilePath = downloadFilePath;
        mDownloadCallback = callback;
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public NetRequest<T> addParameter(String key, String value) {
        mParameters.put(key, value);
        return this;
    }

    @Override
    public NetRequest<T> addParameters(Map<String, String> parameters) {
        mParameters.putAll(parameters);
        return this;
    }

    @Override
    public NetRequest<T> noUserInfo() {
        mNoUserInfo = true;
        return this;
    }

    @Override
    public NetRequest<T> setTag(Object tag) {
        mTag = tag;
        return this;
    }

    @Override
    public void enqueue() {
        // The session values are read now, at enqueue time, so a login or logout after the request
        // was built is reflected.
        final Request request = buildRequest();
        // An unparseable URL fails through deliver without the request ever joining
        // sActiveRequests, so cancel cannot reach it.
        if (request == null) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    mCallback.onFailure(new IOException("Invalid url: " + mUrl));
                }
            });
            return;
        }
        // Joining the list and creating the call happen under one lock hold, so cancel sees both
        // or neither.
        synchronized (sActiveRequests) {
            sActiveRequests.add(this);
            mCall = sClient.newCall(request);
        }
        // OkHttp calls these methods on its own thread, and each outcome is passed to deliver
        // rather than straight to the callback.
        mCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onFailure(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final NetResponse<T> netResponse;
                try {
                    netResponse = readResponse(response);
                } catch (final IOException e) {
                    // A body that cannot be read is reported as a failure. The finally block still
                    // closes the response after this delivery is posted.
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        // An IOException thrown from the callback's onResponse or onError is
                        // passed to its onFailure in the same main-thread run.
                        try {
                            if (netResponse.isSuccessful()) {
                                mCallback.onResponse(netResponse);
                            } else {
                                mCallback.onError(netResponse);
                            }
                        } catch (IOException e) {
                            mCallback.onFailure(e);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void executeDownload() {
        // The download form skips buildRequest, so no parameters and no uid or sydaccesstoken are
        // sent, and noUserInfo has no effect.
        HttpUrl url = HttpUrl.parse(mUrl);
        if (url == null) {
            deliverDownloadFailed(0, new IOException("Invalid url: " + mUrl));
            return;
        }
        // Registered the same way as in enqueue, so cancel(tag) can abort the running call.
        synchronized (sActiveRequests) {
            sActiveRequests.add(this);
            mCall = sClient.newCall(new Request.Builder().url(url).method(mMethod, null).build());
        }
        File file = new File(mDownloadFilePath);
        Response response = null;
        InputStream is = null;
        FileOutputStream fos = null;
        boolean saved = false;
        try {
            // Blocks the calling thread. If cancel aborts the call from another thread, this line
            // or a later read throws IOException, and deliver drops the failure report because
            // mCanceled is set.
            response = mCall.execute();
            // A non-2xx status reports its code with a null exception. The finally block still
            // runs and, since saved is false, deletes whatever file is at the path.
            if (!response.isSuccessful()) {
                deliverDownloadFailed(response.code(), null);
                return;
            }
            ResponseBody body = response.body();
            // contentLength is -1 when the reply states no length.
            long total = body.contentLength();
            File parent = file.getParentFile();
            // If mkdirs fails, the FileOutputStream constructor below throws, and the download is
            // reported as failed with code 0.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            is = body.byteStream();
            fos = new FileOutputStream(file);
            // Each read is written, then reported. A body of 10000 bytes with a known length gives
            // progress calls whose done values rise to 10000, each with total 10000.
            byte[] buf = new byte[4096];
            long done = 0;
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                done += len;
                // An unknown length (-1) is reported as the final size once the body ends.
                deliverProgress(total, done);
            }
            fos.flush();
            // Set only after every byte has been written and flushed, so any earlier exit or
            // exception leads to the file's deletion.
            saved = true;
            if (total < 0) {
                deliverProgress(done, done);
            }
        } catch (IOException e) {
            // Connection, read and write errors are reported with code 0 and the exception.
            deliverDownloadFailed(0, e);
        } finally {
            IOUtil.close(is);
            IOUtil.close(fos);
            if (response != null) {
                response.close();
            }
            // A partial file is not left behind.
            if (!saved) {
                file.delete();
            }
            // For a download this is the only removal, because deliver keeps the request listed
            // while mDownloadCallback is set. Progress posts still queued run after this unless
            // the request was cancelled first.
            synchronized (sActiveRequests) {
                sActiveRequests.remove(this);
            }
        }
    }

    /**
     * Matching uses tag.equals, so a request that was never given a tag is never matched.
     */
    static void cancel(Object tag) {
        if (tag == null) {
            return;
        }
        // Matches are collected under the lock, and their onCancel posts are made after the lock
        // is released.
        List<OkHttpRequest<?>> canceled = new ArrayList<>();
        synchronized (sActiveRequests) {
            Iterator<OkHttpRequest<?>> it = sActiveRequests.iterator();
            while (it.hasNext()) {
                OkHttpRequest<?> request = it.next();
                if (tag.equals(request.mTag)) {
                    // The flag is set under the lock that deliver checks, so once it is true no
                    // later delivery for this request runs.
                    request.mCanceled = true;
                    if (request.mCall != null) {
                        request.mCall.cancel();
                    }
                    it.remove();
                    canceled.add(request);
                }
            }
        }
        for (final OkHttpRequest<?> request : canceled) {
            // Only the parsed form has mCallback, so a cancelled download gets neither onCancel
            // nor its failure report.
            if (request.mCallback != null) {
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        request.mCallback.onCancel();
                    }
                });
            }
        }
    }

    /**
     * Null when the URL cannot be parsed. GET sends the parameters in the query, other methods as
     * a form body.
     */
    private Request buildRequest() {
        HttpUrl url = HttpUrl.parse(mUrl);
        if (url == null) {
            return null;
        }
        // A fresh map for each build, so the session values are never stored in mParameters.
        Map<String, String> parameters = new LinkedHashMap<>();
        // uid and sydaccesstoken go in first. The putAll below then lets a caller key with the
        // same name replace either one while keeping its place in the order.
        if (!mNoUserInfo && User.isLogin()) {
            User user = User.getInstance();
            parameters.put("uid", String.valueOf(user.getId()));
            parameters.put("sydaccesstoken", user.getToken());
        }
        parameters.putAll(mParameters);
        Request.Builder builder = new Request.Builder();
        // The method match ignores case. Every other method carries the parameters as a form body,
        // which is empty when there are none.
        if ("GET".equalsIgnoreCase(mMethod)) {
            HttpUrl.Builder urlBuilder = url.newBuilder();
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                // In both branches, entries whose value is null are left out.
                if (entry.getValue() != null) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            return builder.url(urlBuilder.build()).get().build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            if (entry.getValue() != null) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        // OkHttp expects upper-case method names, so a method given as post is uppercased with a
        // fixed locale.
        return builder.url(url).method(mMethod.toUpperCase(Locale.US), form.build()).build();
    }

    /**
     * Only a 2xx body is parsed; one that does not parse gives a response with
     * parseSuccessful false and no result.
     */
    private NetResponse<T> readResponse(Response response) throws IOException {
        // Status code, message and URL are recorded for every reply, 2xx or not.
        NetResponse.Builder<T> builder = new NetResponse.Builder<T>()
                .setCode(response.code())
                .setMessage(response.message())
                .setUrl(mUrl);
        ResponseBody body = response.body();
        if (body != null) {
            builder.setContentLength(body.contentLength());
            // A non-2xx body is never read, so its result stays unset.
            if (response.isSuccessful()) {
                // Reads the whole body into memory. An IOException here goes to onFailure through
                // the catch in enqueue.
                String text = body.string();
                try {
                    builder.setResult(parse(text));
                } catch (ParseException e) {
                    builder.setParseSuccessful(false);
                }
            }
        }
        return builder.build();
    }

    @SuppressWarnings("unchecked")
    private T parse(String text) {
        // A String type skips fastjson and returns the body text unchanged, even when it is empty.
        if (mType.getType() == String.class) {
            return (T) text;
        }
        T result;
        try {
            result = JSON.parseObject(text, mType);
        } catch (RuntimeException e) {
            // fastjson's runtime errors become ParseException, which readResponse turns into
            // parseSuccessful false. String.valueOf turns a null message into the text null.
            throw new ParseException(String.valueOf(e.getMessage()));
        }
        // fastjson gives null for a body such as the JSON text null. That also counts as a parse
        // failure, so a parsed result is never null.
        if (result == null) {
            throw new ParseException("Empty body from " + mUrl);
        }
        return result;
    }

    /**
     * Runs the delivery on the main thread unless the request was cancelled in the meantime. An
     * enqueued request is done with its one delivery; a download is done when executeDownload
     * returns.
     */
    private void deliver(final Runnable delivery) {
        // The check and the removal share the lock with cancel. So for a parsed request, either
        // its delivery runs or onCancel is posted, never both.
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (sActiveRequests) {
                    if (mCanceled) {
                        return;
                    }
                    // A parsed request leaves the list at its first delivery. A download stays
                    // listed through all its progress posts until the finally block of
                    // executeDownload.
                    if (mDownloadCallback == null) {
                        sActiveRequests.remove(OkHttpRequest.this);
                    }
                }
                delivery.run();
            }
        });
    }

    /**
     * total is -1 while the length is unknown. done is the number of bytes written so far.
     */
    private void deliverProgress(final long total, final long done) {
        deliver(new Runnable() {
            @Override
            public void run() {
                mDownloadCallback.onProgress(total, done, mDownloadFilePath);
            }
        });
    }

    /**
     * code is the HTTP status of a non-2xx reply and 0 otherwise. e is null when a status caused
     * the failure.
     */
    private void deliverDownloadFailed(final int code, final IOException e) {
        deliver(new Runnable() {
            @Override
            public void run() {
                mDownloadCallback.onDownloadFailed(code, e);
            }
        });
    }

    /**
     * Sends every request to the server named by the syd.server property, when it is set.
     */
    private static final class ServerSettingInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Read on every request, so setting or clearing the property takes effect without
            // rebuilding the client.
            String server = System.getProperty(SERVER_PROPERTY);
            // An unset, empty or unparseable value leaves the request unchanged.
            HttpUrl base = TextUtils.isEmpty(server) ? null : HttpUrl.parse(server);
            if (base != null) {
                // Only scheme, host and port are replaced; path, query, headers and body stay as
                // built. For a server value with no explicit port, port() gives the scheme's
                // default, such as 443 for https.
                HttpUrl url = request.url().newBuilder()
                        .scheme(base.scheme())
                        .host(base.host())
                        .port(base.port())
                        .build();
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        }
    }
}
