/*
 * Marks a view part tied to a view model type, exposing a LayoutContainer.
 */
package com.qq.reader.pageframe.part;

import kotlinx.android.extensions.LayoutContainer;

public interface IPartView<T extends IPartViewModel> extends LayoutContainer {
}
