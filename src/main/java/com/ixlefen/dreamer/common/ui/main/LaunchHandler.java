package com.ixlefen.dreamer.common.ui.main;

/**
 * The Application that starts the app; the login screen reaches it through
 * AccountChangeListener on the application context.
 */
public interface LaunchHandler extends AccountChangeListener {
}
