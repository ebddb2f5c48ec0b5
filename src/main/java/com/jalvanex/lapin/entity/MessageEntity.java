/*
 * Holds one message: id, title, detail text, button label, main picture, a read flag, a jump
 * protocol string and creation time, all plain fields with getters and setters.
 */
package com.jalvanex.lapin.entity;

public class MessageEntity {
	private int InfoID;
	private String Title;
	private String Detail;
	// 按钮名称
	private String ButtonName;
	// 大图
	private String MainPicture;
	// 是否已读
	private boolean IsRead;
	// 跳转协议
	private String Protocol;
	// 创建时间
	private String CreateTime;
	public int getInfoID() {
		return InfoID;
	}
	public void setInfoID(int infoID) {
		InfoID = infoID;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getDetail() {
		return Detail;
	}
	public void setDetail(String detail) {
		Detail = detail;
	}
	public String getButtonName() {
		return ButtonName;
	}
	public void setButtonName(String buttonName) {
		ButtonName = buttonName;
	}
	public String getMainPicture() {
		return MainPicture;
	}
	public void setMainPicture(String mainPicture) {
		MainPicture = mainPicture;
	}
	/**
	 * The read flag's accessors are named isRead and setRead rather than after the field IsRead.
	 */
	public boolean isRead() {
		return IsRead;
	}
	public void setRead(boolean isRead) {
		IsRead = isRead;
	}
	public String getProtocol() {
		return Protocol;
	}
	public void setProtocol(String protocol) {
		Protocol = protocol;
	}
	/**
	 * CreateTime is kept as text; no parsing or formatting happens here.
	 */
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	
	

}
