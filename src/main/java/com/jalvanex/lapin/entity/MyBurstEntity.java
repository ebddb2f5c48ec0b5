/*
 * Holds one user submission for display: title, subtitle, picture, link, post time, a status
 * string with its own color, and the reason given when review failed; each field has a getter and
 * a setter.
 */
package com.jalvanex.lapin.entity;

public class MyBurstEntity {
	private String Title;
	private String SubTitle;
	/**
	 * Status and StatusColor are separate strings; nothing here ties a color to a status, and
	 * ReviewFailReason is not cleared when the status changes.
	 */
	private String Status;
	private String Link;
	private String MainPicture;
	private String PostTime;
	private String ReviewFailReason;
	private String StatusColor;
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getSubTitle() {
		return SubTitle;
	}
	public void setSubTitle(String subTitle) {
		SubTitle = subTitle;
	}
	public String getMainPicture() {
		return MainPicture;
	}
	public void setMainPicture(String mainPicture) {
		MainPicture = mainPicture;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getStatusColor() {
		return StatusColor;
	}
	public void setStatusColor(String statusColor) {
		StatusColor = statusColor;
	}
	public String getReviewFailReason() {
		return ReviewFailReason;
	}
	public void setReviewFailReason(String reviewFailReason) {
		ReviewFailReason = reviewFailReason;
	}
	public String getLink() {
		return Link;
	}
	public void setLink(String link) {
		Link = link;
	}
	public String getPostTime() {
		return PostTime;
	}
	public void setPostTime(String postTime) {
		PostTime = postTime;
	}
	
	
	

}
