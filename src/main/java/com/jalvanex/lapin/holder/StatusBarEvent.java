/*
 * Fieldless event; when it is posted, BaseActivity2 reapplies its translucent status bar on the
 * main thread.
 */
package com.jalvanex.lapin.holder;

public class StatusBarEvent {

	public StatusBarEvent() {
	}
}
