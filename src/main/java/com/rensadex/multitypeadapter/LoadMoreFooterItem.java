/*
 * Empty marker type that footer binders take as their item, so it carries no data.
 */
package com.rensadex.multitypeadapter;

public class LoadMoreFooterItem {
}
