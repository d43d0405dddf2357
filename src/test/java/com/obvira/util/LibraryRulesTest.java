/*
 * Checks the library's plain rules: CheckUtil's phone, email and blank checks,
 * SharedPreferencesUtil's once-a-day flag, AppManager's stack of BaseActivity screens, and
 * TipLayout's switching between empty, error and loading. The screens are minimal BaseActivity
 * subclasses built by Robolectric. AppManager is a single instance for the whole run, so the stack
 * test starts by finishing what is left.
 */
package com.obvira.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briroza.library.R;
import com.obvira.activity.BaseActivity;
import com.obvira.widget.TipLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The input checks, the once-a-day flag, the screen stack and the tip overlay's states. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {

    @Test
    public void phoneAndEmailRulesOfTheForms() {
        // Eleven digits starting with 13 or 19 pass; a second digit of 2, ten or twelve digits, a
        // letter or null fail.
        assertTrue(CheckUtil.checkPhone("13800000001"));
        assertTrue(CheckUtil.checkPhone("19912345678"));
        assertFalse(CheckUtil.checkPhone("12800000001"));
        assertFalse(CheckUtil.checkPhone("1380000000"));
        assertFalse(CheckUtil.checkPhone("138000000012"));
        assertFalse(CheckUtil.checkPhone("1380000000a"));
        assertFalse(CheckUtil.checkPhone(null));
        // A plus tag and a multi-part domain pass; a domain without a dot, a missing @ or bare
        // digits fail.
        assertTrue(CheckUtil.checkEmail("li.ming+shop@mail.example.com"));
        assertFalse(CheckUtil.checkEmail("li.ming@example"));
        assertFalse(CheckUtil.checkEmail("li.ming.example.com"));
        assertFalse(CheckUtil.checkEmail("13800000001"));
        // Whitespace-only text counts as empty, like null.
        assertTrue(CheckUtil.isNull("  "));
        assertTrue(CheckUtil.isNull(null));
        assertFalse(CheckUtil.isNull("a"));
    }

    @Test
    public void requestFlagHoldsOnlyForTheDayItWasSet() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric gives each test empty preferences, so the flag starts unset.
        assertFalse(SharedPreferencesUtil.getInstance(context).isRequestToday());
        SharedPreferencesUtil.getInstance(context).setTodayIsRequest();
        assertTrue(SharedPreferencesUtil.getInstance(context).isRequestToday());

        // The flag was set yesterday: a new day asks again.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                .format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
        // Overwrites the stored day with yesterday's date as yyyy-MM-dd text; Locale.US keeps the
        // digits ASCII.
        context.getSharedPreferences(SharedPreferencesUtil.NAME, Context.MODE_PRIVATE).edit()
                .putString(SharedPreferencesUtil.KEY_REQUEST_DAY, yesterday).commit();
        assertFalse(SharedPreferencesUtil.getInstance(context).isRequestToday());
    }

    /**
     * The smallest concrete BaseActivity: layout id 0 and nothing to set up; its subclasses exist
     * only as distinct classes to name in the finish calls.
     */
    public static class Screen extends BaseActivity {
        @Override
        public int getLayoutId() {
            return 0;
        }

        @Override
        public void initActivity(Bundle savedInstanceState) {
        }
    }

    public static class LoginScreen extends Screen {
    }

    public static class MainScreen extends Screen {
    }

    /**
     * The AppCompat theme is set before create, so it is in place when onCreate runs.
     */
    private static <T extends BaseActivity> ActivityController<T> open(Class<T> cls) {
        ActivityController<T> controller = Robolectric.buildActivity(cls);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat);
        return controller.create();
    }

    @Test
    public void finishAllExceptKeepsTheNamedScreens() {
        AppManager manager = AppManager.getInstance();
        // Called with no screens to keep before the test opens its own, because the manager is
        // shared across tests.
        manager.finishAllActivityExceptParamActivity();
        // A destroyed screen leaves the stack.
        open(Screen.class).destroy();
        assertFalse(manager.containActivity(Screen.class));

        BaseActivity main = open(MainScreen.class).get();
        BaseActivity login = open(LoginScreen.class).get();
        BaseActivity other = open(Screen.class).get();

        // Kept screens match by exact class: the plain Screen goes, while its subclasses
        // LoginScreen and MainScreen stay.
        manager.finishAllActivityExceptParamActivity(LoginScreen.class, MainScreen.class);
        assertTrue(other.isFinishing());
        assertFalse(main.isFinishing());
        assertFalse(login.isFinishing());
        // containActivity also compares exact classes, so Screen is reported gone though two of
        // its subclasses remain open.
        assertFalse(manager.containActivity(Screen.class));
        assertTrue(manager.containActivity(LoginScreen.class));

        // Only MainScreen is kept this time, so the login screen finishes too.
        manager.finishAllActivityExceptClsActivity(MainScreen.class);
        assertTrue(login.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void tipLayoutShowsOneStateAtATime() {
        TipLayout tip = new TipLayout(RuntimeEnvironment.getApplication());
        // Children 0, 1 and 2 are the empty, error and loading views.
        View empty = tip.getChildAt(0);
        View error = tip.getChildAt(1);
        View loading = tip.getChildAt(2);
        // A visible overlay starts out loading.
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());

        tip.setEmptyText("暂无数据");
        tip.showEmpty();
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());
        // An empty page stays empty until content or an error is shown.
        tip.showLoading();
        assertEquals(View.GONE, loading.getVisibility());

        final int[] reloads = {0};
        tip.setOnReloadClick(new TipLayout.OnReloadClick() {
            @Override
            public void onReload() {
                reloads[0]++;
            }
        });
        // An error replaces the empty state, which loading could not do.
        tip.showNetError();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
        // Reload calls the listener once and switches back to loading.
        tip.findViewById(R.id.baseTvReload).performClick();
        assertEquals(1, reloads[0]);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, error.getVisibility());

        tip.showContent();
        // Showing content hides the whole overlay, not just its children.
        assertEquals(View.GONE, tip.getVisibility());
    }
}
