/*
 * One share target, which sends the given share object through its platform SDK using the given
 * context.
 */
package com.ixlefen.dreamer.share.impl;

import android.content.Context;

import com.ixlefen.dreamer.share.api.ShareObject;

import org.jetbrains.annotations.Nullable;

public interface IShareHandler {
    void share(@Nullable Context context, @Nullable ShareObject shareContent);
}
