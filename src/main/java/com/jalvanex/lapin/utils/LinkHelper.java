package com.jalvanex.lapin.utils;

/**
 * Link descriptions carried by events.
 */
public class LinkHelper {

    /**
     * A link handed to LapinFragment.FocusEvent.
     */
    public static class LinkInfo {
    }
}
