/*
 * Each row reports its own view type.
 */
package com.chad.library.adapter.base.entity;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served here): a row of a multi-type list.
 */
public interface MultiItemEntity {
    int getItemType();
}
