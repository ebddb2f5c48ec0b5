/*
 * Adds a common row background and whole-row click and long-click callbacks on top of
 * MultiItemAdapter2. Each bind sets the background and new listeners on the holder's convert view.
 * Those listeners pass this adapter, the holder's layout position and the row view to the one
 * OnItemChildListener set through setItemListener. The listener field is read at click time, so it
 * can be set or replaced after rows are bound.
 */
package com.jalvanex.lapin.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvanex.lapin.R;

import java.util.List;

public class MultiItemAdapter<T extends com.chad.library.adapter.base.entity.MultiItemEntity, K extends BaseViewHolder> extends MultiItemAdapter2<T, K> {

    private OnAttachListener attachListener;
    private OnItemChildListener itemListener;

    public MultiItemAdapter(List data) {
        super(data);
    }

    @Override
    protected void convert(final K holder, T item) {
        final View itemView = holder.getConvertView();

        itemView.setBackgroundResource(R.drawable.list_item_bg);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    // The position is read at click time through getLayoutPosition, so it reflects
                    // the row's current place rather than its place at bind time.
                    itemListener.onItemClick(MultiItemAdapter.this, holder.getLayoutPosition(), itemView);
                }
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemLongClick(MultiItemAdapter.this, holder.getLayoutPosition(), itemView);
                }
                // Long presses are always consumed, even with no listener set, so a long press
                // never also fires the click.
                return true;
            }
        });
    }

    public final void setItemListener(OnItemChildListener listener) {
        itemListener = listener;
    }

    public void setAttachListener(OnAttachListener listener) {
        attachListener = listener;
    }

    /**
     * 获取指定元素的下标
     */
    public int indexOfItem(T t) {
        // Matches by identity (==), not equals; when t is absent it returns 0, the same value as
        // for the first item.
        for (int i = 0; i < getData().size(); i++) {
            if (t == getItem(i))
                return i;
        }

        return 0;
    }

    public interface OnAttachListener<L extends MultiItemAdapter> {
        void onAttach(L adapter);
    }

    public interface OnItemChildListener {

        void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, int position, View child);

        void onItemLongClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, int position, View child);
    }
}
