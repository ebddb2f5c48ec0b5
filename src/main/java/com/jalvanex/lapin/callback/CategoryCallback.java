package com.jalvanex.lapin.callback;

/**
 * onCategories delivers the resulting value.
 */
public interface CategoryCallback<T> {

    void onCategories(T result);
}
