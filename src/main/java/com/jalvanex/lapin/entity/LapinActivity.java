/*
 * Read-only holder of the cloud activity settings, with an ActivityItem for each entry; only
 * fromFloat can change after parsing. Both classes are Serializable, so either can be placed whole
 * in a Bundle.
 */
package com.jalvanex.lapin.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The cloud config "activity" section: the floating button of the home page (picture, margins in
 * percent of the screen, which item it opens), the entry of the user page, and the activity items.
 */
public class LapinActivity implements Serializable {

    private boolean showFloat;
    /**
     * Index into activityItems, returned as stored; callers must check it against the list size
     * before use.
     */
    private int floatIndex;
    private String floatPic;
    /**
     * floatR and floatB are ints, so only whole percents can be given; no range is enforced here.
     */
    private int floatR;
    private int floatB;
    private boolean showEntr;
    private String entrTitle;
    private String titleColor;
    /**
     * Null until set, as it has no initializer, so callers guard before iterating.
     */
    private List<ActivityItem> activityItems;

    public boolean isShowFloat() {
        return showFloat;
    }

    public int getFloatIndex() {
        return floatIndex;
    }

    public String getFloatPic() {
        return floatPic;
    }

    public int getFloatR() {
        return floatR;
    }

    public int getFloatB() {
        return floatB;
    }

    public boolean isShowEntr() {
        return showEntr;
    }

    public String getEntrTitle() {
        return entrTitle;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public List<ActivityItem> getActivityItems() {
        return activityItems;
    }

    /**
     * One activity: a banner card that opens link; shown only between startTime and endTime
     * when both are given.
     */
    public static class ActivityItem implements Serializable {

        private String title;
        private String desc;
        private String time;
        private String banner;
        private String link;
        /**
         * startTime and endTime stay raw strings; nothing here parses or compares them, so their
         * format is the reader's concern.
         */
        private String startTime;
        private String endTime;
        /**
         * Set by the app when the item is opened from the floating button.
         */
        private boolean fromFloat;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getTime() {
            return time;
        }

        public String getBanner() {
            return banner;
        }

        public String getLink() {
            return link;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public boolean isFromFloat() {
            return fromFloat;
        }

        /**
         * The only setter in this file; fromFloat is false unless this is called before the item
         * is handed on.
         */
        public void setFromFloat(boolean fromFloat) {
            this.fromFloat = fromFloat;
        }
    }
}
