/*
 * Wraps one HomeUISetting, fixed at construction and read through getSettings.
 */
package com.jalvanex.lapin.holder;

import com.jalvanex.lapin.entity.HomeUISetting;

public class HomeUISettingHolder {
	HomeUISetting settings;

	public HomeUISettingHolder(HomeUISetting settings) {
		this.settings = settings;
	}

	public HomeUISetting getSettings() {
		return settings;
	}
}
