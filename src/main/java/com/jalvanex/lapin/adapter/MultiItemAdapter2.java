package com.jalvanex.lapin.adapter;

import android.support.annotation.LayoutRes;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Chooses the row layout by each item's own type, through a type-to-layout registry.
 */
public abstract class MultiItemAdapter2<T extends com.chad.library.adapter.base.entity.MultiItemEntity, K extends BaseViewHolder> extends com.chad.library.adapter.base.BaseQuickAdapter<T, K> {


    private SparseArray<Integer> layoutIds;

    public MultiItemAdapter2(List<T> data) {
        super(data);
    }

    /**
     * Items with no type of their own fall back to this type. Register it with setDefaultLayout.
     */
    private static final int DEFAULT_TYPE = -255;

    /**
     * View type of the item at the given position: the item's own type,
     * or the default type.
     */
    @Override
    protected int getDefItemViewType(int position) {
        T item = mData.get(position);

        // This always holds while T is bounded by MultiItemEntity, so DEFAULT_TYPE is reached only through
        // that bound.
        if (item instanceof com.chad.library.adapter.base.entity.MultiItemEntity) {
            return ((com.chad.library.adapter.base.entity.MultiItemEntity) item).getItemType();
        }

        // Not found type, return default type
        return DEFAULT_TYPE;
    }

    /**
     * Register default layout
     * @param layoutResId layout id
     */
    protected void setDefaultLayout(@LayoutRes int layoutResId) {
        registerLayout(DEFAULT_TYPE, layoutResId);
    }

    /**
     * Creates the view holder from the layout registered for viewType
     */
    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, getLayoutId(viewType));
    }


    /**
     * get layout id for viewType
     */
    private int getLayoutId(int viewType) {
        // Unboxing throws if viewType has no registered layout, or if nothing was ever registered.
        return layoutIds.get(viewType);
    }

    protected void registerLayout(int type, @LayoutRes int layout) {
        if (this.layoutIds == null) {
            this.layoutIds = new SparseArray<>();
        }
        layoutIds.put(type, layout);
    }

}
