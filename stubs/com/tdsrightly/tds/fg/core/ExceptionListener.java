// Stand-in for the privacy monitor's foreground-detection SDK: the exception listener type the app implements.
package com.tdsrightly.tds.fg.core;

public interface ExceptionListener {
    void onException(String message, Throwable exception);
}
