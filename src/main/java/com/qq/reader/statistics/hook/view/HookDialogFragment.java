/*
 * DialogFragment that, on each resume, tags its root view with a page data id and binds a
 * statistics provider to that view through EventTrackAgent. onViewCreated records a layout name.
 * bindStatisticData then takes a "pdid" supplied by collect or by setStatistical's provider, or
 * else hashes a string built from the class name, layout name and view ids. HookDialogFragmentData
 * holds the fragment weakly and writes that id, then the fragment's and the provider's values,
 * into each DataSet.
 */
package com.qq.reader.statistics.hook.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.statistics.TagBinder;
import com.qq.reader.statistics.data.DataSet;
import com.qq.reader.statistics.data.IStatistical;
import com.qq.reader.statistics.utils.WindowPageUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class HookDialogFragment extends DialogFragment implements IStatistical {

    /**
     * Created once in the constructor and bound again to the root view on every resume.
     */
    private HookDialogFragmentData refStat;
    private String pageDataId = "";
    private IStatistical iStatistical;
    /**
     * Stays null until onViewCreated runs.
     */
    private String layoutName;

    public HookDialogFragment() {
        refStat = new HookDialogFragmentData(this);
    }

    /**
     * Empty hook for subclasses; a "pdid" put here during bindStatisticData replaces the generated
     * id.
     */
    @Override
    public void collect(DataSet dataSet) {

    }

    private void bindStatisticData() {
        // A fresh map on each call, so a pdid from an earlier resume does not carry over.
        PreDataSet preDataSet = new PreDataSet();
        collect(preDataSet);
        if (iStatistical != null) {
            iStatistical.collect(preDataSet);
        }
        String pdid = preDataSet.getValue("pdid");
        String pageDataId = generatePageDataId();
        if (TextUtils.isEmpty(pdid)) {
            this.pageDataId = "generate_" + pageDataId.hashCode();
        } else {
            this.pageDataId = pdid;
        }
        // getView() is the fragment's root view; it is tagged with the composed string, not with
        // the stored id.
        TagBinder.setPathStyleId(getView(), pageDataId);
    }

    @Override
    public void onResume() {
        super.onResume();
        bindStatisticData();
        TagBinder.setNeedExposureTime(getView());
        EventTrackAgent.bindStatistical(getView(), refStat);
    }


    private void autoAddPageDid(DataSet dataSet) {
        dataSet.put2("pdid", pageDataId);
    }

    /**
     * Example: MyFragment with layout name "lay" gives "myfragment#lay#". A null layout name is
     * written as the text "null", and the root view's ids follow the second '#'.
     */
    private String generatePageDataId() {
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(layoutName)) {
            View view = getView();
            if (view != null) {
                WindowPageUtil.appendViewIds(view, sb);
            }
        }
        String page_data_id = getClass().getSimpleName().toLowerCase() + "#" + layoutName + "#" + sb.toString();
        return page_data_id;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layoutName = TagBinder.getLayoutResId(view);
    }


    private class PreDataSet extends DataSet {

        Map<String, String> values = new HashMap<>();

        @Override
        public void put2(String key, String value) {
            values.put(key, value);
        }

        public String getValue(String key) {
            return values.get(key);
        }
    }

    /**
     * Supplies extra values both when the id is chosen and on each later collect; it must be set
     * before onResume for its pdid to be used.
     */
    public void setStatistical(IStatistical iStatistical) {
        this.iStatistical = iStatistical;
    }

    /**
     * Both show overloads only delegate to DialogFragment.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    /**
     * The weak reference keeps the binding from holding the fragment alive; after the fragment is
     * collected, collect adds nothing.
     */
    public static class HookDialogFragmentData implements IStatistical {
        private WeakReference<HookDialogFragment> refFragment;

        HookDialogFragmentData(HookDialogFragment fragment) {
            refFragment = new WeakReference<>(fragment);
        }

        @Override
        public void collect(DataSet dataSet) {
            HookDialogFragment hookDialogFragment = refFragment.get();
            if (hookDialogFragment != null) {
                hookDialogFragment.autoAddPageDid(dataSet);
                hookDialogFragment.collect(dataSet);
                if (hookDialogFragment.iStatistical != null) {
                    hookDialogFragment.iStatistical.collect(dataSet);
                }
            }
        }
    }

}
