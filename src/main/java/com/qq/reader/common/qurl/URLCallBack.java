/*
 * Declares an empty callback interface that setCallBack in URLServer accepts.
 */
package com.qq.reader.common.qurl;

public interface URLCallBack {
}
