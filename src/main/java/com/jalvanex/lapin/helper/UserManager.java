package com.jalvanex.lapin.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.lapin.LapinApplication;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.LapinApiItemMsg;
import com.jalvanex.lapin.entity.UserInfoBean;
import com.jalvanex.lapin.holder.FlagHolder;
import com.jalvanex.lapin.holder.LoginEvent;
import com.jalvanex.lapin.holder.UserInfoUpdateEvent;
import com.jalvanex.lapin.task.UserBindTask;
import com.jalvanex.lapin.utils.CryptoUtils;
import com.jalvanex.lapin.utils.ExecutorUtils;
import com.jalvanex.lapin.utils.HttpUtils;
import com.jalvanex.lapin.utils.NetworkUtils2;
import com.jalvanex.lapin.utils.SharedPrefUtils;
import com.jalvanex.lapin.utils.TestModeManager;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;

/**
 * The signed-in account. The credentials live in the prefs "account" and "password" (md5); the
 * user hash sent to the servers is DES(account + "\f" + password). Logging in reads the user info
 * from the cloud config's loginGetInfo URL (?userhash=..., reply {"success","content":UserInfoBean,
 * "message"}). Results are posted as LoginEvent: LOGGED_IN logged in, LOGIN_FAILED failed (message =
 * message), INFO_REFRESHED user info refreshed in the background, LOGGED_OUT logged out.
 */
public class UserManager {

    /**
     * True while a background (auto) login is running.
     */
    public static boolean autoLoginRunning;

    private static final String USER_KEY = "USER_KEY";

    private static UserManager manager;

    private UserInfoBean userInfo;

    public static UserManager getInstance() {
        if (manager == null) {
            synchronized (UserManager.class) {
                if (manager == null) {
                    manager = new UserManager();
                }
            }
        }
        return manager;
    }

    /**
     * Drops the loaded user info; the next getInstance() starts logged out.
     */
    public static synchronized void destroyInstance() {
        manager = null;
    }

    public boolean hasUserInfo() {
        return userInfo != null;
    }

