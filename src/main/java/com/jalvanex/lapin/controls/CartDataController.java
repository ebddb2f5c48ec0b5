/*
 * Talks to the mall's cart endpoints: reading the full cart and its item count, updating the cart,
 * adding a product and asking for a price. Each call uses a URL from MallConfigLoader, tagged with
 * user hash, app version, platform and channel. Most calls run on a worker through ExecutorUtils
 * and post their results through MainThreadHelper to a CartCallback or ResultCallback; the full
 * cart instead comes through NetworkUtils2's JSON fetch. fetchCart stores the loaded cart in the
 * static cartEntity and prunes pendingIds against it. A successful add that has a callback
 * triggers refreshCartCount, which broadcasts the new count on the default EventBus.
 */
package com.jalvanex.lapin.controls;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.lapin.callback.ResultCallback;
import com.jalvanex.lapin.activity.CartActivity;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.JsonDataCache;
import com.jalvanex.lapin.entity.mall.CartBean;
import com.jalvanex.lapin.entity.mall.CartEntity;
import com.jalvanex.lapin.entity.mall.CartPriceEntity;
import com.jalvanex.lapin.entity.mall.MallApiItemMsg;
import com.jalvanex.lapin.helper.MallConfigLoader;
import com.jalvanex.lapin.utils.ExecutorUtils;
import com.jalvanex.lapin.utils.HttpUtils;
import com.jalvanex.lapin.utils.NetworkUtils2;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CartDataController {

    private static String TAG = "CartDataController";

    /**
     * 缓存商品id，购物车数据更新后在这里判断
     */
    public static List<Integer> pendingIds = new ArrayList<>();

    private static CartDataController instance;
    /**
     * Latest cart, set by fetchCart and by updateCart's success branch; removeUnavailableItems
     * reads it directly.
     */
    private static CartEntity cartEntity;

    private CartDataController() {



    }

    /**
     * Lazily creates the single instance under a double-checked lock. Every other member is
     * static, so the instance carries no state of its own.
     */
    public static CartDataController getInstance() {
        if(instance == null) {
            synchronized (CartDataController.class) {
                if(instance == null) {
                    instance = new CartDataController();
                }
            }
        }

        return instance;
    }

    /**
     * Asks the server for the cart item count and, on success, posts a CartActivity.CartCountEvent
     * holding it to the default EventBus through MainThreadHelper. A failed request or a
     * non-success reply posts nothing, so subscribers keep their old count.
     */
    public static void refreshCartCount() {

        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                boolean isSuccess = false;
                int data = 0;
                try {
                    String url = MallConfigLoader.getInstance().getApi().getCartCount();
                    url = new Api(url)
                            .addUserhash()
                            .addAppVer()
                            .addPlatform()
                            .addChannel()
                            .toString();
                    String response = HttpUtils.getText(url);
                    Type datalistType = new TypeToken<MallApiItemMsg<Integer>>(){}.getType();
                    Gson gson = new Gson();
                    MallApiItemMsg<Integer> apiItemMsg = gson.fromJson(response,datalistType);
                    if(apiItemMsg != null && apiItemMsg.isSuccess()) {
                        isSuccess = true;
                        data = apiItemMsg.getContent();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean isFinishSuccess = isSuccess;
                final int finishData = data;
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        if(isFinishSuccess) {
                            EventBus.getDefault().post(new CartActivity.CartCountEvent(finishData));
                        }
                    }
                });
            }
        });


    }

    /**
     * 购物车获取所有数据
     */
    public static void fetchCart(final CartCallback callback) {
        // Builds the cart URL on the calling thread and hands it to
        // NetworkUtils2.fetchJsonWithCache. That call's callbacks drive the CartCallback: onStart
        // is forwarded, and a successful reply replaces cartEntity, prunes pendingIds and then
        // reaches onCartLoaded.
        String url = MallConfigLoader.getInstance().getApi().getShoppingcart();
        url = new Api(url)
                .addUserhash()
                .addAppVer()
                .addPlatform()
                .addChannel()
                .toString();
        NetworkUtils2.fetchJsonWithCache(url, new NetworkUtils2.JsonCallback() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public JsonDataCache getCache() {
                return null;
            }

            @Override
            public void onSuccess(int status, String rawData, long time) {
                MallApiItemMsg<CartEntity> msg = null;
                try {
                    Type datalistType = new TypeToken<MallApiItemMsg<CartEntity>>(){}.getType();
                    Gson gson = new Gson();
                    msg = gson.fromJson(rawData, datalistType);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // A parse error or a non-success reply ends with onError, so a caller waiting after
                // onStart always gets an ending call.
                if (msg != null) {
                    if (msg.isSuccess()) {
                        // Stored before removeUnavailableItems runs, because that method reads the
                        // static field rather than taking the cart as an argument.
                        cartEntity = msg.getContent();
                        removeUnavailableItems();
                        if (callback != null) {
                            callback.onCartLoaded(cartEntity);
                        }
                    } else if (callback != null) {
                        callback.onError(msg.getMsg());
                    }
                } else if (callback != null) {
                    callback.onError("");
                }
            }

            @Override
            public void onFailure(int reason, int status) {
                if (callback != null) {
                    // A failed fetch is passed on as onProgress with its reason and status, not as
                    // onError.
                    callback.onProgress(reason, status);
                }
            }
        });
    }

    /**
     * 更新购物车
     */
    public static void updateCart(final String body, final CartCallback callback) {
        // Posts the edited cart body and receives the whole recalculated cart back, which goes to
        // onCartLoaded. A non-success reply sends the server's message to onError. An exception or
        // a null reply sends onError an empty string.
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                // onStart is posted from the worker before the request is sent, so the caller can
                // show progress while the request runs.
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onStart();
                        }
                    }
                });

                boolean isSuccess = false;
                CartEntity data = null;
                // Starts as an empty string so that any path that never reaches a server message
                // still hands onError a non-null value.
                String msg = "";
                try {
                    String url = MallConfigLoader.getInstance().getApi().getUpdateshoppingcart();
                    url = new Api(url)
                            .addUserhash()
                            .addAppVer()
                            .addPlatform()
                            .addChannel()
                            .toString();
                    String response = HttpUtils.postJsonBody(url,5000,body);
                    Type datalistType = new TypeToken<MallApiItemMsg<CartEntity>>(){}.getType();
                    Gson gson = new Gson();
                    MallApiItemMsg<CartEntity> apiItemMsg = gson.fromJson(response,datalistType);
                    if(apiItemMsg != null) {
                        isSuccess = apiItemMsg.isSuccess();
                        if(isSuccess) {
                            data = apiItemMsg.getContent();
                        } else{
                            msg = apiItemMsg.getMsg();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final boolean isFinishSuccess = isSuccess;
                final CartEntity finishEntity = data;
                final String finishmsg = msg;
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (isFinishSuccess) {
                                // The shared cart is replaced here on the main thread, inside the
                                // callback check, next to the onCartLoaded call.
                                cartEntity = finishEntity;
                                callback.onCartLoaded(finishEntity);
                            } else {
                                callback.onError(finishmsg);
                            }
                        }

                    }
                });

            }
        });

    }

    /**
     * Adds a product by posting pushBody and returns the server's integer content as text; for
     * example, content 3 becomes onSuccess("3"). A non-success reply passes its message to
     * onFailure; an exception or null reply passes an empty string.
     */
    public static void addProductToCart(final String pushBody, final ResultCallback<String,String> callback) {

        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                boolean isSuccess = false;
                int data  = 0;
                String msg = "";
                try {
                    String url = MallConfigLoader.getInstance().getApi().getAddproducttocartfromdetail();
                    url = new Api(url)
                            .addUserhash()
                            .addAppVer()
                            .addPlatform()
                            .addChannel()
                            .toString();
                    // This post passes a timeout argument of 10000, against 5000 for the other
                    // posts in this class.
                    String response = HttpUtils.postJsonBody(url,10000,pushBody);
                    Type datalistType = new TypeToken<MallApiItemMsg<Integer>>(){}.getType();
                    Gson gson = new Gson();
                    MallApiItemMsg<Integer> apiItemMsg = gson.fromJson(response,datalistType);
                    if(apiItemMsg != null){
                        isSuccess = apiItemMsg.isSuccess();
                        if(isSuccess) {
                            data  = apiItemMsg.getContent();
                        } else{
                            msg = apiItemMsg.getMsg();
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean isFinishSuccess = isSuccess;
                final int finishData = data;
                final String finishmsg = msg;
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (isFinishSuccess) {
                                callback.onSuccess(String.valueOf(finishData));
                                // Runs after onSuccess and only when a callback was given. The
                                // count request itself goes back out to a worker thread and
                                // reports through EventBus.
                                refreshCartCount();
                            } else {
                                callback.onFailure(finishmsg);
                            }
                        }

                    }
                });

            }
        });

    }

    /**
     * 获取购物车价格
     */
    public static void fetchCartPrice(final String body,final  CartCallback callback) {
        // Posts body and delivers the returned CartPriceEntity to onPriceLoaded. Unlike updateCart
        // it leaves cartEntity untouched, but it reports onStart and errors in the same way.
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onStart();
                        }
                    }
                });

                boolean isSuccess = false;
                CartPriceEntity data = null;
                String msg = "";
                try {
                    String url = MallConfigLoader.getInstance().getApi().getShoppingcartgetpice();
                    url = new Api(url)
                            .addUserhash()
                            .addAppVer()
                            .addPlatform()
                            .addChannel()
                            .toString();
                    String response = HttpUtils.postJsonBody(url,5000,body);
                    Type datalistType = new TypeToken<MallApiItemMsg<CartPriceEntity>>(){}.getType();
                    Gson gson = new Gson();
                    MallApiItemMsg<CartPriceEntity> apiItemMsg = gson.fromJson(response,datalistType);
                    if(apiItemMsg != null) {
                        isSuccess = apiItemMsg.isSuccess();
                        if(apiItemMsg.isSuccess()) {
                            data = apiItemMsg.getContent();
                        } else{
                            msg = apiItemMsg.getMsg();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final boolean isFinishSuccess = isSuccess;
                final CartPriceEntity finishEntity = data;
                final String finishmsg = msg;
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (isFinishSuccess) {
                                callback.onPriceLoaded(finishEntity);
                            } else {
                                callback.onError(finishmsg);
                            }
                        }

                    }
                });

            }
        });

    }


    /**
     * Keeps a pending id only if the current cart has an item with that id whose warnings list is
     * empty. Other ids are removed through the iterator, which avoids a
     * ConcurrentModificationException while looping. For example, pendingIds [5, 7] against a cart
     * where item 5 has no warnings and item 7 has one leaves [5]. Requires cartEntity and its item
     * list to be set.
     */
    private static void removeUnavailableItems() {
        Iterator<Integer> iterator = pendingIds.iterator();
        boolean doRemove;
        while (iterator.hasNext()) {
            doRemove = true;
            Integer id = iterator.next();
            // The inner loop does not stop at a match, so it scans every item; any one
            // warning-free item with the id is enough to keep it.
            for (CartBean bean : cartEntity.getItems()) {
                if (id == bean.getId() && bean.getWarnings().isEmpty()) {
                    doRemove = false;
                }
            }
            if (doRemove) {
                iterator.remove();
            }
        }
    }

    /**
     * Every hook has an empty default, so callers override only the events they need. onCartLoaded
     * comes from fetchCart and updateCart, onPriceLoaded only from fetchCartPrice, and onProgress
     * only from a failed fetchCart.
     */
    public static abstract class CartCallback {

        public void onStart() {}

        public void onCartLoaded(CartEntity cartEntity) {}

        public void onPriceLoaded(CartPriceEntity cartPriceEntity) {}

        public void onProgress(int progress, int status) {}

        public void onError(String error) {}

    }

}
