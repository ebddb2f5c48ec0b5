/*
 * Builds a request URL by appending key=value pairs to a base string. The add methods mutate the
 * same url field and return this, so calls chain, and toString() reads the finished URL. Common
 * parameters (platform, channel, app version, user hash) read their values from the application
 * context and the UserManager singleton at the time each method is called.
 */
package com.jalvanex.lapin.entity;

import android.text.TextUtils;

import com.jalvanex.lapin.LapinApplication;
import com.jalvanex.lapin.helper.UserManager;
import com.jalvanex.lapin.utils.CommonUtils;

import java.util.List;

public class Api {
    String url;
    public Api(String url) {
        this.url = url;
    }
    public Api addPlatform() {
        return addParam("platform", "lapinapp_android");
    }
    public Api addChannel() {
        return addParam("channel", CommonUtils.getCachedChannelName(LapinApplication.context));
    }
    public Api addAppVer() {
        return addParam("appver", CommonUtils.getVersionName(LapinApplication.context));
    }
    /**
     * Removes every dot from the version name and pads a two-digit result with a trailing zero, so
     * "1.2" becomes "12" and then "120", and "1.2.3" becomes "123". Longer or shorter results are
     * sent unpadded.
     */
    public Api addAppVerInt() {
        String appVerInt = CommonUtils.getVersionName(LapinApplication.context).replace(".","");
        if(appVerInt.length() == 2) appVerInt += "0";
        return addParam("appver", appVerInt);
    }
    public Api addUserhash() {
        return addParam("userhash", UserManager.getInstance().getEncryptedCredentials(LapinApplication.context));
    }
    public Api addParam(String key, long value) {
        return addParam(key, ""+value);
    }
    public Api addParam(String key, int value) {
        return addParam(key, ""+value);
    }
    /**
     * An empty or null key or value skips the pair and returns this unchanged. Callers can pass
     * optional values without checking them first.
     */
    public Api addParam(String key, String value) {
        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) { return this; }
        addEndStr(key + "=" + value);
        return this;
    }
    /**
     * Looks only at the last element of the list. A LapinItem is used as it is, and FubaoItem or
     * HaitaoItem elements are unwrapped to their LapinItem. Any other type, or an empty or null
     * list, adds nothing.
     */
    public Api addLastId(String paramName, List<Object> items) {
        if(TextUtils.isEmpty(paramName) || items == null || items.isEmpty()) { return this; }
        LapinItem lapinItem = null;
        Object item = items.get(items.size() - 1);
        if (item instanceof LapinItem) {
            lapinItem = (LapinItem) items.get(items.size() - 1);
        } else if (item instanceof FubaoItem) {
            lapinItem = ((FubaoItem) items.get(items.size() - 1)).getLapinItem();
        } else if (item instanceof HaitaoItem) {
            lapinItem = ((HaitaoItem) items.get(items.size() - 1)).getLapinItem();
        }
        if (lapinItem != null) {
            addParam(paramName, lapinItem.getProductid());
        }
        return this;
    }

    public Api addEndStr(String parametersStr) {
        if(TextUtils.isEmpty(parametersStr) || TextUtils.isEmpty(url)) { return this; }
        // Strips leading '&' and '?' characters, so "&&a=1" becomes "a=1". The length check stops
        // before the last character, so a lone "&" is kept.
        while (parametersStr.length() > 1 && (parametersStr.startsWith("&") || parametersStr.startsWith("?"))) {
            parametersStr = parametersStr.substring(1);
        }
        if(!(url.endsWith("?") || url.endsWith("&"))) {
            url += url.contains("?") ? "&" : "?";
        }
        url += parametersStr;
        return this;
    }
    @Override
    public String toString() {
        return  TextUtils.isEmpty(url) ? "" : url;
    }
}
