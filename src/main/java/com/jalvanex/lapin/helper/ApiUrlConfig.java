/*
 * Keeps a key-to-URL map of server endpoints and stores it with Java serialization in a fixed file
 * under the app's files directory. getInstance returns null until init has run; init builds a new
 * instance, whose constructor loads the file and falls back to writing the built-in defaults when
 * no map comes out of it. getUrl reads the in-memory map, while setUrls and resetToDefaults
 * replace both the map and the file.
 */
package com.jalvanex.lapin.helper;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

public class ApiUrlConfig {

    /**
     * Every init call replaces this wholesale; volatile makes the new reference visible to threads
     * that call getInstance.
     */
    private static volatile ApiUrlConfig instance;
    /**
     * After construction this holds either the loaded map or the defaults map, until setUrls swaps
     * in the caller's map.
     */
    private HashMap<String, String> urls;
    private String filePath;

    // Keys
    public static final String supportAgainst = "supportAgainst";
    public static final String postComment = "postComment";
    public static final String commentNegative = "commentNegative";
    public static final String report = "report";
    public static final String commentLast = "commentLast";
    public static final String unfoldComment = "unfoldComment";
    public static final String hotCommentList = "hotCommentList";
    public static final String accountBind = "accountBind";
    public static final String rssDynamicDetail = "rssDynamicDetail";
    public static final String cssAndroidCard = "cssAndroidCard";
    /**
     * saveDefaults registers no default for this key, so getUrl returns an empty string for it
     * until setUrls supplies one.
     */
    public static final String lapinGetLastComment = "lapinGetLastComment";

    public static ApiUrlConfig getInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance = new ApiUrlConfig(context);
    }

    private ApiUrlConfig(Context context) {
        filePath = context.getFilesDir() + File.separator + "si.dat";
        try {
            // Any failure is printed and leaves urls null, which makes the constructor write the
            // defaults below: a missing file on first run, unreadable content, or an object that
            // is not a HashMap.
            ObjectInputStream oi = new ObjectInputStream(new FileInputStream(filePath));
            urls = (HashMap<String, String>) oi.readObject();
            oi.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (urls == null) {
            saveDefaults();
        }
    }

    /**
     * Always builds a fresh map, so any keys from setUrls that are not listed here are dropped.
     * The map is assigned before the write, so a failed write still leaves the defaults in memory.
     */
    private void saveDefaults() {
        urls = new HashMap<>();
        urls.put(supportAgainst, "http://comment.api.shop.example/api/Comment/");
        urls.put(postComment, "http://comment.api.shop.example/api/Comment/Post?");
        urls.put(commentNegative, "http://comment.api.shop.example/api/Comment/List?code=");
        urls.put(ApiUrlConfig.report, "http://comment.api.shop.example/api/Comment/ComplainComment?");
        urls.put(commentLast, "http://comment.api.shop.example/api/Comment/GetLastComment?userid=");
        urls.put(unfoldComment, "http://comment.api.shop.example/api/Comment/GetCommentContent?from=0&commenthashid=");
        urls.put(hotCommentList, "http://comment.api.shop.example/api/Comment/GetTopestHotComments?from=0&productid=");
        urls.put(accountBind, "https://my.vendor.example/api/sms.asmx?wsdl");
        urls.put(rssDynamicDetail, "http://api.news.example/rss/");
        urls.put(cssAndroidCard, "https://www.shop.example/content/css/card/androidcard.css");
        try {
            ObjectOutputStream oo = new ObjectOutputStream(new FileOutputStream(filePath));
            oo.writeObject(urls);
            oo.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unknown keys give an empty string instead of null, e.g. getUrl("missing") returns "".
     */
    public String getUrl(String key) {
        String res = urls.get(key);
        if (res == null) {
            res = "";
        }
        return res;
    }

    /**
     * The file is written first and the field assigned afterwards. An IOException is only printed,
     * so memory holds the new map even when the file still has the old one.
     */
    public void setUrls(HashMap<String, String> urls) {
        try {
            ObjectOutputStream oo = new ObjectOutputStream(new FileOutputStream(filePath));
            oo.writeObject(urls);
            oo.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.urls = urls;
    }

    public void resetToDefaults() {
        saveDefaults();
    }
}
