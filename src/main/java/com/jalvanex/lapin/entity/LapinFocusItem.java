/*
 * Read-only slide with three possible targets, productid, Url and Link; nothing here picks between
 * them.
 */
package com.jalvanex.lapin.entity;

import java.io.Serializable;

/**
 * One slide of a focus (carousel) list: a product id, a web url or an app link, and its picture.
 */
public class LapinFocusItem implements Serializable {

    /**
     * An int, so a slide without a product id reads as 0.
     */
    private int productid;
    private String Url;
    private String Link;
    private String Picture;
    private String Title;

    public int getProductid() {
        return productid;
    }

    public String getUrl() {
        return Url;
    }

    public String getLink() {
        return Link;
    }

    public String getPicture() {
        return Picture;
    }

    public String getTitle() {
        return Title;
    }
}
