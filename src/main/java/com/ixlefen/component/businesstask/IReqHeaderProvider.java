package com.ixlefen.component.businesstask;

import java.util.HashMap;

/**
 * Puts the app's common (signed) request headers into the given map.
 */
public interface IReqHeaderProvider {
    void provideHeaders(HashMap<String, String> headers);
}
