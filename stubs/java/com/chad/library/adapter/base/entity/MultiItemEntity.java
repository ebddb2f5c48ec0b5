// Working replacement of BaseRecyclerViewAdapterHelper 2.x MultiItemEntity (not served): an item that names its own view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
