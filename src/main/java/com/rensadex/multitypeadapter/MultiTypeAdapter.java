/*
 * Renders a list of mixed item types by handing each item to the ItemBinder registered for its
 * class in a ProviderRegistry, which is a TypePool unless a subclass swaps it. getItemViewType
 * asks that binder for a view type under the current style, and onCreateViewHolder maps the view
 * type back to a binder through the registry, so each binder must report every type it returns.
 * When attached to a GridLayoutManager, it also asks binders for span sizes. The style,
 * TYPE_NORMAL or STYLE_BIG_IMAGE, can be saved through PrefsUtils, and the listener tells the
 * owner about removals and reload requests.
 */
package com.rensadex.multitypeadapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jalvanex.lapin.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ProviderRegistry {
    public static final int TYPE_NORMAL    = 0;
    public static final int STYLE_BIG_IMAGE     = 1;

    public static final int SPAN_SINGLE = 1;
    public static final int SPAN_DOUBLE = 2;
    public static final int SPAN_TRIPLE = 3;
    public static final int SPAN_QUAD = 4;

    protected LayoutInflater inflater;

    AdapterListener listener;

    /**
     * Highest layout position bound so far; it starts at -1 and is not reset by setItems.
     */
    private int lastBoundPosition = -1;
    private int style = TYPE_NORMAL;
    protected ProviderRegistry registry = new TypePool();
    /**
     * setItems stores the caller's list itself, so removeItem and clearItems change that list.
     */
    protected List<?> items = new ArrayList<>();

    public int getStyle() {
        return style;
    }
    
    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    public void requestReload() {
        if (listener != null) {
            listener.onReloadRequested();
        }
    }

    /**
     * Gives 2 only for STYLE_BIG_IMAGE when big images are enabled, otherwise 1.
     */
    public static int spanCountFor(Context context, int style) {
        if (style == STYLE_BIG_IMAGE && isBigImageEnabled(context)) {
            return 2;
        }

        return 1;
    }

    private static boolean isBigImageEnabled(Context context) {
        // Always big images on WiFi, otherwise as set in the preferences
        boolean useBigImage;
        // The stored preference is read only when not on WiFi, and it defaults to true when never
        // saved.
        if (!DeviceUtils.isWifi(context)) {
                useBigImage  = (boolean)PrefsUtils.getValue(context,
                PrefsUtils.KEY_3G4G_USE_BIG_IMAGE, true);
        } else {
            useBigImage = true;
        }

        return useBigImage;
    }

    /**
     * Any stored value other than TYPE_NORMAL or STYLE_BIG_IMAGE is read as TYPE_NORMAL, and
     * nothing stored also gives TYPE_NORMAL.
     */
    public static int getSavedStyle(Context context) {
        int key = (int)PrefsUtils.getValue(context, PrefsUtils.KEY_LIST_STYLE, TYPE_NORMAL);
        if (key != STYLE_BIG_IMAGE && key != TYPE_NORMAL) {
            key = TYPE_NORMAL;
        }

        return key;
    }

    public static void saveStyle(Context context, int style) {
        PrefsUtils.putValue(context, PrefsUtils.KEY_LIST_STYLE, style);
    }

    public List<?> getItems() {
        return items;
    }

    public void setItems(@NonNull List<?> modelList) {
        this.items = modelList;
        notifyDataSetChanged();
    }

    /**
     * Out-of-range positions are ignored. The listener hears the position before it is removed
     * here, so the owner can drop the same entry.
     */
    public void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            if (listener != null) {
                listener.onItemRemoved(position);
            }
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Does not notify the listener.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * The comparison happens before clamping: with style 0, setStyle(5) passes it, becomes 0 and
     * still calls notifyDataSetChanged.
     */
    public void setStyle(int style) {
        if (style != this.style) {
            if (style != STYLE_BIG_IMAGE && style != TYPE_NORMAL) {
                style = TYPE_NORMAL;
            }
            this.style = style;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object model = items.get(position);
        ItemBinder provider = getProvider(model.getClass());
        return provider.getItemLayout(style, model);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created once from the first parent's context and reused after that.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        ItemBinder provider = getProviderAt(viewType);
        return provider.createViewHolder(inflater, parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object model = items.get(position);
        ItemBinder binder = getProvider(model.getClass());
        // v is true only when the layout position is beyond every one bound before, so scrolling
        // back or rebinding passes false.
        boolean v = false;
        int pos = holder.getLayoutPosition();
        if (pos > lastBoundPosition) {
            lastBoundPosition = pos;
            v = true;
        }
        binder.bind(holder, model, v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void registerProvider(@NonNull Class<?> clazz, @NonNull ItemBinder provider) {
        registry.registerProvider(clazz, provider);
    }

    @Override
    @NonNull
    public ArrayList<Class<?>> getProviderClasses() {
        return registry.getProviderClasses();
    }

    @Override
    @NonNull
    public ArrayList<ItemBinder> getProviders() {
        return registry.getProviders();
    }

    @Override
    @NonNull
    public <T extends ItemBinder> T getProvider(@NonNull Class<?> clazz) {
        return registry.getProvider(clazz);
    }

    @Override
    @NonNull
    public ItemBinder getProviderAt(int viewType) {
        return registry.getProviderAt(viewType);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = ((GridLayoutManager)manager);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    Object object = items.get(position);
                    ItemBinder binder = getProvider(object.getClass());
                    int spanSize;
                    // Binders that are MultiTypeAdapter2 decide the span per item; all others
                    // decide it per style.
                    if (binder instanceof MultiTypeAdapter2) {
                        spanSize = ((MultiTypeAdapter2)binder).getItemSpanSize(style, object);
                    } else {
                        spanSize = binder.getSpanSize(style);
                    }
                    // A size of 0 or less means the full row; for example, on a 4-span grid it
                    // becomes 4.
                    if (spanSize <= 0) {
                        spanSize = gridLayoutManager.getSpanCount();
                    }
                    return spanSize;
                }
            });
        }
    }


    //  Callback
    public interface AdapterListener {
        void onReloadRequested();

        void onItemRemoved(int position);
    }

}
