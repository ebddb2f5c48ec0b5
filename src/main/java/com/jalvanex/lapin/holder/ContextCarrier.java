/*
 * Holds one Context, set by the constructor and read through getContext.
 */
package com.jalvanex.lapin.holder;

import android.content.Context;

public class ContextCarrier {
	Context context;
	public ContextCarrier(Context context){
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
}
