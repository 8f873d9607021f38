// Replacement for the 2.x API of BaseRecyclerViewAdapterHelper (not served by any reachable
// registry), written from the app's calls.
package com.chad.library.adapter.base.entity;

/**
 * An item of a {@link com.chad.library.adapter.base.BaseMultiItemQuickAdapter}: its type picks
 * the layout registered with addItemType.
 */
public interface MultiItemEntity {

    int getItemType();
}
