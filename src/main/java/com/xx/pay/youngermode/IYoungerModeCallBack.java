/*
 * Receives YoungerModeCheckpoint's outcome: a blocking message, a pass, or an error.
 */
package com.xx.pay.youngermode;

public interface IYoungerModeCallBack {
    void onMessage(String message);

    void onPass();

    void onError();
}
