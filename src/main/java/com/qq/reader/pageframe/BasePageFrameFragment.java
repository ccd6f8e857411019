/*
 * Base fragment for list pages that load data through a ViewModel and show it in a RecyclerView
 * with optional pull-to-refresh and load-more. The lifecycle fixes the order: onAttach stores the
 * context, onCreateView builds the subclass's view delegate and wires the adapter, and
 * onViewCreated parses launch parameters, applies them to the views, creates the ViewModel and
 * only then calls onLaunchSuccess. Each loadData call sends a typed signal to the ViewModel and
 * observes the returned LiveData, whose results come back through onChanged and are routed by load
 * type. The ViewModel's messages form a second channel through which list items ask the fragment
 * to remove, redraw or reload.
 */
package com.qq.reader.pageframe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.qq.reader.pageframe.adapter.base.BaseQuickAdapter;
import com.qq.reader.pageframe.define.LoadSignal;
import com.qq.reader.pageframe.view.BasePageFrameViewDelegate;
import com.qq.reader.statistics.EventTrackAgent;
import com.ixlefen.dreamer.common.ui.base.ReaderBaseFragment;
import com.ixlefen.dreamer.common.ui.widget.SwipeRefreshLayout;
import com.ixlefen.reader.zebra.ZebraLiveData;
import com.ixlefen.reader.zebra.loader.ObserverEntity;
import com.ixlefen.reader.zebra.log.Logger;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * @param <VM> 此处的LiveData数据类型 是ObserverEntity<T> 类型，T 是业务数据模型，如 ：List<T> dataList
 */
