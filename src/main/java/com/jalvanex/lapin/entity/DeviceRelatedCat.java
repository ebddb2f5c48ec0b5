/*
 * Holds a key, a display text and a filter text; each setter returns the same instance, so calls
 * can be chained, as in new DeviceRelatedCat().setKey(k).setText(t).
 */
package com.jalvanex.lapin.entity;

public class DeviceRelatedCat {
    String Key;
    String Text;
    String FilterText;

    public String getKey() {
        return Key;
    }

    public DeviceRelatedCat setKey(String key) {
        Key = key;
        return this;
    }

    public String getText() {
        return Text;
    }

    public DeviceRelatedCat setText(String text) {
        Text = text;
        return this;
    }

    public String getFilterText() {
        return FilterText;
    }

    public DeviceRelatedCat setFilterText(String filterText) {
        FilterText = filterText;
        return this;
    }
}
