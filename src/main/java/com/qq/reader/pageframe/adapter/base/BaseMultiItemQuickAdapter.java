/*
 * Serves items that each report their own type, and inflates a holder from the layout mapped to
 * that type.
 */
package com.qq.reader.pageframe.adapter.base;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.qq.reader.pageframe.adapter.base.entity.MultiItemEntity;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
	/** key: viewType, value: layoutResId */
	private SparseIntArray layoutIdByType = new SparseIntArray();



    private int getLayoutIdForType(int viewType) {
		// A view type with no entry in the map gives -404 as its layout id.
		return layoutIdByType.get(viewType, -404);
	}

	@Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
		return createBaseViewHolder(parent, getLayoutIdForType(viewType));

	}

	@Override
    protected int getDefItemViewType(int position) {
		T item = mData.get(position);
		if (item instanceof MultiItemEntity) {
			return item.getItemType();
		}
		// Since T extends MultiItemEntity, only a null item fails this check and gets -0xff.
		return -0xff;
	}

	protected BaseMultiItemQuickAdapter() {
		super(null);
	}
}
