/*
 * Describes a paged grid of shortcut entries: page count, items per page, rows per page and items
 * per row, plus a background picture, a text color and the list of entries. Each entry is an
 * ItemsBean carrying a picture, title, link, token and carousel and banner URLs flagged by
 * HasCarousel and HasBanner. Apart from getTextColor, every member is plain field access.
 */
package com.jalvanex.lapin.entity;

import android.text.TextUtils;

import java.util.List;

public class LapinShortcutEntity {

	/**
	 * Layout counts are stored as given; nothing here checks that ItemPerPage equals RowPerPage
	 * times ItemPerRow or that Items fills PageCount pages.
	 */
	private int PageCount;
	private int ItemPerPage;
	private int RowPerPage;
	private int ItemPerRow;
	private String BackgroundPicture;
	private String TextColor;
	private List<ItemsBean> Items;

	public int getPageCount() {
		return PageCount;
	}

	public void setPageCount(int pageCount) {
		PageCount = pageCount;
	}

	public int getItemPerPage() {
		return ItemPerPage;
	}

	public void setItemPerPage(int itemPerPage) {
		ItemPerPage = itemPerPage;
	}

	public int getRowPerPage() {
		return RowPerPage;
	}

	public void setRowPerPage(int rowPerPage) {
		RowPerPage = rowPerPage;
	}

	public int getItemPerRow() {
		return ItemPerRow;
	}

	public void setItemPerRow(int itemPerRow) {
		ItemPerRow = itemPerRow;
	}

	public String getBackgroundPicture() {
		return BackgroundPicture;
	}

	public void setBackgroundPicture(String backgroundPicture) {
		BackgroundPicture = backgroundPicture;
	}

	public String getTextColor() {
		// An empty color is replaced by a fixed default and written back into the field, so this
		// getter changes state and later calls return the stored value.
		if(TextUtils.isEmpty(TextColor)){
			TextColor = "#505e6c";
		}
		return TextColor;
	}

	

	public List<ItemsBean> getItems() {
		return Items;
	}

	public void setItems(List<ItemsBean> items) {
		Items = items;
	}

	/**
	 * Static nested type, so entries can be created without an outer instance; its fields match
	 * the first eight of LapinSlideEntity, without the coupon, buy and zone fields.
	 */
	public static class ItemsBean {
		private String Picture;
		private String Title;
		private boolean HasCarousel;
		private boolean HasBanner;
		private String CarouselUrl;
		private String BannerUrl;
		private String Token;
		private String Link;
		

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

		public String getToken() {
			return Token;
		}

		public void setToken(String token) {
			Token = token;
		}

		public String getLink() {
			return Link;
		}

		public void setLink(String link) {
			Link = link;
		}

	}
}
