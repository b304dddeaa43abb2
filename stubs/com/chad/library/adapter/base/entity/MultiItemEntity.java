// Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (the library is not served here):
// an item of a multi-type list, telling the adapter which item layout it takes.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
