/*
 * Holds one Context, set at construction and read through getContext.
 */
package com.jalvanex.lapin.holder;

import android.content.Context;

public class ContextHolder {
	Context context;
	public ContextHolder(Context context){
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
}
