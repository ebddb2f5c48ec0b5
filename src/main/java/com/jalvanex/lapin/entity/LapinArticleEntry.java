/*
 * Holds a banner-display flag and a list of items, each with a picture and several URL strings
 * plus an ad-zone id. Both levels use plain setters and getters with no checks.
 */
package com.jalvanex.lapin.entity;

import java.util.List;

public class LapinArticleEntry {

    private boolean ShowSmallBanner;
    private List<ItemsBean> Items;

    public boolean isShowSmallBanner() {
        return ShowSmallBanner;
    }

    public void setShowSmallBanner(boolean ShowSmallBanner) {
        this.ShowSmallBanner = ShowSmallBanner;
    }

    /**
     * Returns the list held by this object rather than a copy. It returns null if setItems was
     * never called, so callers iterating it need a null check.
     */
    public List<ItemsBean> getItems() {
        return Items;
    }

    public void setItems(List<ItemsBean> Items) {
        this.Items = Items;
    }

    /**
     * Static nested class, so items can be created and filled without an enclosing
     * LapinArticleEntry instance.
     */
    public static class ItemsBean {

        private String Picture;
        private String Url;
        private String QuanUrl;
        private String BuyUrl;
        private String AdzoneId;

        public String getPicture() {
            return Picture;
        }

        public void setPicture(String Picture) {
            this.Picture = Picture;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String Url) {
            this.Url = Url;
        }

        public String getQuanUrl() {
            return QuanUrl;
        }

        public void setQuanUrl(String QuanUrl) {
            this.QuanUrl = QuanUrl;
        }

        public String getBuyUrl() {
            return BuyUrl;
        }

        public void setBuyUrl(String BuyUrl) {
            this.BuyUrl = BuyUrl;
        }

        public String getAdzoneId() {
            return AdzoneId;
        }

        public void setAdzoneId(String AdzoneId) {
            this.AdzoneId = AdzoneId;
        }
    }
}
