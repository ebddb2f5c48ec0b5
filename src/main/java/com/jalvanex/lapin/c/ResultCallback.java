package com.jalvanex.lapin.c;

/**
 * Same type as callback.ResultCallback, which callers use.
 */
public interface ResultCallback<T, R> extends com.jalvanex.lapin.callback.ResultCallback<T, R> {
}
