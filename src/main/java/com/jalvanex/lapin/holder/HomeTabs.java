/*
 * Holds three tab label constants and two nested value types. FocusItemGroup pairs a title with
 * either a list of LapinFocusItem or, through its second constructor, a
 * NetworkUtils2.HttpException, and the other of the two stays null. ContextAndTitle pairs a
 * Context with a title.
 */
package com.jalvanex.lapin.holder;

import android.content.Context;

import com.jalvanex.lapin.entity.LapinFocusItem;
import com.jalvanex.lapin.utils.NetworkUtils2;

import java.util.List;

public class HomeTabs {
	public static final String TAB_HOME = "首页";
	public static final String TAB_HAITAO = "海淘";
	public static final String TAB_WELFARE = "福包";

	public static class FocusItemGroup {
		List<LapinFocusItem> items;
		public String title;

		public List<LapinFocusItem> getItems() {
			return items;
		}

		public FocusItemGroup(List<LapinFocusItem> items, String title) {
			this.items = items;
			this.title = title;
		}

		public FocusItemGroup(NetworkUtils2.HttpException items, String title) {
			source = items;
			this.title = title;
		}

		/**
		 * Set only by the exception constructor, and getItems returns null for a group built that
		 * way.
		 */
		NetworkUtils2.HttpException source;
	}

	public static class ContextAndTitle {
		public Context context;
		public String title;

		public ContextAndTitle(Context context, String title) {
			this.context = context;
			this.title = title;
		}
	}
}
