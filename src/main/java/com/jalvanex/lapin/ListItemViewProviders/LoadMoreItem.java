/*
 * Carries no data; an instance in the list marks the load-more row.
 */
package com.jalvanex.lapin.ListItemViewProviders;

public class LoadMoreItem {

}
