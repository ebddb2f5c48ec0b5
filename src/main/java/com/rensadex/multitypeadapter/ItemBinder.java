/*
 * Contract for turning one item type into a RecyclerView row: layout choice, holder creation,
 * binding, the view types it handles and its span size.
 */
package com.rensadex.multitypeadapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public abstract class ItemBinder<T, V extends RecyclerView.ViewHolder> {

    @LayoutRes
    protected abstract int getItemLayout(int position, @NonNull T item);

    protected abstract V createViewHolder(@NonNull LayoutInflater inflater,
                                          @NonNull ViewGroup parent,
                                          int layoutType);

    protected abstract void bind(@NonNull V holder, @NonNull T data, boolean isDelta);

    /**
     * MultiTypeAdapter2 maps each id returned here to this binder's position in its list.
     */
    @LayoutRes
    protected abstract int[] getViewTypes();

    protected abstract int getSpanSize(int position);
}
