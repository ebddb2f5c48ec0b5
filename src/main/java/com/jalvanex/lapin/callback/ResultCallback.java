/*
 * Reports an outcome: onSuccess carries a T result, onFailure an R error.
 */
package com.jalvanex.lapin.callback;

public interface ResultCallback<T, R> {
    void onSuccess(T t);

    void onFailure(R r);
}
