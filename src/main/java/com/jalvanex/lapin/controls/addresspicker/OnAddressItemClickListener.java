/*
 * This single hook hands each pick to the owner. If onSuccess is never called, the selector stays
 * on the picked level.
 */
package com.jalvanex.lapin.controls.addresspicker;

import com.jalvanex.lapin.callback.ResultCallback;

/**
 * A place was picked on the tab at itemType (0 = province ... 3 = street). Calling
 * callback.onSuccess once the next level's places are set moves the selector to the next tab.
 */
public interface OnAddressItemClickListener {
    void onItemClick(AddressSelector selector, CityItem item, int itemType, ResultCallback<String, String> callback);
}
