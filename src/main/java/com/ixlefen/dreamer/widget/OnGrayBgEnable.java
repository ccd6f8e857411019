/*
 * Empty marker interface implemented by GrayBgEnableHelper and GrayBgEnableImageView.
 */
package com.ixlefen.dreamer.widget;

public interface OnGrayBgEnable {

}
