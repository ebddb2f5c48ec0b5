/*
 * Immutable one-value box: the constructor fixes value, and get returns that same reference,
 * possibly null.
 */
package com.jalvanex.lapin.entity;

/**
 * Holds a reference that is handed to a method, which reads it through get().
 */
public class ReferencePassEntity<T> {

    private T value;

    public ReferencePassEntity(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }
}
