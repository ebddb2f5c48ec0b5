// Stand-in for the Umeng share/auth SDK (not served): third-party sign-in answers cancelled (not signed in).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

public class UMShareAPI {
    static final int ACTION_DELETE = 1;
    static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) {
            listener.onStart(platform);
            listener.onCancel(platform, ACTION_GET_PROFILE);
        }
    }

    /** No authorization is ever kept, so dropping one completes at once. */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) {
            listener.onStart(platform);
            listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
        }
    }

    /**
     * This is empty here, while Umeng's forwards the activity result to the pending sign-in or
     * share.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
