/*
 * Heatmap engine that registers itself as StatisticsManager's lifecycle listener and tracks the
 * views it reports, grouped by page. When a page is shown, it fetches that page's heatmap data
 * through a task. refreshHeatmap matches each visible tracked view's event data against the
 * fetched entries and hands the resulting ViewHeatmapInfo list to HeatmapLayer through a debounced
 * Handler message. The controller view's switches write HeatmapConfig. Turning the heatmap on
 * starts a refresh that reschedules itself every 8 ms, and turning it off stops that refresh and
 * clears the layer. The Handler is bound to the Looper of the thread that builds this object.
 */
package com.qq.reader.statistics.heat;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.qq.reader.statistics.Constants;
import com.qq.reader.statistics.Event;
import com.qq.reader.statistics.IEventLifecycleListener;
import com.qq.reader.statistics.StatisticsManager;
import com.qq.reader.statistics.TagBinder;
import com.qq.reader.statistics.data.DataSet;
import com.qq.reader.statistics.exposurable.PageInfo;
import com.qq.reader.statistics.exposurable.ViewInfo;
import com.qq.reader.statistics.selector.R;
import com.qq.reader.statistics.task.BaseTask;
import com.qq.reader.statistics.task.BaseTaskListener;
import com.qq.reader.statistics.task.HeatMapRequestTask;
import com.qq.reader.statistics.task.TaskHandler;
import com.qq.reader.statistics.ui.ConstraintRadioGroup;
import com.qq.reader.statistics.ui.ViewHolder;
import com.qq.reader.statistics.utils.LogUtil;
import com.qq.reader.statistics.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HeatmapManagerImpl implements HeatmapManager, Handler.Callback, IEventLifecycleListener {
    /**
     * 服务器返回数据
     */
    private Map<String, PageHeatmap> pageHeatmaps = new HashMap<>();
    /**
     * 当前应用已曝光的视图
     */
    private Map<PageInfo, Set<ViewInfo>> viewInfoMap = new ConcurrentHashMap<>();
    /**
     * Holds pages with a fetch under way, so repeated page-shown callbacks do not start duplicate
     * requests. A page is removed again on error or on an empty result.
     */
    private LinkedHashSet<String> requestingPages = new LinkedHashSet<>();
    private HeatmapLayer heatmapLayer;
    private ConstraintLayout controllerView;
    private HeatmapConfig config = new HeatmapConfig();
    /**
     * Message codes used: 1000000 delivers a built list to the layer, 10000001 is the periodic
     * refresh, and any other code (10000002 is sent) clears the layer.
     */
    private Handler handler = new Handler(this);

    /**
     * statisDay and dau come from the most recent successful response, whichever page it was for,
     * and feed the layer's header.
     */
    private String statisDay;
    private String dau;

    /**
     * Plain assignment, so any listener registered earlier on the singleton is replaced.
     */
    public HeatmapManagerImpl() {
        StatisticsManager.getInstance().lifecycleListener = this;
    }

    public void onExposureViewAdded(ViewInfo viewInfo) {
        LogUtil.logInfo("HeatmapManagerImpl", "addExposureView：" + viewInfo);
        if (!config.enabled) {
            return;
        }
        refreshHeatmap();
    }

    public void refreshOnViewRemoved(ViewInfo viewInfo) {
        refreshHeatmap();
    }

    /**
     * Rebuilds the full overlay list from every tracked page on each call, rather than updating it
     * incrementally. It does nothing while the heatmap is off.
     */
    private void refreshHeatmap() {
        if (!config.enabled) {
            return;
        }

        // A fresh list is built each time, so the list already handed to the layer is never
        // changed afterwards.
        List<HeatmapLayer.ViewHeatmapInfo> result = new ArrayList<>();
        for (Map.Entry<PageInfo, Set<ViewInfo>> pageViewInfosEntry : viewInfoMap.entrySet()) {
            Set<ViewInfo> viewInfoSet = pageViewInfosEntry.getValue();
            if (viewInfoSet != null) {
                // Collections.synchronizedSet requires manual locking while iterating, and views
                // may be added or removed concurrently.
                synchronized (viewInfoSet) {
                    for (Iterator<ViewInfo> iter = viewInfoSet.iterator(); iter.hasNext(); ) {
                        ViewInfo viewInfo = iter.next();
                        View view = (View) viewInfo.getTarget();
                        // Views that are gone or hidden are dropped from tracking for good; they
                        // come back only through a new onViewShown.
                        if (view == null || !view.isShown()) {
                            iter.remove();
                            continue;
                        }

                        Rect rect = new Rect();
                        // Views that are fully off screen are skipped but stay tracked, so they
                        // reappear once they scroll back into view.
                        if (!view.getGlobalVisibleRect(rect)) {
                            continue;
                        }

                        // 需要更新热力图
                        HeatmapLayer.ViewHeatmapInfo viewHeatmapInfo = findHeatmapInfo(viewInfo);
                        // Views that match no server entry get no overlay.
                        if (viewHeatmapInfo == null) {
                            continue;
                        }

                        viewHeatmapInfo.setBounds(rect);
                        // The current outline setting is copied into each entry, so toggling it
                        // takes effect on the next refresh.
                        viewHeatmapInfo.setHighlighted(config.showSelect);
                        result.add(viewHeatmapInfo);
                    }
                }
            }
        }

        // 用 handler 防抖动处理
        handler.removeMessages(1000000);
        // The pending update is cancelled and reposted 8 ms later, so a burst of calls draws only
        // the last list. For example, calls 3 ms apart push delivery to 8 ms after the final call.
        Message msg = handler.obtainMessage(1000000, result);
        handler.sendMessageDelayed(msg, 8);
    }

    /**
     * Requests only when nothing is stored under the combined "page|pdid" key and no request under
     * that key is recorded as under way.
     */
    private void requestIfAbsent(final String pageName, final String pdid) {
        String pageKey = StringUtil.concat(pageName, "|", pdid);
        PageHeatmap pageHeatmap = pageHeatmaps.get(pageKey);
        if (pageHeatmap == null) {
            if (!requestingPages.contains(pageKey)) {
                requestHeatmapData(pageName, pdid);
            }
        }
    }

    /**
     * Hides every option group but leaves the cb_switcher checkbox itself visible, so the panel
     * can be reopened.
     */
    private void hideHeatmapControls() {
        ViewHolder.getView(controllerView, R.id.group_show_heatmap).setVisibility(View.GONE);
        ViewHolder.getView(controllerView, R.id.rg_heatmap_type).setVisibility(View.GONE);
        ViewHolder.getView(controllerView, R.id.group_only_current_version).setVisibility(View.GONE);
        ViewHolder.getView(controllerView, R.id.group_show_select).setVisibility(View.GONE);
    }

    /**
     * Runs once, right after getControllerView inflates the panel. Type, range and outline changes
     * only update config, and they appear on the next refresh, which runs within about 8 ms while
     * periodic refresh is active.
     */
    private void bindControllerListeners() {
        if (controllerView == null) {
            return;
        }

        CheckBox cbSwitcher = (CheckBox) ViewHolder.getView(controllerView, R.id.cb_switcher);
        final Switch switchShowHeatmap = (Switch) ViewHolder.getView(controllerView, R.id.switch_show_heatmap);
        final ConstraintRadioGroup heatmapTypeGroup = (ConstraintRadioGroup) ViewHolder.getView(controllerView, R.id.rg_heatmap_type);
        Switch switchOnlyCurrentVersion = (Switch) ViewHolder.getView(controllerView, R.id.switch_only_current_version);
        Switch switchShowSelect = (Switch) ViewHolder.getView(controllerView, R.id.switch_show_select);

        cbSwitcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean showControls) {
                if (showControls) {
                    showHeatmapControls();
                } else {
                    hideHeatmapControls();
                }
            }
        });

        switchShowHeatmap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean enable) {
                config.enabled = enable;
                // The same flag also goes to StatisticsManager.
                StatisticsManager.getInstance().enabled = enable;
                heatmapTypeGroup.setVisibility(enable ? View.VISIBLE : View.GONE);
                ViewHolder.getView(controllerView, R.id.group_only_current_version).setVisibility(enable ? View.VISIBLE : View.GONE);
                if (enable) {
                    // The self-rescheduling refresh starts after 500 ms.
                    handler.sendEmptyMessageDelayed(10000001, 500);
                } else {
                    // Both the periodic refresh and any queued update are cancelled before the
                    // clear message is sent, so a stale list cannot repaint after the layer is
                    // cleared.
                    handler.removeMessages(10000001);
                    handler.removeMessages(1000000);
                    handler.sendEmptyMessage(10000002);
                }
            }
        });
        heatmapTypeGroup.setOnCheckedChangedListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.rb_click_to_dau) {
                    config.heatmapType = HeatmapConfig.HeatmapType.CLICK_TO_DAU;
                } else if (checkedId == R.id.rb_exposure_to_dau) {
                    config.heatmapType = HeatmapConfig.HeatmapType.EXPOSURE_TO_DAU;
                } else if (checkedId == R.id.rb_click_to_exposure) {
                    config.heatmapType = HeatmapConfig.HeatmapType.CLICK_TO_EXPOSURE;
                }
            }
        });

        switchOnlyCurrentVersion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean onlyCurrent) {
                config.heatmapRange = onlyCurrent ? HeatmapConfig.HeatmapRange.CUR_VERSION : HeatmapConfig.HeatmapRange.ALL_VERSION;
            }
        });

        switchShowSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean show) {
                config.showSelect = show;
            }
        });
    }

    /**
     * Fills uiHeatmap's text and ratio from the range and type chosen in config. On any early
     * return, the entry keeps empty text and ratio 0, so HeatmapLayer draws no fill or label for
     * it. The DAU-based ratios are scaled up and capped at 1. For example, with dau 20000, bgUv
     * 2000 gives ratio 2000×5/20000 = 0.5, and dauUv 1000 gives 1000×10/20000 = 0.5. With dau 0,
     * any nonzero count gives Infinity, which the cap turns into 1.
     */
    private void applyHeatmapValue(HeatmapLayer.ViewHeatmapInfo uiHeatmap, HeatmapConfig.HeatmapRange range, HeatmapConfig.HeatmapType heatmapType, ViewHeatmap viewHeatmap, PageHeatmap pageHeatmap) {
        if (uiHeatmap == null) {
            return;
        }

        String text = "";
        float ratio = 0f;
        ViewHeatmap.UvAllData allData = viewHeatmap.uvData;
        if (allData == null) {
            return;
        }
        // The bucket for the chosen range must exist, because the branches below dereference it.
        if (range == HeatmapConfig.HeatmapRange.ALL_VERSION && allData.totalUv == null) {
            return;
        }

        if (range == HeatmapConfig.HeatmapRange.CUR_VERSION && allData.versionUv == null) {
            return;
        }

        if (range == HeatmapConfig.HeatmapRange.ALL_VERSION && heatmapType == HeatmapConfig.HeatmapType.EXPOSURE_TO_DAU) {
            text = String.valueOf(allData.totalUv.bgUv);
            ratio = Math.min(1, (viewHeatmap.uvData.totalUv.bgUv * 5.0f / pageHeatmap.dau));
        } else if (range == HeatmapConfig.HeatmapRange.ALL_VERSION && heatmapType == HeatmapConfig.HeatmapType.CLICK_TO_DAU) {
            text = String.valueOf(allData.totalUv.dauUv);
            ratio = Math.min(1, (viewHeatmap.uvData.totalUv.dauUv * 10.0f / pageHeatmap.dau));
        } else if (range == HeatmapConfig.HeatmapRange.ALL_VERSION && heatmapType == HeatmapConfig.HeatmapType.CLICK_TO_EXPOSURE) {
            // Entries with clicks above twice the exposures are not shown. For example, dauUv 500
            // with bgUv 200 is skipped.
            if (allData.totalUv.dauUv > allData.totalUv.bgUv * 2) {
                return;
            }
            // For example, dauUv 30 and bgUv 200 give the text "15.00%" and a ratio of 0.15. The
            // decimal separator follows the device locale.
            text = String.format(Locale.getDefault(), "%.2f", viewHeatmap.uvData.totalUv.dauUv * 100.0f / viewHeatmap.uvData.totalUv.bgUv) + "%";
            ratio = Math.min(1, viewHeatmap.uvData.totalUv.dauUv * 1.0f / viewHeatmap.uvData.totalUv.bgUv);
        } else if (range == HeatmapConfig.HeatmapRange.CUR_VERSION && heatmapType == HeatmapConfig.HeatmapType.EXPOSURE_TO_DAU) {
            text = String.valueOf(allData.versionUv.bgUv);
            ratio = Math.min(1, (viewHeatmap.uvData.versionUv.bgUv * 5.0f / pageHeatmap.dau));
        } else if (range == HeatmapConfig.HeatmapRange.CUR_VERSION && heatmapType == HeatmapConfig.HeatmapType.CLICK_TO_DAU) {
            text = String.valueOf(allData.versionUv.dauUv);
            ratio = Math.min(1, (viewHeatmap.uvData.versionUv.dauUv * 10.0f / pageHeatmap.dau));
        } else if (range == HeatmapConfig.HeatmapRange.CUR_VERSION && heatmapType == HeatmapConfig.HeatmapType.CLICK_TO_EXPOSURE) {
            if (allData.versionUv.dauUv > allData.versionUv.bgUv * 2) {
                return;
            }
            text = String.format(Locale.getDefault(), "%.2f", viewHeatmap.uvData.versionUv.dauUv * 100.0f / viewHeatmap.uvData.versionUv.bgUv) + "%";
            ratio = Math.min(1, viewHeatmap.uvData.versionUv.dauUv * 1.0f / viewHeatmap.uvData.versionUv.bgUv);
        }
        uiHeatmap.setText(text);
        uiHeatmap.setRatio(ratio);
    }

    /**
     * Marks the page as in flight, then submits a HeatMapRequestTask carrying the app version,
     * page name, app id and pdid to TaskHandler. The results arrive through the listener below.
     */
    private void requestHeatmapData(final String pageName, String pdid) {
        requestingPages.add(pageName);
        LogUtil.logInfo("HeatmapManagerImpl", "requestHeatmapData:" + pageName);
        BaseTask<String, PageHeatmap> task = new HeatMapRequestTask(Constants.appVersion, pageName, Constants.appId, pdid);
        task.setListener(new BaseTaskListener<PageHeatmap>() {
            @Override
            public void onError(BaseTask baseTask, Exception e) {
                requestingPages.remove(pageName);
            }

            @Override
            public void onSuccess(BaseTask baseTask, PageHeatmap heatmap) {
                if (heatmap == null) {
                    return;
                }
                // An empty entry list is not stored, and the in-flight mark is cleared so a later
                // page show can ask again.
                if (heatmap.viewHeatmaps == null || heatmap.viewHeatmaps.size() <= 0) {
                    requestingPages.remove(pageName);
                    return;
                }
                // Only a non-empty result is stored. It also overwrites the shared header values,
                // so the header reflects the last page loaded.
                pageHeatmaps.put(pageName, heatmap);
                statisDay = heatmap.statisDay;
                dau = String.valueOf(heatmap.dau);
            }
        });
        TaskHandler.getInstance().submit(task);
    }

    /**
     * Looks up the page's server data by the event's "pn" value, then scans the entries whose
     * viewPath equals "uiname". An entry matches when cl and dt are equal, and when did and pos
     * are also equal for entries whose match mode is nonzero. Each match builds a new result, so
     * the last matching entry in list order wins. It returns null when the event, data, page data
     * or any match is missing.
     */
    private HeatmapLayer.ViewHeatmapInfo findHeatmapInfo(ViewInfo viewInfo) {
        HeatmapLayer.ViewHeatmapInfo result = null;
        Event event = viewInfo.getEvent();
        if (event == null) {
            return result;
        }
        DataSet dataSet = event.getDataSet();
        if (dataSet == null) {
            return result;
        }
        Map<String, String> dataMap = dataSet.getData();
        if (dataMap == null) {
            return result;
        }
        String pageName = dataMap.get("pn");
        String viewName = dataMap.get("uiname");
        String pdid = dataMap.get("pdid");
        String clot = dataMap.get("cl");
        String dataTime = dataMap.get("dt");
        String did = dataMap.get("did");
        String bannerPos = dataMap.get("pos");
        PageHeatmap pageHeatmap = pageHeatmaps.get(pageName);
        if (pageHeatmap == null) {
            return result;
        }

        for (ViewHeatmap viewHeatmap : pageHeatmap.viewHeatmaps) {
            if (viewName == null || !viewName.equals(viewHeatmap.viewPath)) {
                continue;
            }

            // A pdid mismatch on an entry with a nonzero mode ends the whole scan, not just this
            // entry, and returns whatever was matched before it.
            if (viewHeatmap.pdidMatchMode != 0 && !StringUtil.isEqual(pdid, viewHeatmap.pdid)) {
                return result;
            }

            if (!StringUtil.isEqual(clot, viewHeatmap.clickLabel) || !StringUtil.isEqual(dataTime, viewHeatmap.dataTime)) {
                continue;
            }

            if (viewHeatmap.didMatchMode != 0 && !StringUtil.isEqual(did, viewHeatmap.did)) {
                continue;
            }

            if (viewHeatmap.posMatchMode != 0 && !StringUtil.isEqual(bannerPos, viewHeatmap.pos)) {
                continue;
            }

            // The settings are read at match time, so a settings change affects only lists built
            // afterwards.
            HeatmapConfig.HeatmapType heatmapType = config.heatmapType;
            HeatmapConfig.HeatmapRange range = config.heatmapRange;
            result = new HeatmapLayer.ViewHeatmapInfo();
            applyHeatmapValue(result, range, heatmapType, viewHeatmap, pageHeatmap);
        }
        return result;
    }

    /**
     * Type and version groups follow the heatmap switch, in the same way as that switch's
     * listener, so reopening the panel restores a consistent state.
     */
    private void showHeatmapControls() {
        ViewHolder.getView(controllerView, R.id.group_show_heatmap).setVisibility(View.VISIBLE);
        Switch switchShowHeatmap = (Switch) ViewHolder.getView(controllerView, R.id.switch_show_heatmap);
        ViewHolder.getView(controllerView, R.id.rg_heatmap_type).setVisibility(switchShowHeatmap.isChecked() ? View.VISIBLE : View.GONE);
        ViewHolder.getView(controllerView, R.id.group_only_current_version).setVisibility(switchShowHeatmap.isChecked() ? View.VISIBLE : View.GONE);
        ViewHolder.getView(controllerView, R.id.group_show_select).setVisibility(View.VISIBLE);
    }

    /**
     * Fetches heatmap data for each page as it is shown, keyed by its "pn" and "pdid" values. It
     * runs whether or not the heatmap is enabled, so the data is ready when the heatmap is
     * switched on.
     */
    @Override
    public void onPageShown(PageInfo pageInfo) {
        LogUtil.logInfo("EVENT_LIFECYCLE", "onPageUploadEvent :: " + pageInfo);
        Event event = pageInfo.getEvent();
        if (event == null) {
            return;
        }
        DataSet dataSet = event.getDataSet();
        Map<String, String> dataMap = dataSet.getData();
        final String pageName = dataMap.get("pn");
        final String pdid = dataMap.get("pdid");
        requestIfAbsent(pageName, pdid);
    }

    /**
     * Drops every view tracked for the page, so a later refresh no longer considers them.
     */
    @Override
    public void onPageRemoved(PageInfo pageInfo) {
        LogUtil.logInfo("EVENT_LIFECYCLE", "onPageDestroy :: " + pageInfo);
        viewInfoMap.remove(pageInfo);
    }

    /**
     * Starts tracking the view under its page, creating a synchronized set on first use, and
     * triggers a refresh when enabled.
     */
    @Override
    public void onViewShown(ViewInfo viewInfo) {
        LogUtil.logInfo("EVENT_LIFECYCLE", "onViewShown :: " + viewInfo);

        Set<ViewInfo> viewSet = viewInfoMap.get(viewInfo.getPage());
        if (viewSet == null) {
            viewSet = Collections.synchronizedSet(new HashSet<ViewInfo>());
            viewInfoMap.put(viewInfo.getPage(), viewSet);
        }
        viewSet.add(viewInfo);
        this.onExposureViewAdded(viewInfo);
    }

    /**
     * Untracks the view, then refreshes. The refresh is a no-op while the heatmap is disabled.
     */
    @Override
    public void onViewRemoved(ViewInfo viewInfo) {
        LogUtil.logInfo("EVENT_LIFECYCLE", "onViewDestroy :: " + viewInfo);
        Set<ViewInfo> viewSet = viewInfoMap.get(viewInfo.getPage());
        if (viewSet != null) {
            viewSet.remove(viewInfo);
        }
        this.refreshOnViewRemoved(viewInfo);
    }

    /**
     * Runs on the Handler's Looper thread, so all changes to the layer happen there.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 1000000:
                if (heatmapLayer != null) {
                    // updateHeatmap already invalidates, so the extra invalidate only requests a
                    // redraw that is already pending.
                    heatmapLayer.updateHeatmap(statisDay, dau, (List<HeatmapLayer.ViewHeatmapInfo>) message.obj);
                    heatmapLayer.invalidate();
                }
                break;
            case 10000001:
                // Each tick rebuilds the overlay and, while enabled, schedules the next tick 8 ms
                // later. This keeps the overlay aligned with scrolling and moving views.
                this.refreshHeatmap();
                if (config.enabled) {
                    handler.sendEmptyMessageDelayed(10000001, 8);
                }
                break;
            // Handles 10000002 from the switch listener, and any other code, by clearing the
            // layer.
            default:
                if (heatmapLayer != null) {
                    heatmapLayer.clearHeatmap();
                }
        }

        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    /**
     * Compares views by identity against every tracked target. Views that TagBinder.isFakeUpload
     * flags are never targets.
     */
    @Override
    public boolean isHeatmapTarget(View view) {
        for (Map.Entry<PageInfo, Set<ViewInfo>> pageViewInfoEntry : viewInfoMap.entrySet()) {
            Set<ViewInfo> viewInfoSet = pageViewInfoEntry.getValue();
            if (viewInfoSet != null) {
                synchronized (viewInfoSet) {
                    for (Iterator<ViewInfo> iter = viewInfoSet.iterator(); iter.hasNext(); ) {
                        ViewInfo viewInfo = iter.next();
                        if (view == viewInfo.getTarget()) {
                            return TagBinder.isFakeUpload(view) ? false : true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public View getHeatmapLayer(Context context) {
        // Created once. The context passed on later calls is ignored.
        if (heatmapLayer == null) {
            heatmapLayer = new HeatmapLayer(context);
        }
        return heatmapLayer;
    }

    @Override
    public View getControllerView(Context context) {
        // Inflated once without a parent, and its listeners are bound only at that time. The
        // context passed on later calls is ignored.
        if (controllerView == null) {
            controllerView = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.layout_heatmap_controller, null, false);
            bindControllerListeners();
        }
        return controllerView;
    }
}
