/*
 * Describes one mall entry: identity, text, an enabled flag, logo and URL strings, and a selection
 * flag for the UI. Instances are built with an id, name and token, then filled through setters.
 * getIconId maps the id to a drawable bundled with the app, and clone gives a shallow copy that
 * shares the same String references.
 */
package com.jalvanex.lapin.entity;

import android.content.Context;

import java.io.Serializable;

public class HotMall implements Serializable, Cloneable {

    private String Token;
    private int Id;
    private String Name;
    private String Abstract;
    private boolean Enabled;
    private String Applogo;

    private String Logo;
    private String OnlineUrl;
    private String SiteUrl;

    /**
     * Marked transient, so Java serialization skips it and a deserialized copy starts as false.
     */
    private transient boolean isSelected;//是否被选择

    public String getAppLogo() {
        return Applogo;
    }

    public void setAppLogo(String applogo) {
        this.Applogo = applogo;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Sets only the id, name and token. Enabled starts false and every other String starts null
     * until its setter runs.
     */
    public HotMall(int id, String name, String token) {
        this.Id = id;
        this.Name = name;
        this.Token = token;
    }

    /**
     * Looks up a drawable named shop_icon_ followed by the id in the app's own package, so id 7
     * gives shop_icon_7. getIdentifier returns 0 when no such resource exists.
     */
    public int getIconId(Context context) {
        return context.getResources().getIdentifier("shop_icon_" + this.Id, "drawable", context.getPackageName());
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getAbstract() {
        return Abstract;
    }

    public void setAbstract(String anAbstract) {
        Abstract = anAbstract;
    }

    public boolean isEnabled() {
        return Enabled;
    }

    public void setEnabled(boolean Enabled) {
        this.Enabled = Enabled;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String Logo) {
        this.Logo = Logo;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getOnlineUrl() {
        return OnlineUrl;
    }

    public void setOnlineUrl(String OnlineUrl) {
        this.OnlineUrl = OnlineUrl;
    }

    public String getSiteUrl() {
        return SiteUrl;
    }

    public void setSiteUrl(String SiteUrl) {
        this.SiteUrl = SiteUrl;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public Object clone() {
        HotMall stu = null;
        try {
            stu = (HotMall) super.clone();//浅复制
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return stu;
    }
}
