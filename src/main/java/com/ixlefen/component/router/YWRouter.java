/*
 * Wraps ARouter as a static facade: one-time setup, provider lookup by class or by route path, and
 * page navigation. navigate takes extras, flags and action from an Intent and the route target and
 * options from a YWRouterParamBuilder.Builder, then hands all of them to performNavigation.
 * performNavigation builds one Postcard, applies only the options that differ from their defaults,
 * and starts it with the overload that matches the context it was given.
 */
package com.ixlefen.component.router;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.launcher.ARouter;
import com.ixlefen.component.router.builder.YWRouterParamBuilder;

public class YWRouter {
    /**
     * Both debug switches are set before ARouter.init so that they are already on while init runs.
     */
    public static void init(Application application, boolean isDebug) {
        if (isDebug) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(application);
    }

    /**
     * ARouter finds the provider by its declared type, so no route path is needed.
     */
    public static <T extends IProvider> T getService(Class<? extends T> clazz) {
        return ARouter.getInstance().navigation(clazz);
    }

    public static <T extends IProvider> T navigation(Class<? extends T> clazz) {
        return getService(clazz);
    }

    /**
     * navigation() returns Object, so Class.cast turns the result into the requested type and
     * throws ClassCastException if the path resolves to a provider of another type.
     */
    public static <T extends IProvider> T getServiceByPath(String path, Class<? extends T> clazz) {
        return clazz.cast(ARouter.getInstance().build(path).navigation());
    }

    /**
     * A null builder or intent makes this a silent no-op. Only the extras, flags and action are
     * read from the intent; its component is ignored, so the target comes only from the builder's
     * path or uri.
     */
    public static void navigate(Intent intent, YWRouterParamBuilder.Builder builder) {
        if (builder == null || intent == null) {
            return;
        }
        performNavigation(builder.getPath(),
                builder.getUri(),
                intent.getExtras(),
                intent.getFlags(),
                intent.getAction(),
                builder.getTag(),
                builder.getTimeout(),
                builder.isGreenChannel(),
                builder.getEnterAnim(),
                builder.getExitAnim(),
                builder.getContext(),
                builder.getRequestCode(),
                builder.getCallback());
    }


    /**
     * Unset options are recognised by their sentinel values: 0 flags, an empty action, a null tag,
     * a timeout of 0 or less, and -1 for each animation.
     */
    private static void performNavigation(String path,
                                          Uri uri,
                                          Bundle bundle,
                                          int flags,
                                          String action,
                                          Object tag,
                                          int timeout,
                                          boolean isGreenChannel,
                                          int enterAnim,
                                          int exitAnim,
                                          Context context,
                                          int requestCode,
                                          NavigationCallback callback) {
        Postcard postcard;
        // If both path and uri are set, the path wins and the uri is ignored.
        if (!TextUtils.isEmpty(path)) {
            postcard = ARouter.getInstance().build(path);
        } else if (uri != null) {
            postcard = ARouter.getInstance().build(uri);
        } else {
            // With neither a path nor a uri the call only logs and returns, and the callback is
            // never invoked.
            Log.e("YWRouter", "path和uri不能同时为空");
            return;
        }
        if (bundle != null) {
            postcard.with(bundle);
        }
        if (flags != 0) {
            // Starting an activity from a context that is not an Activity (including a null
            // context) needs FLAG_ACTIVITY_NEW_TASK. For example, FLAG_ACTIVITY_CLEAR_TOP with an
            // Application becomes CLEAR_TOP | NEW_TASK. The flag is added only when some flags
            // were given.
            if (!(context instanceof Activity)
                    && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) == 0) {
                flags = flags | Intent.FLAG_ACTIVITY_NEW_TASK;
            }
            postcard.withFlags(flags);
        }
        if (!TextUtils.isEmpty(action)) {
            postcard.withAction(action);
        }
        if (tag != null) {
            postcard.setTag(tag);
        }
        if (timeout > 0) {
            postcard.setTimeout(timeout);
        }
        // A green-channel postcard skips ARouter's interceptors.
        if (isGreenChannel) {
            postcard.greenChannel();
        }
        // If only one animation is set, the other is passed through as -1.
        if (enterAnim != -1 || exitAnim != -1) {
            postcard.withTransition(enterAnim, exitAnim);
        }

        // Only an Activity context gets the overload that carries requestCode. Another context
        // drops it, and a null context also drops the callback.
        if (context != null) {
            if (context instanceof Activity) {
                postcard.navigation((Activity) context, requestCode, callback);
            } else {
                postcard.navigation(context, callback);
            }
        } else {
            postcard.navigation();
        }
    }

}
