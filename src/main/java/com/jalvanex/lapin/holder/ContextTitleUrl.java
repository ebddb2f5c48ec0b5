/*
 * Bundles a Context with a title string and a URL string, all in public fields.
 */
package com.jalvanex.lapin.holder;

import android.content.Context;

public class ContextTitleUrl {
	public Context context;
	public String title;
	public String url;
	public ContextTitleUrl(Context context, String title, String url){
		this.context = context;
		this.title = title;
		this.url = url;
	}
}
