package com.jalvanex.lapin.holder;

/**
 * Asks LapinEventHandler to fetch the device-related categories.
 */
public class EmptyMarkerU {
}