    public boolean isLoggedIn() {
        return hasUserInfo();
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public UserInfoBean getUserInfo2() {
        return userInfo;
    }

    public UserInfoBean getCurrentUserInfo() {
        return userInfo;
    }

    public UserInfoBean getUser() {
        return userInfo;
    }

    /**
     * Whether the account has a password of its own (the user info's "m" flag); accounts made by a
     * third-party login have none until one is set.
     */
    public boolean isPasswordValid() {
        return userInfo != null && userInfo.isM();
    }

    public static String getPassword() {
        return (String) SharedPrefUtils.getSharedPref(LapinApplication.appContext, "password", "");
    }

    public static boolean isCredentialsEmpty() {
        String account = (String) SharedPrefUtils.getSharedPref(LapinApplication.appContext, "account", "");
        return TextUtils.isEmpty(account) || TextUtils.isEmpty(getPassword());
    }

    private static String buildUserHash(String account, String password) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            return "";
        }
        try {
            return CryptoUtils.desEncrypt(account + "\f" + password, USER_KEY);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The user hash of the saved credentials ("" when there are none).
     */
    public String getEncryptedCredentials(Context context) {
        String account = (String) SharedPrefUtils.getSharedPref(context, "account", "");
        String password = (String) SharedPrefUtils.getSharedPref(context, "password", "");
        return buildUserHash(account, password);
    }

    public String getUserHash(Context context) {
        return getEncryptedCredentials(context);
    }

    public String getEncryptedSavedCredentials() {
        return getEncryptedCredentials(LapinApplication.appContext);
    }

    /**
     * Logs in with an account and its md5 password; on success both are saved.
     */
    public void login(final String account, final String password) {
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                String message = null;
                UserInfoBean info = null;
                try {
                    LapinApiItemMsg<UserInfoBean> msg = requestUserInfo(buildUserHash(account, password));
                    if (msg != null) {
                        message = msg.getMessage();
                        if (msg.isSuccess()) {
                            info = msg.getContent();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (info != null) {
                    Context context = LapinApplication.appContext;
                    SharedPrefUtils.putSharedPref(context, "account", account);
                    SharedPrefUtils.putSharedPref(context, "password", password);
                    getInstance().userInfo = info;
                    PushManager.updateAlias(context);
                    PushManager.syncTags(context);
                    EventBus.getDefault().post(new LoginEvent(LoginEvent.LOGGED_IN));
                } else {
                    EventBus.getDefault().post(new LoginEvent(LoginEvent.LOGIN_FAILED).setMessage(message));
                }
            }
        });
    }

    /**
     * Logs in in the background with the saved credentials; with refresh the user info is
     * reloaded even when it is already there.
     */
    public void autoLogin(boolean refresh) {
        autoLoginWithSource(refresh, null);
    }

    public void autoLoginWithSource(boolean refresh, final String source) {
        if (autoLoginRunning || isCredentialsEmpty() || (!refresh && hasUserInfo())) {
            return;
        }
        autoLoginRunning = true;
        final String userHash = getEncryptedSavedCredentials();
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    TestModeManager.logError("UserManager", "autoLogin " + source);
                    LapinApiItemMsg<UserInfoBean> msg = requestUserInfo(userHash);
                    if (msg != null && msg.isSuccess() && msg.getContent() != null) {
                        getInstance().userInfo = msg.getContent();
                        PushManager.updateAlias(LapinApplication.appContext);
                        PushManager.syncTags(LapinApplication.appContext);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                autoLoginRunning = false;
                EventBus.getDefault().post(new LoginEvent(LoginEvent.INFO_REFRESHED));
                EventBus.getDefault().post(new UserInfoUpdateEvent());
            }
        });
    }

    public void refreshUserInfo() {
        autoLogin(true);
    }

    private static LapinApiItemMsg<UserInfoBean> requestUserInfo(String userHash) throws NetworkUtils2.HttpException {
        String url = new Api(CloudConfigManager.getInstance().getApi().getLoginGetInfo())
                .addParam("userhash", userHash)
                .addAppVer()
                .addPlatform()
                .addChannel()
                .toString();
        String json = NetworkUtils2.fetchUrl(LapinApplication.appContext, url);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<LapinApiItemMsg<UserInfoBean>>() {
        }.getType());
    }

    /**
     * Logs in with the tokens a web login page returned (encoded like an "applogin" value).
     */
    public static boolean loginWithTokens(Activity activity, String tokens) {
        if (TextUtils.isEmpty(tokens)) {
            return false;
        }
        StringBuilder account = new StringBuilder();
        StringBuilder password = new StringBuilder();
        UserBindTask.decodeResult(tokens, account, password);
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            return false;
        }
        getInstance().login(account.toString(), password.toString());
        return true;
    }

    public void logout() {
        Context context = LapinApplication.appContext;
        destroyInstance();
        SharedPrefUtils.putSharedPref(context, "password", "");
        int accountType = (Integer) SharedPrefUtils.getSharedPref(context, "accountType", 0);
        if (accountType == 1) {
            final Context ctx = context;
            boolean authoTaobao = (Boolean) SharedPrefUtils.getSharedPref(context, "authoTaobao", false);
            if (TaobaoLogin.getInstance().isLoggedIn() || authoTaobao) {
                TaobaoLogin.getInstance().logout(new TaobaoLogin.LogoutCallback() {
                    @Override
                    public void onSuccess() {
                        SharedPrefUtils.putSharedPref(ctx, "authoTaobao", false);
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }
        }
        SharedPrefUtils.putSharedPref(context, "accountType", 0);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        EventBus.getDefault().post(new LoginEvent(LoginEvent.LOGGED_OUT));
        PushManager.clearAlias(context);
        PushManager.syncTags(context);
    }

    /**
     * Uploads a new avatar (PNG) to the cloud config's upLoadPic URL (reply content = the new
     * avatar URL) and posts FlagHolder(success).
     */
    public void updateAvatar(final Bitmap bitmap) {
        if (bitmap == null || !hasUserInfo()) {
            EventBus.getDefault().post(new FlagHolder(false));
            return;
        }
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    String url = new Api(CloudConfigManager.getInstance().getApi().getUpLoadPic())
                            .addUserhash()
                            .toString();
                    String json = HttpUtils.postBytes(url, 15000, out.toByteArray());
                    if (!TextUtils.isEmpty(json)) {
                        LapinApiItemMsg<String> msg = new Gson().fromJson(json, new TypeToken<LapinApiItemMsg<String>>() {
                        }.getType());
                        UserInfoBean info = getInstance().userInfo;
                        if (msg != null && msg.isSuccess() && info != null) {
                            info.setAvatarUrl(msg.getContent());
                            success = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new FlagHolder(success));
                if (success) {
                    EventBus.getDefault().post(new UserInfoUpdateEvent());
                }
            }
        });
    }
}
