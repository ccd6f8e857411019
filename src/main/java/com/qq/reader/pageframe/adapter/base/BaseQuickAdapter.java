package com.qq.reader.pageframe.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.reader.pageframe.adapter.base.loadmore.LoadMoreView;
import com.qq.reader.pageframe.adapter.base.loadmore.SimpleLoadMoreView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter over a list of items with a load-more footer. The footer row follows the items while
 * loading more is enabled, a listener is set and there are items; binding it asks the listener
 * for the next page, and tapping its fail view asks again.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /**
     * View types of the rows that are not items: header, loading (the load-more footer), footer
     * and empty view. Only the load-more footer is ever added here.
     */
    public static final int HEADER_VIEW = 273;
    public static final int LOADING_VIEW = 546;
    public static final int FOOTER_VIEW = 819;
    public static final int EMPTY_VIEW = 1365;

    private static final int STATUS_DEFAULT = 1;
    private static final int STATUS_LOADING = 2;
    private static final int STATUS_FAIL = 3;
    private static final int STATUS_END = 4;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    protected List<T> mData;
    private LoadMoreView loadMoreView = new SimpleLoadMoreView();
    private RequestLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled;
    /**
     * False after loadMoreEnd, until new data is set or a page completes.
     */
    private boolean nextLoadEnabled;

    public BaseQuickAdapter(@Nullable List<T> data) {
        this.mData = data == null ? new ArrayList<>() : data;
    }

    protected abstract void convert(K holder, T item);

    protected abstract K onCreateDefViewHolder(ViewGroup parent, int viewType);

    protected int getDefItemViewType(int position) {
        return 0;
    }

    @NonNull
    public List<T> getData() {
        return mData;
    }

    @Nullable
    public T getItem(int position) {
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    /**
     * No header rows are added by this adapter, so item positions equal adapter positions.
     */
    public int getHeaderLayoutCount() {
        return 0;
    }

    public void setNewData(@Nullable List<T> data) {
        this.mData = data == null ? new ArrayList<>() : data;
        if (loadMoreListener != null) {
            nextLoadEnabled = true;
        }
        loadMoreView.setState(STATUS_DEFAULT);
        notifyDataSetChanged();
    }

    public void addData(@NonNull Collection<? extends T> newData) {
        int start = mData.size();
        int loadMoreCount = getLoadMoreViewCount();
        mData.addAll(newData);
        notifyItemRangeInserted(start + getHeaderLayoutCount(), newData.size() + getLoadMoreViewCount() - loadMoreCount);
    }

    public void remove(int position) {
        if (position < 0 || position >= mData.size()) {
            return;
        }
        int loadMoreCount = getLoadMoreViewCount();
        mData.remove(position);
        int adapterPosition = position + getHeaderLayoutCount();
        notifyItemRangeRemoved(adapterPosition, 1 + loadMoreCount - getLoadMoreViewCount());
        notifyItemRangeChanged(adapterPosition, mData.size() - position);
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        if (loadMoreView != null) {
            this.loadMoreView = loadMoreView;
        }
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        this.loadMoreListener = listener;
        this.loadMoreEnabled = true;
        this.nextLoadEnabled = true;
    }

    public void setEnableLoadMore(boolean enable) {
        int before = getLoadMoreViewCount();
        this.loadMoreEnabled = enable;
        int after = getLoadMoreViewCount();
        if (before == 1 && after == 0) {
            notifyItemRemoved(getLoadMoreViewPosition());
        } else if (before == 0 && after == 1) {
            loadMoreView.setState(STATUS_DEFAULT);
            notifyItemInserted(getLoadMoreViewPosition());
        }
    }

    /**
     * The page asked for arrived; the footer waits to be bound again to ask for the next one.
     */
    public void loadMoreComplete() {
        nextLoadEnabled = true;
        loadMoreView.setState(STATUS_DEFAULT);
        notifyLoadMoreView();
    }

    /**
     * There are no more pages: the footer shows its end view and asks no more.
     */
    public void loadMoreEnd() {
        nextLoadEnabled = false;
        loadMoreView.setState(STATUS_END);
        notifyLoadMoreView();
    }

    /**
     * The page failed: the footer shows its fail view, which asks again when tapped.
     */
    public void loadMoreFail() {
        loadMoreView.setState(STATUS_FAIL);
        notifyLoadMoreView();
    }

    private void notifyLoadMoreView() {
        if (getLoadMoreViewCount() == 1) {
            notifyItemChanged(getLoadMoreViewPosition());
        }
    }

    private int getLoadMoreViewCount() {
        if (loadMoreListener == null || !loadMoreEnabled || mData.isEmpty()) {
            return 0;
        }
        return 1;
    }

    private int getLoadMoreViewPosition() {
        return getHeaderLayoutCount() + mData.size();
    }

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mData.size()) {
            return getDefItemViewType(position);
        }
        return LOADING_VIEW;
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType != LOADING_VIEW) {
            return onCreateDefViewHolder(parent, viewType);
        }
        K holder = createBaseViewHolder(parent, loadMoreView.getLayoutId());
        holder.itemView.setOnClickListener(v -> {
            if (loadMoreView.getState() == STATUS_FAIL) {
                requestLoadMore();
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        if (holder.getItemViewType() == LOADING_VIEW) {
            if (loadMoreView.getState() == STATUS_DEFAULT && nextLoadEnabled) {
                holder.itemView.post(this::requestLoadMore);
            }
            loadMoreView.updateViews(holder);
            return;
        }
        convert(holder, getItem(position - getHeaderLayoutCount()));
    }

    private void requestLoadMore() {
        if (loadMoreListener == null || loadMoreView.getState() == STATUS_LOADING) {
            return;
        }
        loadMoreView.setState(STATUS_LOADING);
        notifyLoadMoreView();
        loadMoreListener.onLoadMoreRequested();
    }

    protected K createBaseViewHolder(ViewGroup parent, @LayoutRes int layoutResId) {
        return createBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    /**
     * Builds the holder class the subclass names as K, through its (View) constructor, which an
     * inner class of the adapter takes after the adapter itself.
     */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        Class<?> holderClass = findHolderClass();
        try {
            boolean inner = holderClass.isMemberClass() && !Modifier.isStatic(holderClass.getModifiers())
                    && holderClass.getEnclosingClass().isInstance(this);
            Constructor<?> constructor = inner
                    ? holderClass.getDeclaredConstructor(holderClass.getEnclosingClass(), View.class)
                    : holderClass.getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            return (K) (inner ? constructor.newInstance(this, view) : constructor.newInstance(view));
        } catch (ReflectiveOperationException e) {
            return (K) new BaseViewHolder(view);
        }
    }

    private Class<?> findHolderClass() {
        for (Class<?> c = getClass(); c != null && c != BaseQuickAdapter.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
                    if (argument instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) argument)) {
                        return (Class<?>) argument;
                    }
                }
            }
        }
        return BaseViewHolder.class;
    }
}
