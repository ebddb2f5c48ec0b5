/*
 * Holds a single Context in a public field.
 */
package com.jalvanex.lapin.holder;

import android.content.Context;

public class ContextBox {
	public Context context;
	public ContextBox(Context context){
		this.context = context;
	}
}
