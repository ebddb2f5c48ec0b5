package com.jalvanex.lapin.c;

/**
 * onStart signals that work has begun; onResult delivers the resulting value.
 */
public interface CategoryCallback<T> {

    void onStart();

    void onResult(T result);
}
