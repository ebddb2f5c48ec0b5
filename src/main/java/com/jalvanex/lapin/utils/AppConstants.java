package com.jalvanex.lapin.utils;

/**
 * Values shared by the HTTP helpers.
 */
public class AppConstants {
    /**
     * User agent sent by HttpUtils: the platform's default http.agent.
     */
    public static String sessionValue = System.getProperty("http.agent", "");
}
