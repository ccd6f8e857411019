/*
 * Defines the hook that draws the phone-binding screen for an activity and reports results through
 * a callback.
 */
package com.ixlefen.reader.login.server.api;

import android.app.Activity;
import android.os.Bundle;

import org.jetbrains.annotations.NotNull;

public interface IPhoneBindRenderProvider {
    void renderPhoneBind(@NotNull Activity activity, @NotNull Bundle bundle, @NotNull IPhoneBindCallback phoneBindCallback);
}
