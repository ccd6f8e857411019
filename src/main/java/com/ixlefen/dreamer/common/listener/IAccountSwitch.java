/*
 * Single-method callback interface, onAccountSwitched, taking no arguments and returning nothing.
 */
package com.ixlefen.dreamer.common.listener;

public interface IAccountSwitch {

    void onAccountSwitched();

}
