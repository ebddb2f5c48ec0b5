package com.jalvanex.lapin.callback;

public interface ResultCallback2<T> {
    /**
     * Values for the state argument of onResult.
     */
    int STATE_IDLE = 0, STATE_LOADING = 1, STATE_DONE = 2;
    /**
     * Values for the error argument; they reuse 0 and 1, so keep state and error apart.
     */
    int STATE_NONE = 0, STATE_ERROR = 1;

    void onResult(int state, int error, T data);

    /**
     * The locally held data, delivered before the request finishes.
     */
    void onCacheLoaded(T data);

    default void onPreLoad(T data) {
        onCacheLoaded(data);
    }
}
