/*
 * Result of one page fetch: the items, page number, token, timestamp and a
 * NetworkUtils2.HttpException source. The constructor sets all five fields, which are read only
 * through getters, so a caller can check getSource alongside the items it received.
 */
package com.jalvanex.lapin.holder;

import com.jalvanex.lapin.utils.NetworkUtils2;

import java.util.List;

public class PagedList<T> {
	long timestamp;
	List<T> items;
	int page;
	String token;
	NetworkUtils2.HttpException source;
	public PagedList(List<T> items, long timestamp, int page, String token, NetworkUtils2.HttpException source){
		this.items = items;
		this.timestamp = timestamp;
		this.source = source;
		this.page = page;
		this.token = token;
	}

	public List<T> getItems() {
		return items;
	}

	public int getPage() {
		return page;
	}

	public String getToken() {
		return token;
	}

	public NetworkUtils2.HttpException getSource() {
		return source;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
