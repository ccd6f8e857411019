/*
 * Holds shared permission name arrays: the camera permission alone, and read plus write external
 * storage for requests that need both.
 */
package com.qq.reader.common.permission;

import android.Manifest;

/**
 * 权限列表集合
 *
 */
public final class Permission {

    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
}
