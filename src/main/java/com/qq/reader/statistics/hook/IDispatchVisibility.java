/*
 * Interface with one no-argument callback, forceDispatchViewVisible, for implementers to define.
 */
package com.qq.reader.statistics.hook;

public interface IDispatchVisibility {
        void forceDispatchViewVisible();
    }
