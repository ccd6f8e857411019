/*
 * Drives a paged message list screen on top of the page-frame base class. On launch it either
 * shows a login prompt or starts the first load, then fills or extends the adapter as the view
 * model reports results. onLaunchSuccess chooses between setupNotLoginState and normalInit.
 * normalInit shows the status view, requests page 0, prepares the retry view and observes the view
 * model's page LiveData, whose integer values are used as adapter positions to remove. Subclasses
 * set title before calling super so the login prompt names their message kind.
 */
package com.ixlefen.dreamer.mineimpl.mine.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.component.logger.Logger;
import com.qq.reader.pageframe.BasePageFrameFragment;
import com.qq.reader.statistics.EventTrackAgent;
import com.ixlefen.baseutil.YWObjectUtil;
import com.ixlefen.dreamer.common.ui.widget.EmptyView;
import com.ixlefen.dreamer.login.client.api.define.LoginManager;
import com.ixlefen.dreamer.mineimpl.mine.delegate.XXMyMsgViewDelegate;
import com.ixlefen.dreamer.mineimpl.mine.viewmodel.XXBaseMyMsgViewModel;
import com.ixlefen.reader.zebra.loader.ObserverEntity;
import com.ixlefen.reader.zebra.utils.CastUtils;

/**
 * Generic over delegate and view model so a subclass can supply its own view model class and still
 * reuse the loading and state handling here.
 */
public class XXBaseMsgFragment<V extends XXMyMsgViewDelegate, VM extends XXBaseMyMsgViewModel> extends BasePageFrameFragment<V, VM> {
    private static final String TAG = "XXBaseMsgFragment";
    /**
     * Message kind placed inside the login prompt text; only setupNotLoginState reads it, so
     * subclasses must set it before that runs.
     */
    protected String title = "回复";
    /**
     * Becomes true once normalInit has requested the first page and stays false when the user was
     * logged out at launch.
     */
    protected boolean hasDataLoaded = false;

    /**
     * Called with each value emitted by the view model's page LiveData, so that value must be a
     * valid position in the adapter's current data.
     */
    private void deleteItem(int index) {
        Logger.i(TAG, "deleteItem index = " + index);
        mAdapter.remove(index);
    }

    private void setupNetErrorView() {
        // When the cast yields null, nothing is configured and the current error view is left as
        // it is.
        EmptyView emptyView = YWObjectUtil.cast(mPageFrameView.errorView);
        if (emptyView != null) {
            emptyView.setType(4);
            emptyView.setContentText("网络不好,请检查网络设置");
            emptyView.setButtonText("重新加载");
            // Retry repeats the start of normalInit: it shows the status view and reloads from
            // page 0, then tracks the click.
            emptyView.setButtonClickListener(v -> {
                mPageFrameView.showOnlyView(mPageFrameView.statusView);
                loadData(0);
                EventTrackAgent.trackView(v);
            });
        }
    }

    /**
     * The status view is shown before the load starts so progress is visible while page 0 is
     * requested.
     */
    public void normalInit() {
        mPageFrameView.showOnlyView(mPageFrameView.statusView);
        loadData(0);
        hasDataLoaded = true;
        setupNetErrorView();
        // The observer is bound to this fragment's lifecycle, so deletions stop being delivered
        // once the fragment is destroyed.
        mViewModel.getPageLiveData().observe(this, XXBaseMsgFragment.this::deleteItem);
    }

    @Override
    protected Class<VM> onCreatePageFrameViewModel(@NonNull Bundle args) {
        // Default view model class, cast to VM; subclasses such as the notification fragment
        // return their own class instead.
        return CastUtils.cast(XXBaseMyMsgViewModel.class);
    }

    @Override
    protected V onCreatePageFrameViewDelegate(@NonNull Context context) {
        // Creates a plain XXMyMsgViewDelegate from mContext and casts it to V.
        return CastUtils.cast(new XXMyMsgViewDelegate(mContext));
    }

    @Override
    protected void onLaunchSuccess(@NonNull View fragment, @NonNull Bundle savedInstanceState, @Nullable Bundle arguments) {
        // Logged-out users get only the login prompt, so no data is loaded and the page LiveData
        // is never observed.
        if (!LoginManager.isLoggedIn()) {
            setupNotLoginState();
            return;
        }
        normalInit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDataInit(@NonNull ObserverEntity entity) {
        // Only data accepted by checkDataStatus reaches the list; every other result reuses the
        // error view for either an empty message or a network error.
        boolean isDataReady = checkDataStatus(entity);
        if (isDataReady) {
            mAdapter.setNewData(entity.data.getDataItems());
            mAdapter.loadMoreComplete();
            mPageFrameView.showOnlyView(mPageFrameView.recyclerView);
        } else {
            EmptyView emptyView = YWObjectUtil.cast(mPageFrameView.errorView);
            if (emptyView == null) {
                return;
            }
            // A successful response that failed the check shows an empty-content message with no
            // button, while a failed request gets the network error text and reload button.
            if (entity.isSuccess()) {
                emptyView.setType(4);
                emptyView.setContentTitle("");
                emptyView.setContentText("暂无相关内容");
                emptyView.setButtonText("");
            } else {
                emptyView.setContentTitle("");
                setupNetErrorView();
            }
            mPageFrameView.showOnlyView(emptyView);
        }
    }

    @Override
    public void onDataAddMore(@NonNull ObserverEntity entity) {
        // An empty or null item list marks the last page through loadMoreEnd; otherwise the items
        // are appended and loading is re-armed for the next page.
        if (entity.isSuccess()) {
            if (entity.data.getDataItems() == null || entity.data.getDataItems().isEmpty()) {
                mAdapter.loadMoreEnd();
            } else {
                mAdapter.addData(entity.data.getDataItems());
                mAdapter.loadMoreComplete();
            }
        } else {
            // Undoing the page step means the next load-more asks for the same page again rather
            // than skipping it.
            mViewModel.decrementPageIndex();
            mAdapter.loadMoreFail();
        }
    }

    /**
     * The prompt text embeds title, so the notification subclass shows its own label, and the
     * button starts login from the hosting activity.
     */
    public void setupNotLoginState() {
        EmptyView emptyView = YWObjectUtil.cast(mPageFrameView.errorView);
        if (emptyView == null) {
            return;
        }
        emptyView.setType(4);
        emptyView.setContentText("登录后才可以查看" + title + "消息哦");
        emptyView.setButtonText("登录");
        emptyView.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.login(getActivity());
                EventTrackAgent.trackView(v);
            }
        });
        mPageFrameView.showOnlyView(mPageFrameView.errorView);
    }
}
