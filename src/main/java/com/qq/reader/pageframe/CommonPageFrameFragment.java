/*
 * Pages through data for a generic page-frame fragment. It keeps a 1-based page counter and writes
 * it into every load request's Bundle under KEY_PAGE_INDEX. The counter advances after each
 * initial or add-more result that checkDataStatus accepts. The view model class comes from the
 * launch parameters, and the view delegate is always a CommonPageFrameViewDelegate. On launch it
 * reads optional statistics ids from the page extras and binds them to the root view when pdid is
 * non-empty, then starts the first load. Refresh and the error view's retry both reset the counter
 * to 1 before loading again.
 */
package com.qq.reader.pageframe;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.pageframe.view.CommonPageFrameViewDelegate;
import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.statistics.StatisticsBinder;
import com.ixlefen.dreamer.common.ui.widget.EmptyView;
import com.ixlefen.reader.zebra.loader.ObserverEntity;
import com.ixlefen.reader.zebra.utils.CastUtils;

import org.jetbrains.annotations.NotNull;

/**
 * 传递如下参数
 * {
 * CommonPageFrameFragment.KEY_PAGE_INDEX
 * }
 */
@Route(path = "/book_store/common_fragment")
public class CommonPageFrameFragment<VM extends BasePageFrameViewModel, V extends CommonPageFrameViewDelegate>
        extends BasePageFrameFragment<V, VM> {

    public static final String KEY_PAGE_INDEX = "page_index";

    /**
     * Next page to request: it starts at 1, accentPageIndex raises it and resetPageIndex sets it
     * back to 1.
     */
    private int pageIndex = 1;

    private String pdid = "";
    private String x5 = "";

    /**
     * 获取请求的页码
     *
     * @param bundle 数据请求参数
     * @return 页码
     */
    public static int parsePageIndex(Bundle bundle) {
        // Returns -1 when the bundle holds no page index, so callers can tell a missing value
        // apart from page 1.
        return bundle.getInt(KEY_PAGE_INDEX, -1);
    }

    /**
     * 针对当前正在加载的页码进行累加
     *
     * @param entity
     */
    public void accentPageIndex(ObserverEntity entity) {
        // Only a result that passes checkDataStatus moves the counter, so after a rejected result
        // the next load asks for the same page again.
        if (checkDataStatus(entity)) {
            pageIndex++;
        }
    }

    @Override
    public void loadData(int loadType, Bundle bundle) {
        // A null bundle is replaced so the page index can always be attached; for example, after
        // two accepted loads the next request carries page_index 3.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt(KEY_PAGE_INDEX, pageIndex);
        super.loadData(loadType, bundle);
    }

    @Override
    protected Class<VM> onCreatePageFrameViewModel(@NonNull Bundle bundle) {
        Class viewModelClass = mLaunchParams.getViewModelClass();
        // The generic fragment has no view model of its own, so it stops at once when the launch
        // parameters give no class.
        if (viewModelClass == null) {
            throw new RuntimeException("启动通用 Fragment 时,需在 LaunchParams 中传递 viewModelClass!!!");
        }
        return CastUtils.cast(viewModelClass);
    }

    @Override
    protected V onCreatePageFrameViewDelegate(Context context) {
        return CastUtils.cast(new CommonPageFrameViewDelegate(mContext));
    }

    @Override
    public void onDataAddMore(@NonNull @NotNull ObserverEntity entity) {
        super.onDataAddMore(entity);
        accentPageIndex(entity);
    }

    @Override
    public void onDataInit(@NonNull @NotNull ObserverEntity entity) {
        super.onDataInit(entity);
        accentPageIndex(entity);
    }

    @Override
    protected void onLaunchSuccess(@NonNull View view, @NonNull Bundle params, @Nullable Bundle savedInstanceState) {
        LaunchParams launchParams = LaunchParams.parse(mPageInfo);
        if (launchParams != null) {
            Bundle extras = launchParams.getExtras();
            if (extras != null) {
                // A missing key gives null here and replaces the "" default; TextUtils.isEmpty
                // below treats null as empty, so no binding happens then.
                pdid = extras.getString("custom_second_page_pdid");
                x5 = extras.getString("custom_second_page_X5");
            }
        }
        if (!TextUtils.isEmpty(pdid)) {
            StatisticsBinder.bindPageView(mPageFrameView.rootView, set -> {
                set.put2("pdid", pdid);
                set.put2("x5", x5);
                set.put2("x2", "0");
            });
        }
        // The first load starts only after the statistics binding above is in place.
        loadData(0);

        ((EmptyView) (mPageFrameView.errorView)).setButtonClickListener(view1 -> {
            // Retry shows the status view, goes back to page 1 and loads again.
            mPageFrameView.showOnlyView(mPageFrameView.statusView);
            resetPageIndex();
            loadData(0);
            EventTrackAgent.trackView(view1);
        });
    }

    @Override
    public void onRefresh() {
        // The reset comes before super so that any load the base refresh starts asks for page 1.
        resetPageIndex();
        super.onRefresh();
    }

    public void resetPageIndex() {
        pageIndex = 1;
    }
}
