/*
 * Lets a caller ask an implementer to reload its results, with an optional listener.
 */
package com.ixlefen.dreamer.propimpl;

import org.jetbrains.annotations.Nullable;

public interface DreamFragmentAction {
    void reloadResult(@Nullable ILoadListener listener);
}
