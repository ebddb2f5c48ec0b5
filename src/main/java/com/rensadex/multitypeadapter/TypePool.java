/*
 * Maps item classes and view types to binders for MultiTypeAdapter. Classes and binders sit in two
 * lists at the same index, and viewTypeIndex maps each view type a binder reports to that index.
 * Lookups by class try the exact class first, then the first registered superclass or interface in
 * registration order.
 */
package com.rensadex.multitypeadapter;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class TypePool implements ProviderRegistry {
    private ArrayList<Class<?>> itemClasses = new ArrayList<>();
    private ArrayList<ItemBinder> binders = new ArrayList<>();

    // 保存每个item的type值key，对应的位值类的index值
    private Map<Integer, Integer> viewTypeIndex = new HashMap<>();

    @Override
    public void registerProvider(@NonNull Class<?> clazz, @NonNull ItemBinder binder) {
        int index;
        // Re-registering a class swaps the binder in place, so its index and the view types
        // already pointing there stay valid.
        if (!itemClasses.contains(clazz)) {
            itemClasses.add(clazz);
            binders.add(binder);
        } else {
            // 如果已进行注册
            int i = itemClasses.indexOf(clazz);
            binders.set(i, binder);
        }

        index = indexOfBinder(clazz);
        // Only the view types the binder lists here can later be resolved by getProviderAt.
        int[] viewTypes = binder.getViewTypes();
        if (viewTypes.length > 0) {
            for (int i = 0; i < viewTypes.length; i++) {
                viewTypeIndex.put(viewTypes[i], index);
            }
        }
    }

    /**
     * Returns -1 when nothing matches, which makes binderAt throw IndexOutOfBoundsException.
     */
    private int indexOfBinder(@NonNull Class<?> clazz) {
        int index = itemClasses.indexOf(clazz);
        if (index < 0) {
            // 可能继承父类，注册的类与实际的类不一致
            for (int i = 0; i < itemClasses.size(); i++) {
                if (itemClasses.get(i).isAssignableFrom(clazz)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    @Override
    @NonNull
    public ArrayList<Class<?>> getProviderClasses() {
        return itemClasses;
    }

    @Override
    @NonNull
    public ArrayList<ItemBinder> getProviders() {
        return binders;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    private ItemBinder binderAt(int position) {
        return binders.get(position);
    }

    @Override
    @NonNull
    public <T extends ItemBinder> T getProvider(@NonNull Class<?> clazz) {
        return (T)binderAt(indexOfBinder(clazz));
    }

    @Override
    @NonNull
    public ItemBinder getProviderAt(int viewType) {
        return binders.get(viewTypeIndex.get(viewType));
    }
}
