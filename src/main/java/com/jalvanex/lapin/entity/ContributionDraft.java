/*
 * Immutable snapshot of a contribution draft: all four values are set once in the constructor and
 * only read afterwards.
 */
package com.jalvanex.lapin.entity;

/**
 * The saved draft of a deal contribution.
 */
public class ContributionDraft {

    private String url;
    private String reason;
    private String author;
    private long date;

    /**
     * Stores the values as given, with no checks; a null string stays null.
     */
    public ContributionDraft(String url, String reason, String author, long date) {
        this.url = url;
        this.reason = reason;
        this.author = author;
        this.date = date;
    }

    public String getUrl() {
        return url;
    }

    public String getReason() {
        return reason;
    }

    public String getAuthor() {
        return author;
    }

    public long getDate() {
        return date;
    }
}
