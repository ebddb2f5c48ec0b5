/*
 * Pairs a Context with a title string; HomeTabs nests a class of the same shape.
 */
package com.jalvanex.lapin.holder;

import android.content.Context;

public class ContextAndTitle {
	public Context context;
	public String title;
	public ContextAndTitle(Context context, String title){
		this.context = context;
		this.title = title;
	}
}
