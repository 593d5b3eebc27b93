/*
 * OkHttp interceptor that forwards each request unchanged to the next link and returns its
 * response untouched.
 */
package com.meldatra.api.ui.server;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class DebugMockInterceptor implements Interceptor {

    public DebugMockInterceptor() {

    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        return chain.proceed(request);
    }

}
