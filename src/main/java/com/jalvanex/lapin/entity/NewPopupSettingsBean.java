/*
 * Popup settings payload: a token, a popup type, a rule number and the item list that CenterPopup
 * renders as cards. The type and rule getters widen the stored int to long.
 */
package com.jalvanex.lapin.entity;

public class NewPopupSettingsBean {

    private String Token;
    private int AppPopupType;
    private int Rule;
    private NewPopupSettingsItemBean[] Items;

    public String getToken() {
        return Token;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }

    public long getAppPopupType() {
        return AppPopupType;
    }

    public void setAppPopupType(int AppPopupType) {
        this.AppPopupType = AppPopupType;
    }

    public long getRule() {
        return Rule;
    }

    public void setRule(int Rule) {
        this.Rule = Rule;
    }

    public NewPopupSettingsItemBean[] getItems() {
        return Items;
    }

    public void setItems(NewPopupSettingsItemBean[] Items) {
        this.Items = Items;
    }

}
