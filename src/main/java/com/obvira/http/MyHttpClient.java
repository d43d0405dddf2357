/*
 * Builds the app's single Retrofit instance over an OkHttp client. Requests pass through the token
 * interceptor and then the logging interceptor, with a 10 MB disk cache and a one-minute read
 * timeout, against baseUrl. initHttp must run with a Context before sClient is used, since sClient
 * stays null until then. createApi returns Retrofit-generated service implementations that all
 * share this client.
 */
package com.obvira.http;

import android.content.Context;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyHttpClient {
    public static MyHttpClient sClient;
    @Deprecated
    public static String user_session = "";
    /**
     * Only baseUrl is read here, and only once during construction, so changing it later does not
     * affect an already built client.
     */
    public static String testUrl = "http://test.shop.example:8082/";
    public static String baseUrl = "https://appapi.shop.example/";
    public static String h5Url = "http://203.0.113.10:8333/front/app/";
    private Retrofit mRetrofit;

    private MyHttpClient(Context ctx) {
        // The cache folder is named after the package name, inside the app's cache directory.
        File httpCacheDirectory = new File(ctx.getApplicationContext().getCacheDir(), ctx.getApplicationContext().getPackageName());
        // 10 * 1024 * 1024 = 10,485,760 bytes.
        int cacheSize = 10 * 1024 * 1024;
        final Cache cache = new Cache(httpCacheDirectory, cacheSize);
        // Application interceptors run in the order they are added, so the token header is
        // attached before the log interceptor sees the request.
        OkHttpClient client = new OkHttpClient.Builder()
                .sslSocketFactory(SSLSocketClient.getSSLSocketFactory())
                .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                .readTimeout(1, TimeUnit.MINUTES)
                .addInterceptor(new RequestTokenInterceptor())//添加token请求头
                .addInterceptor(new RequestLogInterceptor())//添加日志埋点
                .cache(cache)
                .build();

        mRetrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * Each call replaces sClient with a new client and a new cache object.
     */
    public static void initHttp(Context ctx) {
        sClient = new MyHttpClient(ctx);
    }


    public <T> T createApi(Class<T> tClass) {
        return mRetrofit.create(tClass);
    }


}
