/*
 * Base list adapter that makes the whole row view clickable and long-clickable and forwards both
 * to one OnItemChildClickListener. It also notifies an optional DataChangeListener after a full
 * refresh and finds items by identity. Both listeners are optional; each callback is skipped while
 * its listener is null.
 */
package com.jalvanex.lapin.base;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BaseRecyclerAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private OnItemChildClickListener itemClickListener;
    private DataChangeListener dataChangeListener;

    public BaseRecyclerAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    /**
     * Runs for each bound row and replaces that row's listeners. Subclasses that override it must
     * call super to keep click forwarding. The position is read from the holder at click time, so
     * it follows the row's current layout slot rather than the slot it had when bound.
     */
    @Override
    protected void convert(final K holder, final T item) {
        final View view = holder.getConvertView();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemChildClick(BaseRecyclerAdapter.this, holder.getLayoutPosition(), view);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemChildLongClick(BaseRecyclerAdapter.this, holder.getLayoutPosition(), view);
                }
                // Returns true even with no listener set, so a long press is always consumed and
                // no plain click follows it.
                return true;
            }
        });
    }

    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        this.itemClickListener = onItemChildClickListener;
    }

    public void setDataChangeListener(DataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    /**
     * Use this instead of notifyDataSetChanged when the DataChangeListener should hear about the
     * refresh; the listener runs after the adapter has been notified.
     */
    public void notifyChanged() {
        super.notifyDataSetChanged();
        if (dataChangeListener != null) {
            dataChangeListener.onDataChanged(BaseRecyclerAdapter.this);
        }
    }

    public interface DataChangeListener<L extends BaseRecyclerAdapter> {
        void onDataChanged(L adapter);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, int position, View view);

        void onItemChildLongClick(BaseQuickAdapter adapter, int position, View view);
    }

    /**
     * Compares by reference with ==, not equals, so an equal but separate object gives -1. Returns
     * the first match, scanning the whole data list.
     */
    public int indexOf(T t) {
        for (int index = 0; index < this.getData().size(); index++) {
            if (t == this.getItem(index)) {
                return index;
            }
        }
        return -1;
    }
}
