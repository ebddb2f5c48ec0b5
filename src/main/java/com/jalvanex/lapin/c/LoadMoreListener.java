/*
 * Pairs a request for more items with a check on whether any remain.
 */
package com.jalvanex.lapin.c;

public interface LoadMoreListener {

    void loadMore();

    boolean hasMore();
}
