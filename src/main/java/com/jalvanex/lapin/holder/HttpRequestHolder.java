/*
 * Groups an Apache HTTP client, a ksoap2 transport, an HttpURLConnection and a ready flag in
 * public fields that start unset.
 */
package com.jalvanex.lapin.holder;

import java.net.HttpURLConnection;

import org.apache.http.impl.client.DefaultHttpClient;

public class HttpRequestHolder {
	public DefaultHttpClient httpClient;
	public org.ksoap2.transport.HttpTransportSE responseHandler;
	public HttpURLConnection connection;
	public boolean ready;
}
