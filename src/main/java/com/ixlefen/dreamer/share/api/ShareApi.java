/*
 * Declares a routed provider that shares one share object to a chosen channel and reports the
 * outcome through an optional callback; provider initialization does nothing by default.
 */
package com.ixlefen.dreamer.share.api;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ShareApi extends IProvider {
    void share(@Nullable Context context, @NotNull ShareChannel channel, @NotNull ShareObject shareContent, @Nullable ShareResultCallback callback);

    @Override
    default void init(Context context) {
    }

    final class Companion {
        static {
            new Companion();
        }

        private Companion() {
        }
    }

    final class DefaultImpls {
        public static void init(@NotNull ShareApi $this, @Nullable Context context) {
        }
    }
}
