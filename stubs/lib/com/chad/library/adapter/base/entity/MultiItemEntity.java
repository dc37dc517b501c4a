package com.chad.library.adapter.base.entity;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity: an item that says which view
 * type (layout) BaseMultiItemQuickAdapter shows it with.
 */
public interface MultiItemEntity {
    int getItemType();
}
