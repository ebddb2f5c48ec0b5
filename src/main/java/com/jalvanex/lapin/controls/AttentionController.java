/*
 * Sends the user's attention requests to server endpoints read from the cloud config and reports
 * each result back on the main thread. Each of the three public methods runs its request on a
 * worker through ExecutorUtils. It builds a query carrying the encrypted user credentials, app
 * version, platform and channel, and reads the reply with Gson. It then posts one success or
 * failure call through the shared main-thread handler, or none when the callback is null. Any
 * exception along the way is caught and becomes the failure call, so callers need no try blocks of
 * their own.
 */
package com.jalvanex.lapin.controls;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.lapin.callback.ResultCallback;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.AttentionEntity;
import com.jalvanex.lapin.entity.LapinApiItemMsg;
import com.jalvanex.lapin.entity.LapinApiListMsg;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.helper.UserManager;
import com.jalvanex.lapin.utils.ExecutorUtils;
import com.jalvanex.lapin.utils.NetworkUtils2;

import java.lang.reflect.Type;
import java.util.List;

public class AttentionController {

    public static final int STATUS_1 = 1;
    public static final int STATUS_2 = 2;
    public static final int STATUS_3 = 3;

    /**
     * Bound to the main looper, so every callback posted through it runs on the UI thread. One
     * static instance serves all three methods.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Fetches the attention list for one tagType and returns it through callback.onSuccess, or a
     * fixed failure message through onFailure. The list is returned only when the reply reports
     * success and carries non-null content. So an empty list still counts as success, while a
     * success flag with null content is a failure.
     */
    public static void fetchAttentions(final Context context,final int tagType, final ResultCallback<List<AttentionEntity>, String> callback) {
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                List<AttentionEntity> list = null;
                try {
                    // The endpoint is read from the config on every call, so each fetch uses
                    // whatever URL the config holds at that moment.
                    String attentionUrl = CloudConfigManager.getInstance().getApi().getAttention();
                    Api api = new Api(attentionUrl).addParam("userhash", UserManager.getInstance().getEncryptedCredentials(context))
                            .addParam("tagtype",tagType)
                            .addAppVer()
                            .addPlatform()
                            .addChannel();
                    String response = NetworkUtils2.fetchUrl(context, api.toString());
                    Type datalistType = new TypeToken<LapinApiListMsg<AttentionEntity>>() {
                    }.getType();
                    Gson gson = new Gson();
                    // An empty or null response makes Gson return null; the isSuccess call below
                    // then throws into the catch, and the caller gets the failure call.
                    final LapinApiListMsg<AttentionEntity> listMsg = gson.fromJson(response,datalistType);
                    if (listMsg.isSuccess() && listMsg.getContent() != null) {
                        list = listMsg.getContent();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final local because the anonymous Runnable below can only capture
                // effectively final variables, and list is reassigned above.
                final List<AttentionEntity> result = list;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed: the request still runs and the result is
                        // simply dropped.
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
     * 设置关注
     */
    public static void setAttention2(final Context context, final int tagType, final String tag, final int productId, final int authorId, final int price, final String remindTime, final ResultCallback<String, String> callback) {
        // Sends one attention setting (tag, product id, author id, price and remind time) under
        // tagType. Only the reply's success flag is read and its String content is ignored. The
        // callback gets a fixed success text or a fixed failure text; for example, a reply with
        // isSuccess() true yields the same onSuccess text whatever its content holds.
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                boolean isSuccess = false;
                try {
                    String setAttentionUrl = CloudConfigManager.getInstance().getApi().getSetAttention();
                    Api api = new Api(setAttentionUrl).addParam("userhash", UserManager.getInstance().getEncryptedCredentials(context))
                            .addParam("tagtype",tagType)
                            .addParam("tag", tag)
                            .addParam("productid", productId)
                            .addParam("authorid", authorId)
                            .addParam("price", price)
                            .addParam("remindtime", remindTime)
                            .addAppVer()
                            .addPlatform()
                            .addChannel();
                    String response = NetworkUtils2.fetchUrl(context, api.toString());
                    Type datalistType = new TypeToken<LapinApiItemMsg<String>>() {
                    }.getType();
                    Gson gson = new Gson();
                    LapinApiItemMsg<String> listMsg = gson.fromJson(response,datalistType);
                    // A null parsed reply throws here and is caught, leaving isSuccess false, so
                    // it ends in the failure branch.
                    if (listMsg.isSuccess()) {
                        isSuccess = true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(isSuccess){
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess("设置成功");
                            }
                        }
                    });
                }else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure("设置失败");
                            }
                        }
                    });
                }

            }
        });

    }

    /**
     * 修改关注
     */
    public static void updateAttentionStatus(final Context context, final int status, final int tagType, final int aid , final ResultCallback<String, String> callback) {
        // Changes the status of an existing attention entry identified by aid, sending status and
        // tagType with it, against the manage-attention URL rather than the set one. Success and
        // failure are reported with the same fixed texts as setAttention2, so callers cannot tell
        // the two calls apart by message.
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                boolean isSuccess = false;
                try {
                    // The variable name is the same as in setAttention2, but the URL here comes
                    // from getManageAttention.
                    String setAttentionUrl = CloudConfigManager.getInstance().getApi().getManageAttention();
                    Api api = new Api(setAttentionUrl).addParam("userhash", UserManager.getInstance().getEncryptedCredentials(context))
                            .addParam("status",status)
                            .addParam("tagtype",tagType)
                            .addParam("aid", aid)
                            .addAppVer()
                            .addPlatform()
                            .addChannel();
                    String response = NetworkUtils2.fetchUrl(context, api.toString());
                    Type datalistType = new TypeToken<LapinApiItemMsg<String>>() {
                    }.getType();
                    Gson gson = new Gson();
                    LapinApiItemMsg<String> listMsg = gson.fromJson(response,datalistType);
                    if (listMsg.isSuccess()) {
                        isSuccess = true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reported on the main thread through mainHandler, like the other methods, so
                // callers may touch views inside the callback.
                if(isSuccess){
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess("设置成功");
                            }
                        }
                    });
                }else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure("设置失败");
                            }
                        }
                    });
                }

            }
        });

    }

    public static final int TAG_TYPE_1 = 1;
    public static final int TAG_TYPE_2 = 2;
    public static final int TAG_TYPE_3 = 3;
    public static final int TAG_TYPE_4 = 4;
    public static final int TAG_TYPE_5 = 5;



}
