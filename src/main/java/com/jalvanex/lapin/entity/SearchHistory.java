/*
 * Immutable keyword and time pair fixed by the constructor; date takes whatever long the caller
 * passes, with no unit enforced.
 */
package com.jalvanex.lapin.entity;

/**
 * One searched keyword and the time it was searched.
 */
public class SearchHistory {

    private String keyword;
    private long date;

    public SearchHistory(String keyword, long date) {
        this.keyword = keyword;
        this.date = date;
    }

    public String getKeyword() {
        return keyword;
    }

    public long getDate() {
        return date;
    }
}
