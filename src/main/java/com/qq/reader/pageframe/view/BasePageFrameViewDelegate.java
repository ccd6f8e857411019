/*
 * Inflates a page layout described by the subclass's PageFrameViewParams and finds its recycler,
 * status, error, title and swipe-refresh views. It then switches which registered content view is
 * visible. The constructor runs in a fixed order: inflate, bind views, call the subclass's
 * onCreateView, mark the delegate initialized, then show only the status view.
 */
package com.qq.reader.pageframe.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.reader.pageframe.PageFrameUtil;
import com.qq.reader.pageframe.adapter.base.loadmore.LoadMoreView;
import com.qq.reader.pageframe.define.PageFrameViewParams;
import com.ixlefen.dreamer.common.ui.widget.SwipeRefreshLayout;

import java.util.HashSet;
import java.util.Set;

public abstract class BasePageFrameViewDelegate {
    public RecyclerView recyclerView;
    public View statusView;
    public View errorView;
    public View emptyView;
    public View backView;

    public View commonTitleView;

    public View titleBarLine;

    public TextView titleView;
    public LoadMoreView loadMoreView;

    public SwipeRefreshLayout swipeRefreshLayout;

    protected Context context;
    private final Set<View> viewSet = new HashSet<>();
    /**
     * Set by the abstract createViewParams while fields are being initialized, before the
     * constructor body runs, so an override cannot yet rely on the subclass's own fields.
     */
    private final PageFrameViewParams params = createViewParams();
    protected boolean initialized;

    public View rootView;

    public BasePageFrameViewDelegate(Context context) {
        this.context = context;
        // Inflated with no parent view.
        this.rootView = LayoutInflater.from(context).inflate(params.getLayoutId(), null);
        bindViews(rootView);
        onCreateView(rootView);
        // Must be set before showOnlyView, which throws while this flag is false.
        this.initialized = true;
        showOnlyView(statusView);
    }

    public abstract PageFrameViewParams createViewParams();

    private void registerViews() {
        registerView(statusView);
        registerView(errorView);
        registerView(emptyView);
        registerView(recyclerView);
    }

    public abstract void onCreateView(@NonNull View rootView);

    private void initViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(params.getRecyclerViewId());
        // Only the recycler view is checked. The status, error, empty and back views may come back
        // null, and registerView leaves null ones out of the set.
        if (recyclerView == null) {
            throw new RuntimeException("mRecyclerView 为空，请指定正确的 getRecyclerViewI()");
        }
        // Runs as soon as the recycler view is found, so an override sees the recycler view set
        // but not the other views.
        initRecyclerView();
        statusView = rootView.findViewById(params.getStatusViewId());
        errorView = rootView.findViewById(params.getErrorViewId());
        emptyView = rootView.findViewById(params.getErrorViewId());
        backView = rootView.findViewById(params.getBackButtonId());

        titleView = PageFrameUtil.findView(rootView, params.getTitleId(), TextView.class);
        commonTitleView = PageFrameUtil.findView(rootView, params.getCommonTitleId(), View.class);
        titleBarLine = PageFrameUtil.findView(rootView, params.getTitleBarLineId(), View.class);

        swipeRefreshLayout = PageFrameUtil.findView(rootView, params.getSwipeRefreshId(), SwipeRefreshLayout.class);

        loadMoreView = params.getLoadMoreView();
    }

    protected void bindViews(View rootView) {
        initViews(rootView);
        registerViews();
    }

    public View getRootView() {
        return rootView;
    }

    protected void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    public boolean isRefreshing() {
        // Reports false when the layout has no swipe-refresh view.
        return swipeRefreshLayout == null ? false : swipeRefreshLayout.isRefreshing();
    }

    public void registerView(View view) {
        if (view != null) viewSet.add(view);
    }

    // Shows the given view and hides every other registered view
    public void showOnlyView(View view) {
        if (!initialized) throw new RuntimeException("Please called after init view");
        // Views that were never registered keep their visibility. Passing null or an unregistered
        // view hides every registered view.
        for (View v : viewSet) {
            v.setVisibility(v == view ? View.VISIBLE : View.GONE);
        }
    }
}
