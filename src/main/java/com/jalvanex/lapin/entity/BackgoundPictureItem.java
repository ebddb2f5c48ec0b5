/*
 * Read-only holder for a picture and its related URLs. There are no setters, so the
 * package-private fields are filled only by code in this package or by reflection.
 */
package com.jalvanex.lapin.entity;

public class BackgoundPictureItem {
    String Picture;
    String Url;
    String QuanUrl;
    String BuyUrl;
    String AdzoneId;

    public String getPicture() {
        return Picture;
    }

    public String getUrl() {
        return Url;
    }

    public String getQuanUrl() {
        return QuanUrl;
    }

    public String getBuyUrl() {
        return BuyUrl;
    }

    public String getAdzoneId() {
        return AdzoneId;
    }
}
