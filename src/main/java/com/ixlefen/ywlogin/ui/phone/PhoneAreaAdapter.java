/*
 * Backs the area-code ListView with an internal list that the activity replaces through setNewData
 * and reads through getData; each row shows only the entry's Chinese name.
 */
package com.ixlefen.ywlogin.ui.phone;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixlefen.ywlogin.ui.R;
import com.ixlefen.ywlogin.ui.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 区号列表适配器
 */
public class PhoneAreaAdapter extends BaseAdapter {
    public PhoneAreaAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    private Context context;
    private int layoutId;
    /**
     * getData returns this same list object, so callers share it and see every later replacement.
     */
    private List<PhoneAreaBean> list = new ArrayList<>();

    private void convert(ViewHolder holder, PhoneAreaBean item) {
        holder.setText(R.id.ywlogin_item_phoneArea, item.chineseName);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, matching how the activity indexes into getData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId,
                position);
        convert(holder, list.get(position));
        return holder.getConvertView();
    }

    public List<PhoneAreaBean> getData() {
        return list;
    }

    /**
     * 设置新数据
     */
    public void setNewData(List<PhoneAreaBean> data) {
        // Elements are copied in, so later changes to the caller's list don't show here; null or
        // empty input leaves the list empty, and the view is refreshed either way.
        list.clear();
        if (data != null && data.size() > 0) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }
}
