/*
 * Acts as the app's background request hub: its @Subscribe methods take request objects posted on
 * EventBus, build URLs from the cloud-configured API, fetch and parse JSON with Gson, and most of
 * them answer by posting result events back on the bus. The list, slide, focus, banner, shortcut
 * and article loaders share one pattern: on success they cache the raw response under a key and
 * post the parsed content, and on an HttpException they parse the cached copy instead, post it if
 * usable, and report the error. Daily coin-task progress lives in shared preferences as
 * "time|count", keyed per user and task type. The remaining handlers cover device-name lookup,
 * splash assets, profile and account edits, and click reporting.
 */
package com.jalvanex.lapin;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.lapin.activity.BottomBarHolder;
import com.jalvanex.lapin.activity.LapinDetailActivity;
import com.jalvanex.lapin.activity.MyMessageActivity;
import com.jalvanex.lapin.database.CacheManager;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.CheckInTaskInfo;
import com.jalvanex.lapin.entity.DeviceRelatedCat;
import com.jalvanex.lapin.entity.ITHomeResultEntity;
import com.jalvanex.lapin.entity.JsonDataCache;
import com.jalvanex.lapin.entity.LaduCollectEntity;
import com.jalvanex.lapin.entity.LapinApiItemMsg;
import com.jalvanex.lapin.entity.LapinApiListMsg;
import com.jalvanex.lapin.entity.LapinArticleEntry;
import com.jalvanex.lapin.entity.LapinBannerEntity;
import com.jalvanex.lapin.entity.LapinCloudApi;
import com.jalvanex.lapin.entity.LapinCloudSwitch;
import com.jalvanex.lapin.entity.LapinFocusItem;
import com.jalvanex.lapin.entity.LapinInfoBottomBarEntity;
import com.jalvanex.lapin.entity.LapinInfoEvent;
import com.jalvanex.lapin.entity.LapinItem;
import com.jalvanex.lapin.entity.LapinShortcutEntity;
import com.jalvanex.lapin.entity.LapinSlideEntity;
import com.jalvanex.lapin.entity.SmallBanner;
import com.jalvanex.lapin.entity.SplashADEntity;
import com.jalvanex.lapin.entity.Time;
import com.jalvanex.lapin.entity.VoteCollectEntity;
import com.jalvanex.lapin.entity.VoteLaduEntity;
import com.jalvanex.lapin.fragment.ProfileNicknameFragment;
import com.jalvanex.lapin.fragment.ProfilePassFragment;
import com.jalvanex.lapin.helper.AccountVerificationService;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.helper.UserManager;
import com.jalvanex.lapin.holder.BindMobileRequestEvent;
import com.jalvanex.lapin.holder.BindMobileResultEvent;
import com.jalvanex.lapin.holder.BindQQResultEvent;
import com.jalvanex.lapin.holder.BirthdateUpdateResult;
import com.jalvanex.lapin.holder.CategoryList;
import com.jalvanex.lapin.holder.ContextAndCode;
import com.jalvanex.lapin.holder.ContextAndLabel;
import com.jalvanex.lapin.holder.ContextAndName;
import com.jalvanex.lapin.holder.ContextAndText;
import com.jalvanex.lapin.holder.ContextAndTitle;
import com.jalvanex.lapin.holder.ContextAndUrl;
import com.jalvanex.lapin.holder.ContextBox;
import com.jalvanex.lapin.holder.ContextCarrier;
import com.jalvanex.lapin.holder.ContextTitleUrl;
import com.jalvanex.lapin.holder.EmailCodeSentEvent;
import com.jalvanex.lapin.holder.EmptyEvent;
import com.jalvanex.lapin.holder.EmptyMarkerU;
import com.jalvanex.lapin.holder.HomeTabs;
import com.jalvanex.lapin.holder.ItemWrapper;
import com.jalvanex.lapin.holder.KeyValuePair;
import com.jalvanex.lapin.holder.ModifySexResultEvent;
import com.jalvanex.lapin.holder.ResultEntityHolder;
import com.jalvanex.lapin.holder.TextHolder;
import com.jalvanex.lapin.task.UserDataTask;
import com.jalvanex.lapin.utils.ApiClient;
import com.jalvanex.lapin.utils.ClickEventReporter;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.CryptoUtils;
import com.jalvanex.lapin.utils.ExecutorUtils;
import com.jalvanex.lapin.utils.HttpUtils;
import com.jalvanex.lapin.utils.NetworkUtils2;
import com.jalvanex.lapin.utils.NetworkUtils2.HttpException;
import com.jalvanex.lapin.utils.SharedPrefUtils;
import com.jalvanex.lapin.utils.TestModeManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LapinEventHandler {

    /**
     * Created lazily by getInstance and stays null until the first call.
     */
    private static LapinEventHandler instance;

    /**
     * Private, so the only instance comes from getInstance.
     */
    private LapinEventHandler() {
    }

    /**
     * Uses double-checked locking. The outer null test skips the lock once the instance exists,
     * and the inner test under the class lock stops two threads that race on first use from each
     * creating one.
     */
    public static LapinEventHandler getInstance() {
        if (instance == null) {
            synchronized (LapinEventHandler.class) {
                if (instance == null) {
                    instance = new LapinEventHandler();
                }
            }
        }
        return instance;
    }

    /**
     * 检查任务是否已经完成
     */
    public static boolean isTaskDone(Context context, int type) {
        // Defaults to true, so with no logged-in user a task is treated as finished without
        // reading preferences. Otherwise a task is done once today's stored count is above zero.
        boolean done = true;
        if (UserManager.getInstance().hasUserInfo()) {
            // For example, a stored "t|2" with t falling today gives 2 and done, while a count
            // saved on an earlier day gives 0 and not done.
            int todayCount = getTodayTaskCount(context, type);
            TestModeManager.logError("TAG", "checkTaskState：type-" + type + ", hasDone: " + (todayCount > 0));
            done = todayCount > 0;
        }
        return done;
    }

    /**
     * Returns -1 when no user is logged in, and 0 when nothing is stored or the stored time is
     * from another day. Otherwise it returns the count kept after the '|' separator. saveTaskState
     * writes this value in the same "millis|count" format.
     */
    public static int getTodayTaskCount(Context context, int type) {
        int todayCount = -1;
        if (UserManager.getInstance().hasUserInfo()) {
            // The "0|0" default holds time 0, whose day string differs from today's, so an unset
            // key yields 0 rather than -1.
            String string = (String) SharedPrefUtils.getSharedPref(context, getTaskStateKey(type), "0|0");
            if (!TextUtils.isEmpty(string) && string.contains("|")) {
                // Splits at the first '|': "t|3" gives timeString t and countString 3.
                // Long.valueOf and Integer.valueOf throw NumberFormatException if either part is
                // not numeric, and nothing here catches it.
                String timeString = string.substring(0, string.indexOf("|"));
                String countString = string.substring(string.indexOf("|") + 1);
                String dateOfResultString = new Time(new Date(Long.valueOf(timeString))).getYYYYMMDD();
                // Counts reset at the day boundary by comparing formatted day strings, not by
                // elapsed time. A count saved just before midnight reads as 0 just after it.
                if (new Time(new Date()).getYYYYMMDD().equals(dateOfResultString)) {
                    todayCount = Integer.valueOf(countString);
                } else {
                    todayCount = 0;
                }
            } else {
                todayCount = 0;
            }
        }
        return todayCount;
    }

    /**
     * Keys are per user and per task type, so accounts sharing a device keep separate counts. With
     * no user the key is empty, though every caller here checks hasUserInfo first.
     */
    private static String getTaskStateKey(int type) {
        String userId = "";
        if (UserManager.getInstance().hasUserInfo())
            userId = UserManager.getInstance().getUserInfo2().getUserID();
        else
            return "";
        // For example, user id 42 and type 6 give "coinTaskStateInfoHolder-42-6".
        return "coinTaskStateInfoHolder-" + userId + "-" + type;
    }

    /**
     * 尝试读取缓存列表
     */
    public static List<LapinItem> loadCachedList(@NonNull String cacheKey) {
        // Returns null when nothing is cached under the key. cacheList stores the whole message as
        // JSON, so the cached text is parsed back as a LapinApiListMsg before its content is
        // taken.
        List<LapinItem> items = null;
        CacheManager cacheManager = CacheManager.create(LapinApplication.appContext);
        JsonDataCache dataCache = cacheManager.loadApiData(cacheKey);
        if (dataCache != null) {
            Gson gson = new Gson();
            // The anonymous TypeToken keeps the LapinItem type argument at runtime, which Gson
            // needs in order to build LapinItem elements instead of generic maps.
            Type type = new TypeToken<LapinApiListMsg<LapinItem>>() {
            }.getType();
            LapinApiListMsg<LapinItem> msg = gson.fromJson(dataCache.getJson(), type);
            items = msg.getContent();
        }
        return items;
    }

    /**
     * 缓存列表
     */
    public static void cacheList(@NonNull String cacheKey, @NonNull LapinApiListMsg<LapinItem> msg) {
        // Stores the full message, not just its items, so loadCachedList and the fallback in
        // OnGetlapinListEvent can parse it with the same LapinApiListMsg type.
        Gson gson = new Gson();
        CacheManager cacheManager = CacheManager.create(LapinApplication.appContext);
        cacheManager.saveApiData(cacheKey, gson.toJson(msg));
    }

    /**
     * Posts a sticky LapinInfoEvent with the Infomation, Attention and Favorite counts from the
     * response. Because the event is sticky, a subscriber that registers later still gets the last
     * value. If building the URL throws, or the request fails, zeros are posted instead.
     */
    public static void fetchInfoCounts(Context context) {
        // Uses a final array rather than locals so the anonymous callback can write into it. All
        // three counts stay 0 unless the response carries content.
        final int[] counts = new int[]{0, 0, 0};
        try {
            String lapinInfo = CloudConfigManager.getInstance().getApi().getLapinInfo();
            String url = new Api(lapinInfo)
                    .addParam("userhash", UserManager.getInstance().getEncryptedCredentials(context))
                    .addPlatform().addChannel().addAppVer().toString();

            // enqueue returns at once and the callbacks fire later, so this method returns before
            // any event is posted.
            ApiClient.createApi().getLapinInfo(url).enqueue(new retrofit2.Callback<LapinApiItemMsg<LapinInfoEvent>>() {
                @Override
                public void onResponse(retrofit2.Call<LapinApiItemMsg<LapinInfoEvent>> call, retrofit2.Response<LapinApiItemMsg<LapinInfoEvent>> response) {
                    // A non-2xx status or a missing body posts nothing here, unlike onFailure. A
                    // successful body with null content still posts zeros.
                    if (response.isSuccessful() && response.body() != null) {
                        LapinApiItemMsg<LapinInfoEvent> msg = response.body();
                        if (msg != null && msg.getContent() != null) {
                            LapinInfoEvent infoEvent = msg.getContent();
                            counts[0] = infoEvent.Infomation;
                            counts[1] = infoEvent.Attention;
                            counts[2] = infoEvent.Favorite;
                        }
                        EventBus.getDefault().postSticky(new LapinInfoEvent(counts[0], counts[1], counts[2]));
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<LapinApiItemMsg<LapinInfoEvent>> call, Throwable throwable) {
                    EventBus.getDefault().postSticky(new LapinInfoEvent(counts[0], counts[1], counts[2]));
                }
            });
        } catch (Exception e) {
            EventBus.getDefault().postSticky(new LapinInfoEvent(counts[0], counts[1], counts[2]));
        }
    }

    /**
     * Answers with MyMessageActivity.MessageDeleteEvent, carrying true or false and the list
     * position that was passed in. An exception while building the URL is only printed and posts
     * no event.
     */
    public static void deleteMessage(Context context, final int position, int infoId) {
        try {
            String deleteMessage = CloudConfigManager.getInstance().getApi().getDeleteMessage();
            String url = new Api(deleteMessage)
                    .addParam("userhash", UserManager.getInstance().getEncryptedCredentials(context))
                    .addParam("infoid", infoId).addAppVer().addPlatform().addChannel().toString();
            ApiClient.createApi().getJsonObject(url).enqueue(new retrofit2.Callback<JsonObject>() {
                @Override
                public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                    // Success here means only a 2xx status with a parsed body; the JSON content
                    // itself is not inspected.
                    if (response.isSuccessful() && response.body() != null)
                        EventBus.getDefault().post(new MyMessageActivity.MessageDeleteEvent(true, position));
                    else
                        EventBus.getDefault().post(new MyMessageActivity.MessageDeleteEvent(false, position));
                }

                @Override
                public void onFailure(retrofit2.Call<JsonObject> call, Throwable throwable) {
                    EventBus.getDefault().post(new MyMessageActivity.MessageDeleteEvent(false, position));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on an EventBus background thread because the SOAP call below blocks, and does nothing
     * for a logged-out user. Otherwise it asks the server to credit task request.type, answers a
     * read-news request with CoinTaskResult, re-logs-in after a credited share, and raises today's
     * local count whenever the server reports done.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onDoCoinTaskEvent(CoinTaskRequest request) {
        if (UserManager.getInstance().hasUserInfo()) {
            String url = CloudConfigManager.getInstance().getApi().getGoldTask();
            boolean done = false;
            boolean success = false;
            try {
                // Builds a DoNewsTask request in the tempuri namespace, carrying the encrypted
                // user hash and the task type as a string.
                org.ksoap2.serialization.SoapObject object = new org.ksoap2.serialization.SoapObject("http://tempuri.org/", "DoNewsTask");
                object.addProperty("userHash", UserManager.getInstance().getEncryptedCredentials(request.context));
                object.addProperty("type", request.type + "");
                // 110 is ksoap2's SOAP 1.1 envelope version, and dotNet switches on the encoding
                // style that ASP.NET services expect.
                org.ksoap2.serialization.SoapSerializationEnvelope envelope = new org.ksoap2.serialization.SoapSerializationEnvelope(110);
                envelope.bodyOut = object;
                envelope.dotNet = true;
                envelope.setOutputSoapObject(object);
                // The call times out after 10000 ms. Any exception from it leaves both done and
                // success false.
                org.ksoap2.transport.HttpTransportSE httpTransportSE = new org.ksoap2.transport.HttpTransportSE(url, 10000);
                httpTransportSE.debug = false;
                httpTransportSE.call("http://tempuri.org/DoNewsTask", envelope);

                if (envelope.bodyIn != null && envelope.bodyIn instanceof org.ksoap2.serialization.SoapObject) {
                    org.ksoap2.serialization.SoapObject resultsRequestSOAP = (org.ksoap2.serialization.SoapObject) envelope.bodyIn;
                    // A missing DoNewsTaskResult property falls back to "false". Lowercasing lets
                    // a "True" reply compare equal to "true".
                    String result = resultsRequestSOAP.getPropertySafelyAsString("DoNewsTaskResult", "false").toLowerCase();
                    done = "true".equals(result);
                } else done = false;
                TestModeManager.logError("TAG", "DoTaskResult: type-" + request.type + ", result: " + done);
                // Reached only when the call returned without throwing. success therefore means
                // the exchange completed, whatever the server answered in done.
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // CoinTaskResult receives done as its first argument and success as its second. Only
            // the read-news type gets this event; no other type posts anything here.
            if (request.type == TASK_TYPE_READ_NEWS)
                EventBus.getDefault().post(new CoinTaskResult(done, success));
            else if (request.type == TASK_TYPE_SHARE) {
                // A share credited by the server triggers autoLoginWithSource with source
                // "fromShare".
                if (success && done) {
                    UserManager.getInstance().autoLoginWithSource(true, "fromShare");
                }
            }
            // The local count grows only on a server-confirmed completion. After a failure
            // isTaskDone stays false and the task can be sent again.
            if (done)
                saveTaskState(request.context, request.type, System.currentTimeMillis());
        }
    }

    /**
     * Does a read-modify-write of the day's count: the value from getTodayTaskCount plus one is
     * stored with the given time. For example, "t|4" from yesterday reads as 0 and becomes
     * "now|1", while "t|4" from today becomes "now|5". It is a no-op for a logged-out user.
     */
    public static void saveTaskState(Context context, int type, long time) {
        if (UserManager.getInstance().hasUserInfo()) {
            int count = getTodayTaskCount(context, type);
            count += 1;
            SharedPrefUtils.putSharedPref(context, getTaskStateKey(type), time + "|" + count);
        }
    }

    /**
     * Fetches check-in info with type 1 and posts a sticky CheckInResult, which holds null when
     * the body is empty. An HttpException or parse error is only printed and posts nothing, so the
     * last sticky result stays in place.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void GetCheckInTaskInfoEvent(CheckInRequest request) {
        String url = CloudConfigManager.getInstance().getApi().getCoinTask();
        url = new Api(url)
                .addParam("userhash", UserManager.getInstance().getEncryptedCredentials(request.context))
                .addParam("type", 1).toString();
        try {
            String result = NetworkUtils2.fetchUrl(request.context, url);
            if (!TextUtils.isEmpty(result)) {
                Gson gson = new Gson();
                // Gson parses straight into CheckInTaskInfo with no success check; malformed JSON
                // throws and lands in the catch.
                CheckInTaskInfo info = gson.fromJson(result, CheckInTaskInfo.class);
                EventBus.getDefault().postSticky(new CheckInResult(info));
            } else EventBus.getDefault().postSticky(new CheckInResult(null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the focus endpoint from the tab's title, loads it, and posts a FocusItemGroup tagged
     * with that title so each tab can pick out its own list.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void OnGetFocusEvent(HomeTabs.ContextAndTitle request) {
        List<LapinFocusItem> focusItems = null;

        LapinCloudApi cloudApi = CloudConfigManager.getInstance().getApi();
        String url;
        // Matching is on the exact title text, so a renamed tab must be renamed in these cases as
        // well.
        switch (request.title) {
            case "福包":
                url = cloudApi.getFubaoFocus();
                break;
            case "首页":
                url = cloudApi.getFocus();
                break;
            case "海淘":
                url = cloudApi.getHaitaoFocus();
                break;
            default:
                url = null;
        }
        // The URL with the platform parameter added is also the cache key used by loadFocusList
        // and by the fallback below, so both build it the same way.
        url = new Api(url).addPlatform().toString();
        try {
            // On success FocusItemGroup is posted even if the list is empty. loadFocusList returns
            // an empty list, not null, when the server reports failure.
            focusItems = loadFocusList(request.context, url, true);
            EventBus.getDefault().post(new HomeTabs.FocusItemGroup(focusItems, request.title));
        } catch (NetworkUtils2.HttpException e) {
            JsonDataCache cache = CacheManager.create(request.context).loadApiData(url);
            if (cache != null && !TextUtils.isEmpty(cache.getJson())) {
                String json = cache.getJson();
                LapinApiListMsg<LapinFocusItem> msg = new Gson().fromJson(json, new TypeToken<LapinApiListMsg<LapinFocusItem>>() {
                }.getType());
                if (msg.isSuccess()) {
                    focusItems = msg.getContent();
                    EventBus.getDefault().post(new HomeTabs.FocusItemGroup(focusItems, request.title));
                }
            }
            ClickEventReporter.reportApiRequestError(request.context, request.title + "", e.getStatusCode(), 1);
        }
    }

    /**
     * The raw JSON is cached under the URL only when the response succeeds with a non-empty list
     * and saveToCache is set, so an empty answer never overwrites a good cached one.
     */
    private List<LapinFocusItem> loadFocusList(Context context, String url, boolean saveToCache) throws NetworkUtils2.HttpException {
        List<LapinFocusItem> focusItems = new ArrayList<>();
        String json = NetworkUtils2.fetchUrl(context, url);
        LapinApiListMsg<LapinFocusItem> msg = new Gson().fromJson(json, new TypeToken<LapinApiListMsg<LapinFocusItem>>() {
        }.getType());
        if (msg.isSuccess()) {
            focusItems = msg.getContent();
            if (focusItems != null && !focusItems.isEmpty() && saveToCache) {
                CacheManager.create(context).saveApiData(url, json);
            }
        }
        return focusItems;
    }

    /**
     * Follows the focus-list pattern, keyed by the URL with platform, channel and app version
     * added. SlideListEvent is posted only for a non-empty successful list, so an empty answer
     * produces no event at all.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void getLapinSlideList(SlideRequest request) {
        Context context = request.context;
        String url = new Api(request.url).addPlatform().addChannel().addAppVer().toString();
        Log.e("TAG", "slideUrl: " + url);
        try {
            String json = NetworkUtils2.fetchUrl(context, url);
            Gson gson = new Gson();
            LapinApiListMsg<LapinSlideEntity> msg = gson.fromJson(json, new TypeToken<LapinApiListMsg<LapinSlideEntity>>() {
            }.getType());
            if (msg.isSuccess()) {
                List<LapinSlideEntity> slides = msg.getContent();
                if (slides != null && !slides.isEmpty()) {
                    EventBus.getDefault().post(new SlideListEvent(slides, request.tag));
                    CacheManager.create(context).saveApiData(url, json);
                }
            }
        } catch (NetworkUtils2.HttpException errorMsg) {
            JsonDataCache cache = CacheManager.create(context).loadApiData(url);
            if (cache != null && !TextUtils.isEmpty(cache.getJson())) {
                Gson gson = new Gson();
                String json = cache.getJson();
                LapinApiListMsg<LapinSlideEntity> msg = gson.fromJson(json, new TypeToken<LapinApiListMsg<LapinSlideEntity>>() {
                }.getType());
                if (msg.isSuccess()) {
                    List<LapinSlideEntity> slides = msg.getContent();
                    if (slides != null && !slides.isEmpty()) {
                        EventBus.getDefault().post(new SlideListEvent(slides, request.tag));
                    }
                }
            }
            ClickEventReporter.reportApiRequestError(context, request.tag + "", errorMsg.getStatusCode(), 1);
        }
    }

    /**
     * The result of a slide request. tag is copied from SlideRequest so several slide areas can
     * share one subscriber. The error constructor leaves slides null, and the list constructor
     * leaves error null.
     */
    public static class SlideListEvent {
        HttpException error;
        public String tag;
        List<LapinSlideEntity> slides;

        public SlideListEvent(List<LapinSlideEntity> slides, String tag) {
            this.slides = slides;
            this.tag = tag;
        }

        public SlideListEvent(HttpException error, String tag) {
            this.error = error;
            this.tag = tag;
        }

        public List<LapinSlideEntity> getSlides() {
            return slides;
        }
    }

    /**
     * Triggers getLapinSlideList. url is the bare endpoint; the handler adds platform, channel and
     * app version.
     */
    public static class SlideRequest {
        public Context context;
        public String url;
        public String tag;

        public SlideRequest(Context context, String url, String tag) {
            this.context = context;
            this.url = url;
            this.tag = tag;
        }
    }

    /**
     * Always posts exactly one ListEvent. On success, date is the current time and error is null.
     * On an HTTP error, items come from the cache under cacheKey with the cache's own date, or
     * stay null with date -1 when there is no key or no cache, and the exception is attached.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void OnGetlapinListEvent(ListRequest request) {
        List<LapinItem> items;
        long date;
        try {
            items = loadListAndCache(request.context, request.url, request.cacheKey);
            date = System.currentTimeMillis();
            EventBus.getDefault().post(new ListEvent(items, date, request.type, request.tag, null));
        } catch (NetworkUtils2.HttpException e) {
            e.printStackTrace();
            items = null;
            date = -1;
            if (!TextUtils.isEmpty(request.cacheKey)) {
                CacheManager manager = CacheManager.create(LapinApplication.appContext);
                JsonDataCache cache = manager.loadApiData(request.cacheKey);
                // A cache hit carries its save time in date, so subscribers can tell stored data
                // from fresh data.
                if (cache != null) {
                    date = cache.getDate();
                    Gson gson = new Gson();
                    Type type = new TypeToken<LapinApiListMsg<LapinItem>>() {
                    }.getType();
                    LapinApiListMsg<LapinItem> msg = gson.fromJson(cache.getJson(), type);
                    items = msg.getContent();
                }
            }
            EventBus.getDefault().post(new ListEvent(items, date, request.type, request.tag, e));
            ClickEventReporter.reportApiRequestError(request.context, request.tag, e.getStatusCode(), 1);
        }
    }

    /**
     * Triggers OnGetlapinListEvent. type and tag are echoed back in ListEvent for matching
     * answers, and an empty cacheKey turns off both caching and the offline fallback.
     */
    public static class ListRequest {
        Context context;
        int type;
        String tag, url;
        String cacheKey;

        public ListRequest(Context context, String url, int type, String tag, String cacheKey) {
            this.cacheKey = cacheKey;
            this.context = context;
            this.type = type;
            this.tag = tag;
            this.url = url;
        }
    }

    /**
     * Throws HttpException from fetchUrl so callers can fall back to the cache. It returns an
     * empty list when the body does not parse to a successful message, and the server's content,
     * possibly null, when it does. The raw body is cached only for a non-empty list and a
     * non-empty key.
     */
    public static List<LapinItem> loadListAndCache(Context context, String url, String cacheKey) throws NetworkUtils2.HttpException {
        List<LapinItem> items = new ArrayList<>();
        String result = NetworkUtils2.fetchUrl(context, url);
        Gson gson = new Gson();
        Type type = new TypeToken<LapinApiListMsg<LapinItem>>() {
        }.getType();
        // Gson returns null for an empty body, and the null check turns that into the empty-list
        // result.
        LapinApiListMsg<LapinItem> listMsg = gson.fromJson(result, type);
        if (listMsg != null && listMsg.isSuccess()) {
            items = listMsg.getContent();
            if (items != null && !items.isEmpty() && !TextUtils.isEmpty(cacheKey)) {
                CacheManager cacheManager = CacheManager.create(context);
                cacheManager.saveApiData(cacheKey, result);
            }
        }
        return items;
    }

    /**
     * type is read through getType2. date is -1 when neither the network nor the cache supplied
     * items.
     */
    public static class ListEvent {
        List<LapinItem> items;
        HttpException error;
        int type;
        long date;
        String tag;

        public ListEvent(List<LapinItem> items, long date, int type, String tag, HttpException error) {
            this.items = items;
            this.date = date;
            this.error = error;
            this.type = type;
            this.tag = tag;
        }

        public List<LapinItem> getItems() {
            return items;
        }

        public int getType2() {
            return type;
        }

        public String getTag() {
            return tag;
        }

        public HttpException getError() {
            return error;
        }

        public long getDate() {
            return date;
        }
    }

    /**
     * Triggers onGetArticleListEvent. An empty cacheKey turns off both caching and the fallback.
     */
    public static class SmallBannerRequest {
        Context context;
        String url, cacheKey;

        public SmallBannerRequest(Context context, String url, String cacheKey) {
            this.context = context;
            this.url = url;
            this.cacheKey = cacheKey;
        }
    }

    /**
     * Handles SmallBannerRequest despite its name. It posts a BannerEvent whose banner is null
     * when the answer is empty, unsuccessful or not exactly one entry. After an HTTP error, the
     * cached copy is posted only if it also holds exactly one entry.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetArticleListEvent(SmallBannerRequest request) {
        try {
            SmallBanner sb = loadSmallBanner(request.context, request.url, request.cacheKey);
            EventBus.getDefault().post(new BannerEvent(sb));
        } catch (HttpException e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(request.cacheKey)) {
                CacheManager cacheManager = CacheManager.create(LapinApplication.appContext);
                JsonDataCache cache = cacheManager.loadApiData(request.cacheKey);
                if (cache != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<LapinApiListMsg<SmallBanner>>() {
                    }.getType();
                    LapinApiListMsg<SmallBanner> listMsg = gson.fromJson(cache.getJson(), type);
                    if (listMsg != null && listMsg.isSuccess()) {
                        List<SmallBanner> list = listMsg.getContent();
                        if (list != null && list.size() == 1) {
                            EventBus.getDefault().post(new BannerEvent(list.get(0)));
                        }
                    }
                }
            }
            // The error is reported under the same label as in the recommended-article handler.
            ClickEventReporter.reportApiRequestError(request.context, "首页——文章导购", e.getStatusCode(), 1);
        }
    }

    /**
     * Accepts only a list of exactly one SmallBanner. Zero or several entries return null and are
     * not cached, so the cache only ever holds a usable single-banner answer.
     */
    private static SmallBanner loadSmallBanner(Context context, String url, String cacheKey) throws HttpException {
        String result = NetworkUtils2.fetchUrl(context, url);
        if (TextUtils.isEmpty(result)) return null;
        Gson gson = new Gson();
        Type type = new TypeToken<LapinApiListMsg<SmallBanner>>() {
        }.getType();
        LapinApiListMsg<SmallBanner> listMsg = gson.fromJson(result, type);
        if (listMsg != null && listMsg.isSuccess()) {
            List<SmallBanner> list = listMsg.getContent();
            if (list != null && list.size() == 1) {
                if (!TextUtils.isEmpty(cacheKey)) {
                    CacheManager cacheManager = CacheManager.create(context);
                    cacheManager.saveApiData(cacheKey, result);
                }
                return list.get(0);
            }
        }
        return null;
    }

    /**
     * The constructor is private, so only this class creates the event. banner may be null.
     */
    public static class BannerEvent {
        SmallBanner banner;

        private BannerEvent(SmallBanner banner) {
            this.banner = banner;
        }

        public SmallBanner getBanner() {
            return banner;
        }
    }

    /**
     * Triggers onGetHomeBannerEvent. tag is echoed in BannerResult so each banner slot can pick
     * out its own answer.
     */
    public static class HomeBannerRequest {
        Context context;
        String url, cacheKey, tag;

        public HomeBannerRequest(Context context, String url, String cacheKey, String tag) {
            this.context = context;
            this.url = url;
            this.cacheKey = cacheKey;
            this.tag = tag;
        }
    }

    /**
     * Follows the small-banner pattern, but the content is a single LapinBannerEntity object
     * rather than a one-item list. Success posts BannerResult even when the banner is null, while
     * the cache fallback posts only a non-null one. The error is reported with an empty label.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetHomeBannerEvent(HomeBannerRequest request) {
        try {
            LapinBannerEntity sb = loadBanner(request.context, request.url, request.cacheKey);
            EventBus.getDefault().post(new BannerResult(sb, request.tag));
        } catch (HttpException e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(request.cacheKey)) {
                CacheManager cacheManager = CacheManager.create(LapinApplication.appContext);
                JsonDataCache cache = cacheManager.loadApiData(request.cacheKey);
                if (cache != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<LapinApiItemMsg<LapinBannerEntity>>() {
                    }.getType();
                    LapinApiItemMsg<LapinBannerEntity> listMsg = gson.fromJson(cache.getJson(), type);
                    if (listMsg != null && listMsg.isSuccess()) {
                        LapinBannerEntity list = listMsg.getContent();
                        if (list != null) {
                            EventBus.getDefault().post(new BannerResult(list, request.tag));
                        }
                    }
                }
            }
            ClickEventReporter.reportApiRequestError(request.context, "", e.getStatusCode(), 1);
        }
    }

    /**
     * Returns null for an empty body, a failed message or missing content. Only a response that
     * has content is cached.
     */
    private static LapinBannerEntity loadBanner(Context context, String url, String cacheKey) throws HttpException {
        String result = NetworkUtils2.fetchUrl(context, url);
        if (TextUtils.isEmpty(result)) return null;
        Gson gson = new Gson();
        Type type = new TypeToken<LapinApiItemMsg<LapinBannerEntity>>() {
        }.getType();
        LapinApiItemMsg<LapinBannerEntity> listMsg = gson.fromJson(result, type);
        if (listMsg != null && listMsg.isSuccess()) {
            LapinBannerEntity item = listMsg.getContent();
            if (item != null) {
                if (!TextUtils.isEmpty(cacheKey)) {
                    CacheManager cacheManager = CacheManager.create(context);
                    cacheManager.saveApiData(cacheKey, result);
                }
                return item;
            }
        }
        return null;
    }

    /**
     * The constructor is private, so only this class builds it. tag is copied from
     * HomeBannerRequest.
     */
    public static class BannerResult {
        LapinBannerEntity banner;
        String tag;

        private BannerResult(LapinBannerEntity banner, String tag) {
            this.banner = banner;
            this.tag = tag;
        }

        public LapinBannerEntity getBanner() {
            return banner;
        }

        public String getTag() {
            return tag;
        }
    }

    /**
     * Uses the same single-object pattern as the home banner. On success it posts ShortcutEvent
     * with a possibly null shortcut; after an HTTP error it posts only a non-null cached one.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetMainEntryEvent(MainEntryRequest request) {
        try {
            LapinShortcutEntity sb = loadShortcut(request.context, request.url, request.cacheKey);
            EventBus.getDefault().post(new ShortcutEvent(sb));
        } catch (HttpException e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(request.cacheKey)) {
                CacheManager cacheManager = CacheManager.create(LapinApplication.appContext);
                JsonDataCache cache = cacheManager.loadApiData(request.cacheKey);
                if (cache != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<LapinApiItemMsg<LapinShortcutEntity>>() {
                    }.getType();
                    LapinApiItemMsg<LapinShortcutEntity> listMsg = gson.fromJson(cache.getJson(), type);
                    if (listMsg != null && listMsg.isSuccess()) {
                        LapinShortcutEntity list = listMsg.getContent();
                        if (list != null) {
                            EventBus.getDefault().post(new ShortcutEvent(list));
                        }
                    }
                }
            }
            ClickEventReporter.reportApiRequestError(request.context, "首页——快捷方式", e.getStatusCode(), 1);
        }
    }

    /**
     * Mirrors loadBanner for LapinShortcutEntity. It returns null unless the message succeeds with
     * content, which is then cached under a non-empty key.
     */
    private static LapinShortcutEntity loadShortcut(Context context, String url, String cacheKey) throws HttpException {
        String result = NetworkUtils2.fetchUrl(context, url);
        if (TextUtils.isEmpty(result)) return null;
        Gson gson = new Gson();
        Type type = new TypeToken<LapinApiItemMsg<LapinShortcutEntity>>() {
        }.getType();
        LapinApiItemMsg<LapinShortcutEntity> listMsg = gson.fromJson(result, type);
        if (listMsg != null && listMsg.isSuccess()) {
            LapinShortcutEntity item = listMsg.getContent();
            if (item != null) {
                if (!TextUtils.isEmpty(cacheKey)) {
                    CacheManager cacheManager = CacheManager.create(context);
                    cacheManager.saveApiData(cacheKey, result);
                }
                return item;
            }
        }
        return null;
    }

    /**
     * The constructor is private. shortcut is null when the server answered without usable
     * content.
     */
    public static class ShortcutEvent {
        LapinShortcutEntity shortcut;

        private ShortcutEvent(LapinShortcutEntity shortcut) {
            this.shortcut = shortcut;
        }

        public LapinShortcutEntity getShortcut() {
            return shortcut;
        }
    }

    /**
     * Triggers onGetMainEntryEvent. An empty cacheKey turns off both caching and the fallback.
     */
    public static class MainEntryRequest {
        Context context;
        String url, cacheKey;

        public MainEntryRequest(Context context, String url, String cacheKey) {
            this.context = context;
            this.url = url;
            this.cacheKey = cacheKey;
        }
    }

    /**
     * Triggers onGetRecommendArticleEvent. Its cacheKey has the same role as in the other request
     * holders.
     */
    public static class ArticleRequest {
        Context context;
        String url, cacheKey;

        public ArticleRequest(Context context, String url, String cacheKey) {
            this.context = context;
            this.url = url;
            this.cacheKey = cacheKey;
        }
    }

    /**
     * Applies the exactly-one-entry rule to LapinArticleEntry. Success posts ArticleEvent even
     * with a null article, while the cache fallback posts only a single cached entry.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetRecommendArticleEvent(ArticleRequest request) {
        try {
            LapinArticleEntry sb = loadArticle(request.context, request.url, request.cacheKey);
            EventBus.getDefault().post(new ArticleEvent(sb));
        } catch (HttpException e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(request.cacheKey)) {
                CacheManager cacheManager = CacheManager.create(LapinApplication.appContext);
                JsonDataCache cache = cacheManager.loadApiData(request.cacheKey);
                if (cache != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<LapinApiListMsg<LapinArticleEntry>>() {
                    }.getType();
                    LapinApiListMsg<LapinArticleEntry> listMsg = gson.fromJson(cache.getJson(), type);
                    if (listMsg != null && listMsg.isSuccess()) {
                        List<LapinArticleEntry> list = listMsg.getContent();
                        if (list != null && list.size() == 1) {
                            EventBus.getDefault().post(new ArticleEvent(list.get(0)));
                        }
                    }
                }
            }
            ClickEventReporter.reportApiRequestError(request.context, "首页——文章导购", e.getStatusCode(), 1);
        }
    }

    /**
     * Returns the only entry of a one-item list and caches the body. Empty bodies, failed messages
     * and lists of any other size give null and leave the cache unchanged.
     */
    private static LapinArticleEntry loadArticle(Context context, String url, String cacheKey) throws HttpException {
        String result = NetworkUtils2.fetchUrl(context, url);
        if (TextUtils.isEmpty(result)) return null;
        Gson gson = new Gson();
        Type type = new TypeToken<LapinApiListMsg<LapinArticleEntry>>() {
        }.getType();
        LapinApiListMsg<LapinArticleEntry> listMsg = gson.fromJson(result, type);
        if (listMsg != null && listMsg.isSuccess()) {
            List<LapinArticleEntry> list = listMsg.getContent();
            if (list != null && list.size() == 1) {
                if (!TextUtils.isEmpty(cacheKey)) {
                    CacheManager cacheManager = CacheManager.create(context);
                    cacheManager.saveApiData(cacheKey, result);
                }
                return list.get(0);
            }
        }
        return null;
    }

    /**
     * The constructor is private. article is null when the server gave no single usable entry.
     */
    public static class ArticleEvent {
        LapinArticleEntry article;

        private ArticleEvent(LapinArticleEntry article) {
            this.article = article;
        }

        public LapinArticleEntry getArticle() {
            return article;
        }
    }

    /**
     * Tells the server that a product's coupon no longer works, but only when the cloud switch
     * provides a detail-page URL and its dpb flag is on. The answer is only logged. A null wrapper
     * or item is ignored.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onCouponDisableEvent(ItemWrapper wrapper) {
        if (wrapper == null || wrapper.getItem() == null) return;
        int pid = wrapper.getItem().getProductid();
        LapinCloudSwitch cloudSwitch = CloudConfigManager.getInstance().getCloudSwitch();
        if (cloudSwitch != null) {
            String detailPageUrl = cloudSwitch.getDp();
            if (!TextUtils.isEmpty(detailPageUrl) && cloudSwitch.isDpb()) {
                // Seconds since the epoch. The same value goes into both the signature and the
                // timestamp parameter, so both must come from this one reading.
                long timestamp = new Date().getTime() / 1000;
                // Chooses the separator from the existing URL: "p" becomes "p?pid=…" while "p?a=1"
                // becomes "p?a=1&pid=…".
                String url = detailPageUrl + (detailPageUrl.contains("?") ? "&" : "?");
                url += "pid=" + pid + "&signature=" + NetworkUtils2.buildSortedSign(timestamp, pid) + "&timestamp=" + timestamp;
                // Mode 2 adds disabletype=2; other modes send no disable type.
                if (wrapper.getMode() == 2)
                    url += "&disabletype=2";
                try {
                    String result = NetworkUtils2.fetchUrl(LapinApplication.appContext, url);
                    Gson gson = new Gson();
                    LapinApiItemMsg<String> msg = gson.fromJson(result, new TypeToken<LapinApiItemMsg<String>>() {
                    }.getType());
                    if (msg != null)
                        TestModeManager.logError("response", "Coupon is invalid—— " + msg.getMessage() + " " + url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Triggers onGetDeviceName.
     */
    public static class DeviceNameRequest {
        public Context context;

        public DeviceNameRequest(Context context) {
            this.context = context;
        }
    }

    /**
     * Asks the server for the device name only when none is stored under "deviceName", then posts
     * EmptyMarkerU, which getDeviceRelatedCatsFromServer in this class subscribes to. Because the
     * name is stored before the post, the category request reads the resolved name.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetDeviceName(DeviceNameRequest request) {
        String deviceName = (String) SharedPrefUtils.getSharedPref(request.context, "deviceName", "");
        if (TextUtils.isEmpty(deviceName)) {
            // An empty answer is not stored, so the next request asks the server again.
            deviceName = fetchDeviceName();
            if (!TextUtils.isEmpty(deviceName)) {
                SharedPrefUtils.putSharedPref(request.context, "deviceName", deviceName);
            } else deviceName = "";
        }
        TestModeManager.logError("TAG", "Device Name: " + deviceName);
        EventBus.getDefault().post(new EmptyMarkerU());
    }

    /**
     * POSTs client=8 and the URL-encoded model and manufacturer to the device endpoint, with
     * 5-second connect and read timeouts. On status 200 it reads the whole body and returns its
     * "device" field. Any other status, a missing field or any exception yields an empty string.
     */
    private String fetchDeviceName() {
        String result = "";
        try {
            // Encoding first keeps spaces in model names from breaking the form body, and leaves
            // getBytes only ASCII to convert.
            String encodedDeviceName = URLEncoder.encode(Build.MODEL + " " + Build.MANUFACTURER, "utf-8");
            String url = CloudConfigManager.getInstance().getApi().getDevice();
            String paramStr = "client=8&device=" + encodedDeviceName;

            URL refreshUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) refreshUrl.openConnection();
            conn.setRequestMethod("POST");
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            conn.setDoOutput(true);
            OutputStream outStream = conn.getOutputStream();
            outStream.write(paramStr.getBytes());
            outStream.flush();
            outStream.close();
            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Reads in 1 KB chunks until read returns -1, then decodes the bytes with the
                // platform default charset.
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                byte[] bytes = baos.toByteArray();
                result = new String(bytes);
                baos.close();
                is.close();
            } else result = "";
            //解析返回数据
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                // getString throws when "device" is absent, and the catch turns that into an empty
                // result.
                result = jsonObject.getString("device");
                if (result == null) result = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * Reads device-related categories without network access. It uses the cache entry written by
     * getDeviceRelatedCatsFromServer under the same URL, or else the bundled asset file, and
     * returns null only when the chosen text is empty.
     */
    public List<DeviceRelatedCat> getDeviceRelatedCats() {
        String api = CloudConfigManager.getInstance().getApi().getDeviceCat();
        // This must match the URL built in getDeviceRelatedCatsFromServer exactly, since that
        // string is the cache key.
        String url = new Api(api).addParam("device", Uri.encode(getDeviceName(LapinApplication.appContext))).addPlatform().toString();
        JsonDataCache cache = CacheManager.create(LapinApplication.appContext).loadApiData(url);
        String json;
        if (cache != null)
            json = cache.getJson();
        else
            json = CommonUtils.readAssetText("Json/DeviceCatList.json");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            LapinApiListMsg<DeviceRelatedCat> msg = gson.fromJson(json, new TypeToken<LapinApiListMsg<DeviceRelatedCat>>() {
            }.getType());
            return msg.getContent();
        }
        return null;
    }

    /**
     * Until a server-resolved name is stored, falls back to the Build model and manufacturer text
     * that fetchDeviceName sends.
     */
    public static String getDeviceName(Context context) {
        String deviceName = (String) SharedPrefUtils.getSharedPref(context, "deviceName", "");
        if (TextUtils.isEmpty(deviceName))
            deviceName = Build.MODEL + " " + Build.MANUFACTURER;
        return deviceName;
    }

    /**
     * Runs after EmptyMarkerU. It caches the body and posts CategoryList for a non-empty list only
     * when the body differs from the cached copy or no cache exists. An unchanged answer posts
     * nothing, and getDeviceRelatedCats still returns the cached copy.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void getDeviceRelatedCatsFromServer(EmptyMarkerU marker) {
        String api = CloudConfigManager.getInstance().getApi().getDeviceCat();
        String url = new Api(api).addParam("device", Uri.encode(getDeviceName(LapinApplication.appContext))).addPlatform().toString();
        try {
            String json = NetworkUtils2.fetchUrl(LapinApplication.appContext, url);
            if (!TextUtils.isEmpty(json)) {
                JsonDataCache cache = CacheManager.create(LapinApplication.appContext).loadApiData(url);
                if (cache == null || !json.equals(cache.getJson())) {
                    // The cache is written before parsing, so it holds the new body even if that
                    // body then fails to parse.
                    CacheManager.create(LapinApplication.appContext).saveApiData(url, json);
                    Gson gson = new Gson();
                    LapinApiListMsg<DeviceRelatedCat> msg = gson.fromJson(json, new TypeToken<LapinApiListMsg<DeviceRelatedCat>>() {
                    }.getType());
                    List<DeviceRelatedCat> items = msg.getContent();
                    if (items != null && !items.isEmpty())
                        EventBus.getDefault().post(new CategoryList(items));
                }
            }
        } catch (HttpException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gathers bottom-bar data for product request.code from two independent calls, the comment
     * count and the LaduCollectEntity state. It always posts one BottomBarHolder, and a failure in
     * either call keeps that part at its default: 0 comments or a fresh entity.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLapinInfoBottomDataEvent(ContextAndCode request) {
        int commentCount = 0;
        LapinInfoBottomBarEntity entity = new LapinInfoBottomBarEntity();
        try {
            String commentApi = CloudConfigManager.getInstance().getApi().getCommentCount();
            String url = new Api(commentApi)
                    .addParam("productid", request.code)
                    .toString();
            // The comment count comes from a POST whose JSON holds a success flag and the count in
            // "result". A missing key throws, and the catch resets the count to 0.
            String jsonResult = NetworkUtils2.postJson(url);
            JSONObject jsonObject = new JSONObject(jsonResult);
            if (jsonObject != null) {
                boolean success = jsonObject.getBoolean("success");
                if (success)
                    commentCount = jsonObject.getInt("result");
            }
        } catch (Exception e) {
            e.printStackTrace();
            commentCount = 0;
        }
        LaduCollectEntity laduCollectEntity = new LaduCollectEntity();
        try {
            String laduCollect = CloudConfigManager.getInstance().getApi().getLaduCollect();
            // The nickname is URL-encoded and sent only for a logged-in user; otherwise the
            // parameter is empty.
            String url = new Api(laduCollect)
                    .addParam("pid", request.code)
                    .addParam("userhash", UserManager.getInstance().getEncryptedCredentials(request.context))
                    .addParam("nickname", UserManager.getInstance().hasUserInfo() ? URLEncoder.encode(UserManager.getInstance().getUserInfo2().getNickname(), "utf-8") : "")
                    .addAppVer().addPlatform().addChannel()
                    .toString();
            String json = NetworkUtils2.fetchUrl(request.context, url);
            Gson gson = new Gson();
            LapinApiItemMsg<LaduCollectEntity> msg = gson.fromJson(json, new TypeToken<LapinApiItemMsg<LaduCollectEntity>>() {
            }.getType());
            // A failed or missing message keeps the default entity in place.
            if (msg != null && msg.isSuccess())
                laduCollectEntity = msg.getContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
        entity.setProductId(request.code);
        entity.setCommentCount(commentCount);
        entity.setLaduCollectEntity(laduCollectEntity);
        EventBus.getDefault().post(new BottomBarHolder(entity));
    }

    /**
     * Sends a vote of request.laduType for the product and posts VoteLaduEvent with the server's
     * content only on success. Failures are printed and post nothing, so the page gets no answer
     * for them.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetLaduEvent(LapinDetailActivity.LaduRequestEvent request) {
        try {
            String voteLadu = CloudConfigManager.getInstance().getApi().getVoteLadu();
            String url = new Api(voteLadu)
                    .addParam("pid", request.productId)
                    .addParam("ladutype", request.laduType)
                    .addParam("userhash", UserManager.getInstance().getEncryptedCredentials(request.context))
                    .addParam("nickname", UserManager.getInstance().hasUserInfo() ? URLEncoder.encode(UserManager.getInstance().getUserInfo2().getNickname(), "utf-8") : "")
                    .addAppVer().addPlatform().addChannel()
                    .toString();
            String json = NetworkUtils2.fetchUrl(request.context, url);
            Gson gson = new Gson();
            LapinApiItemMsg<VoteLaduEntity> msg = gson.fromJson(json, new TypeToken<LapinApiItemMsg<VoteLaduEntity>>() {
            }.getType());
            if (msg != null && msg.isSuccess())
                EventBus.getDefault().post(new LapinDetailActivity.VoteLaduEvent(msg.getContent()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a favorite change, with favoritetype from favoriteAction plus producttype.
     * VoteCollectEvent is posted only on success; any failure posts nothing.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetVoteCollectEvent(LapinDetailActivity.CollectRequestEvent request) {
        try {
            String voteCollect = CloudConfigManager.getInstance().getApi().getVoteCollect();
            String url = new Api(voteCollect)
                    .addParam("pid", request.productId)
                    .addParam("favoritetype", request.favoriteAction)
                    .addParam("producttype", request.productType)
                    .addParam("userhash", UserManager.getInstance().getEncryptedCredentials(request.context))
                    .addParam("nickname", UserManager.getInstance().hasUserInfo() ? URLEncoder.encode(UserManager.getInstance().getUserInfo2().getNickname(), "utf-8") : "")
                    .addAppVer().addPlatform().addChannel()
                    .toString();
            String json = NetworkUtils2.fetchUrl(request.context, url);
            Gson gson = new Gson();
            LapinApiItemMsg<VoteCollectEntity> msg = gson.fromJson(json, new TypeToken<LapinApiItemMsg<VoteCollectEntity>>() {
            }.getType());
            if (msg != null && msg.isSuccess())
                EventBus.getDefault().post(new LapinDetailActivity.VoteCollectEvent(msg.getContent()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the splash list and writes it with Java serialization to sps.dat in the files
     * directory, then downloads the media files it names into the cache directory. An empty,
     * failed or unparsable answer writes nothing, so the previous sps.dat stays in place.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onDownloadSplashData(ContextCarrier carrier) {
        try {
            String splashad = CloudConfigManager.getInstance().getApi().getSplashad();
            String url = new Api(splashad).addAppVer().addPlatform().addChannel().toString();
            TestModeManager.logError("request", "url: " + url);
            String json = NetworkUtils2.fetchUrl(carrier.getContext(), url);
            Gson gson = new Gson();
            LapinApiListMsg<SplashADEntity> msg = gson.fromJson(json, new TypeToken<LapinApiListMsg<SplashADEntity>>() {
            }.getType());
            if (msg != null && msg.isSuccess()) {
                List<SplashADEntity> entities = msg.getContent();
                if (entities != null && !entities.isEmpty()) {
                    // in debug mode the first entry is replaced by a test splash chosen in the preferences
                    if (TestModeManager.isDebugEnabled()) {
                        // The first entry keeps its other fields but gets an empty end time and a
                        // fixed click link. The "splashTest" preference then picks one of three
                        // file setups; 0 or any other value keeps the server's file fields.
                        SplashADEntity entity = entities.get(0);
                        entity.setEndTime("");
                        entity.setClickUrl("lapin://app.example/?appinsidepage=myassets");
                        // The cast expects the preference to hold an Integer. The default 0
                        // matches no case.
                        int testFile = (int) SharedPrefUtils.getSharedPref(carrier.getContext(), "splashTest", 0);
                        switch (testFile) {
                            case 1:
                                entity.setFileName("31kx.jpg");
                                entity.setFileSize("");
                                entity.setFileType("1");
                                entity.setFileUrl("");
                                break;
                            case 2:
                                entity.setFileName("");
                                entity.setFileSize("");
                                entity.setFileType("3");
                                entity.setFileUrl("");
                                break;
                            case 3:
                                entity.setFileName("ideo.mp4");
                                entity.setFileSize("");
                                entity.setFileType("4");
                                entity.setFileUrl("https://cdn.example/video.mp4");
                                break;
                        }
                        // The list is reduced to that single modified entry before it is saved and
                        // downloaded.
                        entities.clear();
                        entities.add(entity);
                    }
                    String cachePath = carrier.getContext().getFilesDir() + File.separator + "sps.dat";
                    // Java serialization needs the list and each SplashADEntity to be
                    // Serializable, and sps.dat can only be read back with a compatible
                    // SplashADEntity class.
                    ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(cachePath));
                    oos.writeObject(entities);
                    oos.close();
                    // Files download after sps.dat is written, on this same background thread.
                    downloadSplashFiles(carrier.getContext(), entities);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set while downloadSplashFiles runs, so a second call made meanwhile returns at once instead
     * of downloading the same files again.
     */
    private static boolean syncingSplash = false;

    /**
     * Downloads each entry that has both a file URL and a file type into the cache directory under
     * its file name, with a 20000 ms timeout. A download error is printed and the loop moves on to
     * the next entry.
     */
    public static void downloadSplashFiles(Context context, List<SplashADEntity> entities) {
        if (!syncingSplash) {
            syncingSplash = true;
            for (SplashADEntity ent : entities) {
                String url = ent.getFileUrl();
                String fileType = ent.getFileType();
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fileType)) {
                    String fileSize = ent.getFileSize();
                    // The name comes from the server response, so the path is checked with
                    // isInsideDir before any write. A name that resolves outside the cache
                    // directory, such as one containing "../", is skipped.
                    String fullPath = context.getCacheDir() + File.separator + ent.getFileName();
                    File file = new File(fullPath);
                    if (!isInsideDir(context.getCacheDir(), file))
                        continue;
                    boolean needDownload = true;
                    if (file.exists()) {
                        // Sizes are compared as text: if the stored size equals the existing
                        // file's size, the download is skipped. Any mismatch, including a partial
                        // earlier download, fetches the file again.
                        if (TextUtils.equals(fileSize, String.valueOf(CommonUtils.getFileSize(file)))) {
                            needDownload = false;
                        }
                    }
                    if (needDownload)
                        try {
                            HttpUtils.downloadFile(url, fullPath, 20000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }
            }
            syncingSplash = false;
        }
    }

    /**
     * Returns true when the file lies beneath dir after both paths are resolved canonically, with
     * "." and ".." removed and links followed. The separator appended to the base stops a sibling
     * such as "cache2" from matching "cache", and an IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Stores seven search keys in shared preferences under the same names as their JSON fields.
     * content is itself a JSON string and is parsed a second time. Every getString runs before any
     * write, so a missing key throws and nothing is stored rather than a partial set.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetSearchKeyEventEvent(ContextBox box) {
        try {
            String api = CloudConfigManager.getInstance().getApi().getRecommendSearchKey();
            String jsonResult = NetworkUtils2.fetchUrl(box.context, api);
            JSONObject jsonObject = new JSONObject(jsonResult);
            if (jsonObject != null) {
                boolean success = jsonObject.getBoolean("success");
                if (success) {
                    String result = jsonObject.getString("content");
                    JSONObject obj = new JSONObject(result);
                    String productKey = obj.getString("ProductKey");
                    String productWordKey = obj.getString("ProductWordKey");
                    String fubaoKey = obj.getString("FubaoKey");
                    String fuBaoWordKey = obj.getString("FubaoWordKey");
                    String haitaoKey = obj.getString("HaitaoKey");
                    String dpKey = obj.getString("MallKey");
                    String dpWordKey = obj.getString("MallWordKey");
                    SharedPrefUtils.putSharedPref(box.context, "ProductKey", productKey);
                    SharedPrefUtils.putSharedPref(box.context, "ProductWordKey", productWordKey);
                    SharedPrefUtils.putSharedPref(box.context, "FubaoKey", fubaoKey);
                    SharedPrefUtils.putSharedPref(box.context, "FubaoWordKey", fuBaoWordKey);
                    SharedPrefUtils.putSharedPref(box.context, "HaitaoKey", haitaoKey);
                    SharedPrefUtils.putSharedPref(box.context, "MallKey", dpKey);
                    SharedPrefUtils.putSharedPref(box.context, "MallWordKey", dpWordKey);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subscribes to EmptyEvent in the default POSTING mode and does nothing with it.
     */
    @Subscribe
    public void emptyEvent(EmptyEvent event) {
    }

    /**
     * Reports a product click to the cloud switch's clickCallBack URL when one is set. The URL is
     * built on the calling thread with channel and type URL-encoded, and the request is handed to
     * ExecutorUtils with a 5000 ms timeout. Errors at either stage are only printed.
     */
    public void reportClick(final int pid, String title, String type, boolean isHighCommission) {
        try {
            LapinCloudSwitch cloudSwitch = CloudConfigManager.getInstance().getCloudSwitch();
            String clickCallBack = cloudSwitch.getClickCallBack();
            if (!TextUtils.isEmpty(clickCallBack)) {
                // userid is empty for a logged-out user, and IsHighCommission is sent as "true" or
                // "false".
                final String url = new Api(clickCallBack)
                        .addParam("pid", pid)
                        .addParam("channel", URLEncoder.encode(title, "utf-8"))
                        .addParam("type", URLEncoder.encode(type, "utf-8"))
                        .addParam("userid", UserManager.getInstance().hasUserInfo() ? UserManager.getInstance().getUserInfo2().getUserID() : "")
                        .addParam("IsHighCommission", String.valueOf(isHighCommission))
                        .addAppVer().addChannel().addPlatform()
                        .toString();
                TestModeManager.logError("hitCount", "Url: " + url);
                // url is final so the Runnable can capture it.
                ExecutorUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            NetworkUtils2.fetchUrlWithTimeout(LapinApplication.appContext, url, 5000);
                        } catch (HttpException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Triggers onDoCoinTaskEvent. Only TASK_TYPE_READ_NEWS gets a CoinTaskResult and only
     * TASK_TYPE_SHARE a re-login; other types are still sent to the server and counted locally.
     */
    public static class CoinTaskRequest {
        Context context;
        int type;

        public CoinTaskRequest(Context context, int type) {
            this.context = context;
            this.type = type;
        }
    }

    /**
     * Task type codes sent to the server and used in the per-type preference key.
     */
    public final static int TASK_TYPE_READ_NEWS = 2;
    public final static int TASK_TYPE_SHARE = 6;

    /**
     * The answer to a read-news task. onDoCoinTaskEvent passes the server's done flag as success,
     * and whether the SOAP exchange completed as shared.
     */
    public static class CoinTaskResult {
        boolean success;
        boolean shared;

        public CoinTaskResult(boolean success, boolean shared) {
            this.success = success;
            this.shared = shared;
        }

        public boolean getSuccess() {
            return success;
        }

        public boolean getShared() {
            return shared;
        }
    }

    // ---- profile edits: EditProfileActivity's pages post these requests and wait for the answers

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onModifyNickname(ProfileNicknameFragment.NicknameRequestEvent request) {
        // msg stays null when encoding or the request fails, which yields result 0 with an empty
        // message. The requested nickname is echoed back in the result either way.
        LapinApiItemMsg<String> msg = null;
        try {
            // addUserhash adds the user hash, and fetchProfileEdit appends app version, platform
            // and channel before fetching.
            msg = fetchProfileEdit(new Api(CloudConfigManager.getInstance().getApi().getModifyNickname())
                    .addUserhash().addParam("nickname", URLEncoder.encode(request.nickname, "UTF-8")));
        } catch (UnsupportedEncodingException ignored) {
        }
        EventBus.getDefault().post(new ProfileNicknameFragment.ModifyNicknameResultEvent(
                msg != null && msg.isSuccess() ? 1 : 0, msg == null ? "" : msg.getMessage(), request.nickname));
    }

    /**
     * Only the MD5 hash of the new password is sent. The result event carries the plain password
     * from the request, with 1 for success and 0 otherwise.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onModifyPassword(ProfilePassFragment.NewPasswordEvent request) {
        LapinApiItemMsg<String> msg = fetchProfileEdit(new Api(CloudConfigManager.getInstance().getApi().getModifyPwd())
                .addUserhash().addParam("newpwd", CryptoUtils.md5(request.password)));
        EventBus.getDefault().post(new ProfilePassFragment.ModifyPwdResult(
                msg != null && msg.isSuccess() ? 1 : 0, msg == null ? "" : msg.getMessage(), request.password));
    }

    /** The answer of a profile edit URL ({"success","content","message"}), or null when there is none. */
    private static LapinApiItemMsg<String> fetchProfileEdit(Api api) {
        // Every exception, whether from the network or from Gson, becomes null, so callers cannot
        // tell a network failure from a bad answer.
        try {
            String json = NetworkUtils2.fetchUrl(LapinApplication.appContext, api.addAppVer().addPlatform().addChannel().toString());
            return new Gson().fromJson(json, new TypeToken<LapinApiItemMsg<String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // ---- account profile: the mobile and e-mail pages bind through the SMS service (sms.asmx SendSms sends the
    // code to the number or address, VerifyMobile checks it), the QQ page and ProfileMoreActivity's sex and
    // birthday go through UserDataTask (user.asmx MP), the Alipay page through the cloud's modifyAlipay URL.

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSendMobileCode(ContextAndText request) {
        // Runs the blocking service call on a background thread and posts its reply string wrapped
        // in TextHolder.
        EventBus.getDefault().post(new TextHolder(AccountVerificationService.callSmsService("SendSms", request.text)));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSendEmailCode(ContextAndName request) {
        // Makes the same SendSms call as for a mobile number, here with request.name. Only the
        // result type differs, so subscribers to one type never receive the other's answers.
        EventBus.getDefault().post(new EmailCodeSentEvent(AccountVerificationService.callSmsService("SendSms", request.name)));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onBindMobileOrEmail(BindMobileRequestEvent request) {
        // Success is judged from the reply text: 1 when it contains the marker text, 0 otherwise.
        // The full message, the request type and the account are passed back with it.
        String message = AccountVerificationService.callSmsService("VerifyMobile", request.code);
        EventBus.getDefault().post(new BindMobileResultEvent(request.type,
                message.contains("成功") ? 1 : 0, message, request.account));
    }

    /**
     * Runs on the main thread because modifyUserData executes an AsyncTask, which must be started
     * from the UI thread. It posts the bind result with 1 or 0, the server message and the
     * submitted text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyQQ(final ContextAndLabel request) {
        modifyUserData(request.context, "qq", request.text, new UserDataTask.UserDataCallback() {
            @Override
            public void onUserDataResult(UserDataTask.UserDataResult result) {
                EventBus.getDefault().post(new BindQQResultEvent(result != null && result.isSuccess() ? 1 : 0,
                        result == null ? "" : result.getMessage(), request.text));
            }
        });
    }

    /**
     * Follows the same flow with field "sex" and the value carried in request.url; the result
     * event echoes that value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifySex(final ContextAndUrl request) {
        modifyUserData(request.context, "sex", request.url, new UserDataTask.UserDataCallback() {
            @Override
            public void onUserDataResult(UserDataTask.UserDataResult result) {
                EventBus.getDefault().post(new ModifySexResultEvent(result != null && result.isSuccess() ? 1 : 0,
                        result == null ? "" : result.getMessage(), request.url));
            }
        });
    }

    /**
     * Uses field "birthday" with the value carried in request.title, which BirthdateUpdateResult
     * echoes back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyBirthdate(final ContextAndTitle request) {
        modifyUserData(request.context, "birthday", request.title, new UserDataTask.UserDataCallback() {
            @Override
            public void onUserDataResult(UserDataTask.UserDataResult result) {
                EventBus.getDefault().post(new BirthdateUpdateResult(result != null && result.isSuccess() ? 1 : 0,
                        result == null ? "" : result.getMessage(), request.title));
            }
        });
    }

    /** Runs UserDataTask (user.asmx MP) with the user hash and dataHash = DES(field \f value), as the user hash is made. */
    private static void modifyUserData(Context context, String field, String value, UserDataTask.UserDataCallback callback) {
        // Field and value are joined with a form-feed character before encryption; for example,
        // field "sex" with value "1" becomes "sex\f1".
        String dataHash;
        try {
            dataHash = CryptoUtils.desEncrypt(field + "\f" + value, "USER_KEY");
        } catch (Exception e) {
            // An encryption failure answers synchronously with null and never starts the task;
            // each caller turns that null into result 0 with an empty message.
            callback.onUserDataResult(null);
            return;
        }
        // The task receives the encrypted user hash first and dataHash second. It runs on
        // AsyncTask's shared thread pool instead of the default serial executor, so it does not
        // queue behind other tasks.
        new UserDataTask(context, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                UserManager.getInstance().getEncryptedCredentials(context), dataHash);
    }

    /**
     * Sends the account in request.title and the account name in request.url, both URL-encoded. It
     * always posts a ResultEntityHolder with the two submitted values; the result is null when the
     * request or parsing fails.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onModifyAlipay(ContextTitleUrl request) {
        ITHomeResultEntity result = null;
        try {
            String url = new Api(CloudConfigManager.getInstance().getApi().getModifyAlipay()).addUserhash()
                    .addParam("alipay", URLEncoder.encode(request.title, "UTF-8"))
                    .addParam("alipayname", URLEncoder.encode(request.url, "UTF-8"))
                    .addAppVer().addPlatform().addChannel().toString();
            result = new Gson().fromJson(NetworkUtils2.fetchUrl(LapinApplication.appContext, url), ITHomeResultEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new ResultEntityHolder(result, request.title, request.url));
    }

    /** The Alipay page's news of a change (account, name): the profile keeps it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlipayChanged(KeyValuePair alipay) {
        // Sets the account from key and the name from value on the profile returned by
        // getUserInfo, on the main thread. With no logged-in user the change is dropped.
        if (UserManager.getInstance().hasUserInfo()) {
            UserManager.getInstance().getUserInfo().setAlipay(alipay.key);
            UserManager.getInstance().getUserInfo().setAlipayName(alipay.value);
        }
    }

    /**
     * Triggers GetCheckInTaskInfoEvent.
     */
    public static class CheckInRequest {
        Context context;

        public CheckInRequest(Context context) {
            this.context = context;
        }
    }

    /**
     * Posted sticky. taskInfo is null when the server body was empty.
     */
    public static class CheckInResult {
        CheckInTaskInfo taskInfo;

        public CheckInResult(CheckInTaskInfo taskInfo) {
            this.taskInfo = taskInfo;
        }

        public CheckInTaskInfo getTaskInfo() {
            return taskInfo;
        }
    }

    /**
     * Four consecutive states from 0 to 3, each derived from the one before. Inserting a state
     * between PENDING and DONE shifts the values of DONE and FAILED.
     */
    public final static int STATE_NONE = 0;
    public final static int STATE_PENDING = 1;
    public final static int STATE_DONE = STATE_PENDING + 1;
    public final static int STATE_FAILED = STATE_DONE + 1;
}
