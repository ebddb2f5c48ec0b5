package com.jalvanex.lapin.entity;

import java.io.Serializable;

/**
 * Joint advert attached to an IthomeRssItem; the app reads none of its fields.
 */
public class XiaomiAdEntity implements Serializable {

}
