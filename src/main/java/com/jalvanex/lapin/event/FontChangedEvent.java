package com.jalvanex.lapin.event;

/**
 * The app font was changed.
 */
public class FontChangedEvent {
}
