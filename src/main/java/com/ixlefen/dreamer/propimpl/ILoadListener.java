/*
 * Callback with a single signal, invoked once a load has finished.
 */
package com.ixlefen.dreamer.propimpl;

public interface ILoadListener {
    void onLoadFinished();
}
