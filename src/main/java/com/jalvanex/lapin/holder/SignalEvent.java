/*
 * Marker type with no fields or methods beyond the default constructor.
 */
package com.jalvanex.lapin.holder;

public class SignalEvent {
}
