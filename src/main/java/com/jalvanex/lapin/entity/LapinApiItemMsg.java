/*
 * Generic envelope, so one class serves every single-item reply; content is typed T and is meant
 * to be read only once isSuccess is true.
 */
package com.jalvanex.lapin.entity;

/**
 * Reply envelope of the lapin API for one item: {"success":bool,"content":T,"message":str}.
 */
public class LapinApiItemMsg<T> {

    private boolean success;
    private T content;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public T getContent() {
        return content;
    }

    public String getMessage() {
        return message;
    }
}
