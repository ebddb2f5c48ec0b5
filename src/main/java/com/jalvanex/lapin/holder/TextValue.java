/*
 * Holds one String, fixed at construction and read through getText.
 */
package com.jalvanex.lapin.holder;

public class TextValue {

	String text;

	public TextValue(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
