/*
 * Holds one text String in a public field.
 */
package com.jalvanex.lapin.holder;

public class TextHolder {
	public String text;
	public TextHolder(String text){
		this.text = text;
	}
}
