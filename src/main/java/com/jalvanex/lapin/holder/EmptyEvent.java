/*
 * Fieldless event type; BaseActivity2 subscribes to it with an empty handler.
 */
package com.jalvanex.lapin.holder;

public class EmptyEvent {

	public EmptyEvent() {
	}
}
