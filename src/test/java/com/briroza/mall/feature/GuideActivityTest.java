/*
 * Runs under the plain Application, so the app's own start-up is skipped and Hawk is initialized
 * and cleared by hand before each test. The test pages the guide to its last page, where the start
 * button appears, taps it, and checks the stored first-launch flag and the MainActivity start. A
 * new splash must then go straight to MainActivity once its delay ends.
 */
package com.briroza.mall.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.briroza.mall.R;
import com.briroza.mall.feature.auth.GuideActivity;
import com.briroza.mall.feature.auth.SplashActivity;
import com.briroza.mall.feature.home.MainActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The guide ends in MainActivity and marks the first launch done, so the next splash skips it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuideActivityTest {

    @Before
    public void setUp() {
        // Without the app's start-up, Hawk would otherwise be uninitialized here.
        Hawk.init(RuntimeEnvironment.getApplication()).build();
        Hawk.deleteAll();
    }

    @Test
    public void guideWritesFirstInAndTheNextSplashGoesToMain() throws Exception {
        // Storage starts empty, so the first-launch flag is unset.
        assertFalse(Hawk.contains("first_in"));

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        View start = guide.findViewById(R.id.btn_start);
        assertEquals(View.GONE, start.getVisibility());
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        // Jumping without animation lets the button's visibility change show up right away.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();

        // Uses a default of true, so only a stored false passes.
        assertEquals(Boolean.FALSE, Hawk.get("first_in", true));
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // The splash waits 2 s on a background timer, then delivers on the main looper.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Polls for up to 100 × 50 ms = 5 s of real time, idling the main looper each round so the
        // timer's result can be delivered.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
