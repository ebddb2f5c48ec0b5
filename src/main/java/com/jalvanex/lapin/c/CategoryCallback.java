package com.jalvanex.lapin.c;

/**
 * Same type as callback.CategoryCallback, which callers use.
 */
public interface CategoryCallback<T> extends com.jalvanex.lapin.callback.CategoryCallback<T> {
}
