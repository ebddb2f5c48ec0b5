// Stand-in for the Umeng push SDK (not served): registering makes this device's token and answers with it, enabling
// (once registered) and disabling answer done, and the aliases added to the device are kept by type, as the push server
// would (getAliases reads them, as a look at the server would). A message is delivered only when a caller hands it to
// getMessageHandler().handleMessage, as the channel would.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.tag.TagManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final Context appContext;
    private final TagManager tagManager = new TagManager();
    private final UmengMessageHandler messageHandler = new UmengMessageHandler();
    private String deviceToken;
    private final Map<String, Set<String>> aliases = new HashMap<>();

    private PushAgent(Context appContext) {
        this.appContext = appContext;
    }

    /** One agent, and so one device state (token, tags, aliases), per application. */
    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new PushAgent(app);
        }
        return instance;
    }

    /**
     * Does nothing here; Umeng's onAppStart reports each app start for its statistics.
     */
    public void onAppStart() {
    }

    /** The device keeps the token it got at its first registration. */
    public void register(IUmengRegisterCallback callback) {
        synchronized (this) {
            if (deviceToken == null) {
                deviceToken = (UUID.randomUUID().toString() + UUID.randomUUID().toString()).replace("-", "").substring(0, 44);
            }
        }
        // The callback runs on the calling thread before register returns; Umeng answers later,
        // from a thread of its own.
        if (callback != null) {
            callback.onSuccess(deviceToken);
        }
    }

    public void enable(IUmengCallback callback) {
        if (callback != null) {
            if (deviceToken != null) {
                callback.onSuccess();
            } else {
                callback.onFailure("-1", "not registered");
            }
        }
    }

    public void disable(IUmengCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * The number is ignored, so every message keeps its own notification; Umeng shows at most that
     * many at once.
     */
    public void setDisplayNotificationNumber(int number) {
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callback) {
        synchronized (aliases) {
            if (!aliases.containsKey(type)) {
                aliases.put(type, new LinkedHashSet<String>());
            }
            aliases.get(type).add(alias);
        }
        if (callback != null) {
            callback.onMessage(true, "alias added: " + alias);
        }
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callback) {
        synchronized (aliases) {
            if (aliases.containsKey(type)) {
                aliases.get(type).remove(alias);
            }
        }
        if (callback != null) {
            callback.onMessage(true, "alias deleted: " + alias);
        }
    }

    public List<String> getAliases(String type) {
        synchronized (aliases) {
            return aliases.containsKey(type) ? new ArrayList<>(aliases.get(type)) : new ArrayList<String>();
        }
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public TagManager getTagManager() {
        return tagManager;
    }
}
