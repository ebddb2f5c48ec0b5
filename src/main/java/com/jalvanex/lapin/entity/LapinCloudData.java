/*
 * Bundles one cloud configuration payload: a version number plus the api, api2, tag list, upgrade
 * and callback-switch sections. Each part is a plain property. ver starts at 0 and the rest stay
 * null until set, so callers must check them before use.
 */
package com.jalvanex.lapin.entity;

import java.util.List;

public class LapinCloudData {

    private int ver = 0;

    private LapinCloudApi api;

    private List<LapinTag> tag;

    private LapinCloudApi2 api2;

    /**
     * Upgrade details, read through LapinAppUpgrade's descriptive getters.
     */
    private LapinAppUpgrade update;

    // callback switches
    private LapinCallbackSwitch cb;


    public LapinCallbackSwitch getCb() {
        return cb;
    }

    public void setCb(LapinCallbackSwitch cb) {
        this.cb = cb;
    }

    public LapinAppUpgrade getUpdate() {
        return update;
    }

    public void setUpdate(LapinAppUpgrade update) {
        this.update = update;
    }

    public LapinCloudApi getApi() {
        return api;
    }

    public void setApi(LapinCloudApi api) {
        this.api = api;
    }

    public List<LapinTag> getTag() {
        return tag;
    }

    public void setTag(List<LapinTag> tag) {
        this.tag = tag;
    }

    public LapinCloudApi2 getApi2() {
        return api2;
    }

    public void setApi2(LapinCloudApi2 api2) {
        this.api2 = api2;
    }

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }
}
