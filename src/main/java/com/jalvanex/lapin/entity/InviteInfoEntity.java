/*
 * Holds invite counts, an invite code, a page picture, title and intro, and a rules array, all
 * read-only: nothing in the class assigns its fields, which start at 0 or null.
 */
package com.jalvanex.lapin.entity;

public class InviteInfoEntity {
    private int InviteCount;
    private int RewardCount;
    private String InviteCode;
    private String Picture;
    private String PageTitle;
    private String PageIntro;

    public int getInviteCount() {
        return InviteCount;
    }

    public int getRewardCount() {
        return RewardCount;
    }

    public String getInviteCode() {
        return InviteCode;
    }

    public String getPicture() {
        return Picture;
    }

    public String getPageTitle() {
        return PageTitle;
    }

    public String getPageIntro() {
        return PageIntro;
    }

    /**
     * Returns the stored array itself, so edits made by a caller change this object.
     */
    public String[] getRules() {
        return Rules;
    }

    private String[] Rules;
}
