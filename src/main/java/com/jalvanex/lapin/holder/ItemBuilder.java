package com.jalvanex.lapin.holder;

public class ItemBuilder {
	/**
	 * These modes are mutable statics, and the value 2 is skipped.
	 */
	public static int MODE_NONE = 0;
	public static int MODE_GRID = 1;
	public static int MODE_LIST = 3;
	public static int MODE_FULL = 4;

	int type;
	String title;
	String subtitle;

	/**
	 * The type is fixed at construction; title and subtitle start null until set.
	 */
	public ItemBuilder(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public ItemBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public ItemBuilder setSubtitle(String subtitle) {
		this.subtitle = subtitle;
		return this;
	}
}
