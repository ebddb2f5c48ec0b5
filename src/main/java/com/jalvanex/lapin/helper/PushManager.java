/*
 * Starts, stops and configures one of two push SDKs. initPush registers Xiaomi MiPush on MIUI or
 * Xiaomi devices and Umeng push elsewhere, recording the choice in the pushType preference so
 * stopPush knows which one to undo. Alias and tag methods check the static registered flag and,
 * until Umeng registration succeeds, queue themselves in pendingTasks. The registration callback
 * then sets the flag and calls flushPendingTasks, which reposts them to the main thread. The last
 * alias sent is kept in the pushAlias preference so an unchanged alias is not sent again.
 */
package com.jalvanex.lapin.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.jalvanex.lapin.callback.ResultCallback;
import com.jalvanex.lapin.controls.AttentionController;
import com.jalvanex.lapin.entity.AttentionEntity;
import com.jalvanex.lapin.mipush.ReceiveMsgActivity;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.SharedPrefUtils;
import com.jalvanex.lapin.utils.TestModeManager;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PushManager {
    /**
     * Values of the pushType preference, written when a push SDK starts; UNSET is the default read
     * when none was written.
     */
    public static final int PUSH_TYPE_UNSET = -1;
    public static final int PUSH_TYPE_DISABLED = 0;
    public static final int PUSH_TYPE_MI = 1;
    public static final int PUSH_TYPE_UMENG = 2;

    public interface PushCallback {
        void onSuccess();
        void onFailure();
    }

    public static final String LOG_TAG = "PUSH";
    public static final String PACKAGE_NAME = "com.jalvanex.lapin";
    public static final String DEFAULT_ALIAS = "";
    public static final String DEFAULT_TAG = "";
    private static PushAgent umengAgent;

    public static void initPush(Context ctx) {
        NotificationHelper.init(ctx);

        // receivePush defaults to true; when it is false neither SDK starts and pushType keeps its
        // earlier value.
        boolean bPush = (Boolean) SharedPrefUtils.getSharedPref(ctx, "receivePush", true);
        if (CommonUtils.isMiui() || CommonUtils.isXiaomi()) {
            if (bPush) {
                startMiPush(ctx);
            }
        } else {
            if (bPush) {
                startUmengPush(ctx);
            }
        }
    }

    /**
     * Stops both SDKs regardless of pushType, with no callback.
     */
    public static void stopAllPush(Context ctx) {
        unregisterMiPush(ctx, null);
        disableUmengPush(ctx, null);
    }

    public static void stopPush(Context ctx, PushCallback callback) {
        // Example: pushType 1 unregisters only MiPush. A value of -1 or any unknown value tries
        // both SDKs, and the callback then hears from each, so onSuccess can fire twice. DISABLED
        // does nothing and never calls the callback.
        int pushType = (Integer) SharedPrefUtils.getSharedPref(ctx, "pushType", PUSH_TYPE_UNSET);
        switch (pushType) {
            case PUSH_TYPE_DISABLED: {
                break;
            }
            case PUSH_TYPE_MI: {
                unregisterMiPush(ctx, callback);
                break;
            }
            case PUSH_TYPE_UMENG: {
                disableUmengPush(ctx, callback);
                break;
            }
            case PUSH_TYPE_UNSET:
            default: {
                unregisterMiPush(ctx, callback);
                disableUmengPush(ctx, callback);
                break;
            }
        }
    }

    // ======================================================================
    // mi push related methods [begin]
    // ======================================================================

    private static void startMiPush(final Context ctx) {
        TestModeManager.logError(LOG_TAG, "");
        // 只在主进程中注册
        if (isMainProcess(ctx)) {
            // isMainProcess matches this pid to a process named like the package, so other
            // processes of the app skip registration but still install the logger and write
            // pushType.
            MiPushClient.registerPush(ctx, "", "");
        }
        LoggerInterface newLogger = new LoggerInterface() {
            @Override
            public void setTag(String tag) {
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d(PACKAGE_NAME, content, t);
            }

            @Override
            public void log(String content) {
                Log.d(PACKAGE_NAME, content);
            }
        };
        // Routes MiPush SDK logging to Log.d with the package name as tag; tags passed to setTag
        // are ignored.
        Logger.setLogger(ctx, newLogger);
        SharedPrefUtils.putSharedPref(ctx, "pushType", PUSH_TYPE_MI);
        if (TestModeManager.isDebugEnabled()) {
            // for test push
            TestModeManager.logError(LOG_TAG, "" + MiPushClient.getRegId(ctx));
            // Debug-only: the intent is built just to log its URI form; nothing is started.
            Intent intent = new Intent(ctx, ReceiveMsgActivity.class);
            intent.putExtra("productid", "3885");
            intent.putExtra("url", "");
            intent.putExtra("link", "lapin://mall.example/?appinsidepage=push&date=2017-04-05");
            String uri = intent.toUri(Intent.URI_INTENT_SCHEME);
            TestModeManager.logError(LOG_TAG, "" + uri);
        }
    }

    private static void unregisterMiPush(Context ctx, PushCallback callback) {
        // The callback gets onSuccess as soon as unregisterPush returns; no SDK result is awaited.
        MiPushClient.unregisterPush(ctx);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    // ======================================================================
    // mi push related methods [end]
    // ======================================================================

    public static String readStreamToString(InputStream in) throws IOException {
        // Reads until end of stream in 1024-byte chunks, closes the input stream, and decodes the
        // bytes with the platform default charset via ByteArrayOutputStream.toString().
        InputStream inputStream = in;
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        while ((length = inputStream.read(buffer)) != -1) {
            result.write(buffer, 0, length);
        }
        in.close();
        String str = result.toString();
        result.close();
        return str;
    }

    // ======================================================================
    // umeng push related methods [begin]
    // ======================================================================

    public static boolean registered = false;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds alias and tag calls made while registered is false; flushPendingTasks drains it.
     */
    private static List<Runnable> pendingTasks = new ArrayList<>();

    private static void startUmengPush(final Context ctx) {
        TestModeManager.logError(LOG_TAG, "Umeng Push");
        // Kept in a static field so addTags2 and deleteTags2 can reach its tag manager; both do
        // nothing while it is still null.
        umengAgent = PushAgent.getInstance(ctx);
        umengAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(final String deviceToken) {
                registered = true;
                TestModeManager.logError(LOG_TAG, "" + deviceToken);
                // registered is set first so that the flushed tasks, which rerun the same methods,
                // take the registered branch instead of queueing again.
                flushPendingTasks();
                //开启推送并设置注册的回调处理
                umengAgent.enable(new IUmengCallback() {
                    @Override
                    public void onSuccess() {
                        TestModeManager.logError(LOG_TAG, "友盟推送开启成功");
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        s = TextUtils.isEmpty(s) ? "" : s;
                        s1 = TextUtils.isEmpty(s1) ? "" : s1;
                        TestModeManager.logError(LOG_TAG, "" + s + "---" + s1);
                    }
                });
            }

            @Override
            public void onFailure(String s, String s1) {
                TestModeManager.logError(LOG_TAG, "" + s + " " + s1);
            }
        });
        // 设置通知默认存在的最大个数
        umengAgent.setDisplayNotificationNumber(10);
        // Written as soon as registration is requested, so pushType records the attempt, not its
        // success.
        SharedPrefUtils.putSharedPref(ctx, "pushType", PUSH_TYPE_UMENG);
    }

    private static void disableUmengPush(Context ctx, final PushCallback callback) {
        // Looks the agent up again so disabling works even if startUmengPush never ran in this
        // process; the callback gets onSuccess or onFailure from the SDK's result.
        PushAgent.getInstance(ctx).disable(new IUmengCallback() {
            @Override
            public void onSuccess() {
                TestModeManager.logError(LOG_TAG, "友盟推送关闭成功");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(String s, String s1) {
                TestModeManager.logError(LOG_TAG, "");
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * 根据推送 category 获取通知渠道 id
     *
     * @param category 对应的推送消息分类
     * @return NotificationChannel string id
     */
    public static String getMessageCategory(String category) {
        // A string switch throws NullPointerException on null, so null and empty are mapped to an
        // empty string first.
        if (TextUtils.isEmpty(category)) {
            category = "";
        }
        String channelId = NotificationHelper.NotificationChannel.NEWS.getChannelId();
        // Example: "2" selects the MSG channel; "1", an empty value or any other value keeps NEWS.
        switch (category) {
            case "1": {
                // pass
                break;
            }
            case "2": {
                channelId = NotificationHelper.NotificationChannel.MSG.getChannelId();
                break;
            }
            default:
                break;
        }
        return channelId;
    }

    // ======================================================================
    // umeng push related methods [end]
    // ======================================================================

    private static boolean isMainProcess(Context ctx) {
        // Checks that the current pid appears in the running process list under the package name,
        // the default name of an app's main process.
        ActivityManager actMgr = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = actMgr.getRunningAppProcesses();
        String mainProcess = ctx.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processList) {
            if (info.pid == myPid && mainProcess.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static void flushPendingTasks() {
        // Tasks are posted to the main thread rather than run inline, and the list is cleared
        // afterwards, so each queued task runs once per flush.
        for (Runnable r : pendingTasks) {
            if (r != null) {
                mainHandler.post(r);
            }
        }
        pendingTasks.clear();
    }

    public static void updateAlias(Context ctx) {
        // Until registration succeeds it queues a retry of itself. Afterwards it sets the alias to
        // the signed-in user's ID, or clears it when no user info is held.
        if (!registered) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    updateAlias(ctx);
                }
            };
            pendingTasks.add(r);
        } else {
            if (UserManager.getInstance().hasUserInfo()) {
                setAlias(ctx, String.valueOf(UserManager.getInstance().getUserInfo2().getUserID()));
            } else {
                clearAlias(ctx);
            }
        }
    }

    private static void setAlias(final Context ctx, final String alias) {
        if (!registered) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    setAlias(ctx, alias);
                }
            };
            pendingTasks.add(r);
        } else {
            // -100 is the default when nothing was stored, so the first call sends unless the
            // alias itself is "-100". An unchanged alias returns without touching either SDK.
            String prevAlias = (String) SharedPrefUtils.getSharedPref(ctx, "pushAlias", "-100");
            if (!TextUtils.equals(prevAlias, alias)) {
                if (!CommonUtils.isMiui()) {
                    // other devices use umeng push
                    PushAgent.getInstance(ctx).addAlias(alias, "Jalvanex", new UTrack.ICallBack() {
                        @Override
                        public void onMessage(boolean b, String s) {
                            TestModeManager.logError(LOG_TAG, s);
                        }
                    });
                } else {
                    // deal with mi push alias
                    List<String> accounts = MiPushClient.getAllUserAccount(ctx);
                    // Other user accounts and aliases are unset first, so these calls leave only
                    // the new alias set for both.
                    for (String oAlias : accounts) {
                        if (!alias.equals(oAlias)) {
                            MiPushClient.unsetUserAccount(ctx, oAlias, null);
                        }
                    }
                    List<String> aliases = MiPushClient.getAllAlias(ctx);
                    for (String oAlias : aliases) {
                        if (!alias.equals(oAlias)) {
                            MiPushClient.unsetAlias(ctx, oAlias, null);
                        }
                    }
                    MiPushClient.setUserAccount(ctx, alias, null);
                    MiPushClient.setAlias(ctx, alias, null);
                }
                // Stored right after the request is made, without waiting for the SDK's callback.
                SharedPrefUtils.putSharedPref(ctx, "pushAlias", alias);
            }
        }
    }

    public static void clearAlias(final Context ctx) {
        if (!registered) {
            // The queued task runs updateAlias, not clearAlias, so it decides again from the user
            // state at flush time.
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    updateAlias(ctx);
                }
            };
            pendingTasks.add(r);
        } else {
            String alias = (String) SharedPrefUtils.getSharedPref(ctx, "pushAlias", "-100");
            // -1 marks an alias already cleared. Example: a stored "42" is deleted from the active
            // SDK, then setAlias(ctx, "-1") sees that "42" differs, registers "-1" as the alias
            // and stores it, so a second call does nothing.
            if (!TextUtils.equals(alias, "-1")) {
                if (!CommonUtils.isMiui()) {
                    PushAgent.getInstance(ctx).deleteAlias(alias, "Jalvanex", new UTrack.ICallBack() {
                        @Override
                        public void onMessage(boolean b, String s) {
                            TestModeManager.logError(LOG_TAG, s);
                        }
                    });
                } else {
                    // deal with mi push alias
                    MiPushClient.unsetUserAccount(ctx, alias, null);
                    MiPushClient.unsetAlias(ctx, alias, null);
                }
                setAlias(ctx, "-1");
            }
        }
    }

    public static void syncTags(final Context ctx) {
        if (!registered) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    syncTags(ctx);
                }
            };
            pendingTasks.add(r);
        } else {
            // Signed-in users get tags from their attention entries fetched through
            // AttentionController; otherwise all current tags are removed.
            if (UserManager.getInstance().hasUserInfo()) {
                ResultCallback callback = new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // The casts assume the controller delivers a List<AttentionEntity> on
                        // success and a String on failure.
                        onAttentionsLoaded((List<AttentionEntity>) result);
                    }

                    @Override
                    public void onFailure(Object errMsg) {
                        onError((String) errMsg);
                    }

                    public void onAttentionsLoaded(List<AttentionEntity> attentions) {
                        // An empty attention list neither adds nor removes tags, so earlier tags
                        // remain.
                        if (!attentions.isEmpty()) {
                            List<String> tags = new ArrayList<>();
                            for (AttentionEntity a : attentions) {
                                tags.add(a.getTag());
                            }
                            addTags2(ctx, tags);
                        }
                    }

                    public void onError(String errMsg) {
                        TestModeManager.logError(LOG_TAG, errMsg);
                    }
                };
                AttentionController.fetchAttentions(ctx, 1, callback);
            } else {
                deleteTags2(ctx);
            }
        }
    }

    public static void addTags2(final Context ctx, final List<String> tags) {
        // On MiPush each tag becomes one subscribed topic. On Umeng all tags go in one addTags
        // call, which is skipped while umengAgent is null.
        if (!tags.isEmpty()) {
            // for other devices, use umeng push sdk
            if (!CommonUtils.isMiui()) {
                if (umengAgent != null) {
                    umengAgent.getTagManager().addTags(new TagManager.TCallBack() {
                        @Override
                        public void onMessage(boolean b, ITagManager.Result result) {
                            TestModeManager.logError(LOG_TAG, "添加用户标签：" + tags.toString());
                        }
                    }, tags.toArray(new String[tags.size()]));
                }
            } else {
                // for xiaomi devices, use mi push sdk
                for (String tag : tags) {
                    MiPushClient.subscribe(ctx, tag, null);
                }
                TestModeManager.logError(LOG_TAG, "添加用户标签：" + tags.toString());
            }
        }
    }

    public static void deleteTags2(Context ctx) {
        if (!CommonUtils.isMiui()) {
            if (umengAgent != null) {
                umengAgent.getTagManager().getTags(new TagManager.TagListCallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, List<String> tags) {
                        // Reads the current Umeng tag list and deletes all of it in one call.
                        if (!tags.isEmpty()) {
                            umengAgent.getTagManager().deleteTags(new TagManager.TCallBack() {
                                @Override
                                public void onMessage(boolean b, ITagManager.Result result) {
                                    TestModeManager.logError(LOG_TAG, "删除用户标签：" + b);
                                }
                            }, tags.toArray(new String[tags.size()]));
                        }
                    }
                });
            }
        } else {
            // Unsubscribes every topic MiPush reports for this app.
            for (String tag : MiPushClient.getAllTopic(ctx)) {
                MiPushClient.unsubscribe(ctx, tag, null);
            }
        }
    }
}
