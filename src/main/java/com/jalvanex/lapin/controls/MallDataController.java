/*
 * Serves the shop screens' network data through two channels. Two instance methods subscribe to
 * EventBus request events for slides and item lists and run on EventBus's async threads. They
 * fetch with NetworkUtils2, parse a Gson envelope, post a result event, and keep the raw JSON in
 * CacheManager so that a later HttpException can be answered from the cache. Each static method
 * runs one HTTP call on ExecutorUtils against an endpoint read from MallConfigLoader, with
 * userhash, app version, platform and channel appended. It then hands success or failure to a
 * ResultCallback through MainThreadHelper. downloadMallCss stores a stylesheet file instead of
 * calling back.
 */
package com.jalvanex.lapin.controls;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.lapin.LapinApplication;
import com.jalvanex.lapin.activity.AddressEditActivity;
import com.jalvanex.lapin.callback.ResultCallback;
import com.jalvanex.lapin.database.CacheManager;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.JsonDataCache;
import com.jalvanex.lapin.entity.mall.AddressCodeEntity;
import com.jalvanex.lapin.entity.mall.ChangeAttrResEntity;
import com.jalvanex.lapin.entity.mall.LapinMallItem;
import com.jalvanex.lapin.entity.mall.MallApiItemMsg;
import com.jalvanex.lapin.entity.mall.MallApiListMsg;
import com.jalvanex.lapin.entity.mall.MallHomePageEntity;
import com.jalvanex.lapin.entity.mall.OrderDetailEntity;
import com.jalvanex.lapin.entity.mall.OrderPlaceResEntity;
import com.jalvanex.lapin.entity.mall.ProductExtraEntity;
import com.jalvanex.lapin.helper.MallConfigLoader;
import com.jalvanex.lapin.utils.ClickEventReporter;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.ExecutorUtils;
import com.jalvanex.lapin.utils.HttpUtils;
import com.jalvanex.lapin.utils.NetworkUtils2;
import com.jalvanex.lapin.utils.SharedPrefUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Apart from the singleton reference, all state travels in the nested request and result objects,
 * which callers post to EventBus and receive back from it.
 */
public class MallDataController {

    private static String TAG="MallDataController";

    private static MallDataController instance;

    private MallDataController() {
    }

    /**
     * Double-checked creation. The outer null test skips the class lock once the instance exists.
     * The inner test stops two threads that both saw null from each building an instance.
     */
    public static MallDataController getInstance() {
        if (instance == null) {
            synchronized (MallDataController.class) {
                if (instance == null) {
                    instance = new MallDataController();
                }
            }
        }
        return instance;
    }


    /**
     * Request event for getMallSlideList. url is both the address fetched and the key under which
     * the raw response is cached. tag comes back unchanged in MallSlideResult so a subscriber can
     * match answers to requests. context is used for both the fetch and CacheManager.
     */
    public static class MallSlideRequest {
        public String url;
        public String tag;
        public Context context;

        public MallSlideRequest(Context context,String url, String tag) {
            this.context = context;
            this.url = url;
            this.tag = tag;
        }
    }

    /**
     * Result event for slide data. Either constructor sets homePage or error, never both. Both
     * posts in this class use the entity constructor, so every MallSlideResult posted here carries
     * a home page and a null error.
     */
    public static class MallSlideResult{
        MallHomePageEntity homePage;
        NetworkUtils2.HttpException error;
        public String tag;

        public MallSlideResult(NetworkUtils2.HttpException error,String tag) {
            this.error = error;
            this.tag=tag;
        }

        public MallSlideResult(MallHomePageEntity homePage,String tag) {
            this.homePage = homePage;
            this.tag=tag;
        }

        public MallHomePageEntity getHomePage() {
            return homePage;
        }

        public String getTag() {
            return tag;
        }
    }

