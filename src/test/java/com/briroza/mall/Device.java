package com.briroza.mall;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.obvira.http.MyHttpClient;
import com.orhanobut.hawk.Hawk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;

import backend.MallServer;
import backend.Store;

/** What the jobs' tests share: the backend stand-in, waiting for the screen, taps and typing. */
public class Device {
    private static MallServer server;

    /** The backend stand-in the app talks to; started on first use. */
    public static MallServer server() {
        if (server == null) {
            try {
                server = MallServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** A new backend stand-in with its seeded store, and the app pointed at it; logged out. */
    public static MallServer freshServer() {
        resetClicks();
        if (server != null) {
            server.stop();
            server = null;
        }
        MyHttpClient.baseUrl = server().baseUrl();
        MyHttpClient.initHttp(RuntimeEnvironment.getApplication());
        Hawk.deleteAll();
        return server;
    }

    /** Adds `count` goods copied from product `of`, named `name` + 10, 11, … (ids 910…, their sku ids 9910…). */
    public static void addGoods(Store st, String of, String name, int count) {
        Gson gson = new Gson();
        for (int i = 10; i < 10 + count; i++) {
            Store.Product p = gson.fromJson(gson.toJson(st.product(of)), Store.Product.class);
            p.id = "9" + i;
            p.name = name + i;
            p.skus.get(0).id = "99" + i;
            st.products.add(p);
        }
    }

    /**
     * ButterKnife ignores clicks until the main looper re-enables them; a test that ends right after
     * a click would leave the next test's clicks ignored.
     */
    public static void resetClicks() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs in through the app's own login call, as LoginActivity stores it. */
    public static void login(String phone, String password) throws Exception {
        String token = MyHttpClient.sClient.createApi(com.briroza.mall.api.AuthApi.class)
                .login(phone, password).toBlocking().first().data.Authorization;
        Hawk.put("token", token);
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        resetClicks();
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        T activity = controller.setup().get();
        idle();
        return activity;
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper in real time until the condition holds (at most 10 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("the screen did not reach the expected state in time");
    }

    /** Waits until a toast with this text has been shown. */
    public static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The next activity this one started, or null. */
    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
