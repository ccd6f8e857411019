/*
 * Gives the page-frame list a BaseViewHolder whose fragment hook takes a fragment and ignores it,
 * so subclasses can override it.
 */
package com.qq.reader.pageframe;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.qq.reader.pageframe.adapter.base.BaseViewHolder;

public class CommonViewHolder extends BaseViewHolder {

    public CommonViewHolder(View view) {
        super(view);
    }

    public void attachFragment(Fragment fragment) {
        //do nothing
    }
}
