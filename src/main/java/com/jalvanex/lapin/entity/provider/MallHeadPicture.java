/*
 * Immutable row holding one picture url, fixed by the constructor.
 */
package com.jalvanex.lapin.entity.provider;

/**
 * The head picture row of a mall page.
 */
public class MallHeadPicture {

    private String url;

    public MallHeadPicture(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
