/*
 * Groups three lists of strings under app, H5 and web jump categories; the getters return the
 * stored lists, which are null if never filled.
 */
package com.jalvanex.lapin.entity;

import java.util.List;

public class LinkJumpType {
	private List<String> jumpAppItems;
	private List<String> jumpH5Items;
	private List<String> jumpWebItems;

	public List<String> getJumpAppItems() {
		return jumpAppItems;
	}

	public List<String> getJumpH5Items() {
		return jumpH5Items;
	}

	public List<String> getJumpWebItems() {
		return jumpWebItems;
	}
}
