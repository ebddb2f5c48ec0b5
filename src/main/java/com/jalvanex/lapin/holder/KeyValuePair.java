/*
 * Holds one key string and one value string in public fields.
 */
package com.jalvanex.lapin.holder;

public class KeyValuePair {
	public String key, value;
	public KeyValuePair(String key, String value){
		this.key = key;
		this.value = value;
	}
}
