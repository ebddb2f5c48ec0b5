/*
 * Keeps the mall API configuration in a lazily created singleton whose constructor reads it
 * synchronously from the local cache, falling back to a bundled asset. initCloudData is delivered
 * by EventBus on a background thread and starts an AsyncTask. That task compares the cached date
 * with the server's Last-Modified time and, when the server is newer or debug mode is on,
 * downloads, decrypts, trims and parses the payload, then caches it and replaces api. All parsing
 * goes through parseConfig.
 */
package com.jalvanex.lapin.helper;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.lapin.LapinApplication;
import com.jalvanex.lapin.callback.ResultCallback2;
import com.jalvanex.lapin.database.CacheManager;
import com.jalvanex.lapin.entity.JsonDataCache;
import com.jalvanex.lapin.entity.mall.MallCloudApi;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.CryptoUtils;
import com.jalvanex.lapin.utils.DateUtils;
import com.jalvanex.lapin.utils.HttpUtils;
import com.jalvanex.lapin.utils.SharedPrefUtils;
import com.jalvanex.lapin.utils.TestModeManager;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MallConfigLoader {

    private static volatile MallConfigLoader instance;
    private static String cacheKey="";
    /**
     * Replaced from the AsyncTask's background thread after a successful download; getApi returns
     * whatever was stored last.
     */
    private MallCloudApi api;

    public static MallConfigLoader getInstance() {
        if (instance == null) {
            synchronized (MallConfigLoader.class) {
                if (instance == null) {
                    instance = new MallConfigLoader();
                }
            }
        }
        return instance;
    }

    private MallConfigLoader() {
        api = loadConfig(true);
    }

    public static void resetInstance() {
        instance = null;
    }

    public MallCloudApi getApi() {
        return api;
    }

    /**
     * With connCloud true it tries the cached server JSON first; an empty cache or any exception
     * falls through to the bundled asset. That asset is also the only source when connCloud is
     * false.
     */
    public static MallCloudApi loadConfig(boolean connCloud) {
        MallCloudApi cloudApi = null;
        if (connCloud) {
            try {
                JsonDataCache cache=CacheManager.create(LapinApplication.a).loadApiData("https://mapi.mall.example/c/la.json");
                if((cache !=null) && (!TextUtils.isEmpty(cache.getJson()))) {
                    cloudApi = parseConfig(cache.getJson());
                }
            } catch (Exception e) {
                //pass
            }
        }
        if (cloudApi == null) {
            String localText = CommonUtils.readAssetText("Json/MallConfig.json");
            cloudApi = parseConfig(localText);
        }
        return cloudApi;
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    @SuppressLint("StaticFieldLeak")
    public void initCloudData(ResultCallback2 callback)
    {
        AsyncTask<Void, Void, MallCloudApi> task=new AsyncTask<Void, Void, MallCloudApi>() {
            @Override
            protected void onPreExecute() {}

            @Override
            protected MallCloudApi doInBackground(Void ... params) {
                long cacheDate=getCacheDate("https://mapi.mall.example/c/la.json");
                long updateDate=getRemoteLastModified("https://mapi.mall.example/c/la.json");
                MallCloudApi cloudApi = null;
                // The download runs only when the server time is strictly later, e.g. cached 1000
                // and remote 2000; equal values skip it. A failed remote check yields -1, so
                // nothing is fetched unless the cached date is lower or debug mode forces it.
                if ( (updateDate > cacheDate) || TestModeManager.isDebugEnabled()) {
                    try {
                        byte[] byteArray=HttpUtils.downloadBytes("https://mapi.mall.example/c/la.json", 8*1000, 1);
                        byte[] decByteArray = CryptoUtils.desDecrypt(byteArray, "");
                        String rawJson = new String(decByteArray, "utf-8");
                        // Cuts everything after the last closing brace so Gson sees only the JSON
                        // object. With no brace, lastIndexOf gives -1, the text becomes empty and
                        // parsing is skipped.
                        int charInd=rawJson.lastIndexOf("}");
                        if(charInd<rawJson.length()-1)
                        {
                            rawJson=rawJson.substring(0,charInd+1);
                        }
                        if (!TextUtils.isEmpty(rawJson)) {
                            cloudApi =parseConfig(rawJson);
                            // Only a non-null parse is cached, dated with the server time that the
                            // next run compares against.
                            if(cloudApi !=null)
                            {
                                CacheManager.create(LapinApplication.a).saveApiData("https://mapi.mall.example/c/la.json", rawJson, updateDate);
                                api = cloudApi;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return cloudApi;
            }

            protected void onResult(MallCloudApi result) {}

            @Override
            protected void onPostExecute(MallCloudApi result) {
                onResult(result);
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Nullable
    private static MallCloudApi parseConfig(String rawJson) {
        Gson gson=new Gson();
        Type type=new TypeToken<MallCloudApi>(){}.getType();
        // With debug mode on and mallData true (its default), the given text is discarded and the
        // test asset is parsed instead, so this also overrides cached and downloaded JSON.
        boolean mData=(Boolean)SharedPrefUtils.getSharedPref(LapinApplication.a,"mallData",true);
        if (TestModeManager.isDebugEnabled()&&mData) {
            rawJson= CommonUtils.readAssetText("Json/MallTestConfig.json");
        }
        return gson.fromJson(rawJson, type);
    }

    private long getCacheDate(String api)
    {
        // Returns the cached entry's date, or -1 when the entry is missing or empty, in which case
        // cacheKey is parsed instead; an exception keeps the last value assigned.
        long cacheDate=-1L;
        try {
            JsonDataCache cache=CacheManager.create(LapinApplication.a).loadApiData(api);
            if((cache !=null) && (!TextUtils.isEmpty(cache.getJson()))) {
                cacheDate=cache.getDate();
            }
            else {
                cacheDate=-1L;
            }
            if (cacheDate == -1) {
                cacheDate = DateUtils.parseCompactTimestamp(cacheKey);
            }
        } catch (Exception e) {
            //pass
        }

        return cacheDate;
    }

    private long getRemoteLastModified(String url) {
        long lastUpdate = -1L;
        try {
            // setFollowRedirects is a static HttpURLConnection setting, so it applies to every
            // later connection in the process.
            HttpURLConnection.setFollowRedirects(false);
            URL tUrl = new URL(url);
            HttpURLConnection conn =  (HttpURLConnection)tUrl.openConnection();
            conn.setConnectTimeout(1*1000);
            conn.setReadTimeout(1*1000);
            // getLastModified connects and reads the Last-Modified header, giving 0 when it is
            // absent; with 1-second timeouts, a slow server fails quickly to -1.
            lastUpdate = conn.getLastModified();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastUpdate;
    }

}