    /**
     * Runs on an EventBus background thread, so the blocking fetch is allowed here. A successful,
     * non-null envelope is posted and then cached. A failed envelope or null content posts nothing
     * at all. Only NetworkUtils2.HttpException is caught, so a JSON parse failure or any other
     * exception is not handled by this method.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void getMallSlideList(MallSlideRequest request){
        Log.e("TAG", "slideUrl: "+request.url );
       try{
           String result= NetworkUtils2.fetchUrl(request.context,request.url);
           Gson gson = new Gson();
           // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson fills
           // the envelope's content as a MallHomePageEntity rather than a raw map.
           MallApiItemMsg<MallHomePageEntity> msg = gson.fromJson(result, new TypeToken<MallApiItemMsg<MallHomePageEntity>>() {}.getType());
           if (msg!=null && msg.isSuccess()){
                MallHomePageEntity entity = msg.getContent();
               if (entity!=null){
                   // The live path posts any non-null entity, even one with no slides. The cache
                   // path below is stricter.
                   EventBus.getDefault().post(new MallSlideResult(entity,request.tag));
                   // The raw response string is stored rather than the parsed entity, so the
                   // fallback can re-parse it with exactly the same TypeToken. This happens only
                   // after the event has been posted.
                   CacheManager.create(request.context).saveApiData(request.url, result);
               }
           }
       }catch(NetworkUtils2.HttpException e){
           // on network failure, fall back to the cached slides
           JsonDataCache cache = CacheManager.create(request.context).loadApiData(request.url);
           // A missing cache row or an empty JSON string skips parsing, and no event is posted for
           // this request.
           if (cache!=null && !TextUtils.isEmpty(cache.getJson())){
             String json = cache.getJson();
               Gson gson = new Gson();
               MallApiItemMsg<MallHomePageEntity> msg = gson.fromJson(json, new TypeToken<MallApiItemMsg<MallHomePageEntity>>() {}.getType());
               if (msg!=null && msg.isSuccess()){
                   MallHomePageEntity entity = msg.getContent();
                   // A cached page is used only if it has at least one slide. An empty or null
                   // slide list produces no event.
                   if (entity!=null && entity.getSlides()!=null && !entity.getSlides().isEmpty()){

                       EventBus.getDefault().post(new MallSlideResult(entity, request.tag));
                   }
               }
           }
           // The failure is reported whether or not the cache supplied a result, using the HTTP
           // status code held by the exception.
           ClickEventReporter.reportApiRequestError(request.context,request.tag,e.getStatusCode(),1);
       }
    }



    /**
     * Request event for onGetMallListEvent. type and tag are echoed into MallListResult. cacheKey
     * is optional: null or empty turns off both saving the response and the cache fallback.
     */
    public static class MallListRequest {
        public MallListRequest(Context context, String url, int type, String tag, String cacheKey) {
            this.cacheKey = cacheKey;
            this.context = context;
            this.type = type;
            this.tag = tag;
            this.url = url;
        }
        Context context;
        String url;
        int type;
        String tag;
        String cacheKey;
    }

    /**
     * Result event for item lists. On the live path timestamp is the time of the post and error is
     * null. On failure timestamp is the cache row's date, or -1 when no cache was read, and error
     * holds the exception.
     */
    public static class MallListResult {
        public MallListResult(List<LapinMallItem> list, long timestamp, int type, String tag, NetworkUtils2.HttpException error) {
            this.list = list;
            this.timestamp = timestamp;
            this.error = error;
            this.type = type;
            this.tag = tag;
        }

        public List<LapinMallItem> getList() {
            return list;
        }

        public int getType() {
            return type;
        }

        List<LapinMallItem> list;

        public String getTag() {
            return tag;
        }

        NetworkUtils2.HttpException error;
        long timestamp;
        int type;
        String tag;

        public NetworkUtils2.HttpException getError() {
            return error;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }


