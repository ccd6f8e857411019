/*
 * Empty interface with no methods; implementing it imposes nothing beyond the type itself.
 */
package com.ixlefen.dreamer.web.utils;

public interface ReaderLoginListener {
}
