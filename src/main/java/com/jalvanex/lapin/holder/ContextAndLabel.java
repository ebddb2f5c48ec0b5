/*
 * Pairs a Context with a text label in public fields.
 */
package com.jalvanex.lapin.holder;

import android.content.Context;

public class ContextAndLabel {
	public Context context;
	public String text;
	public ContextAndLabel(Context context, String text){
		this.context = context;
		this.text = text;
	}
}
