// Stand-in for the Umeng push SDK (not served): a push message as the SDK hands it to the app.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public String title;
    public String text;
    /** What a tap does: "go_app", "go_url" (url) or "go_activity" (activity, with extra as the intent's extras). */
    public String after_open;
    public String url;
    public String activity;
    public Map<String, String> extra = new HashMap<String, String>();
}
