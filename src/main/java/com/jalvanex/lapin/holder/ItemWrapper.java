/*
 * Wraps a LapinItem with a mode that is MODE_PRIMARY unless setMode changes it; setMode returns
 * this so the call can follow the constructor in one chain.
 */
package com.jalvanex.lapin.holder;

import com.jalvanex.lapin.entity.LapinItem;

public class ItemWrapper {

	public static final int MODE_PRIMARY = 0x01;
	public static final int MODE_SECONDARY = 0x02;

	LapinItem item;
	int mode = MODE_PRIMARY;

	public ItemWrapper(LapinItem item) {
		this.item = item;
	}

	public LapinItem getItem() {
		return item;
	}

	public int getMode() {
		return mode;
	}

	public ItemWrapper setMode(int mode) {
		this.mode = mode;
		return this;
	}
}
