/*
 * OkHttp interceptor that times the rest of the chain and logs one debug line per call.
 */
package com.obvira.http;

import com.obvira.util.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request's method, URL, answer code and time.
 */
public class RequestLogInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Timed around proceed, so the figure covers later interceptors and the network. The body
        // is not read, so the response passes on unconsumed.
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        LogUtil.simpleLog(request.method() + " " + request.url() + " -> " + response.code()
                + " (" + (System.currentTimeMillis() - start) + "ms)");
        return response;
    }
}
