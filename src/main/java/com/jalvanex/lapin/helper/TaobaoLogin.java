/*
 * Wraps the AlibcLogin singleton for sign-in, sign-out and session lookups, and after a successful
 * sign-in binds the account to the app's own user through UserBindTask. login shows the SDK login
 * UI; on success it notifies the caller and records a shared-preference flag. Unless checkUser is
 * set and UserManager already has user info, it then encrypts the user id, nickname and openId and
 * starts the bind task, whose outcome arrives through LoginCallback.onResult. getInstance
 * registers the singleton on the default EventBus, and release unregisters it and clears it.
 */
package com.jalvanex.lapin.helper;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.jalvanex.lapin.LapinApplication;
import com.jalvanex.lapin.holder.EmptyEvent;
import com.jalvanex.lapin.task.UserBindTask;
import com.jalvanex.lapin.utils.CryptoUtils;
import com.jalvanex.lapin.utils.SharedPrefUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.net.URLEncoder;
import java.util.Set;

public class TaobaoLogin {
    private static TaobaoLogin instance;

    public static TaobaoLogin getInstance() {
        if (instance == null) {
            synchronized (TaobaoLogin.class) {
                if (instance == null) {
                    instance = new TaobaoLogin();
                }
            }
        }
        // This check runs on every call, not just on creation, so a new instance created after
        // release is registered too.
        if (!EventBus.getDefault().isRegistered(instance)) {
            EventBus.getDefault().register(instance);
        }
        return instance;
    }

    @Subscribe
    public void emptyEvent(EmptyEvent e) {
    }

    public boolean isLoggedIn() {
        AlibcLogin login = AlibcLogin.getInstance();
        return login.isLogin();
    }

    /**
     * The session userid is preferred; when it is empty, the method falls back to the userId query
     * parameter of the avatar URL, so an avatar URL ending in ?userId=42 gives "42". When neither
     * source has a value the result is an empty string.
     */
    public String getUserId() {
        AlibcLogin login = AlibcLogin.getInstance();
        String res = "";
        if (!TextUtils.isEmpty(login.getSession().userid)) {
            res = login.getSession().userid;
        } else if (!TextUtils.isEmpty(login.getSession().avatarUrl)) {
            Uri u = Uri.parse(login.getSession().avatarUrl);
            Set<String> set = u.getQueryParameterNames();
            if (set != null && set.contains("userId")) {
                String userId = u.getQueryParameter("userId");
                if (!TextUtils.isEmpty(userId)) {
                    res = userId;
                }
            }
        }
        return res;
    }

    public String getNick() {
        AlibcLogin login = AlibcLogin.getInstance();
        String res = "";
        if (!TextUtils.isEmpty(login.getSession().nick)) {
            res = login.getSession().nick;
        }
        return res;
    }

    /**
     * @param checkUser    如果为true，则判断用户是否已经登陆辣品账号，若登陆了则不再进行绑定操作
     */
    public void login(final boolean checkUser, Activity activity, final LoginCallback loginCallback) {
        final AlibcLogin login = AlibcLogin.getInstance();
        // The caller's onSuccess fires before the bind step. A caller can therefore see onSuccess
        // and later onResult, or onSuccess followed by onFailure(STATUS_FAILED) when no value
        // could be encrypted.
        login.showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int i, String s, String s1) {
                if (loginCallback != null) {
                    loginCallback.onSuccess();
                }
                onLoginSuccess(login, loginCallback, checkUser);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Only code 10004 is reported as STATUS_CANCELED; every other failure code is
                // reported as STATUS_FAILED.
                if (code == 10004) {
                    if (loginCallback != null) {
                        loginCallback.onFailure(LoginCallback.STATUS_CANCELED);
                    }
                } else {
                    if (loginCallback != null) {
                        loginCallback.onFailure(LoginCallback.STATUS_FAILED);
                    }
                }
            }
        });
    }

    public interface LoginCallback {
        int STATUS_CANCELED = 1;
        int STATUS_FAILED = 3;
        void onSuccess();
        void onFailure(int status);
        /**
         * Called only from the bind step. On success the array holds the code and name passed to
         * onBindSuccess; on failure it holds the task's errors.
         */
        void onResult(boolean isSuccess, String[] errors);
    }

    public void logout(final LogoutCallback callback) {
        AlibcLogin login = AlibcLogin.getInstance();
        login.logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int i, String s, String s1) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(int i, String s) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    public interface LogoutCallback {
        void onSuccess();
        void onFailure();
    }

    public static void release() {
        if (EventBus.getDefault().isRegistered(instance)) {
            EventBus.getDefault().unregister(instance);
        }
        // Clearing the field lets the next getInstance call create and register a new object.
        instance = null;
    }

    private void onLoginSuccess(final AlibcLogin login, final LoginCallback callback, final boolean checkUser) {
        // This flag is stored before the checkUser test, so it is written on every successful
        // login, including logins that skip binding.
        SharedPrefUtils.putSharedPref(LapinApplication.appContext, "authoTaobao", true);
        // Binding runs when checkUser is false or when UserManager has no user info yet; otherwise
        // nothing happens after the flag is stored.
        if (!checkUser || !UserManager.getInstance().hasUserInfo()) {
            String identifier = "";
            String nickname = "";
            String openid = "";
            // This becomes true when at least one of the three encrypted values is non-empty. A
            // failed or empty encryption leaves its field as an empty string.
            boolean shouldShow = false;
            String userId = getUserId();

            if (!TextUtils.isEmpty(userId)) {
                try {
                    identifier = CryptoUtils.desEncrypt(userId, "YOUR_KEY");
                    if (!TextUtils.isEmpty(identifier)) {
                        shouldShow = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                // The nickname is URL-encoded before encryption. Unlike the user id and openId, it
                // is encrypted even when getNick returned an empty string.
                nickname = CryptoUtils.desEncrypt(URLEncoder.encode(getNick()), "YOUR_KEY");
                if (!TextUtils.isEmpty(nickname)) {
                    shouldShow = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(login.getSession().openId)) {
                try {
                    openid = CryptoUtils.desEncrypt(login.getSession().openId, "YOUR_KEY");
                    if (!TextUtils.isEmpty(openid)) {
                        shouldShow = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (shouldShow) {
                // The task takes its arguments in a fixed order: the tag "taobao", then the
                // encrypted user id, nickname and openId. THREAD_POOL_EXECUTOR lets it run in
                // parallel with other AsyncTasks instead of queuing on the serial executor.
                new UserBindTask(new UserBindTask.UserBindCallback() {
                    @Override
                    public void onBindFailed(String[] errors) {
                        if (callback != null) {
                            callback.onResult(false, errors);
                        }
                    }

                    @Override
                    public void onBindSuccess(String code, String name) {
                        if (callback != null) {
                            callback.onResult(true, new String[]{code, name});
                        }
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "taobao", identifier, nickname, openid);
            } else if (callback != null) {
                callback.onFailure(LoginCallback.STATUS_FAILED);
            }
        }
    }
}
