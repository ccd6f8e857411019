/*
 * Callback that receives a younger-mode check result as a single integer code.
 */
package com.xx.pay.youngermode;

public interface IReturnYoungerModeCallback {
    void onResult(int code);
}
