/*
 * Composite binder that sends each call to one of the binders given to of(). Binding, layout and
 * span calls pick the binder with the type selector, or the first binder when no selector is set.
 * Holder creation picks the binder through the view-type map built in the constructor. The
 * selector's indices and the map's values both refer to the order the binders were passed in.
 */
package com.rensadex.multitypeadapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class MultiTypeAdapter2 extends ItemBinder<Object, RecyclerView.ViewHolder> {

    private ArrayList<ItemBinder> binders = new ArrayList<>();
    /**
     * Maps each layout id to a binder index. If two binders list the same id, the later binder
     * wins because put overwrites the earlier entry.
     */
    private Map<Integer, Integer> viewTypeToBinder = new HashMap<>();

    ItemTypeSelector typeSelector;

    public MultiTypeAdapter2 setTypeSelector(@NonNull ItemTypeSelector typeSelector) {
        this.typeSelector = typeSelector;
        return this;
    }

    private MultiTypeAdapter2(ItemBinder... binders) {
        for (int i = 0; i < binders.length; i++) {
            this.binders.add(binders[i]);
            int[] viewTypes = binders[i].getViewTypes();
            if (viewTypes.length > 0) {
                for (int j = 0; j < viewTypes.length; j++)
                    viewTypeToBinder.put(viewTypes[j], i);
            }
        }
    }

    public static MultiTypeAdapter2 of(ItemBinder... binders) {
        return new MultiTypeAdapter2(binders);
    }

    @Override
    protected final RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutType) {
        // layoutType must be an id some binder listed. Otherwise get returns null and unboxing it
        // throws NullPointerException.
        return binderForViewType(layoutType).createViewHolder(inflater, parent, layoutType);
    }

    @Override
    protected final void bind(@NonNull RecyclerView.ViewHolder holder, @NonNull Object o, boolean isDelta) {
        binderFor(o).bind(holder, o, isDelta);
    }

    @Override
    protected final int getItemLayout(int position, @NonNull Object o) {
        return binderFor(o).getItemLayout(position, o);
    }

    @Override
    protected final int[] getViewTypes() {
        // The order follows the HashMap's key set, not the order the binders were registered in.
        int[] viewTypes = new int[viewTypeToBinder.size()];
        Iterator<Integer> iterator = viewTypeToBinder.keySet().iterator();
        int i = 0;
        while (iterator.hasNext()) {
            viewTypes[i] = iterator.next();
            i++;
        }
        return viewTypes;
    }

    @Override
    protected int getSpanSize(int position) {
        // The composite itself reports 0. Per-item spans come from getItemSpanSize.
        return 0;
    }

    protected final int getItemSpanSize(int position, @NonNull Object o) {
        return binderFor(o).getSpanSize(position);
    }

    private ItemBinder binderForViewType(int viewType) {
        return binders.get(viewTypeToBinder.get(viewType));
    }

    private ItemBinder binderFor(@NonNull Object object) {
        // With no selector every item goes to binder 0. With one, the returned index must be
        // within the binder list.
        if (typeSelector == null) return binders.get(0);
        else return binders.get(typeSelector.selectType(object));
    }
}
