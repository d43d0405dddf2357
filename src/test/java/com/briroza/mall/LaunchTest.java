package com.briroza.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briroza.mall.feature.auth.SplashActivity;
import com.briroza.mall.feature.home.MainActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** The app as its host starts it: MyApplication, the splash, then the home tab from the backend. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * The first TextView with a matching text decides its own branch through isShown, which also
     * checks every ancestor. A label inside a hidden tab therefore does not count.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void splashLeadsToTheHomeTabWithTheBackendsSections() throws Exception {
        // Stored as false so the splash treats this as a later launch.
        Hawk.put("first_in", false);
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A one-slot array, so the callable can hand the intent it finds back to the test.
        final Intent[] next = new Intent[1];
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = Device.next(splash);
                return next[0] != null;
            }
        });
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Device.start resets ButterKnife's click gate, sets the activity up and idles the main
        // looper once. The polling below then waits for the backend's answer.
        final MainActivity main = Device.start(MainActivity.class, next[0]);
        // The tab strip: the recommend tab plus the backend's navigation items.
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View root = main.getWindow().getDecorView();
                return showsText(root, "推荐") && showsText(root, "美妆") && showsText(root, "保健");
            }
        });
    }
}
