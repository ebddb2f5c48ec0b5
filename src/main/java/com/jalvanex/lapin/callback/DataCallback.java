/*
 * Lets implementers write only onData and onComplete. The two default methods pass the cache load
 * and the final result on to them unchanged.
 */
package com.jalvanex.lapin.callback;

/**
 * A ResultCallback2 under the names its users implement: onData gets the locally held data,
 * onComplete the request's state, source and data.
 */
public interface DataCallback<T> extends ResultCallback2<T> {
    void onData(T data);

    void onComplete(int state, int source, T data);

    @Override
    default void onCacheLoaded(T data) {
        onData(data);
    }

    @Override
    default void onResult(int state, int source, T data) {
        onComplete(state, source, data);
    }
}
