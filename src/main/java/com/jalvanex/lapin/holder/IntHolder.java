/*
 * Mutable box around one int, kept in a public field.
 */
package com.jalvanex.lapin.holder;

public class IntHolder {
	public int value;
	public IntHolder(int value){
		this.value = value;
	}
}
