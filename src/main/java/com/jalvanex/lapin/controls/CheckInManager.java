/*
 * Wraps the server's check-in endpoints: loading a user's sign-in summary and monthly calendar,
 * signing in for today, back-filling a missed day, and querying a day's reward or re-check card
 * use. Work runs through ExecutorUtils off the calling thread, and results are posted to the main
 * looper through one shared Handler, so listeners and callbacks run on the UI thread. The
 * exceptions are a cache hit in loadMonthData and refreshBasicData(false), which run on the
 * caller's thread. Two static fields hold shared state: a month cache keyed by makeMonthKey and
 * the latest basic data, which isSignedToday reads. A successful check-in or re-check-in empties
 * the whole cache, then refetches one month and the basic data.
 */
package com.jalvanex.lapin.controls;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.lapin.LapinApplication;
import com.jalvanex.lapin.callback.ResultCallback;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.CheckInBasicData;
import com.jalvanex.lapin.entity.CheckInEntity;
import com.jalvanex.lapin.entity.CheckInMonthData;
import com.jalvanex.lapin.entity.ClickDateEntity;
import com.jalvanex.lapin.entity.GoldMallProductItem;
import com.jalvanex.lapin.entity.ReCheckInEntity;
import com.jalvanex.lapin.entity.UseReCheckCardEntity;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.helper.UserManager;
import com.jalvanex.lapin.utils.CryptoUtils;
import com.jalvanex.lapin.utils.ExecutorUtils;
import com.jalvanex.lapin.utils.NetworkUtils2;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Only static members, so all callers share the same cache and basic-data snapshot for the life of
 * the process.
 */
