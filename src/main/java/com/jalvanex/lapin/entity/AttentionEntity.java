/*
 * Plain data holder for a tag, a remind time, an author id and a push switch, each with a matching
 * getter and setter.
 */
package com.jalvanex.lapin.entity;

public class AttentionEntity {

    private String aid;
    private String tag;
    private String RemindTime;
    private String AuthorID;
    /**
     * Primitive, so it reads false until set; an unset value can't be told apart from an explicit
     * false.
     */
    private boolean EnablePush;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getRemindTime() {
        return RemindTime;
    }

    public void setRemindTime(String RemindTime) {
        this.RemindTime = RemindTime;
    }

    public String getAuthorID() {
        return AuthorID;
    }

    public void setAuthorID(String AuthorID) {
        this.AuthorID = AuthorID;
    }

    public boolean isEnablePush() {
        return EnablePush;
    }

    public void setEnablePush(boolean EnablePush) {
        this.EnablePush = EnablePush;
    }
}
