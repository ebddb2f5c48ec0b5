/*
 * Event with an int mode fixed at construction and an optional title and message added through
 * chained setters.
 */
package com.jalvanex.lapin.holder;

public class LoginEvent {
	/**
	 * These modes are mutable statics, and the value 2 is skipped.
	 */
	public static int LOGGED_IN = 0;
	public static int LOGIN_FAILED = 1;
	public static int INFO_REFRESHED = 3;
	public static int LOGGED_OUT = 4;

	int type;
	String title;
	String message;

	/**
	 * The type is fixed at construction; title and message start null until set.
	 */
	public LoginEvent(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Returns this so title and message can be set in one expression, e.g. new
	 * LoginEvent(LoginEvent.LOGIN_FAILED).setTitle(t).setMessage(m).
	 */
	public LoginEvent setTitle(String title) {
		this.title = title;
		return this;
	}

	public String getMessage() {
		return message;
	}

	public LoginEvent setMessage(String message) {
		this.message = message;
		return this;
	}
}
