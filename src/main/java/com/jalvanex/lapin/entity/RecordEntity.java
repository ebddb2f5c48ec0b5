/*
 * Holds one record of a user and their order: avatar, id, nickname, registration time, order
 * status with its color, price and reward.
 */
package com.jalvanex.lapin.entity;

public class RecordEntity {

	String Avatar;
	int UserID;
	String NickName;
	String RegisterTime;
	String OrderStatus;
	String OrderColor;
	/**
	 * The price is a float while the reward stays a string; no formatting is done here.
	 */
	float OrderPrice;
	String OrderReward;

	public String getAvatar() {
		return Avatar;
	}

	public int getUserID() {
		return UserID;
	}

	public String getNickName() {
		return NickName;
	}

	public String getRegisterTime() {
		return RegisterTime;
	}

	public String getOrderStatus() {
		return OrderStatus;
	}

	public String getOrderColor() {
		return OrderColor;
	}

	public float getOrderPrice() {
		return OrderPrice;
	}

	public String getOrderReward() {
		return OrderReward;
	}
}
