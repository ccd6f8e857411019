/*
 * Base for the cards shown by FrameAdapter. The constructor inflates the subclass's layout without
 * attaching it to the parent, then calls onViewInflated so the subclass can look up its child
 * views. Later, bindData receives the row's raw data string.
 */
package com.xx.pay.item;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class FrameItemCard {

    public final Context context;

    private final Handler handler;

    public View view;

    public FrameItemCard(Context context, ViewGroup parentView, Handler handler, int viewType) {
        this.context = context;
        this.handler = handler;
        //渲染卡片
        view = LayoutInflater.from(context).inflate(getLayoutId(), parentView, false);
        onViewInflated();
    }

    /**
     * Returns null when the card was built with a context that is not an Activity.
     */
    public Activity getActivity() {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }

    public Handler getHandler() {
        return handler;
    }

    public abstract int getLayoutId();

    public void onViewInflated() {

    }

    public void bindData(String data) {

    }
}
