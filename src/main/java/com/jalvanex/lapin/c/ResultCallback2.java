package com.jalvanex.lapin.c;

public interface ResultCallback2<T> {
    /**
     * Values for the state argument of onProgress.
     */
    int STATE_IDLE = 0, STATE_LOADING = 1, STATE_DONE = 2;
    /**
     * Values for the error argument; they reuse 0 and 1, so keep state and error apart.
     */
    int STATE_NONE = 0, STATE_ERROR = 1;

    void onProgress(int state, int error, T data);

    void onComplete(T data);
}
