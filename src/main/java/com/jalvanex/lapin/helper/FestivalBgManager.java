/*
 * Loads the festival promotion image and keeps the current one in a single process-wide instance.
 * loadBgImage first fills bgImage from the local cache on the calling thread. It then fetches on
 * the thread pool, taking the endpoint from cloud config or a fixed default and keeping only the
 * first item of the reply. A successful reply is written back to the cache. The field is replaced,
 * and a HomeUISettingHolder event posted on EventBus, only when the fetched image differs from the
 * one held. refreshBgImage repeats the fetch without the cache read or a callback.
 */
package com.jalvanex.lapin.helper;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.lapin.LapinApplication;
import com.jalvanex.lapin.callback.ResultCallback2;
import com.jalvanex.lapin.database.CacheManager;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.FestivalBgImage;
import com.jalvanex.lapin.entity.HomeUISetting;
import com.jalvanex.lapin.entity.JsonDataCache;
import com.jalvanex.lapin.entity.LapinApiListMsg;
import com.jalvanex.lapin.entity.LapinCloud;
import com.jalvanex.lapin.holder.HomeUISettingHolder;
import com.jalvanex.lapin.utils.NetworkUtils2;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class FestivalBgManager {

    /**
     * Created lazily by getInstance with double-checked locking; volatile lets other threads see
     * the fully built object.
     */
    private static volatile FestivalBgManager instance;
    private final String defaultUrl = "http://api.shop.example/callback/getfestivalpromotion";
    /**
     * Null until the cache read or a fetch succeeds. Once a differing image arrives, onPostExecute
     * replaces it on the main thread.
     */
    private FestivalBgImage bgImage;
    /**
     * Kept between calls and overwritten only when cloud config names an endpoint. Otherwise the
     * URL built by an earlier load or refresh is reused, and the default is used only while the
     * field is still empty.
     */
    private String apiUrl;

    private FestivalBgManager() {

    }

    public static FestivalBgManager getInstance() {
        if (instance == null) {
            synchronized (FestivalBgManager.class) {
                if (instance == null) {
                    instance = new FestivalBgManager();
                }
            }
        }
        return instance;
    }

    /**
     * Drops the instance, so the next getInstance builds a fresh one with bgImage null. A task
     * that is already running still writes to the old instance it belongs to.
     */
    public static void reset() {
        instance = null;
    }

    public FestivalBgImage getBgImage() {
        return bgImage;
    }

    @SuppressLint("StaticFieldLeak")
    public void loadBgImage(final ResultCallback2 callback) {
        // cache first, then fetch
        loadCachedBgImage();

        // The cached value just loaded is what isSameImage compares against. A network result
        // identical to the cache therefore posts no event and reports flag 1.
        new AsyncTask<Void, Void, FestivalBgImage>() {
            @Override
            protected void onPreExecute() {
                if (callback != null) {
                    // onPreLoad receives null; any cached image is already readable through
                    // getBgImage at this point.
                    callback.onPreLoad(null);
                }
            }

            protected FestivalBgImage doInBackground(Void... param) {
                try {
                    // Runs on the worker thread; any exception from the config load, the fetch or
                    // parsing is logged and ends in a null result.
                    LapinCloud lapinCloud = CloudConfigManager.loadCloud(true);
                    if (lapinCloud != null && lapinCloud.getApi() != null && lapinCloud.getApi().getFestivalpromo() != null) {
                        apiUrl = new Api(lapinCloud.getApi().getFestivalpromo()).addPlatform().addChannel().toString();
                    }
                    if (TextUtils.isEmpty(apiUrl)) {
                        apiUrl = new Api(defaultUrl).addPlatform().addChannel().toString();
                    }

                    List<FestivalBgImage> list = fetchBgImageList(apiUrl);
                    // Only the first entry is used; an empty or null list falls through to return
                    // null.
                    if (list != null && list.size() >= 1) {
                        return list.get(0);
                    }
                } catch (NetworkUtils2.HttpException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            protected void onPostExecute(FestivalBgImage newBgImage) {
                // Code passed to the callback: 0 when a new, differing image was applied and
                // announced, 1 when nothing changed (failed fetch, empty list or same image).
                int rtnFlag = 1;
                if (newBgImage != null && !isSameImage(newBgImage)) {
                    // Assigned before posting, so a subscriber that reads getBgImage while
                    // handling the event sees the new value.
                    bgImage = newBgImage;
                    EventBus.getDefault().post(new HomeUISettingHolder(new HomeUISetting()));
                    rtnFlag = 0;
                }
                if (callback != null) {
                    callback.onResult(rtnFlag, 0, null);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same fetch as loadBgImage, but with no cache read and no callback, and it builds the URL
     * with addPlatform only. Changes are still announced through EventBus.
     */
    public void refreshBgImage() {
        new AsyncTask<Void, Void, FestivalBgImage>() {
            @Override
            protected FestivalBgImage doInBackground(Void... params) {
                try {
                    LapinCloud lapinCloud = CloudConfigManager.loadCloud(true);
                    if (lapinCloud != null && lapinCloud.getApi() != null && lapinCloud.getApi().getFestivalpromo() != null) {
                        apiUrl = new Api(lapinCloud.getApi().getFestivalpromo()).addPlatform().toString();
                    }
                    if (TextUtils.isEmpty(apiUrl)) {
                        apiUrl = new Api(defaultUrl).addPlatform().toString();
                    }

                    List<FestivalBgImage> list = fetchBgImageList(apiUrl);
                    if (list != null && list.size() >= 1) {
                        return list.get(0);
                    }
                } catch (NetworkUtils2.HttpException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(FestivalBgImage newBgImage) {
                if (newBgImage != null && !isSameImage(newBgImage)) {
                    bgImage = newBgImage;
                    EventBus.getDefault().post(new HomeUISettingHolder(new HomeUISetting()));
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reference equality covers two nulls, and exactly one null counts as different. Otherwise
     * every field listed below must match, with TextUtils.equals treating two null strings as
     * equal.
     */
    private boolean isSameImage(FestivalBgImage newBg) {
        if (this.bgImage == newBg) return true;
        if (newBg == null || this.bgImage == null) return false;

        return this.bgImage.isShowPromotion() == newBg.isShowPromotion()
                && TextUtils.equals(this.bgImage.getPromotionImage(), newBg.getPromotionImage())
                && TextUtils.equals(this.bgImage.getPromotionUrl(), newBg.getPromotionUrl())
                && TextUtils.equals(this.bgImage.getIconBgImage(), newBg.getIconBgImage())
                && TextUtils.equals(this.bgImage.getIconTextColor(), newBg.getIconTextColor())
                && TextUtils.equals(this.bgImage.getToolBarBgImage(), newBg.getToolBarBgImage())
                && TextUtils.equals(this.bgImage.getHome(), newBg.getHome())
                && TextUtils.equals(this.bgImage.getCategory(), newBg.getCategory())
                && TextUtils.equals(this.bgImage.getFubao(), newBg.getFubao())
                && TextUtils.equals(this.bgImage.getMy(), newBg.getMy())
                && TextUtils.equals(this.bgImage.getTextColor(), newBg.getTextColor());
    }

    /**
     * Gives an empty list when parsing yields null or isSuccess is false, otherwise whatever
     * getContent holds. HttpException, and any Gson error on malformed JSON, reaches the caller's
     * catch blocks.
     */
    private List<FestivalBgImage> fetchBgImageList(String url) throws NetworkUtils2.HttpException {
        List<FestivalBgImage> bgImageList = new ArrayList<>();
        String json = NetworkUtils2.fetchUrl(null, url);
        LapinApiListMsg<FestivalBgImage> lapinApiListMsg = parseMsg(json);
        // Only a successful message is cached, so a failed reply never replaces the stored JSON
        // that loadCachedBgImage reads.
        if (lapinApiListMsg != null && lapinApiListMsg.isSuccess()) {

            // save cache
            CacheManager.create(LapinApplication.appContext).saveFestivalCache(json);

            bgImageList = lapinApiListMsg.getContent();
        }
        return bgImageList;
    }

    /**
     * Runs on the calling thread before the async fetch. Only a non-empty list from a successful
     * cached message replaces bgImage; any read or parse failure leaves it unchanged.
     */
    private void loadCachedBgImage() {
        try {
            JsonDataCache cache = CacheManager.create(LapinApplication.appContext).loadFestivalCache();
            if (cache != null && !TextUtils.isEmpty(cache.getJson())) {
                LapinApiListMsg<FestivalBgImage> lapinApiListMsg = parseMsg(cache.getJson());
                if (lapinApiListMsg != null && lapinApiListMsg.isSuccess()) {
                    List<FestivalBgImage> stubList = lapinApiListMsg.getContent();
                    if (stubList != null && !stubList.isEmpty() && stubList.size() > 0) {
                        bgImage = stubList.get(0);
                    }
                }
            }
        } catch (Exception e) {
            // ignore cache read failures
        }
    }

    /**
     * The TypeToken subclass captures the full generic type, so Gson builds FestivalBgImage
     * elements instead of plain maps.
     */
    private LapinApiListMsg<FestivalBgImage> parseMsg(String content) {
        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<LapinApiListMsg<FestivalBgImage>>() {
        }.getType();
        return gson.fromJson(content, type);
    }

}
