package com.jalvanex.lapin.holder;

import java.net.HttpURLConnection;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Every field is public and starts null or false.
 */
public class HttpRequestHolder {
	public DefaultHttpClient httpClient;
	public org.c.b.b_2 responseHandler;
	public HttpURLConnection connection;
	public boolean ready;
}
