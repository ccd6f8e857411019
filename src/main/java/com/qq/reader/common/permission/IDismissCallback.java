/*
 * Single-method callback fired after a custom dialog is dismissed; PermissionUtil uses it to start
 * the system permission request.
 */
package com.qq.reader.common.permission;

public interface IDismissCallback {
    void afterDismissCustomDialog();
}
