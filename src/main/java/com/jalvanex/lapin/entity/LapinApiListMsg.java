/*
 * List form of LapinApiItemMsg: content holds List<T> and is null until set, so check isSuccess
 * and null before iterating.
 */
package com.jalvanex.lapin.entity;

import java.util.List;

/**
 * Reply envelope of the lapin API for a list: {"success":bool,"content":[T],"message":str}.
 */
public class LapinApiListMsg<T> {

    private boolean success;
    private List<T> content;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public List<T> getContent() {
        return content;
    }

    public String getMessage() {
        return message;
    }
}
