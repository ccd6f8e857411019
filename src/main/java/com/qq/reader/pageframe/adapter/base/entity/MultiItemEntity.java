package com.qq.reader.pageframe.adapter.base.entity;

/**
 * An item of a BaseMultiItemQuickAdapter; its type is the row's view type.
 */
public interface MultiItemEntity {
    int getItemType();
}
