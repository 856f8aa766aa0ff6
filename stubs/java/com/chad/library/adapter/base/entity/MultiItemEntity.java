/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by a registry): an item whose type
 * picks its layout in BaseMultiItemQuickAdapter.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
