/*
 * Declares the web-page entry points other modules reach through ARouter's IProvider: opening a
 * URL from an activity or a context, opening with a title or a JumpActivityParameter, and showing
 * user-protocol content. Every parameter is marked nullable, so an implementation has to cope with
 * any argument being absent. Companion's static initializer only constructs one instance of
 * itself, and DefaultImpls is empty.
 */
package com.ixlefen.dreamer.web.api;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.xx.reader.api.bean.JumpActivityParameter;

import org.jetbrains.annotations.Nullable;

public interface IWebApi extends IProvider {
    void openWebPage(@Nullable Activity activity, @Nullable String url);

    void openWebPageFromContext(@Nullable Context context, @Nullable String url);

    void openWebPageWithParameter(@Nullable Activity activity, @Nullable String url, @Nullable JumpActivityParameter jumpActivityParameter);

    void openUserProtocol(@Nullable Context context, @Nullable String content);

    void openWebPageWithTitle(@Nullable Activity activity, @Nullable String url, @Nullable String title);

    void startWebActivityWithParameter(@Nullable Activity activity, @Nullable String url, @Nullable JumpActivityParameter jumpActivityParameter);

    final class Companion {
        static {
            new Companion();
        }

        private Companion() {
        }
    }

    public static final class DefaultImpls {
    }
}
