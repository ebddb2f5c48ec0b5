/*
 * Carries one flag, which is true by default.
 */
package com.jalvanex.lapin.event;

/**
 * Asks the home list to scroll to its digest section; with loadIfEmpty an empty list loads first.
 */
public class ScrollDigestEvent {
    private boolean loadIfEmpty = true;

    public boolean isLoadIfEmpty() {
        return loadIfEmpty;
    }

    /**
     * Returns this, so a post can chain it, e.g. new ScrollDigestEvent().setLoadIfEmpty(false).
     */
    public ScrollDigestEvent setLoadIfEmpty(boolean loadIfEmpty) {
        this.loadIfEmpty = loadIfEmpty;
        return this;
    }
}
