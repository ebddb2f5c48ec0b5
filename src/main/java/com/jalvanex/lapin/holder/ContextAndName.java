/*
 * Pairs a Context with a name string in public fields.
 */
package com.jalvanex.lapin.holder;

import android.content.Context;

public class ContextAndName {
	public Context context;
	public String name;
	public ContextAndName(Context context, String name){
		this.context = context;
		this.name = name;
	}
}
