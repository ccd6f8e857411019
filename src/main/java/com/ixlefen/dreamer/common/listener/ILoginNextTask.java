/*
 * Single-method callback that receives an int result through onResult.
 */
package com.ixlefen.dreamer.common.listener;

public interface ILoginNextTask {
    void onResult(int login);
}
