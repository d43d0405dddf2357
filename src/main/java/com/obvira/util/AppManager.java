package com.obvira.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The stack of open screens: BaseActivity adds itself on create and leaves on destroy, so any
 * screen can close others by class.
 */
public class AppManager {

    private static final AppManager instance = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public boolean containActivity(Class<?> cls) {
        for (Activity activity : activities) {
            if (activity.getClass() == cls) {
                return true;
            }
        }
        return false;
    }

    /** Finishes every open screen of this class. */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == cls) {
                finish(activity);
            }
        }
    }

    /** Finishes every open screen except those of this class. */
    public void finishAllActivityExceptClsActivity(Class<?> cls) {
        finishAllActivityExceptParamActivity(cls);
    }

    /** Finishes every open screen whose class is not among the given ones. */
    public void finishAllActivityExceptParamActivity(Class<?>... keep) {
        List<Class<?>> kept = Arrays.asList(keep);
        for (Activity activity : new ArrayList<>(activities)) {
            if (!kept.contains(activity.getClass())) {
                finish(activity);
            }
        }
    }

    private void finish(Activity activity) {
        activities.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
