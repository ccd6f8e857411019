package com.ixlefen.dreamer.common.ui.main;

/**
 * Told by the login screen when the signed-in account changes.
 */
public interface AccountChangeListener {
    void onAccountChanged(String lastUid, String newUid);
}
