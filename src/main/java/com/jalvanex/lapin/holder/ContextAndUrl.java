/*
 * Pairs a Context with a URL string in public fields.
 */
package com.jalvanex.lapin.holder;

import android.content.Context;

public class ContextAndUrl {
	public Context context;
	public String url;
	public ContextAndUrl(Context context, String url){
		this.context = context;
		this.url = url;
	}
}
