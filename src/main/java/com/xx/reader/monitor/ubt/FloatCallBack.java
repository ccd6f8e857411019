/*
 * Has no methods. FloatMonkService implements it and registers itself with FloatActionController
 * through setCallBack.
 */
package com.xx.reader.monitor.ubt;

public interface FloatCallBack {
}
