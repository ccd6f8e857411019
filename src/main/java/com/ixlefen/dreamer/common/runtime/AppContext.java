/*
 * init records the application and registers lifecycle callbacks. They keep a weak list of created
 * activities and a weak reference to the last resumed one. Every getter returns null until init
 * has run. Calling init twice registers two callbacks, so each activity would be listed twice.
 */
package com.ixlefen.dreamer.common.runtime;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The application, its context and the activities that are alive (the top one is the current activity).
 */
public class AppContext {

    public static Application application;

    public static Context applicationContext;

    private static final List<WeakReference<Activity>> activities = new ArrayList<>();

    private static WeakReference<Activity> currentActivity;

    public static void init(Application app) {
        application = app;
        applicationContext = app.getApplicationContext();
        app.registerActivityLifecycleCallbacks(new SimpleActivityLifecycleCallback() {
            @Override
            public void onActivityCreated(Activity activity, Bundle saved) {
                activities.add(new WeakReference<>(activity));
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Pausing does not clear this, so a paused activity stays current until another
                // activity resumes or it is destroyed.
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Walking backwards keeps indexes valid while removing. The loop also drops
                // references whose activity was already collected.
                for (int i = activities.size() - 1; i >= 0; i--) {
                    Activity a = activities.get(i).get();
                    if (a == null || a == activity) {
                        activities.remove(i);
                    }
                }
                if (getCurrentActivity() == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    public static Context getContext() {
        return applicationContext;
    }

    public static Application getApplication() {
        return application;
    }

    public static Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    /**
     * Closes every activity of the app.
     */
    public static void exitApp() {
        // Loops over a copy, so changes to the list while activities finish can't disturb the
        // iteration. Activities already finishing are skipped.
        for (WeakReference<Activity> ref : new ArrayList<>(activities)) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
