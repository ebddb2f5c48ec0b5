/*
 * Carries three counts from its constructor. Static state shared by all instances makes needUpdate
 * true only once a positive timestamp is set and at least 180000 ms have passed since it.
 */
package com.jalvanex.lapin.entity;

public class LapinInfoEvent {
	private static long lastCheckTimeStamp;
	public static void setLastCheckTimeStamp(long lastCheckTimeStamp) {
		LapinInfoEvent.lastCheckTimeStamp = lastCheckTimeStamp;
	}
	public static boolean needUpdate(){
		return (lastCheckTimeStamp>0 && (System.currentTimeMillis()-lastCheckTimeStamp)>=180000);
	}
	public int Attention;
	public int Infomation;
	public int Favorite;

	public LapinInfoEvent(int information, int attention, int favorite) {
		this.Infomation=information;
		this.Attention=attention;
		this.Favorite=favorite;
	}
}
