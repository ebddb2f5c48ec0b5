/*
 * Wraps a string-keyed map in an org.json JSONObject; toJsonString builds that object and returns
 * its text.
 */
package com.jalvanex.lapin.utils;

import org.json.JSONObject;

import java.util.Map;

/**
 * Maps to JSON for the web bridge replies.
 */
public class JsonUtils {

    public static JSONObject toJsonObject(Map<String, Object> map) {
        return new JSONObject(map);
    }

    public static String toJsonString(Map<String, Object> map) {
        return toJsonObject(map).toString();
    }
}
