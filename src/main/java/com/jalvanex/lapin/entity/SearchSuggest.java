/*
 * Holds one search suggestion: the key text with two counts, KeyCount and ProductCount, each with
 * a getter and setter.
 */
package com.jalvanex.lapin.entity;

public class SearchSuggest {
	String Key;
	int KeyCount;
	int ProductCount;

	public String getKey() {
		return Key;
	}

	public void setKey(String key) {
		Key = key;
	}

	public int getKeyCount() {
		return KeyCount;
	}

	public void setKeyCount(int keyCount) {
		KeyCount = keyCount;
	}

	public int getProductCount() {
		return ProductCount;
	}

	public void setProductCount(int productCount) {
		ProductCount = productCount;
	}

	

}
