/*
 * Mutable boolean flag, false until set; setEnabled returns this for chaining.
 */
package com.jalvanex.lapin.holder;

public class EnabledHolder {
	private boolean enabled;

	public EnabledHolder setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
