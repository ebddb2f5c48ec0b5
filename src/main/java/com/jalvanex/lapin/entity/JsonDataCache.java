/*
 * Immutable cache record: the constructor fixes id, json and date together, and json and date are
 * read back through getters.
 */
package com.jalvanex.lapin.entity;

/**
 * One cached JSON text with its id and the time it was saved.
 */
public class JsonDataCache {

    private String id;
    private String json;
    private long date;

    public JsonDataCache(String id, String json, long date) {
        this.id = id;
        this.json = json;
        this.date = date;
    }

    public String getJson() {
        return json;
    }

    public long getDate() {
        return date;
    }
}
