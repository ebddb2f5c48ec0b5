package com.jalvanex.lapin.c;

/**
 * Same type as callback.ResultCallback2, which callers use.
 */
public interface ResultCallback2<T> extends com.jalvanex.lapin.callback.ResultCallback2<T> {
}
