/*
 * Empty interface with no members, implemented by ReaderBaseActivity in this package.
 */
package com.ixlefen.dreamer.common.ui.base;

public interface IAppForegroundStatusChangeListener {

}
