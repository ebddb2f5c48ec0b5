/*
 * Wraps one LapinInfoBottomBarEntity in a public field so it travels as a single object.
 */
package com.jalvanex.lapin.activity;

import com.jalvanex.lapin.entity.LapinInfoBottomBarEntity;

public class BottomBarHolder {
	public LapinInfoBottomBarEntity bottomBarEntity;
	public BottomBarHolder(LapinInfoBottomBarEntity bottomBarObj){
		bottomBarEntity = bottomBarObj;
	}
}
