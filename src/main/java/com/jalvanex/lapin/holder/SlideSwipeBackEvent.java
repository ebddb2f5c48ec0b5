package com.jalvanex.lapin.holder;

/**
 * The swipe-back setting changed; activities set it up again.
 */
public class SlideSwipeBackEvent {
}
