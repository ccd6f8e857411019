/*
 * Notification variant of the message list screen: it supplies its own view model class and
 * changes the title used in the login prompt, then defers to the shared launch logic.
 */
package com.ixlefen.dreamer.mineimpl.mine.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixlefen.dreamer.mineimpl.mine.delegate.XXMyMsgViewDelegate;
import com.ixlefen.dreamer.mineimpl.mine.viewmodel.XXMyMsgNotificationViewModel;

public class XXMyMsgNotificationFragment extends XXBaseMsgFragment<XXMyMsgViewDelegate, XXMyMsgNotificationViewModel> {
    private static final String TAG = "XXMyMsgNotificationFragment";

    @Override
    protected Class<XXMyMsgNotificationViewModel> onCreatePageFrameViewModel(@NonNull Bundle args) {
        return XXMyMsgNotificationViewModel.class;
    }

    @Override
    protected void onLaunchSuccess(@NonNull View fragment, @NonNull Bundle savedInstanceState, @Nullable Bundle arguments) {
        // Must be assigned before super.onLaunchSuccess, because the logged-out branch there
        // builds its prompt text from title.
        title = "通知";
        super.onLaunchSuccess(fragment, savedInstanceState, arguments);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
