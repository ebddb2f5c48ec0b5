/*
 * Holds banner and carousel data: two presence flags and their image URLs, plus a title, link,
 * token, picture, QuanUrl, BuyUrl and an ad-zone id. Values are stored and returned unchanged
 * through setters and getters. No rule links a flag to its URL, so HasBanner can be true while
 * BannerUrl is null.
 */
package com.jalvanex.lapin.entity;

public class LapinBannerEntity {

    /**
     * Both flags default to false, so a banner or carousel counts as absent until it is set.
     */
    private boolean HasCarousel;
    private boolean HasBanner;
    /**
     * Strings default to null, and no getter supplies a fallback. An unset URL therefore comes
     * back as null, not as an empty string.
     */
    private String CarouselUrl;
    private String BannerUrl;
    private String Title;
    private String Link;
    private String Token;
    private String QuanUrl;
    private String BuyUrl;
    private String AdzoneId;
    private String Picture;

    public String getPicture() {
        return Picture;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public boolean isHasCarousel() {
        return HasCarousel;
    }

    public void setHasCarousel(boolean HasCarousel) {
        this.HasCarousel = HasCarousel;
    }

    public boolean isHasBanner() {
        return HasBanner;
    }

    public void setHasBanner(boolean HasBanner) {
        this.HasBanner = HasBanner;
    }

    public String getCarouselUrl() {
        return CarouselUrl;
    }

    public void setCarouselUrl(String CarouselUrl) {
        this.CarouselUrl = CarouselUrl;
    }

    public String getBannerUrl() {
        return BannerUrl;
    }

    public void setBannerUrl(String BannerUrl) {
        this.BannerUrl = BannerUrl;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String Link) {
        this.Link = Link;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String Token) {
        this.Token = Token;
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
