/*
 * Carries light flags for the status and navigation bars plus navigation bar visibility, which
 * starts false; setNavigationBarVisible returns this for chaining.
 */
package com.jalvanex.lapin.holder;

public class BarStyleState {
	public boolean lightStatusBar;
	public boolean lightNavigationBar;
	public boolean navigationBarVisible;
	public BarStyleState setNavigationBarVisible(boolean visible) {
		this.navigationBarVisible = visible;
		return this;
	}
	public BarStyleState(boolean lightStatusBar, boolean lightNavBar){
		this.lightStatusBar = lightStatusBar;
		this.lightNavigationBar = lightNavBar;
	}
}
