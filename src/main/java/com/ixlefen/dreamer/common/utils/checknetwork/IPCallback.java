/*
 * Receives interim messages and a final status with destination text.
 */
package com.ixlefen.dreamer.common.utils.checknetwork;

public interface IPCallback {
    public void onResult(int status, String dest);
    public void onMessage(String message);
}
