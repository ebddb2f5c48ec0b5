/*
 * Aggregates one configuration payload: a version number, admin ids, app schemes, new-tag entries,
 * two string maps, and switch, upgrade, activity, theme, jump-type and two API sections. Each
 * member is stored and returned by reference. Lists and maps handed out can be changed by the
 * caller, and the change shows here too.
 */
package com.jalvanex.lapin.entity;

import java.util.List;
import java.util.Map;

public class LapinCloud {

    private LinkJumpType jumpTypeItems;
    private LapinThemeActivity themeActivity;
    /**
     * Starts at 0, so a payload that never set it reads as version 0, lower than any positive
     * version.
     */
    private int ver = 0;
    private LapinActivity activity;
    private List<Integer> admin;
    private List<String> appschemes;
    private List<LapinCloudTagNew> tagNew;
    private Map<String, String> message;
    private Map<String, String> channel;

    /**
     * jumpTypeItems, themeActivity and appschemes have getters but no setters. Nothing in this
     * class assigns them, so they stay null unless they are filled without going through a setter.
     */
    public LinkJumpType getJumpTypeItems() {
        return jumpTypeItems;
    }

    public LapinThemeActivity getThemeActivity() {
        return themeActivity;
    }

    private LapinCloudSwitch cb;
    private LapinCloudUpgrade update;

    public List<Integer> getAdmin() {
        return admin;
    }

    public List<String> getAppschemes() {
        return appschemes;
    }

    public void setAdmin(List<Integer> admin) {
        this.admin = admin;
    }

    public List<LapinCloudTagNew> getTagNew() {
        return tagNew;
    }

    public void setTagNew(List<LapinCloudTagNew> tagNew) {
        this.tagNew = tagNew;
    }

    /**
     * Keyed by string. A lookup on a missing key returns null, and the whole map is null until
     * setMessage runs.
     */
    public Map<String, String> getMessage() {
        return message;
    }

    public void setMessage(Map<String, String> message) {
        this.message = message;
    }

    public Map<String, String> getChannel() {
        return channel;
    }

    public void setChannel(Map<String, String> channel) {
        this.channel = channel;
    }

    public LapinCloudSwitch getCb() {
        return cb;
    }

    public void setCb(LapinCloudSwitch cb) {
        this.cb = cb;
    }

    public LapinCloudUpgrade getUpdate() {
        return update;
    }

    public void setUpdate(LapinCloudUpgrade update) {
        this.update = update;
    }

    private LapinCloudApi api;
    private LapinCloudApi2 api2;

    public LapinCloudApi getApi() {
        return api;
    }

    public void setApi(LapinCloudApi api) {
        this.api = api;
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

    public LapinActivity getActivity() {
        return activity;
    }

    public void setActivity(LapinActivity activity) {
        this.activity = activity;
    }

}
