package com.jalvanex.lapin.callback;

/**
 * Marks a fragment whose content can be refreshed by its owner.
 */
public interface Refreshable {
}
