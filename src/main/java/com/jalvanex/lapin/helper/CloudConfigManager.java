/*
 * Holds the remote configuration: API endpoints, switches, admin ids, allowed schemes, jump types,
 * a theme activity, a hot search key and a user agent. The constructor loads the cached
 * configuration or the bundled asset and applies it. refreshCloud compares the remote file's
 * modification time with the cached one and, when newer, downloads and decrypts it. It applies the
 * result only if its version exceeds the one loaded at construction. Each applied configuration
 * also copies its message map into shared preferences and sets the store flag in SharedPrefUtils,
 * and refresh outcomes are posted over EventBus.
 */
package com.jalvanex.lapin.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.lapin.LapinApplication;
import com.jalvanex.lapin.callback.ResultCallback2;
import com.jalvanex.lapin.database.CacheManager;
import com.jalvanex.lapin.entity.HotSearchKey;
import com.jalvanex.lapin.entity.JsonDataCache;
import com.jalvanex.lapin.entity.LapinCloud;
import com.jalvanex.lapin.entity.LapinCloudApi;
import com.jalvanex.lapin.entity.LapinCloudSwitch;
import com.jalvanex.lapin.entity.LapinThemeActivity;
import com.jalvanex.lapin.entity.LinkJumpType;
import com.jalvanex.lapin.holder.TextValue;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.CryptoUtils;
import com.jalvanex.lapin.utils.SharedPrefUtils;
import com.jalvanex.lapin.utils.TestModeManager;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class CloudConfigManager {

    private static volatile CloudConfigManager instance;

    public static void clearInstance() {
        instance = null;
    }

    private List<Integer> adminIds;
    private List<String> appSchemes;
    private LapinCloudApi api;
    private LapinCloudSwitch cloudSwitch;
    private HotSearchKey hotSearchKey;
    private String userAgent;
    private LinkJumpType jumpTypes;
    private LapinThemeActivity themeActivity;

    /**
     * Fallback modification time, used when no configuration is cached.
     */
    private static String defaultTimestamp = "20161208120714";
    /**
     * Set from the configuration loaded at construction; a downloaded configuration must have a
     * higher version to be applied.
     */
    private static int version = 2;
    /**
     * The query value is computed once when the class loads, so every request in the process uses
     * the same URL.
     */
    private static String configUrl = "http://data.example/lapin/config/android.json?r=" + System.currentTimeMillis();

    public static CloudConfigManager getInstance() {
        if (instance == null) {
            synchronized (CloudConfigManager.class) {
                if (instance == null) instance = new CloudConfigManager();
            }
        }

        return instance;
    }

    private CloudConfigManager() {
        LapinCloud cloud = loadCloud(true);
        applyCloud(cloud);
        version = cloud.getVer();
    }

    public LinkJumpType getJumpTypes() {
        return jumpTypes;
    }

    public HotSearchKey getHotSearchKey() {
        return hotSearchKey;
    }

    public LapinCloudApi getApi() {
        return api;
    }

    /**
     * False without user info or an admin list; otherwise true when the user's id is in the list.
     */
    public boolean isAdminUser() {
        if (UserManager.getInstance().hasUserInfo() &&
                (adminIds != null && !adminIds.isEmpty())) {
            return adminIds.contains(UserManager.getInstance().getUserInfo2().getUserID());
        } else {
            return false;
        }
    }

    public boolean isSchemeAllowed(String scheme) {
        // With no scheme list configured every scheme is allowed; otherwise only exact matches
        // are.
        if (appSchemes == null || appSchemes.isEmpty()) return true;
        return appSchemes.contains(scheme);
    }

    public LapinCloudSwitch getCloudSwitch() {
        return cloudSwitch;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public LapinThemeActivity getThemeActivity() {
        return themeActivity;
    }

    private void applyCloud(LapinCloud cloud) {

        this.api = cloud.getApi();
        cloudSwitch = cloud.getCb();
        themeActivity = cloud.getThemeActivity();
        // The local variable reads the field just assigned, so the store flag follows the new
        // configuration.
        LapinCloudSwitch cloudSwitch = getCloudSwitch();
        if (cloudSwitch != null && cloudSwitch.isDefaultTMall()) {
            SharedPrefUtils.taobao = "tmall";
        } else {
            SharedPrefUtils.taobao = "taobao";
        }

        Map<String, String> message = cloud.getMessage();
        if (message != null) {
            // Hot search key and user agent change only when the new message has a non-empty
            // value, so earlier values survive a configuration that omits them.
            if (!TextUtils.isEmpty(message.get("hotSo"))) {
                this.hotSearchKey = new HotSearchKey();
                this.hotSearchKey.setKey(message.get("hotSo"));
                this.hotSearchKey.setKeyValue(message.get("hotSoValue"));
            }
            if (!TextUtils.isEmpty(message.get("ua"))) {
                this.userAgent = message.get("ua");
            }
            Context context = LapinApplication.instance;
            SharedPreferences settings = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefEditor = settings.edit();

            // Every entry is stored with a "cloud_" prefix. Nothing is removed, so keys absent
            // from a new message keep their old stored values.
            for (String key : message.keySet()) {
                prefEditor.putString("cloud_" + key, message.get(key));
            }

            SharedPrefUtils.ApplyCompat.applyOrCommit(prefEditor);

        }

        // Replaced unconditionally, so a configuration without these leaves them null.
        this.adminIds = cloud.getAdmin();
        this.appSchemes = cloud.getAppschemes();
        this.jumpTypes = cloud.getJumpTypeItems();
    }

    @SuppressLint("StaticFieldLeak")
    public void refreshCloud(final ResultCallback2 callback) {

        new AsyncTask<Void, Void, LapinCloud>() {

            @Override
            protected void onPreExecute() {
                // Passes null before the background work, so callers get no data here.
                if (callback != null) callback.onCacheLoaded(null);
            }

            @Override
            protected LapinCloud doInBackground(Void... params) {

                long staticDate = getCachedTime();
                // fetchLastModified gives -1 on error and 0 when the header is absent. Neither
                // exceeds a cached time, so the download is skipped unless debug mode forces it.
                long netTime = fetchLastModified(configUrl);

                if (netTime > staticDate || TestModeManager.isDebugEnabled()) {
                    TestModeManager.logError("TAG", "Download Cloud Json .....");
                    try {
                        String jsonString = downloadJson(configUrl);
                        LapinCloud cloud = parseCloud(jsonString);
                        // Cached together with the server time, which the next refresh compares
                        // against. A result whose version is not above the constructor's is
                        // discarded without caching.
                        if (cloud != null && (cloud.getVer() > version || TestModeManager.isDebugEnabled())) {
                            CacheManager.create(LapinApplication.instance).saveCloudCache(jsonString, netTime);
                            applyCloud(cloud);
                            EventBus.getDefault().post(new TextValue("CloudConfigRefresh"));
                            return cloud;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(LapinCloud cloud) {
                handleResult(cloud);
            }

            protected void handleResult(LapinCloud cloud) {
                int requestState = 1;
                // State 0 only when a configuration with an API block was applied; 1 covers
                // unchanged, older and failed.
                if (cloud != null && cloud.getApi() != null) {
                    requestState = 0;
                    TestModeManager.logError("TAG", " ———— cloud json version：" + cloud.getVer());
                }

                if (callback != null)
                    callback.onResult(requestState, 0, null);

                // Posted after every refresh whatever the outcome; being sticky, later subscribers
                // still receive it.
                EventBus.getDefault().postSticky(new TextValue("UseLastCloudConfig"));
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private long getCachedTime() {
        // -1 marks no cached time and is replaced by the parsed default; an exception before that
        // returns -1.
        long staticDate = -1;
        try {
            JsonDataCache jsonCache;
            if ((jsonCache = CacheManager.create(LapinApplication.instance).loadCloudCache()) == null ||
                    TextUtils.isEmpty(jsonCache.getJson())) {
                staticDate = -1;
            } else {
                staticDate = jsonCache.getDate();
            }

            if (staticDate == -1) staticDate = parseTimestamp(defaultTimestamp);
        } catch (Exception e) {
        }
        return staticDate;
    }

    public static LapinCloud loadCloud(boolean useLocal) {
        LapinCloud lapinCloud = null;
        // False skips the cache; cache read or parse failures are swallowed, falling through to
        // the asset.
        if (useLocal) {
            try {
                JsonDataCache jsonCache = CacheManager.create(LapinApplication.instance).loadCloudCache();
                if (jsonCache != null && !TextUtils.isEmpty(jsonCache.getJson())) {
                    lapinCloud = parseCloud(jsonCache.getJson());
                }
            } catch (Exception e) {
            }
        }

        if (lapinCloud == null) {
            lapinCloud = parseCloud(CommonUtils.readAssetText("Json/LapinCloud.json"));
        }

        return lapinCloud;
    }

    @Nullable
    private static LapinCloud parseCloud(String jsonString) {
        // Gson returns null for null or empty input, such as the result of a non-200 download.
        Gson gson = new Gson();
        LapinCloud lapinCloud = gson.fromJson(jsonString,
                new TypeToken<LapinCloud>() {
                }.getType());
        return lapinCloud;
    }

    private long fetchLastModified(String filename) {
        long lastModified = -1;
        try {
            // The setting is static, so it applies to every HttpURLConnection the process opens
            // afterwards, including downloadJson's.
            HttpURLConnection.setFollowRedirects(false);
            URL url = new URL(filename);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // One-second timeouts keep the check short; getLastModified itself makes the request.
            conn.setConnectTimeout(1000);
            conn.setReadTimeout(1000);
            lastModified = conn.getLastModified();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lastModified;
    }

    private String downloadJson(String filename) throws Exception {
        URL url = new URL(filename);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setDoInput(true);
        // A non-200 response returns null without reading the body.
        urlConnection.setConnectTimeout(3000);
        urlConnection.setReadTimeout(3000);
        urlConnection.connect();

        String json = null;
        final int responseCode = urlConnection.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            InputStream is = urlConnection.getInputStream();
            json = readDecodedStream(is);
        }

        urlConnection.disconnect();
        return json;
    }

    private String readDecodedStream(InputStream is) throws Exception {

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole body is collected before decrypting, since decryption takes one complete
        // buffer.
        byte[] buffer = new byte[8];
        int len;
        while (-1 != (len = is.read(buffer))) {
            out.write(buffer, 0, len);
        }
        byte[] resultBuffer = out.toByteArray();
        out.close();
        // The String constructor uses the platform default charset.
        String json = new String(CryptoUtils.desDecrypt(resultBuffer, "CHANGEME"));

        // drop anything trailing the last closing brace
        int i = json.lastIndexOf("}");
        // Example: decrypted text {"v":1}xx has length 9 and i=6; 6 < 8, so it is cut to {"v":1}.
        // Non-empty text with no brace becomes empty, and empty text stays unchanged.
        if (i < json.length() - 1) json = json.substring(0, i + 1);

        return json;
    }

    private long parseTimestamp(String timestamp) {
        long lastTimestamp = 0;
        try {
            // Parses in the device's default time zone and returns 0 on failure.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
            lastTimestamp = sdf.parse(timestamp).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return lastTimestamp;
    }
}
