/*
 * Picks, for an item, the index of the binder in MultiTypeAdapter2 that handles it.
 */
package com.rensadex.multitypeadapter;

public interface ItemTypeSelector<T> {
    int selectType(T item);
}
