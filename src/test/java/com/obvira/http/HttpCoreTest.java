/*
 * Runs the real MyHttpClient against a JDK HttpServer on a free local port. The server answers the
 * setting path with a fixed body and every other path with imAnswer. It records each request's
 * Authorization header, so tests can see what the client sent and change what it receives. Hawk
 * holds the stored login that the client reads.
 */
package com.obvira.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.briroza.mall.api.CommonApi;
import com.briroza.mall.api.UserApi;
import com.briroza.mall.bean.ImBean;
import com.briroza.mall.bean.SettingBean;
import com.orhanobut.hawk.Hawk;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func2;

/** The token header, the stored-login clearing and the combined-request rules, against a local server. */
@RunWith(RobolectricTestRunner.class)
public class HttpCoreTest {
    private HttpServer server;
    private final List<String> authHeaders = new ArrayList<>();
    /**
     * Mutable, so a test can turn the second request of the combined call into a failure.
     */
    private String imAnswer = "{\"code\":200,\"msg\":\"\",\"data\":{\"appkey\":\"k\",\"tenantId\":\"t\"}}";

    @Before
    public void setUp() throws Exception {
        // Port 0 asks the system for any free port; the real one is read back after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // getFirst gives null when the header is absent, which the empty-token check relies
            // on.
            authHeaders.add(exchange.getRequestHeaders().getFirst("Authorization"));
            String path = exchange.getRequestURI().getPath();
            String body = path.endsWith("setting")
                    ? "{\"code\":200,\"msg\":\"\",\"data\":{\"phone\":\"400-1\"}}" : imAnswer;
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent, so the client reads a fixed-length response.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        MyHttpClient.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        MyHttpClient.initHttp(RuntimeEnvironment.getApplication());
        // Hawk is initialised here so storage is ready before a test puts the token.
        Hawk.init(RuntimeEnvironment.getApplication()).build();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private SettingBean setting() {
        // Blocks on the first emission and unwraps data, so the request has finished and its
        // header is recorded before the caller asserts.
        return MyHttpClient.sClient.createApi(CommonApi.class).setting().toBlocking().first().data;
    }

    @Test
    public void storedTokenIsSentAndAnEmptyOneClearsTheLogin() {
        Hawk.put("token", "abc");
        assertEquals("400-1", setting().phone);
        // The stored token is sent as the header value unchanged.
        assertEquals("abc", authHeaders.get(0));

        Hawk.put("token", "");
        Hawk.put("userId", "7");
        Hawk.put("phone", "13800000001");
        setting();
        // An empty token sends no header and removes token, userId and phone from storage.
        assertNull(authHeaders.get(1));
        assertFalse(Hawk.contains("token"));
        assertFalse(Hawk.contains("userId"));
        assertFalse(Hawk.contains("phone"));
    }

    /**
     * Zips the two requests into a Combiner2 and subscribes with Combiner2CallBack; the blocking
     * subscription fills calls before it returns.
     */
    private List<String> zip() {
        final List<String> calls = new ArrayList<>();
        Observable.zip(MyHttpClient.sClient.createApi(CommonApi.class).setting(),
                MyHttpClient.sClient.createApi(UserApi.class).imConfig(),
                new Func2<JsonResult<SettingBean>, JsonResult<ImBean>, Combiner2<SettingBean, ImBean>>() {
                    @Override
                    public Combiner2<SettingBean, ImBean> call(JsonResult<SettingBean> a, JsonResult<ImBean> b) {
                        return new Combiner2<>(a, b);
                    }
                }).toBlocking().subscribe(new Combiner2CallBack<SettingBean, ImBean>() {
            @Override
            public void fail(int code, String msg) {
                calls.add("fail " + code + " " + msg);
            }

            @Override
            public void success(SettingBean response1, ImBean response2) {
                calls.add("success " + response1.phone + " " + response2.appkey);
            }
        });
        return calls;
    }

    @Test
    public void combinedRequestsSucceedOnlyWhenBothAreOk() {
        assertEquals("[success 400-1 k]", zip().toString());
        imAnswer = "{\"code\":500,\"msg\":\"服务忙\"}";
        // A non-200 code in either answer fails the pair with code -1 and that answer's message.
        assertEquals("[fail -1 服务忙]", zip().toString());
        server.stop(0);
        // With the server stopped, the request fails at the network level and the callback gets -1
        // with the client's own message.
        assertEquals("[fail -1 网络请求失败]", zip().toString());
    }
}
