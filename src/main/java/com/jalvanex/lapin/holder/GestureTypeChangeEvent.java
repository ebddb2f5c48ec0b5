package com.jalvanex.lapin.holder;

/**
 * The back-gesture type changed; activities set swipe-back up again.
 */
public class GestureTypeChangeEvent {
}
