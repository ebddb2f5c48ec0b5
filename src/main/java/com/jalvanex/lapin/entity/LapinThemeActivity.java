/*
 * Carries home-page feature switches, an entry background picture and a nested promotion activity.
 * All fields have getters and no setters, so they keep Java defaults (false, 0, null) unless
 * filled from outside the class.
 */
package com.jalvanex.lapin.entity;

/**
 * 运营活动
 */
public class LapinThemeActivity {

	//是否显示主页-微文&&品牌制造
	private boolean isShowArticle;
	private boolean isShowTime;
	//是否显示拉榜
	private boolean isShowLabang;
	//主页入口背景图
	private String mainEntryBackPic;
	//应用推广
	private PromotionActivity promotionActivity;

	public boolean isShowArticle() {
		return isShowArticle;
	}

	public boolean isShowTime() {
		return isShowTime;
	}

	public boolean isShowLabang() {
		return isShowLabang;
	}

	public String getMainEntryBackPic() {
		return mainEntryBackPic;
	}

	public PromotionActivity getPromotionActivity() {
		return promotionActivity;
	}

	public static class PromotionActivity {

		//是否显示悬浮页
		private boolean showFloat;
		private String inter;
		//活动id
		private int id;
		//活动图片
		private String paPic;
		//活动连接
		private String paLink;
		//开始时间
		private String startTime;
		//结束时间
		private String endTime;
		//宽度比
		private String widthPerScreen;

		public boolean isShowFloat() {
			return showFloat;
		}

		public int getId() {
			return id;
		}

		public String getInter() {
			return inter;
		}

		public String getPaPic() {
			return paPic;
		}

		public String getPaLink() {
			return paLink;
		}

		/**
		 * Start and end times are returned as raw strings; no parsing or range check happens here.
		 */
		public String getStartTime() {
			return startTime;
		}

		public String getEndTime() {
			return endTime;
		}

		/**
		 * The width ratio is also a string, so callers must parse it and handle null or malformed
		 * text.
		 */
		public String getWidthPerScreen() {
			return widthPerScreen;
		}

	}

}
