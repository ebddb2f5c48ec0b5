// Stand-in for the Alibaba Baichuan login SDK (not served): Taobao sign-in answers not signed in (cancelled).
package com.alibaba.baichuan.trade.biz.login;

import com.ali.auth.third.core.model.Session;

public class AlibcLogin {
    static final int CODE_CANCELLED = 10004;
    private static AlibcLogin instance;
    private final Session session = new Session();

    public static synchronized AlibcLogin getInstance() {
        if (instance == null) {
            instance = new AlibcLogin();
        }
        return instance;
    }

    public boolean isLogin() {
        return false;
    }

    public Session getSession() {
        return session;
    }

    /**
     * Never shows a sign-in page and fails at once, whereas the SDK opens the Taobao sign-in.
     */
    public void showLogin(AlibcLoginCallback callback) {
        if (callback != null) {
            callback.onFailure(CODE_CANCELLED, "Taobao login not available");
        }
    }

    /** Nobody is signed in, so signing out succeeds. */
    public void logout(AlibcLoginCallback callback) {
        if (callback != null) {
            callback.onSuccess(0, null, null);
        }
    }
}
