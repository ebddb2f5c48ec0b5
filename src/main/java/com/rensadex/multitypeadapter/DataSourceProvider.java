/*
 * Lets a ListFragment, its parent fragment or its activity build the fragment's ListDataSource
 * from the fragment's arguments.
 */
package com.rensadex.multitypeadapter;

import android.os.Bundle;

public interface DataSourceProvider {
    ListFragment.ListDataSource createDataSource(Bundle args);
}
