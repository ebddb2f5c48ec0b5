/*
 * Read-only button data with a display name, a target link and an icon; Serializable, so a whole
 * entry fits in a Bundle.
 */
package com.jalvanex.lapin.entity;

import java.io.Serializable;

/**
 * One entry button of the cloud config "tagNew" list.
 */
public class LapinCloudTagNew implements Serializable {

    private String name;
    private String link;
    private String ico;

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public String getIco() {
        return ico;
    }
}