public class CheckInManager {


    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread regardless of
     * which background thread posts it.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Runs up to three independent requests in order on one background task: basic data, then,
     * unless onlyBasicData is true, the month calendar and page 1 of the gold mall list. Each
     * request has its own try block, so one failing does not stop the next. Each result is posted
     * separately, so the listener can receive any subset of the three callbacks. When results
     * arrive, they arrive in that order.
     */
    public static void loadCheckInData(int year, int month, boolean onlyBasicData, final CheckInDataListener listener) {
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CheckInBasicData basicData = fetchBasicData();
                    // A null result, from a failed request or an empty parse, skips both the
                    // shared snapshot update and onBasicData.
                    if (basicData != null) {
                        currentBasicData = basicData;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onBasicData(basicData);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!onlyBasicData) {
                    try {
                        final CheckInMonthData monthData = fetchMonthData(year, month);
                        if (monthData != null) {
                            // Stores under the same key that loadMonthData checks, so a later
                            // loadMonthData for this month answers from memory.
                            int cacheKey = makeMonthKey(year, month);
                            monthDataCache.put(cacheKey, monthData);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onMonthData(year, month, monthData);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Only the first page is requested; no other page is fetched here.
                        String url = CloudConfigManager.getInstance().getApi().getGoldMallList() + "?page=1";
                        String json = NetworkUtils2.fetchUrl(LapinApplication.context, url);
                        Type type = new TypeToken<List<GoldMallProductItem>>(){}.getType();
                        // Gson's result goes to onGoldMallList without a null check, so the
                        // listener must handle a null list.
                        final List<GoldMallProductItem> list = new Gson().fromJson(json, type);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onGoldMallList(list);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Signs the user in for today, then refreshes the month given by year and month. month is
     * zero-based, since fetchMonthData sends month + 1. The 300 ms sleep runs first on the
     * background thread, so every call takes at least that long before any callback fires.
     */
    public static void checkIn(final int year, final int month, final CheckInCallback callback) {
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(300);
                boolean success = true;
                CheckInEntity checkInEntity = null;
                CheckInMonthData monthData = null;
                CheckInBasicData basicData = null;
                String msg = "";
                try {
                    // Today's date is taken in the GMT+08:00 zone, not the device zone, so near
                    // midnight it can differ from the local date.
                    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
                    // Fields are not zero-padded: the 5th of March 2024 becomes "2024-3-5".
                    // Calendar.MONTH is zero-based, hence the + 1.
                    String until = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
                    // The date string is encrypted with CryptoUtils under a fixed key before being
                    // sent as "endt". The sign endpoint gets the same userhash, type, version,
                    // platform and channel parameters as the other requests.
                    String urlString = new Api(CloudConfigManager.getInstance().getApi().getSign())
                            .addParam("userhash", UserManager.getInstance().getUserHash(LapinApplication.context))
                            .addParam("type", 1)
                            .addParam("endt", CryptoUtils.encrypt(until, "YOUR_ENDT_KEY"))
                            .addAppVerInt()
                            .addPlatform()
                            .addChannel()
                            .toString();
                    String json = NetworkUtils2.fetchUrl(LapinApplication.context, urlString);
                    checkInEntity = new Gson().fromJson(json, CheckInEntity.class);
                    // The server accepts the check-in only when ok equals 1. Any other value, or
                    // an unparsable response, takes the failure branch.
                    if (checkInEntity != null && checkInEntity.getOk() == 1) {
                        msg = checkInEntity.getMsg();
                        if (TextUtils.isEmpty(msg)) {
                            msg = "签到成功";
                        }
                        // The whole cache is cleared, not just this month, so every month is
                        // refetched on next view after signing in.
                        monthDataCache.clear();
                        // If this refetch returns null, success stays true and onSuccess receives
                        // a null month. The same holds for basic data below.
                        monthData = fetchMonthData(year, month);
                        if (monthData != null) {
                            int cacheKey = makeMonthKey(year, month);
                            monthDataCache.put(cacheKey, monthData);
                        }
                        basicData = fetchBasicData();
                        if (basicData != null) {
                            currentBasicData = basicData;
                        }
                    } else {
                        success = false;
                        if (checkInEntity != null) {
                            msg = checkInEntity.getMsg();
                        }
                        if (TextUtils.isEmpty(msg)) {
                            msg = "签到失败，请重试";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // an error while refreshing after an accepted check-in still reports success
                    if (checkInEntity == null || checkInEntity.getOk() != 1) {
                        success = false;
                    }
                }
                // On failure the message built above is not used; onFailure always gets the fixed
                // retry text.
                if (success) {
                    final CheckInEntity entity = checkInEntity;
                    final CheckInMonthData md = monthData;
                    final CheckInBasicData bd = basicData;
                    final String message = msg;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(entity, md, bd, message);
                            }
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure("签到失败，请重试");
                            }
                        }
                    });
                }
            }
        });
    }
    /**
     * Receives the separate results of loadCheckInData on the main thread. The year and month
     * passed to onMonthData are the ones the caller requested.
     */
    public interface CheckInDataListener {
        void onBasicData(CheckInBasicData basicData);
        void onMonthData(int year, int month, CheckInMonthData monthData);
        void onGoldMallList(List<GoldMallProductItem> list);
    }
    /**
     * Result of checkIn, delivered on the main thread. On success, monthData and basicData are
     * null if their refetch failed, even though the sign-in itself was accepted.
     */
    public interface CheckInCallback {
        void onSuccess(CheckInEntity entity, @Nullable CheckInMonthData monthData, @Nullable CheckInBasicData basicData, String msg);
        void onFailure(String msg);
    }

    /**
     * Signs in retroactively for year, month (zero-based) and day. It then refreshes refreshYear
     * and refreshMonth, which can differ from the signed date so the calendar the user is viewing
     * gets reloaded. For example, year 2024, month 2, day 5 sends dt "2024-3-5".
     */
    public static void reCheckIn(final int year, final int month, final int day,
                                 final int refreshYear, final int refreshMonth,
                                 final ReCheckInCallback callback) {
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(300);
                boolean success = true;
                ReCheckInEntity checkInEntity = null;
                CheckInMonthData monthData = null;
                CheckInBasicData basicData = null;
                String msg = "";
                try {
                    String urlString = new Api(CloudConfigManager.getInstance().getApi().getExsign())
                            .addParam("userhash", UserManager.getInstance().getUserHash(LapinApplication.context))
                            .addParam("type", 1)
                            .addParam("dt", year + "-" + (month + 1) + "-" + day)
                            .addAppVerInt()
                            .addPlatform()
                            .addChannel()
                            .toString();
                    String json = NetworkUtils2.fetchUrl(LapinApplication.context, urlString);
                    checkInEntity = new Gson().fromJson(json, ReCheckInEntity.class);
                    // Same acceptance rule as checkIn: only ok equal to 1 counts as success.
                    if (checkInEntity != null && checkInEntity.getOk() == 1) {
                        msg = checkInEntity.getMsg();
                        if (TextUtils.isEmpty(msg)) {
                            msg = "补签成功";
                        }
                        monthDataCache.clear();
                        monthData = fetchMonthData(refreshYear, refreshMonth);
                        if (monthData != null) {
                            int cacheKey = makeMonthKey(refreshYear, refreshMonth);
                            monthDataCache.put(cacheKey, monthData);
                        }
                        basicData = fetchBasicData();
                        if (basicData != null) {
                            currentBasicData = basicData;
                        }
                    } else {
                        success = false;
                        // When the response does not parse, msg stays the empty string, so
                        // onFailure receives "" rather than the default retry text.
                        if (checkInEntity != null) {
                            msg = checkInEntity.getMsg();
                            if (TextUtils.isEmpty(msg)) {
                                msg = "补签失败，请重试";
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // an error while refreshing after an accepted re-check-in still reports success
                    if (checkInEntity == null || checkInEntity.getOk() != 1) {
                        success = false;
                    }
                }
                if (success) {
                    final ReCheckInEntity entity = checkInEntity;
                    final CheckInMonthData md = monthData;
                    final CheckInBasicData bd = basicData;
                    final String message = msg;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(entity, md, bd, message);
                            }
                        }
                    });
                } else {
                    // Unlike checkIn, the failure path forwards the server's message, or the
                    // default filled in above.
                    final String message = msg;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure(message);
                            }
                        }
                    });
                }
            }
        });
    }
    /**
     * Result of reCheckIn, delivered on the main thread. Its nullability rules match
     * CheckInCallback.
     */
    public interface ReCheckInCallback {
        void onSuccess(ReCheckInEntity entity, @Nullable CheckInMonthData monthData, @Nullable CheckInBasicData basicData, String msg);
        void onFailure(String msg);
    }

    /**
     * Asks the server about a single date, sent as dt in the same unpadded, month + 1 form as
     * reCheckIn. onSuccess fires for any parsed entity, whatever its content. onFailure only
     * covers an exception or a null parse.
     */
    public static void fetchDateSignReward(final int year, final int month, final int day, final ResultCallback<ClickDateEntity, String> callback) {
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                ClickDateEntity entity = null;
                try {
                    String url = new Api(CloudConfigManager.getInstance().getApi().getDateSignReward())
                            .addParam("userhash", UserManager.getInstance().getUserHash(LapinApplication.context))
                            .addParam("type", 1)
                            .addParam("dt", year + "-" + (month + 1) + "-" + day)
                            .addAppVerInt()
                            .addPlatform()
                            .addChannel()
                            .toString();
                    String json = NetworkUtils2.fetchUrl(LapinApplication.context, url);
                    entity = new Gson().fromJson(json, ClickDateEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final ClickDateEntity result = entity;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (result != null) {
                                callback.onSuccess(result);
                            } else {
                                callback.onFailure("获取信息失败，请重试");
                            }
                        }
                    }
                });
            }
        });
    }
    /**
     * Requests the re-check card endpoint with only the common parameters. Any non-null parsed
     * response goes to onSuccess; whether the server actually granted the use is left to the
     * entity's fields.
     */
    public static void fetchUseReCheckCard(final ResultCallback<UseReCheckCardEntity, String> callback) {
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                UseReCheckCardEntity entity = null;
                try {
                    String url = new Api(CloudConfigManager.getInstance().getApi().getUseExsign())
                            .addParam("userhash", UserManager.getInstance().getUserHash(LapinApplication.context))
                            .addParam("type", 1)
                            .addAppVerInt()
                            .addPlatform()
                            .addChannel()
                            .toString();
                    String json = NetworkUtils2.fetchUrl(LapinApplication.context, url);
                    entity = new Gson().fromJson(json, UseReCheckCardEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final UseReCheckCardEntity result = entity;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (result != null) {
                                callback.onSuccess(result);
                            } else {
                                callback.onFailure("获取信息失败，请重试");
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * Reads only the cached snapshot and never hits the network. It returns false until some fetch
     * has stored basic data, even if the user already signed in.
     */
    public static boolean isSignedToday() {
        if (currentBasicData != null) {
            return currentBasicData.isSign();
        } else {
            return false;
        }
    }
    /**
     * Tries fetchBasicData up to three times and stops at the first non-null result.
     * fetchBasicData swallows its own exceptions, so a failed attempt shows up here as null, not
     * an exception. When async is false the requests run on the calling thread and block it until
     * they finish.
     */
    public static void refreshBasicData(boolean async) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    CheckInBasicData basicData = null;
                    for (int i = 0; basicData == null && i < 3; i++) {
                        basicData = fetchBasicData();
                    }
                    // After three failures the previous snapshot is kept, not cleared.
                    if (basicData != null) {
                        currentBasicData = basicData;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (async) {
            ExecutorUtils.execute(runnable);
        } else {
            runnable.run();
        }
    }

    @Nullable
    private static CheckInBasicData fetchBasicData() {
        CheckInBasicData basicData = null;
        try {
            String url = new Api(CloudConfigManager.getInstance().getApi().getSignInfo())
                    .addParam("userhash", UserManager.getInstance().getUserHash(LapinApplication.context))
                    .addParam("type", 1)
                    .addAppVerInt()
                    .addPlatform()
                    .addChannel()
                    .toString();
            String json = NetworkUtils2.fetchUrl(LapinApplication.context, url);
            basicData = new Gson().fromJson(json, CheckInBasicData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return basicData;
    }


    /**
     * Keyed by makeMonthKey. Entries are only ever put with non-null values, and the map is
     * cleared wholesale after a successful check-in or re-check-in. It is read and written from
     * background tasks and the caller's thread without locking.
     */
    private static SparseArray<CheckInMonthData> monthDataCache = new SparseArray<>();
    /**
     * Latest non-null basic data from any fetch. It is written by loadCheckInData, checkIn,
     * reCheckIn and refreshBasicData, and read by isSignedToday.
     */
    private static CheckInBasicData currentBasicData;
    /**
     * On a cache hit the callback runs synchronously on the caller's thread before this method
     * returns. On a miss the fetch runs in the background, and the result is posted to the main
     * thread. Callers must therefore handle both immediate and deferred delivery.
     */
    public static void loadMonthData(final int year, final int month, final ResultCallback<CheckInMonthData, String> callback) {
        final int cacheKey = makeMonthKey(year, month);
        // indexOfKey guards against a stored null, so only a real entry short-circuits. Anything
        // else falls through to a network fetch.
        if (monthDataCache.indexOfKey(cacheKey) >= 0) {
            final CheckInMonthData monthData = monthDataCache.get(cacheKey);
            if (monthData != null) {
                if (callback != null) {
                    callback.onSuccess(monthData);
                }
                return;
            }
        }
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                CheckInMonthData monthData = null;
                try {
                    monthData = fetchMonthData(year, month);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A failed fetch is not cached, so the next call for this month tries the network
                // again.
                if (monthData != null) {
                    monthDataCache.put(cacheKey, monthData);
                }
                final CheckInMonthData md = monthData;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (md != null) {
                                callback.onSuccess(md);
                            } else {
                                callback.onFailure("当月签到数据加载失败");
                            }
                        }
                    }
                });
            }
        });
    }
    @Nullable
    private static CheckInMonthData fetchMonthData(int year, int month) {
        // Starts from null, so an exception returns null.
        // Null also comes back when Gson parses the response to null.
        CheckInMonthData monthData = null;
        try {
            // Month goes out one-based (month + 1) while callers pass it zero-based, matching the
            // Calendar.MONTH convention used in checkIn.
            String urlString = new Api(CloudConfigManager.getInstance().getApi().getUserSignData())
                    .addParam("userhash", UserManager.getInstance().getUserHash(LapinApplication.context))
                    .addParam("type", 1)
                    .addParam("year", year)
                    .addParam("month", (month + 1))
                    .addAppVerInt()
                    .addPlatform()
                    .addChannel()
                    .toString();
            String jsonResult = NetworkUtils2.fetchUrl(LapinApplication.context, urlString);
            monthData = new Gson().fromJson(jsonResult, CheckInMonthData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return monthData;
    }
    // Cache key made by concatenating the year and month digits
    private static int makeMonthKey(int year, int month) {
        // Concatenates the decimal strings, then parses them back. For example, year 2024 and
        // month 0 give "20240", which is 20240, and month 11 gives "202411", which is 202411.
        return Integer.parseInt(year + "" + month);
    }
}
