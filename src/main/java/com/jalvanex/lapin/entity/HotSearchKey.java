/*
 * Two independent mutable strings. Nothing ties keyValue to key, so each may be null or differ
 * from the other.
 */
package com.jalvanex.lapin.entity;

/**
 * The hot search word shown in the search bar (key) and the keyword it searches for (keyValue).
 */
public class HotSearchKey {

    private String key;
    private String keyValue;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }
}
