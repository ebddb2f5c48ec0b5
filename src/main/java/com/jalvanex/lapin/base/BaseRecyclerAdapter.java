package com.jalvanex.lapin.base;

import android.view.View;

import com.chad.library.a.a.c_2;
import com.chad.library.a.a.e_2;

import java.util.List;

/**
 * Row click and long-click handling is wired up once per bind, and a listener is looked up on each
 * event, so it can be set after binding.
 */
public class BaseRecyclerAdapter<T, K extends e_2> extends c_2<T, K> {
    private OnItemChildClickListener itemClickListener;
    private DataChangeListener dataChangeListener;

    public BaseRecyclerAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void a(final K holder, final T item) {
        final View view = holder.d();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is read when the click happens, not captured at bind time, so
                    // it reflects moves made since binding.
                    itemClickListener.onItemClick(BaseRecyclerAdapter.this, holder.getLayoutPosition(), view);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemLongClick(BaseRecyclerAdapter.this, holder.getLayoutPosition(), view);
                }
                // Always consumes the long press, even with no listener, so no ordinary click
                // follows it.
                return true;
            }
        });
    }

    public void setItemClickListener(OnItemChildClickListener onItemChildClickListener) {
        this.itemClickListener = onItemChildClickListener;
    }

    public void setDataChangeListener(DataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    /**
     * Refreshes the adapter first, then tells the listener, so the listener sees the updated data.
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
        void onItemClick(c_2 adapter, int position, View view);

        void onItemLongClick(c_2 adapter, int position, View view);
    }

    /**
     * Matches by identity (==), not equals(); returns -1 when no element matches.
     */
    public int indexOf(T t) {
        for (int index = 0; index < this.n().size(); index++) {
            if (t == this.f(index)) {
                return index;
            }
        }
        return -1;
    }
}
