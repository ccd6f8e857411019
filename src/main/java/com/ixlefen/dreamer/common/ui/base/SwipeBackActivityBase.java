/*
 * Empty interface that declares no members.
 */
package com.ixlefen.dreamer.common.ui.base;

public interface SwipeBackActivityBase {
}
