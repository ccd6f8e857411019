/*
 * Registers the image-loading module with CrashTracker under the name "ywImageloader". init passes
 * DataCacheKeyWrapper to initTracker, which builds the class list with CrashFacade first, then the
 * given classes.
 */
package com.ixlefen.component.imageloader;

import android.content.Context;

import com.bumptech.glide.load.engine.DataCacheKeyWrapper;
import com.ixlefen.component.crashtracker.CrashTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CrashFacade {
    /**
     * 初始化埋点通用信息
     */
	public static void init(Context context){
        initTracker(context, DataCacheKeyWrapper.class);
    }

    /**
     * 初始化埋点信息
     */
    private static void initTracker(Context context, Class<?> ...classList) {
        List<Class<?>> clsList = new ArrayList<>();
        clsList.add(CrashFacade.class);
        // Guards the varargs array, which is null when a caller passes a bare null.
        if (classList != null) {
            clsList.addAll(Arrays.asList(classList));
        }
        CrashTracker.registerModule(clsList, "ywImageloader", context);
    }
}
