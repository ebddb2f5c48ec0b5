// Stand-in for the JD Kepler SDK (not served): opening a JD page answers as when the JD app is absent (status 3, open the url as H5).
package com.kepler.jd.login;

import android.content.Context;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KelperTask;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

public class KeplerApiManager {
    private static final KeplerApiManager instance = new KeplerApiManager();

    public static KeplerApiManager getWebViewService() {
        return instance;
    }

    public KelperTask openAppWebViewPage(Context context, String url, KeplerAttachParameter params, OpenAppAction action) {
        KelperTask task = new KelperTask();
        if (action != null) {
            // The status arrives before this method returns, so cancelling the returned task
            // changes nothing.
            action.onStatus(OpenAppAction.OpenAppAction_result_NoJDAPP, url);
        }
        return task;
    }
}
