/*
 * Adds the stored token as an Authorization header on each outgoing request, reading it from Hawk
 * storage. When the key exists but the token is null or empty, it deletes the token and the
 * related user fields instead. It then logs the method and URL and, for requests with a body, a
 * masked header marker and the body size.
 */
package com.obvira.http;

import android.text.TextUtils;
import android.util.Log;

import com.orhanobut.hawk.Hawk;
import com.obvira.util.LogUtil;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class RequestTokenInterceptor implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public RequestTokenInterceptor() {

    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();
        Request.Builder requestBuilder = request.newBuilder();
        // Starts empty on every call, so only the first append branch below runs.
        StringBuffer headStr = new StringBuffer();
        String token = null;
        if (Hawk.contains("token")) {
            token = Hawk.get("token");
            // the token value itself is never written to the log
            LogUtil.simpleLog("Authorization=***");
            // With an empty token, the stored session keys are cleared, so later requests carry no
            // Authorization header.
            if (!TextUtils.isEmpty(token)) {
                requestBuilder.addHeader("Authorization", token);
            } else {
                Hawk.delete("token");
                Hawk.delete("userId");
                Hawk.delete("has_unread_message");
                Hawk.delete("phone");//手机号
                Hawk.delete("userImg");//用户头像
                Hawk.delete("nickName");//昵称
            }
            if (headStr.length() == 0) {
                headStr.append("Authorization=***");
            } else {
                headStr.append("&");
                headStr.append("Authorization=***");
            }
        }
        String message=request.method()+" "+request.url();

        if(body!=null){
            // The body is copied into a memory buffer only to measure it; its content is not
            // logged.
            Buffer buffer=new Buffer();
            body.writeTo(buffer);
            // Example: a POST with a 120-byte body and a stored token logs "POST
            // <url>?Authorization=*** (120-byte body)". Without a body, only the method and URL
            // are logged.
            message+="?"+headStr+" ("+buffer.size()+"-byte body)";
        }
        Log.e("请求信息",message);

        // The request is rebuilt so the added header takes effect; the original request object is
        // left unchanged.
        request = requestBuilder.build();
        return chain.proceed(request);
    }


}
