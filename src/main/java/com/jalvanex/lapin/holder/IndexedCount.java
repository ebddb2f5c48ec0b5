/*
 * Holds a public count and a package-private index that starts at zero.
 */
package com.jalvanex.lapin.holder;

public class IndexedCount {

	public int count;

	int index;

	public IndexedCount(int count) {
		this.count = count;
	}
}
