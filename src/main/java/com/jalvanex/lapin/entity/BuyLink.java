/*
 * Read-only title and URL of one buy link, with no setters. It implements Serializable, so it can
 * be stored or passed on whole.
 */
package com.jalvanex.lapin.entity;

import java.io.Serializable;

/**
 * One of several buy links of an item (LapinItem.BuyUrl_Multi).
 */
public class BuyLink implements Serializable {

    private String Title;
    private String Url;

    public String getTitle() {
        return Title;
    }

    public String getUrl() {
        return Url;
    }
}
