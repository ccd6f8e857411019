/*
 * Implements the SDK contract around one lock that guards the init flag, the stored Context and
 * the user-info map. init records the version entry, shares the map with ConfigStore, runs the
 * EnvChecker check, stores the Context in ContextHolder, registers an ActivityTracker, starts the
 * Initializer when X.loaded is false, and finally takes the flag from X.executeNative. getTick and
 * getEvent read that state. getEvent falls back to a "t."-prefixed tick until init succeeds or
 * when the check fails. setUserInfo may run before or after init and always writes into the same
 * map that ConfigStore holds.
 */
package com.ixtatix.star.codey.impl;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ixtatix.star.codey.ICheetahSdk;
import com.ixtatix.star.codey.activity.ActivityTracker;
import com.ixtatix.star.codey.activity.EventNameBuilder;
import com.ixtatix.star.codey.crash.CrashReporter;
import com.ixtatix.star.codey.env.ContextHolder;
import com.ixtatix.star.codey.env.EnvChecker;
import com.ixtatix.star.codey.jni.X;
import com.ixtatix.star.codey.report.EventCollector;
import com.ixtatix.star.codey.report.Initializer;
import com.ixtatix.star.codey.report.ReportClient;
import com.ixtatix.star.codey.shell.UserInfoType;
import com.ixtatix.star.codey.state.ConfigStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CheetahSdkImpl implements ICheetahSdk {

    /**
     * Set only from X.executeNative's result; once true, later init calls return at once without
     * repeating setup.
     */
    public boolean initialized = false;
    /**
     * Keys are decimal strings of type numbers, because buildUserInfoArray parses each one with
     * Integer.parseInt.
     */
    public final Map<String, String> userInfo = new HashMap<>();

    public final Object lock = new Object();

    public Context context = null;

    @Override
    public String getTick() {
        // Source is chosen in order: no stored context gives ConfigStore "x7", a failed EnvChecker
        // check gives "x6", otherwise X.getDeviceInfo is used.
        String tick = "";
        synchronized (lock) {
            if (context == null) {
                tick = ConfigStore.getInstance().get("x7");
            } else if (!EnvChecker.isAvailable(context)) {
                tick = ConfigStore.getInstance().get("x6");
            } else {
                tick = X.getDeviceInfo(context);
            }
        }
        return tick;
    }

    @Override
    public boolean init(Context context) {
        synchronized (lock) {

            if (initialized) {
                return true;
            }
            // Written before the null check, so even an init that returns false leaves the version
            // entry in the map and in ConfigStore.
            userInfo.put(UserInfoType.TYPE_SDK_VERSION.toString(), "1.0.8");
            // ConfigStore gets the map object itself, so later setUserInfo calls are visible
            // through it.
            ConfigStore.getInstance().userInfo = userInfo;
            if (context == null) {
                return false;
            } else {
                // The context is kept even when the environment check below fails, so getTick then
                // takes the "x6" branch rather than "x7".
                this.context = context;
            }
            final boolean legal = EnvChecker.isAvailable(context);
            // Returning here leaves initialized false, so a later init call repeats every check.
            if (!legal) {
                return false;
            }
            // 保存context
            ContextHolder contextHolder;
            // The shared holder is read under its class lock; it receives the Context passed to
            // init, not the application context.
            synchronized (ContextHolder.class) {
                contextHolder = ContextHolder.instance;
            }
            // The application context is taken from the given context and cast to Application.
            contextHolder.context = this.context;
            //初始化Activity回调函数
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new ActivityTracker());

            // Any Throwable from building the CrashReporter or starting the Initializer is
            // printed, and init still goes on to the native step.
            if (!X.loaded) {
                try {
                    CrashReporter crashReporter = new CrashReporter(context);
                    new Initializer(new ReportClient(), new EventCollector()).start(context, "cheetah1", "1.0.8", crashReporter);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            // Passes the user info as an array indexed by type number plus an empty Object array;
            // the native result becomes both the flag and the return value.
            initialized = X.executeNative(context, buildUserInfoArray(), new ArrayList<Object>().toArray());

            return initialized;
        }
    }

    /**
     * Slot n gets the value whose key parses to n, e.g. key "3" fills index 3; keys at or above
     * MAX_TYPE_SIZE are skipped and unset slots stay null.
     */
    public final String[] buildUserInfoArray() {
        String[] userInfoArray = new String[UserInfoType.MAX_TYPE_SIZE.value()];
        for (Map.Entry<String, String> entry : userInfo.entrySet()) {
            int key = Integer.parseInt(entry.getKey());
            if (key >= userInfoArray.length) {
                continue;
            }
            userInfoArray[key] = entry.getValue();
        }
        return userInfoArray;
    }

    @Override
    public String getEvent() {
        synchronized (lock) {
            // Each fallback calls getTick, which locks the same monitor again; Java monitors are
            // reentrant, so this does not block.
            if (!EnvChecker.isAvailable(context)
                    || context == null
                    || !initialized) {
                return "t." + getTick();
            }
            // The current activity from EventNameBuilder and the API level go to X.readNativeInfo;
            // an empty or null result falls back to the tick.
            String className = X.readNativeInfo(EventNameBuilder.getActivity(context), Build.VERSION.SDK_INT);

            if (TextUtils.isEmpty(className)) {
                return "t." + getTick();
            } else {
                return "e." + className;
            }
        }
    }

    @Override
    public boolean report() {
        // Always returns false.
        return false;
    }

    @Override
    public ICheetahSdk setUserInfo(String type, String value) {
        synchronized (lock) {
            // A repeated type overwrites the earlier value, so the last call for a type wins.
            userInfo.put(type, value);
        }
        return this;
    }

    @Override
    public String getVersion() {
        return "1.0.8";
    }
}
