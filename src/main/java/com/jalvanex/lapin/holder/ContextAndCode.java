/*
 * Pairs a Context with an integer code in two public fields.
 */
package com.jalvanex.lapin.holder;

import android.content.Context;

public class ContextAndCode {
	public Context context;
	public int code;
	public ContextAndCode(Context context, int code){
		this.context = context;
		this.code = code;
	}
}
