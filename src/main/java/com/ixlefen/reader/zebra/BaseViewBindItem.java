/*
 * Base class for one RecyclerView row item that holds its data and position and decides at bind
 * time whether the row is shown. bind keeps a weak reference to the holder and undoes any earlier
 * hide by restoring visibility and the layout params saved in the shared COLLAPSED_PARAMS map. It
 * then asks the subclass canBind with the holder's Activity. If no Activity is found or canBind
 * returns false, the row is set GONE and collapse may shrink it to 0x0. Recycled holders come
 * through bind again, so the restore has to run before canBind.
 */
package com.ixlefen.reader.zebra;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.reader.zebra.log.Logger;
import com.ixlefen.reader.zebra.utils.ZebraUtil;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class BaseViewBindItem<T, Holder extends RecyclerView.ViewHolder> {

    protected T data;
    protected int position = -1;
    /**
     * Weak so the item does not keep a holder alive; getActivity and collapse return early if bind
     * was never called or the holder has been collected.
     */
    protected WeakReference<Holder> holderRef;
    /**
     * Layout params a row had before collapse, keyed weakly by its view.
     */
    private static final Map<View, ViewGroup.LayoutParams> COLLAPSED_PARAMS = new WeakHashMap<>();

    public BaseViewBindItem() {
    }

    public BaseViewBindItem(T t) {
        this.data = t;
    }

    @LayoutRes
    public abstract int getLayoutRes();

    public abstract boolean canBind(@NonNull Holder holder, @NonNull Activity activity) throws Exception;

    @Nullable
    private Activity getActivity() {
        if (holderRef == null) {
            return null;
        }
        Holder holder = holderRef.get();
        if (holder == null || holder.itemView == null) {
            return null;
        }
        // A null result here makes bind treat the row as unbindable.
        return ZebraUtil.findActivity(holder.itemView.getContext());
    }

    public T getData() {
        return data;
    }

    public int getPosition() {
        return position;
    }

    public void onZebraAttached(Zebra<?> zebra) {

    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void bind(Holder holder) throws Exception {
        this.holderRef = new WeakReference<>(holder);
        // A recycled holder may still be GONE and 0x0 from a previous item; without this restore a
        // bindable row would stay hidden.
        if (holder.itemView.getVisibility() == View.GONE) {
            holder.itemView.setVisibility(View.VISIBLE);
        }
        ViewGroup.LayoutParams originalParams = COLLAPSED_PARAMS.remove(holder.itemView);
        if (originalParams != null) {
            holder.itemView.setLayoutParams(originalParams);
        }
        if (data == null) {
            Logger.logDebug("BaseDataItem", "警告 ⚠️ itemData 为空 !");
        }
        Activity activity = getActivity();
        boolean bind;
        if (activity == null) {
            bind = false;
        } else {
            // An exception from canBind leaves bind early, with the view already visible and its
            // params restored.
            bind = canBind(holder, activity);
        }
        if (!bind) {
            holder.itemView.setVisibility(View.GONE);
            // Has an effect only when shouldCollapse returns true; otherwise the row is GONE but
            // keeps its layout params.
            collapse();
        }
    }

    /**
     * collapse 折叠 未展示在Adapter中的Item：默认不进行折叠
     */
    public boolean shouldCollapse() {
        return false;
    }

    public void collapse() {
        if (holderRef == null) {
            return;
        }
        if (!shouldCollapse()) {
            return;
        }
        Holder holder = holderRef.get();
        if (holder == null) {
            return;
        }
        // Only the first params are saved, so a second collapse cannot overwrite the originals
        // with the 0x0 params.
        if (!COLLAPSED_PARAMS.containsKey(holder.itemView)) {
            COLLAPSED_PARAMS.put(holder.itemView, holder.itemView.getLayoutParams());
        }
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(0, 0);
        holder.itemView.setLayoutParams(layoutParams);
    }

}
