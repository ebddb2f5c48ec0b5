/*
 * Describes one column: a token, a title and a link, flags for default status, removal and
 * sorting, and optional carousel and banner addresses. Being Serializable, it can be written with
 * Java object serialization, which covers every field since none is transient.
 */
package com.jalvanex.lapin.entity;

import java.io.Serializable;

public class LapinColumnEntity implements Serializable {
    /**
     * Fields keep capitalized names while the accessors use camel case. For example, IsDefault is
     * read by isDefault and written by setIsDefault.
     */
    private String Token;
    private boolean IsDefault;
    private boolean CanBeRemoved;
    private boolean CanBeSorted;
    private String Title;
    /**
     * The carousel flag and its address are set separately, and this class does not tie one to the
     * other. The banner pair works the same way.
     */
    private boolean HasCarousel;
    private String CarouselUrl;
    private boolean HasBanner;
    private String BannerUrl;
    private String Link;


    /**
     * Defaults to false and, unlike the other fields, uses a lower-case name.
     */
    private boolean needInitAtBeginning;

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public boolean isDefault() {
        return IsDefault;
    }

    public void setIsDefault(boolean aDefault) {
        IsDefault = aDefault;
    }

    public boolean isCanBeRemoved() {
        return CanBeRemoved;
    }

    public void setCanBeRemoved(boolean canBeRemoved) {
        CanBeRemoved = canBeRemoved;
    }

    public boolean isCanBeSorted() {
        return CanBeSorted;
    }

    public void setCanBeSorted(boolean canBeSorted) {
        CanBeSorted = canBeSorted;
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

    public void setHasCarousel(boolean hasCarousel) {
        HasCarousel = hasCarousel;
    }

    public String getCarouselUrl() {
        return CarouselUrl;
    }

    public void setCarouselUrl(String carouselUrl) {
        CarouselUrl = carouselUrl;
    }

    public boolean isHasBanner() {
        return HasBanner;
    }

    public void setHasBanner(boolean hasBanner) {
        HasBanner = hasBanner;
    }

    public String getBannerUrl() {
        return BannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        BannerUrl = bannerUrl;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String link) {
        Link = link;
    }

    public boolean isNeedInitAtBeginning() {
        return needInitAtBeginning;
    }

    public void setNeedInitAtBeginning(boolean needInitAtBeginning) {
        this.needInitAtBeginning = needInitAtBeginning;
    }
}
