/*
 * AddressSelector reads only getCityName, to label list rows and tabs.
 */
package com.jalvanex.lapin.controls.addresspicker;

/**
 * One choosable place of the address selector: its name and its code.
 */
public interface CityItem {
    String getCityName();

    String getCityCode();
}
