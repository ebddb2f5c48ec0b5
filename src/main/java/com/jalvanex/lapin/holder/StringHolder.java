/*
 * Mutable box around one String, kept in a public field.
 */
package com.jalvanex.lapin.holder;

public class StringHolder {
	public String text;
	public StringHolder(String text){
		this.text = text;
	}
}
