/*
 * Reads enabled item entries from an XML stream into maps of their attributes, and builds file
 * paths inside the app's cache directory.
 */
package com.jalvanex.lapin.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class XmlItemUtils {

    /**
     * Walks the pull-parser events once; each start tag named item, in any case, with
     * enable="true" becomes a map of its id, order, name and desc attributes (null for any that
     * are absent), added in document order.
     */
    public static ArrayList<Map<String, String>> parseItems(InputStream input) {
        XmlPullParser parser = Xml.newPullParser();
        Map<String, String> item = null;
        ArrayList<Map<String, String>> items = new ArrayList<>();

        try {
            parser.setInput(input, "utf-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // 如果是启用的item标签，初始化item对象
                        if (name.equalsIgnoreCase("item")) {
                            String enable = parser.getAttributeValue(null, "enable");
                            // This break leaves only the switch, so parsing goes on with the next
                            // event and disabled or unmarked items are skipped.
                            if (!"true".equalsIgnoreCase(enable)) {
                                break;
                            }
                            item = new HashMap<>();
                            // id属性
                            String id = parser.getAttributeValue(null, "id");
                            // order属性
                            String order = parser.getAttributeValue(null, "order");
                            // name属性
                            String itemName = parser.getAttributeValue(null, "name");
                            // desc属性
                            String desc = parser.getAttributeValue(null, "desc");
                            item.put("id", id);
                            item.put("order", order);
                            item.put("name", itemName);
                            item.put("desc", desc);
                            items.add(item);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            items = null;
        }
        return items;
    }

    /**
     * Appends "/" and the name to the cache directory path; a null or empty name returns the
     * directory path itself.
     */
    public static String getCachePath(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder(context.getCacheDir().getPath());
        if (!TextUtils.isEmpty(fileName)) {
            stringBuilder.append("/").append(fileName);
        }
        return stringBuilder.toString();
    }
}
