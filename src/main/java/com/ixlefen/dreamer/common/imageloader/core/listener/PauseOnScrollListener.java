/*
 * Pauses and resumes image loading on a RequestManager as a list scrolls, for both AbsListView and
 * RecyclerView. Each scroll-state callback maps the idle state to resume, finger dragging to pause
 * when pauseOnScroll is set, and flinging or settling to pause when pauseOnFling is set. A null
 * requestManager turns every case into a no-op. Only the AbsListView callbacks are passed on to
 * the wrapped listener, after the pause or resume step.
 */
package com.ixlefen.dreamer.common.imageloader.core.listener;

import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.dreamer.common.imageloader.RequestManager;

public class PauseOnScrollListener extends RecyclerView.OnScrollListener implements AbsListView.OnScrollListener {

    private RequestManager requestManager;
    private boolean pauseOnScroll;
    private boolean pauseOnFling;
    /**
     * Optional AbsListView listener that receives onScroll and onScrollStateChanged after this
     * class has handled them; when null, nothing is forwarded.
     */
    private AbsListView.OnScrollListener listener;

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (listener != null) {
            listener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView recyclerView, int scrollState) {
        switch (scrollState) {
            // Idle resumes whatever the two flags say, so a pause caused by either kind of scroll
            // ends once scrolling stops.
            case SCROLL_STATE_IDLE:
                if (requestManager != null)
                    requestManager.resume();
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                if (pauseOnScroll && requestManager != null)
                    requestManager.pause();
                break;
            case SCROLL_STATE_FLING:
                if (pauseOnFling && requestManager != null)
                    requestManager.pause();
                break;
        }
        if (listener != null) {
            listener.onScrollStateChanged(recyclerView, scrollState);
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        switch (newState) {
            // RecyclerView states: IDLE resumes, DRAGGING acts like a touch scroll, SETTLING acts
            // like a fling; unlike the AbsListView path, nothing is forwarded to the listener
            // here.
            case RecyclerView.SCROLL_STATE_IDLE:
                if (requestManager != null)
                    requestManager.resume();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                if (pauseOnScroll && requestManager != null)
                    requestManager.pause();
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                if (pauseOnFling && requestManager != null)
                    requestManager.pause();
                break;
        }
    }
}