public abstract class BasePageFrameFragment<V extends BasePageFrameViewDelegate, VM extends BasePageFrameViewModel> extends ReaderBaseFragment implements Observer<ObserverEntity>, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    protected Context mContext;

    /**
     * Created once in initUI and kept when the view is rebuilt; the adapter also receives this
     * fragment as its second argument.
     */
    public QuickRecyclerViewAdapter mAdapter;

    protected VM mViewModel;

    protected V mPageFrameView;

    protected Bundle mPageInfo;

    /**
     * 启动页面的传参
     */
    @NonNull
    protected LaunchParams mLaunchParams;

    /**
     * Set only after initEnterData succeeds; until then onChanged drops every result.
     */
    private boolean isFrameworkReady;

    /**
     * 初始化 参数状态，解析传参 可以在本方法内进行
     */
    protected boolean initEnterData(@Nullable Bundle savedInstanceState) {
        // Arguments take priority and are always reparsed; saved state is used only when there are
        // no arguments, and then launch params are parsed only if none exist yet. The result is
        // true only when both page info and launch params end up non-null, so a first launch with
        // no arguments returns false.
        mPageInfo = getArguments();
        if(mPageInfo == null) {
            if(savedInstanceState != null) {
                mPageInfo = savedInstanceState;
                if(mLaunchParams == null) {
                    this.mLaunchParams = LaunchParams.parse(mPageInfo);
                }
            }
        }else{
            this.mLaunchParams = LaunchParams.parse(mPageInfo);
        }
        return mPageInfo != null && mLaunchParams != null;
    }


    protected abstract V onCreatePageFrameViewDelegate(@NonNull Context context);



    /**
     * 返回对应的 ViewModel 的字节码对象
     *
     * @param pageInfo 页面的启动信息
     */
    protected abstract Class<VM> onCreatePageFrameViewModel(@NonNull Bundle pageInfo);

    /**
     * Defaults to the hosting activity, so the ViewModel outlives this fragment's view and is
     * shared with any other fragment of the same activity that asks for the same class.
     */
    protected ViewModelStoreOwner getViewModelStoreOwner() {
        return getActivity();
    }


    /**
     * 启动成功之后的方法
     *
     * @param pageInfo 启动传参
     */
    protected abstract void onLaunchSuccess(@NonNull View view, @NonNull Bundle pageInfo, @Nullable Bundle savedInstanceState);

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    /**
     * 通过 ViewModel 加载数据
     *
     * @param type 加载类型：0 初始化，1 刷新，2 加载更多
     */
    public void loadData(int type) {
        loadData(type, null);
    }

    /**
     * Returns early until launchSuccess has created the ViewModel; each call registers this
     * fragment as observer on the returned ZebraLiveData, so the outcome reaches onChanged.
     */
    public void loadData(int type, Bundle extraTransInfoBundle) {
        if(mViewModel == null) {
            return;
        }
        // Type codes: 0 init, 1 refresh from onRefresh, 2 load more from onLoadMoreRequested;
        // extra caller data rides under "LOAD_INFO" and the page info under "PAGE_INFO".
        Bundle loadData = LoadSignal.createSignal(type);
        if(extraTransInfoBundle != null) {
            loadData.putBundle("LOAD_INFO", extraTransInfoBundle);
        }
        if(mPageInfo != null) {
            loadData.putBundle("PAGE_INFO", mPageInfo);
        }
        ZebraLiveData zebraLiveData = mViewModel.loadData(loadData);
        zebraLiveData.observe(this, this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 解析启动的传参 并进行校验
        if(initEnterData(savedInstanceState)) {
            isFrameworkReady = true;
            // An exception in launchSuccess or in the subclass's onLaunchSuccess switches the page
            // to the error view instead of crashing, while isFrameworkReady stays true.
            try {
                launchSuccess(view, savedInstanceState);
            }catch (Exception e) {
                launchFailed(e.getMessage());
                e.printStackTrace();
            }
        }else{
            launchFailed("initEnterData 失败");
        }
    }

    /**
     * 启动页面异常
     */
    protected void launchFailed(String message) {
        mPageFrameView.showOnlyView(mPageFrameView.errorView);
    }


    /**
     * 启动成功之后：
     * 1. 将传入的参数 解析
     * 2. 初始化 VM
     * 3. 调用 onLaunchSuccess
     * @param view 视图
     * @param bundle 保存的状态
     */
    protected void launchSuccess(@NonNull View view, @Nullable Bundle bundle) {
        // Runs before the ViewModel exists because it only needs mLaunchParams plus the views and
        // adapter that onCreateView already built.
        analyzingFragmentArguments();
        mViewModel = new ViewModelProvider(getViewModelStoreOwner()).get(onCreatePageFrameViewModel(mPageInfo));
        // 接收子项的消息
        mViewModel.getMessages().observe(getViewLifecycleOwner(), pair -> {
            // Tied to the view lifecycle owner, so the observer is removed when the view is
            // destroyed and a recreated view registers again.
            innerReceiveViewBindItemMessage(pair);
        });
        onLaunchSuccess(view, mPageInfo, bundle);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mPageFrameView = onCreatePageFrameViewDelegate(mContext);
        initUI();
        return mPageFrameView.getRootView();
    }

    /**
     * Counts as usable only when the load succeeded and returned a non-null, non-empty list; an
     * empty success is treated like a failure.
     */
    protected boolean checkDataStatus(ObserverEntity observerEntity) {
        if (!observerEntity.isSuccess()) {
            return false;
        }
        List dataList = observerEntity.result.getDataList();
        if (dataList == null) {
            return false;
        }
        return !dataList.isEmpty();
    }

    /**
     * Replaces the whole list, so a refresh, which reuses this path, drops any pages that
     * load-more had appended.
     */
    public void onDataInit(@NonNull ObserverEntity observerEntity) {
        if (checkDataStatus(observerEntity)) {
            mAdapter.setNewData(observerEntity.result.getDataList());
            mAdapter.loadMoreComplete();
            mPageFrameView.showOnlyView(mPageFrameView.recyclerView);
        }else{
            mPageFrameView.showOnlyView(mPageFrameView.errorView);
        }
    }

    public void onDataRefresh(@NonNull ObserverEntity observerEntity) {
        onDataInit(observerEntity);
    }

    /**
     * Success with no items ends load-more; success with items appends them and marks the load
     * complete; a failed load marks the load-more footer as failed.
     */
    public void onDataAddMore(@NonNull ObserverEntity observerEntity) {
        if (observerEntity.isSuccess()) {
            if (observerEntity.result.getDataList() == null || observerEntity.result.getDataList().isEmpty()) {
                mAdapter.loadMoreEnd();
                return;
            }
            mAdapter.addData(observerEntity.result.getDataList());
            mAdapter.loadMoreComplete();
        } else {
            mAdapter.loadMoreFail();
        }
    }


    /**
     * Logic 层 发送过来的通知进入早这里
     */
    @Override
    public void onChanged(ObserverEntity observerEntity) {
        if (mContext == null || !isFrameworkReady()) {
            Logger.logError("onChanged", "failed: mContext == null || !isFrameworkReady()");
            return;
        }
        // The refresh spinner is stopped for every result, whatever its load type or outcome.
        SwipeRefreshLayout refreshLayout = mPageFrameView.swipeRefreshLayout;
        if(refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        int loadType = observerEntity.result.getLoadType();
        // 打印数据是否来自缓存
        Logger.logDebug("onChanged", "是否为缓存: " +  observerEntity.result.isCache());
        switch (loadType) {

            case 0:
                onDataInit(observerEntity);
                break;
            case 1:
                onDataRefresh(observerEntity);
                break;
            case 2:
                onDataAddMore(observerEntity);
                break;
            default:
                break;
        }
    }

    public boolean isFrameworkReady() {
        return isFrameworkReady;
    }

    /**
     * Pull-to-refresh and load-more follow the launch params; the load-more listener is registered
     * only when load-more is enabled.
     */
    protected void analyzingFragmentArguments() {
        if (mPageFrameView.swipeRefreshLayout != null)
            mPageFrameView.swipeRefreshLayout.setEnabled(mLaunchParams.isPullRefreshEnable());
        mAdapter.setEnableLoadMore(mLaunchParams.isLoadMoreEnable());
        if (mLaunchParams.isLoadMoreEnable())
            mAdapter.setOnLoadMoreListener(this, mPageFrameView.recyclerView);
        configActionBar();
    }

    /**
     * Leaves the bar untouched unless the back button, title bar and title text view all exist; an
     * empty title keeps the layout's own text, but the bar is still made visible.
     */
    protected void configActionBar() {
        if (mPageFrameView.backView == null) {
            return;
        }
        if (mPageFrameView.commonTitleView == null) {
            return;
        }
        if (mPageFrameView.titleView == null) {
            return;
        }
        mPageFrameView.backView.setOnClickListener(view -> {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
            EventTrackAgent.trackView(view);
        });
        String title = mLaunchParams.getTitle();
        if (!TextUtils.isEmpty(title)) {
            mPageFrameView.titleView.setText(title);
        }
        mPageFrameView.commonTitleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        loadData(1);
    }

    /**
     * An existing adapter is reused, so rows survive a view rebuild, while the load-more view,
     * vertical layout manager and refresh listener are attached to each newly built delegate.
     */
    protected void initUI() {
        if (mAdapter == null) {
            mAdapter = new QuickRecyclerViewAdapter(mContext, this);
        }
        mAdapter.setLoadMoreView(mPageFrameView.loadMoreView);
        mPageFrameView.recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mPageFrameView.recyclerView.setAdapter(mAdapter);
        if (mPageFrameView.swipeRefreshLayout != null) {
            mPageFrameView.swipeRefreshLayout.setOnRefreshListener(this);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        loadData(2);
    }

    protected void onPostThemeChanged() {

    }

    @SuppressLint("NotifyDataSetChanged")
    private void innerReceiveViewBindItemMessage(Pair<Integer, Object> pair) {
        // 65536 removes the item at the given position, matching postItemRemoved; 65537 redraws
        // one item, or the whole list when the value is not a non-negative Integer, so -1 forces
        // notifyDataSetChanged; 65538 reloads with the given load type. Non-Integer values for
        // 65536 and 65538 are ignored.
        switch (pair.first) {
            case 65536:
                if(pair.second instanceof Integer) {
                    mAdapter.remove((Integer) pair.second);
                }
                break;
            case 65537:
                if(!(pair.second instanceof Integer) || ((Integer)pair.second) < 0) {
                    mAdapter.notifyDataSetChanged();
                }else{
                    mAdapter.notifyItemChanged((Integer)(pair.second));
                }
                break;
            case 65538:
                if(pair.second instanceof Integer) {
                    loadData((int)pair.second);
                }
                break;
             default:
                break;
        }
        // Every message, handled above or not, is then passed on to the subclass hook.
        onReceiveViewBindItemMessage(pair);
    }

    protected void onReceiveViewBindItemMessage(Pair<Integer, Object> pair) {
        // 为子类提供一个接口，如果需要处理数据
    }

}