    /**
     * Unlike the slide handler, this posts exactly one MallListResult on both the success and
     * HttpException paths. A live envelope that is not successful still posts, with an empty list
     * and no error. Other exception types are not caught here.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetMallListEvent(MallListRequest request){
        try{
            // Starts as an empty list so that an unsuccessful envelope posts an empty list rather
            // than null. If the envelope succeeds, it is replaced by the content, which may itself
            // be null.
            List<LapinMallItem> list = new ArrayList<>();
            String result = NetworkUtils2.fetchUrl(request.context, request.url);
            Gson gson = new Gson();
            MallApiListMsg<LapinMallItem> msg = gson.fromJson(result, new TypeToken<MallApiListMsg<LapinMallItem>>(){}.getType());
            if (msg!=null && msg.isSuccess()){
                list=msg.getContent();
                // Only a successful, non-empty response is cached, so an empty page never
                // overwrites an earlier good one.
                if (list!=null && !list.isEmpty()){
                    if (!TextUtils.isEmpty(request.cacheKey)){
                        CacheManager.create(request.context).saveApiData(request.cacheKey, result);
                    }
                }
            }

            EventBus.getDefault().post(new MallListResult(list,System.currentTimeMillis(),request.type,request.tag,null));
        }catch (NetworkUtils2.HttpException e){
            e.printStackTrace();
            // Defaults for the fallback. If cacheKey is empty or nothing is cached, the event
            // carries a null list and a timestamp of -1.
            List<LapinMallItem> list =null;
            long cacheTime = -1l;
            if (!TextUtils.isEmpty(request.cacheKey)){
                // The cache lookup uses the application context from LapinApplication, not the
                // request's context.
                JsonDataCache cache = CacheManager.create(LapinApplication.appContext).loadApiData(request.cacheKey);
                if (cache!=null){
                    // The cache row's date becomes the result's timestamp, so a subscriber can
                    // tell how old the fallback list is.
                    cacheTime = cache.getDate();
                    Gson gson = new Gson();
                    MallApiListMsg<LapinMallItem> msg = gson.fromJson(cache.getJson(), new TypeToken<MallApiListMsg<LapinMallItem>>(){}.getType());
                    // isSuccess is not checked again here. This handler writes under cacheKey only
                    // after a successful envelope with a non-empty list.
                    list = msg.getContent();
                }
            }
            // Posted with the exception attached, so getError separates a cached or null list from
            // a fresh one.
            EventBus.getDefault().post(new MallListResult(list,cacheTime,request.type,request.tag,e));
            // Reported after the fallback event has been posted, with the same arguments the slide
            // handler uses.
            ClickEventReporter.reportApiRequestError(request.context,request.tag,e.getStatusCode(),1);
        }
    }


    /**
     * Posts body as JSON to the attribute-change endpoint with a 10000 ms timeout. The callback
     * runs through MainThreadHelper and is skipped if null. Any exception leaves isSuccess false
     * and the error text empty.
     */
    public static void loadProductAttrChange(final String body, final ResultCallback<ChangeAttrResEntity, String> callback) {
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                ChangeAttrResEntity result = null;
                boolean isSuccess = false;
                String errMsg = "";
                try {
                    // The endpoint comes from the mall config each time, so a config reload
                    // changes the target of the next call.
                    String api = MallConfigLoader.getInstance().getApi().getProductdetailsattributechange();
                    // The Api builder appends the user hash, app version, platform and channel to
                    // the query. The caller's JSON goes in the request body.
                    Api apiBuilder = new Api(api).addUserhash()
                            .addAppVer()
                            .addPlatform()
                            .addChannel();
                    String json = HttpUtils.postJsonBody(apiBuilder.toString(), 10000, body);
                    Type type = new TypeToken<MallApiItemMsg<ChangeAttrResEntity>>() {
                    }.getType();
                    Gson gson = new Gson();
                    MallApiItemMsg<ChangeAttrResEntity> itemMsg = gson.fromJson(json, type);
                    if (itemMsg != null) {
                        isSuccess = itemMsg.isSuccess();
                        // The server message is read before success is checked, so on failure the
                        // callback gets the server's text. It stays empty only if an exception is
                        // thrown or the envelope is null.
                        errMsg = itemMsg.getMsg();
                        if (isSuccess) {
                            // Content is kept only on success. On failure onSuccess is never
                            // called, so a null result is not seen there.
                            result = itemMsg.getContent();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Final copies are needed so the anonymous Runnable passed to MainThreadHelper
                // can capture these values.
                final boolean finalIsSuccess = isSuccess;
                final ChangeAttrResEntity finalResult = result;
                final String finalErrMsg = errMsg;
                // The callback runs on the main thread even though the request ran on an executor
                // thread, so callers can update views directly.
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalIsSuccess) {
                                callback.onSuccess(finalResult);
                            } else {
                                callback.onFailure(finalErrMsg);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Claims the discount with the given id. The id is sent as a query parameter, with no body and
     * an 8000 ms timeout. On success the callback gets the content string. On failure it gets the
     * server message, or an empty string if the call threw or the envelope was null.
     */
    public static void receiveDiscount(final int id, final ResultCallback<String, String> callback) {
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                String result = "";
                boolean isSuccess = false;
                String errMsg = "";
                try {
                    String api = MallConfigLoader.getInstance().getApi().getDiscountreceive();
                    Api apiBuilder = new Api(api).addParam("id", id)
                            .addUserhash()
                            .addAppVer()
                            .addPlatform()
                            .addChannel();
                    // postJson is given only the URL, so every input this request carries is in
                    // the query string built above.
                    String json = HttpUtils.postJson(apiBuilder.toString(), 8000);
                    Type type = new TypeToken<MallApiItemMsg<String>>() {
                    }.getType();
                    Gson gson = new Gson();
                    MallApiItemMsg<String> itemMsg = gson.fromJson(json, type);
                    if (itemMsg != null) {
                        isSuccess = itemMsg.isSuccess();
                        // The message is read only when the envelope reports failure. A successful
                        // call leaves errMsg empty.
                        if (itemMsg.isSuccess()) {
                            result = itemMsg.getContent();
                        } else {
                            errMsg = itemMsg.getMsg();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean finalIsSuccess = isSuccess;
                final String finalResult = result;
                final String finalErrMsg = errMsg;
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalIsSuccess) {
                                callback.onSuccess(finalResult);
                            } else {
                                callback.onFailure(finalErrMsg);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads extra information for one product, with productId as a query parameter and a 10000 ms
     * timeout. Success passes the parsed ProductExtraEntity. Failure passes the server message, or
     * an empty string after an exception or a null envelope.
     */
    public static void loadProductExtraInfo(final int productId, final ResultCallback<ProductExtraEntity, String> callback) {
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                ProductExtraEntity result = null;
                boolean isSuccess = false;
                String errMsg = "";
                try {
                    String api = MallConfigLoader.getInstance().getApi().getGetproductextrainfo();
                    Api apiBuilder = new Api(api).addParam("productId", productId)
                            .addUserhash()
                            .addAppVer()
                            .addPlatform()
                            .addChannel();
                    String json = HttpUtils.postJson(apiBuilder.toString(), 10000);
                    Type type = new TypeToken<MallApiItemMsg<ProductExtraEntity>>() {
                    }.getType();
                    Gson gson = new Gson();
                    MallApiItemMsg<ProductExtraEntity> itemMsg = gson.fromJson(json, type);
                    if (itemMsg != null) {
                        isSuccess = itemMsg.isSuccess();
                        if (itemMsg.isSuccess()) {
                            result = itemMsg.getContent();
                        } else {
                            errMsg = itemMsg.getMsg();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean finalIsSuccess = isSuccess;
                final ProductExtraEntity finalResult = result;
                final String finalErrMsg = errMsg;
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalIsSuccess) {
                                callback.onSuccess(finalResult);
                            } else {
                                callback.onFailure(finalErrMsg);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Downloads the mall detail stylesheet into the app's files directory. It uses Apache
     * HttpClient with 10000 ms connect and socket timeouts and runs on the executor. There is no
     * callback: success shows only as the new file and the timestamp saved in shared preferences.
     * Any exception is printed and swallowed.
     */
    public static void downloadMallCss(final Context context) {
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                String mallDetailCssUrl = "https://api.shop.example/android.css";
                HttpGet httpGet = new HttpGet(mallDetailCssUrl);
                HttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
                HttpConnectionParams.setSoTimeout(httpParameters, 10000);
                HttpClient client = new DefaultHttpClient(httpParameters);
                try {
                    HttpResponse response = client.execute(httpGet);
                    // Any non-200 status skips the whole write, so a 304 or an error page leaves
                    // the current file and the stored timestamp unchanged.
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        // getLastHeader takes the last header with this name. If the server sends
                        // none, the timestamp saved later is null.
                        Header header = response.getLastHeader("Last-modified");
                        String lastModification = null;
                        if (header != null) {
                            lastModification = header.getValue();
                        }
                        // getFilesDir is app-private storage. mkdirs only runs if the directory is
                        // missing.
                        String dir = context.getFilesDir() + File.separator;
                        File fileDir = new File(dir);
                        if (!fileDir.exists()) {
                            fileDir.mkdirs();
                        }
                        // The body is written to a temporary name first. A download that fails
                        // midway throws before deleteFile, so the previous stylesheet stays in
                        // place.
                        String cacheFileName = dir + "MallDetailCssTemp.css";
                        String cssFileName = dir + "MallDetailCss.css";
                        BufferedInputStream bis = new BufferedInputStream(response.getEntity().getContent());
                        //把文件写入本地
                        FileOutputStream fos = new FileOutputStream(cacheFileName);
                        // Copies in 1024-byte chunks. read returns -1 at end of stream, and the
                        // count it returns makes each write cover only the bytes actually read.
                        // For example, a 2500-byte body is written as 1024 + 1024 + 452.
                        byte[] buffer = new byte[1024];
                        int current = 0;
                        while ((current = bis.read(buffer)) != -1) {
                            fos.write(buffer, 0, current);
                        }
                        fos.close();
                        bis.close();

                        // The old file is deleted before the rename, so the rename does not have
                        // to replace an existing file.
                        CommonUtils.deleteFile(cssFileName);
                        File javascriptFile = new File(cssFileName);
                        File cacheFile = new File(cacheFileName);
                        boolean rename = cacheFile.renameTo(javascriptFile);
                        // The Last-modified value is stored only once the new file sits under its
                        // final name. If the rename fails, the old timestamp is kept even though
                        // the old file is gone.
                        if (rename) {
                            SharedPrefUtils.putSharedPref(context, "mallDetailCssTimestamp", lastModification);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * isFavorite picks the endpoint: true adds the product to favourites, false removes it. Both
     * send productId as a query parameter with a 5000 ms timeout. The callback contract is the
     * same as receiveDiscount's.
     */
    public static void updateFavorite(final int productId, final boolean isFavorite, final ResultCallback<String, String> callback) {
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                String result = "";
                boolean isSuccess = false;
                String errMsg = "";
                try {
                    String api;
                    if (isFavorite) {
                        api = MallConfigLoader.getInstance().getApi().getFavoriteadd();
                    } else {
                        api = MallConfigLoader.getInstance().getApi().getFavoritedel();
                    }
                    Api apiBuilder = new Api(api).addParam("productId", productId)
                            .addUserhash()
                            .addAppVer()
                            .addPlatform()
                            .addChannel();
                    String json = HttpUtils.postJson(apiBuilder.toString(), 5000);
                    Type type = new TypeToken<MallApiItemMsg<String>>() {
                    }.getType();
                    Gson gson = new Gson();
                    MallApiItemMsg<String> itemMsg = gson.fromJson(json, type);
                    if (itemMsg != null) {
                        isSuccess = itemMsg.isSuccess();
                        if (itemMsg.isSuccess()) {
                            result = itemMsg.getContent();
                        } else {
                            errMsg = itemMsg.getMsg();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean finalIsSuccess = isSuccess;
                final String finalResult = result;
                final String finalErrMsg = errMsg;
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalIsSuccess) {
                                callback.onSuccess(finalResult);
                            } else {
                                callback.onFailure(finalErrMsg);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Any type other than AddressEditActivity.TYPE_ADD is sent to the edit endpoint. The body
     * carries the address JSON.
     */
    public static void saveAddress(final int type, final String body, final ResultCallback<String, String> callback) {
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                String result = "";
                boolean isSuccess = false;
                try {
                    String api;
                    if (type == AddressEditActivity.TYPE_ADD) {
                        api = MallConfigLoader.getInstance().getApi().getAddressadd();
                    } else {
                        api = MallConfigLoader.getInstance().getApi().getAddressedit();
                    }
                    Api apiBuilder = new Api(api)
                            .addUserhash()
                            .addAppVer()
                            .addPlatform()
                            .addChannel();
                    String json = HttpUtils.postJsonBody(apiBuilder.toString(), 10000, body);
                    Type optionType = new TypeToken<MallApiItemMsg<String>>() {
                    }.getType();
                    Gson gson = new Gson();
                    MallApiItemMsg<String> optional = gson.fromJson(json, optionType);
                    if (optional != null) {
                        isSuccess = optional.isSuccess();
                        // Only the success flag and content are read. The server message is never
                        // used by this method.
                        if (isSuccess) {
                            result = optional.getContent();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean finalIsSuccess = isSuccess;
                final String finalResult = result;
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalIsSuccess) {
                                callback.onSuccess(finalResult);
                            } else {
                                // The failure text is fixed and chosen by type, so server messages
                                // and exceptions all reach the caller as the same add or edit
                                // text.
                                callback.onFailure(type == AddressEditActivity.TYPE_ADD ? "添加地址失败" : "编辑地址失败");
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Deletes by addressId with a 5000 ms timeout and reports only success or failure. Both
     * callbacks receive fixed strings, and the server's content and message are ignored.
     */
    public static void deleteAddress(final int id, final ResultCallback<String, String> callback) {
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                boolean isSuccess = false;
                try {
                    String api = MallConfigLoader.getInstance().getApi().getAddressdelete();
                    Api apiBuilder = new Api(api).addParam("addressId", id)
                            .addUserhash()
                            .addAppVer()
                            .addPlatform()
                            .addChannel();
                    String json = HttpUtils.postJson(apiBuilder.toString(), 5000);
                    Type optionType = new TypeToken<MallApiItemMsg<String>>() {
                    }.getType();
                    Gson gson = new Gson();
                    MallApiItemMsg<String> optional = gson.fromJson(json, optionType);
                    if (optional != null) {
                        isSuccess = optional.isSuccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean finalIsSuccess = isSuccess;
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalIsSuccess) {
                                callback.onSuccess("删除地址成功");
                            } else {
                                callback.onFailure("删除地址失败");
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Submits the order JSON with a 10000 ms timeout. Success passes the parsed
     * OrderPlaceResEntity. Failure passes the server message, or an empty string when the call
     * threw or the envelope was null.
     */
    public static void placeOrder(final String body, final ResultCallback<OrderPlaceResEntity, String> callback) {
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                OrderPlaceResEntity result = null;
                boolean isSuccess = false;
                String errMsg = "";
                try {
                    String api = MallConfigLoader.getInstance().getApi().getOrderplace();
                    Api apiBuilder = new Api(api)
                            .addUserhash()
                            .addAppVer()
                            .addPlatform()
                            .addChannel();
                    String json = HttpUtils.postJsonBody(apiBuilder.toString(), 10000, body);
                    Type type = new TypeToken<MallApiItemMsg<OrderPlaceResEntity>>() {
                    }.getType();
                    Gson gson = new Gson();
                    MallApiItemMsg<OrderPlaceResEntity> itemMsg = gson.fromJson(json, type);
                    if (itemMsg != null) {
                        isSuccess = itemMsg.isSuccess();
                        if (itemMsg.isSuccess()) {
                            result = itemMsg.getContent();
                        } else {
                            errMsg = itemMsg.getMsg();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean finalIsSuccess = isSuccess;
                final OrderPlaceResEntity finalResult = result;
                final String finalErrMsg = errMsg;
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalIsSuccess) {
                                callback.onSuccess(finalResult);
                            } else {
                                callback.onFailure(finalErrMsg);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends the payment request JSON with a 10000 ms timeout. The envelope's content is declared
     * as a fastjson JSONObject and is passed to onSuccess as parsed, without further reading here.
     */
    public static void payOrder(final String body, final ResultCallback<JSONObject, String> callback) {
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject result = null;
                boolean isSuccess = false;
                String errMsg = "";
                try {
                    String api = MallConfigLoader.getInstance().getApi().getOrderpay();
                    Api apiBuilder = new Api(api)
                            .addUserhash()
                            .addAppVer()
                            .addPlatform()
                            .addChannel();
                    String json = HttpUtils.postJsonBody(apiBuilder.toString(), 10000, body);
                    Type type = new TypeToken<MallApiItemMsg<JSONObject>>() {
                    }.getType();
                    Gson gson = new Gson();
                    MallApiItemMsg<JSONObject> itemMsg = gson.fromJson(json, type);
                    if (itemMsg != null) {
                        isSuccess = itemMsg.isSuccess();
                        if (itemMsg.isSuccess()) {
                            result = itemMsg.getContent();
                        } else {
                            errMsg = itemMsg.getMsg();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean finalIsSuccess = isSuccess;
                final JSONObject finalResult = result;
                final String finalErrMsg = errMsg;
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalIsSuccess) {
                                callback.onSuccess(finalResult);
                            } else {
                                callback.onFailure(finalErrMsg);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Cancels an unpaid order by orderId with a 5000 ms timeout. The server message is captured
     * whether or not the call succeeded, and on success the callback gets the order details the
     * server returns.
     */
    public static void cancelOrder(final int orderId, final ResultCallback<OrderDetailEntity, String> callback) {
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                OrderDetailEntity result = null;
                boolean isSuccess = false;
                String errMsg = "";
                try {
                    String api = MallConfigLoader.getInstance().getApi().getOrdercancel();
                    Api apiBuilder = new Api(api).addParam("orderId", orderId)
                            .addUserhash()
                            .addAppVer()
                            .addPlatform()
                            .addChannel();
                    String json = HttpUtils.postJson(apiBuilder.toString(), 5000);
                    Type type = new TypeToken<MallApiItemMsg<OrderDetailEntity>>() {
                    }.getType();
                    Gson gson = new Gson();
                    MallApiItemMsg<OrderDetailEntity> optional = gson.fromJson(json, type);
                    if (optional != null) {
                        isSuccess = optional.isSuccess();
                        errMsg = optional.getMsg();
                        if (isSuccess) {
                            result = optional.getContent();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean finalIsSuccess = isSuccess;
                final OrderDetailEntity finalResult = result;
                final String finalErrMsg = errMsg;
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalIsSuccess) {
                                callback.onSuccess(finalResult);
                            } else {
                                callback.onFailure(finalErrMsg);
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * Requests a refund through the paid-order cancel endpoint, sending orderId and the caller's
     * comment as query parameters. errMsg starts with a fixed retry text, which is kept only if an
     * exception is thrown or the envelope is null.
     */
    public static void applyRefund(final int orderId, final String comment, final ResultCallback<OrderDetailEntity, String> callback) {
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                OrderDetailEntity result = null;
                boolean isSuccess = false;
                String errMsg = "申请退款失败，请稍后再试";
                try {
                    String api = MallConfigLoader.getInstance().getApi().getOrdercancelpaid();
                    Api apiBuilder = new Api(api).addParam("orderId", orderId)
                            .addParam("comment", comment)
                            .addUserhash()
                            .addAppVer()
                            .addPlatform()
                            .addChannel();
                    String json = HttpUtils.postJson(apiBuilder.toString(), 5000);
                    Type type = new TypeToken<MallApiItemMsg<OrderDetailEntity>>() {
                    }.getType();
                    Gson gson = new Gson();
                    MallApiItemMsg<OrderDetailEntity> optional = gson.fromJson(json, type);
                    if (optional != null) {
                        isSuccess = optional.isSuccess();
                        // A parsed envelope with an empty message switches to a second fixed text
                        // instead of passing an empty string. A non-empty server message is passed
                        // through unchanged.
                        if (TextUtils.isEmpty(optional.getMsg())) {
                            errMsg = "申请退款失败，请联系客服";
                        } else {
                            errMsg = optional.getMsg();
                        }
                        if (isSuccess) {
                            result = optional.getContent();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean finalIsSuccess = isSuccess;
                final OrderDetailEntity finalResult = result;
                final String finalErrMsg = errMsg;
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalIsSuccess) {
                                callback.onSuccess(finalResult);
                            } else {
                                callback.onFailure(finalErrMsg);
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * Uses the same endpoint, parameters, 5000 ms timeout, parsing and callback rules as
     * cancelOrder.
     */
    public static void cancelOrderSimple(final int orderId, final ResultCallback<OrderDetailEntity, String> callback) {
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                OrderDetailEntity result = null;
                boolean isSuccess = false;
                String errMsg = "";
                try {
                    String api = MallConfigLoader.getInstance().getApi().getOrdercancel();
                    Api apiBuilder = new Api(api).addParam("orderId", orderId)
                            .addUserhash()
                            .addAppVer()
                            .addPlatform()
                            .addChannel();
                    String json = HttpUtils.postJson(apiBuilder.toString(), 5000);
                    Type type = new TypeToken<MallApiItemMsg<OrderDetailEntity>>() {
                    }.getType();
                    Gson gson = new Gson();
                    MallApiItemMsg<OrderDetailEntity> optional = gson.fromJson(json, type);
                    if (optional != null) {
                        isSuccess = optional.isSuccess();
                        errMsg = optional.getMsg();
                        if (isSuccess) {
                            result = optional.getContent();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean finalIsSuccess = isSuccess;
                final OrderDetailEntity finalResult = result;
                final String finalErrMsg = errMsg;
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalIsSuccess) {
                                callback.onSuccess(finalResult);
                            } else {
                                callback.onFailure(finalErrMsg);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Confirms receipt by orderId. Success passes a fixed confirmation text. Failure passes the
     * server message, which stays empty after an exception or a null envelope.
     */
    public static void confirmReceipt(final int orderId, final ResultCallback<String, String> callback) {
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                boolean isSuccess = false;
                String errMsg = "";
                try {
                    String api = MallConfigLoader.getInstance().getApi().getOrderconfirm();
                    Api apiBuilder = new Api(api).addParam("orderId", orderId)
                            .addUserhash()
                            .addAppVer()
                            .addPlatform()
                            .addChannel();
                    String json = HttpUtils.postJson(apiBuilder.toString(), 5000);
                    Type type = new TypeToken<MallApiItemMsg<String>>() {
                    }.getType();
                    Gson gson = new Gson();
                    MallApiItemMsg<String> optional = gson.fromJson(json, type);
                    if (optional != null) {
                        isSuccess = optional.isSuccess();
                        errMsg = optional.getMsg();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean finalIsSuccess = isSuccess;
                final String finalErrMsg = errMsg;
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalIsSuccess) {
                                callback.onSuccess("确认收货成功");
                            } else {
                                callback.onFailure(finalErrMsg);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks the server to delay automatic confirmation for orderId. The server message is passed to
     * onSuccess and onFailure alike, so on success the caller shows the server's own text.
     */
    public static void delayAutoConfirm(final int orderId, final ResultCallback<String, String> callback) {
        ExecutorUtils.execute(new Runnable() {

            @Override
            public void run() {
                boolean isSuccess = false;
                String errMsg = "";
                try {
                    String api = MallConfigLoader.getInstance().getApi().getOrderdelayautoconfirm();
                    Api apiBuilder = new Api(api).addParam("orderId", orderId)
                            .addUserhash()
                            .addAppVer()
                            .addPlatform()
                            .addChannel();
                    String json = HttpUtils.postJson(apiBuilder.toString(), 5000);
                    Type type = new TypeToken<MallApiItemMsg<String>>() {
                    }.getType();
                    Gson gson = new Gson();
                    MallApiItemMsg<String> optional = gson.fromJson(json, type);
                    if (optional != null) {
                        isSuccess = optional.isSuccess();
                        errMsg = optional.getMsg();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean finalIsSuccess = isSuccess;
                final String finalErrMsg = errMsg;
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalIsSuccess) {
                                callback.onSuccess(finalErrMsg);
                            } else {
                                callback.onFailure(finalErrMsg);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts the return request JSON with a 5000 ms timeout. Success passes a fixed text, and
     * failure passes the server message.
     */
    public static void submitReturnRequest(final String body, final ResultCallback<String, String> callback) {
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                boolean isSuccess = false;
                String errMsg = "";
                try {
                    String api = MallConfigLoader.getInstance().getApi().getPlacereturnrequest();
                    Api apiBuilder = new Api(api)
                            .addUserhash()
                            .addAppVer()
                            .addPlatform()
                            .addChannel();
                    String json = HttpUtils.postJsonBody(apiBuilder.toString(), 5000, body);
                    Type type = new TypeToken<MallApiItemMsg<String>>() {
                    }.getType();
                    Gson gson = new Gson();
                    MallApiItemMsg<String> optional = gson.fromJson(json, type);
                    if (optional != null) {
                        isSuccess = optional.isSuccess();
                        errMsg = optional.getMsg();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean finalIsSuccess = isSuccess;
                final String finalErrMsg = errMsg;
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalIsSuccess) {
                                callback.onSuccess("提交成功");
                            } else {
                                callback.onFailure(finalErrMsg);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads one level of the address code tree, using parentCode to choose the children of the
     * code selected at the level above. For example, level 1 with parentCode P calls the city
     * endpoint with proviceCode=P, then adds the four common parameters. Level 0 ignores
     * parentCode, which is why it may be null.
     */
    public static void loadAddressCodes(@Nullable final String parentCode, final int level, final ResultCallback<ArrayList<AddressCodeEntity>, String> callback) {
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<AddressCodeEntity> result = null;
                boolean isSuccess = false;
                String errMsg = "";
                try {
                    // level: 0 province, 1 city, 2 area, 3 street
                    String api = "";
                    switch (level) {
                        case 0:
                            api = MallConfigLoader.getInstance().getApi().getProvince();
                            break;
                        case 1:
                            api = MallConfigLoader.getInstance().getApi().getCity();
                            api = new Api(api).addParam("proviceCode", parentCode).toString();
                            break;
                        case 2:
                            api = MallConfigLoader.getInstance().getApi().getArea();
                            api = new Api(api).addParam("cityCode", parentCode).toString();
                            break;
                        case 3:
                            api = MallConfigLoader.getInstance().getApi().getStreet();
                            api = new Api(api).addParam("areaCode", parentCode).toString();
                            break;
                        // A level outside 0 to 3 leaves api as the empty string. The common
                        // parameters are still appended and the request is still sent.
                        default:
                            break;
                    }
                    // The level-specific parameter is already in the URL. Wrapping it in a new Api
                    // adds the user hash, version, platform and channel after it.
                    api = new Api(api)
                            .addUserhash()
                            .addAppVer()
                            .addPlatform()
                            .addChannel().toString();
                    String json = HttpUtils.postJson(api, 10000);
                    Type type = new TypeToken<MallApiListMsg<AddressCodeEntity>>() {
                    }.getType();
                    Gson gson = new Gson();
                    MallApiListMsg<AddressCodeEntity> listMsg = gson.fromJson(json, type);
                    if (listMsg != null) {
                        isSuccess = listMsg.isSuccess();
                        if (isSuccess) {
                            // The cast assumes the envelope's content list is an ArrayList, so the
                            // callback's ArrayList type holds.
                            result = (ArrayList<AddressCodeEntity>) listMsg.getContent();
                        } else {
                            // The server message is used only on failure. After an exception or a
                            // null envelope the callback gets an empty string and a null list is
                            // never delivered.
                            errMsg = listMsg.getMsg();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean finalIsSuccess = isSuccess;
                final ArrayList<AddressCodeEntity> finalResult = result;
                final String finalErrMsg = errMsg;
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalIsSuccess) {
                                callback.onSuccess(finalResult);
                            } else {
                                callback.onFailure(finalErrMsg);
                            }
                        }
                    }
                });
            }
        });
    }

}
