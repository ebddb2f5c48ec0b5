package com.jalvanex.lapin.entity;

/**
 * The cloud config "api2" section; the app reads none of its keys.
 */
public class LapinCloudApi2 {

}
