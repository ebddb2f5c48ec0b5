/*
 * Holds one slide: picture, title, link, token, coupon and buy URLs, zone id, and carousel and
 * banner URLs flagged by HasCarousel and HasBanner.
 */
package com.jalvanex.lapin.entity;

public class LapinSlideEntity {

	private String Picture;
	private String Title;
	/**
	 * The flags and their URLs are independent fields; nothing here keeps CarouselUrl set when
	 * HasCarousel is true, or BannerUrl when HasBanner is.
	 */
	private boolean HasCarousel;
	private boolean HasBanner;
	private String CarouselUrl;
	private String BannerUrl;
	private String Token;
	/**
	 * Three link fields share one declaration; unlike in LapinItem, their getters return the raw
	 * value, so null stays null.
	 */
	private String Link, QuanUrl, BuyUrl;

	private String AdzoneId;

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

	public void setHasCarousel(boolean hasCarousel) {
		HasCarousel = hasCarousel;
	}

	public boolean isHasBanner() {
		return HasBanner;
	}

	public void setHasBanner(boolean hasBanner) {
		HasBanner = hasBanner;
	}

	public String getCarouselUrl() {
		return CarouselUrl;
	}

	public void setCarouselUrl(String carouselUrl) {
		CarouselUrl = carouselUrl;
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

	public String getToken() {
		return Token;
	}

	public void setToken(String token) {
		Token = token;
	}

	public String getQuanUrl() {
		return QuanUrl;
	}

	public void setQuanUrl(String quanUrl) {
		this.QuanUrl = quanUrl;
	}

	public String getBuyUrl() {
		return BuyUrl;
	}

	public void setBuyUrl(String buyUrl) {
		this.BuyUrl = buyUrl;
	}

	public String getAdzoneId() {
		return AdzoneId;
	}

	public void setAdzoneId(String adzoneId) {
		AdzoneId = adzoneId;
	}

}
