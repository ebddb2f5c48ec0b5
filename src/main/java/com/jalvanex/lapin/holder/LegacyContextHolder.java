/*
 * Deprecated holder of one Context, read through getContext, with the same shape as ContextHolder.
 */
package com.jalvanex.lapin.holder;

import android.content.Context;

@Deprecated
public class LegacyContextHolder {
	Context context;
	public LegacyContextHolder(Context context){
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
}
