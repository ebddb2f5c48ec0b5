/*
 * Runs the account-related network work behind the comment screens as one shared EventBus
 * subscriber. Request events come in and are handled on background threads: posting a comment over
 * HTTP, calling the SOAP account service to send an SMS code, bind a mobile number or verify a
 * device, voting on or reporting a comment, and downloading a share image. Each of these posts a
 * result event back. Handlers marked MAIN turn those results into toasts, dialogs or share images.
 * The SMS verification dialog, its countdown timer, its Handler and the progress dialog are held
 * in instance fields, so the dialog code and the result handlers depend on each other's order.
 * Requests that extend HttpRequestHolder are kept in pendingTasks under their hashCode, so an
 * IntHolder event can cancel them.
 */
package com.jalvanex.lapin.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.jalvanex.lapin.LapinApplication;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.CommentActivity;
import com.jalvanex.lapin.activity.CommentListActivity;
import com.jalvanex.lapin.entity.CommentFloorAllEntity;
import com.jalvanex.lapin.holder.HttpRequestHolder;
import com.jalvanex.lapin.holder.IntHolder;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.CryptoUtils;
import com.jalvanex.lapin.utils.DeviceUtils;
import com.jalvanex.lapin.utils.HttpUtils;
import com.jalvanex.lapin.utils.SharedPrefUtils;
import com.jalvanex.lapin.utils.UrlUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The single instance is reached only through getInstance, because the constructor is private. All
 * shared state here, static or per instance, therefore belongs to one object for the whole
 * process.
 */
public class AccountVerificationService {

    /**
     * Kept between comment posts and reused only while cachedUserHash equals the account name of
     * the current user. A different user, or a null value, makes onSendComment build a new client
     * with 15-second timeouts.
     */
    public static DefaultHttpClient httpClient; // 同一用户发表评论时复用
    /**
     * Holds the account name (email or mobile) that httpClient was built for, not a hash. It is
     * compared by equals in onSendComment.
     */
    public static String cachedUserHash;
    /**
     * In the code shown, this and the next three statics are only ever set to null, and that
     * happens in clearCachedSession.
     */
    private static org.ksoap2.transport.HttpTransportSE soapTransport;
    private static String cachedCookie;
    private static org.ksoap2.transport.HttpTransportSE soapTransportFallback;
    private static String cachedSecret;
    /**
     * Values of Message.what for the countdown Handler. MSG_COUNTDOWN carries the button label in
     * msg.obj, and MSG_RESET restores the button so it can be pressed again.
     */
    private static final int MSG_COUNTDOWN = 2;
    private static final int MSG_RESET = 3;
    /**
     * progressDialog, handler, timer and dialog are set by onShowVerifySms and its click
     * listeners, and read later by the MAIN result handlers. The result handlers act only on the
     * most recently created instances.
     */
    ProgressDialog progressDialog;
    Handler handler;
    Timer timer;
    AlertDialog dialog;
    /**
     * In-flight cancellable requests keyed by event.hashCode(). ASYNC handlers add an entry when
     * they start and remove it when they finish, and onInterruptEvent looks entries up by the same
     * key to cancel them.
     */
    private SparseArray<HttpRequestHolder> pendingTasks = new SparseArray<>();

    private AccountVerificationService() {
    }

    /**
     * The holder-class idiom delays creating the instance until the first call. JVM class
     * initialization makes sure it is built exactly once.
     */
    public static AccountVerificationService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Forgets the reused comment client and the cached account. The next onSendComment will then
     * always create a fresh DefaultHttpClient.
     */
    public static void clearCachedSession() {
        httpClient = null;
        cachedUserHash = null;
        soapTransport = null;
        cachedCookie = null;
        soapTransportFallback = null;
        cachedSecret = null;
    }

    /**
     * Consumed by onGetSmsCode. userMobile becomes the third field of the encrypted hash sent to
     * the SendSms call.
     */
    public static class DeviceVerifyEvent {
        public Context context;
        public String userMobile;

        public DeviceVerifyEvent(Context context, String userMobile) {
            this.context = context;
            this.userMobile = userMobile;
        }
    }

    /**
     * Posted by the send-code click in the verification dialog. It is consumed by onGetSmsCode2,
     * which answers with SmsCodeResultEvent.
     */
    public static class SmsRequestEvent {
        public Context context;
        public String mobile;

        public SmsRequestEvent(Context context, String mobile) {
            this.context = context;
            this.mobile = mobile;
        }
    }

    /**
     * Extends HttpRequestHolder so it can be stored in pendingTasks and cancelled. The verify
     * button in onShowVerifySms posts it, and onBindMobile2Event reports the result as
     * MobileBindResultEvent.
     */
    public static class MobileBindRequestV2Event extends HttpRequestHolder {
        public Context context;
        public String code;

        public MobileBindRequestV2Event(Context context, String code) {
            this.context = context;
            this.code = code;
        }
    }

    /**
     * Same fields as the V2 event, but onBindMobile reports its result as
     * CommentActivity.BindMobileResult and not through this class's own dialog handling.
     */
    public static class MobileBindRequestEvent extends HttpRequestHolder {
        public Context context;
        public String code;

        public MobileBindRequestEvent(Context context, String code) {
            this.context = context;
            this.code = code;
        }
    }

    /**
     * Consumed by onVerifyForeign. The value in userMobile is sent as the third hash field of the
     * VerifyAppDevice call.
     */
    public static class ForeignVerifyRequestEvent {
        public Context context;
        public String userMobile;

        public ForeignVerifyRequestEvent(Context context, String userMobile) {
            this.context = context;
            this.userMobile = userMobile;
        }
    }

    /**
     * Carries the raw SendSms result text, or "" on failure, to the main-thread handler
     * onGetSmsCodeFinished2.
     */
    public static class SmsCodeResultEvent {
        public Context context;
        public String message;

        public SmsCodeResultEvent(Context context, String message) {
            this.context = context;
            this.message = message;
        }
    }

    /**
     * Result of the V2 mobile binding. onBindMobile2Finished checks the message for the success
     * text.
     */
    public static class MobileBindResultEvent {
        public Context context;
        public String message;

        public MobileBindResultEvent(Context context, String message) {
            this.context = context;
            this.message = message;
        }
    }

    /**
     * Result of the location-based device binding. The context is the UI context from
     * LocationBindEvent, so the toast appears on that screen.
     */
    public static class ForeignVerifyResultEvent {
        public Context context;
        public String message;

        public ForeignVerifyResultEvent(Context context, String message) {
            this.context = context;
            this.message = message;
        }
    }

    /**
     * Extends HttpRequestHolder so a pending comment post can be cancelled. cid is sent as pcid
     * and articleId as floorid. lou, sfLou and targetUserId are not read by onSendComment.
     */
    public static class CommentSubmitEvent extends HttpRequestHolder {
        public Context context;
        public int productId;
        public int articleId;
        public int cid;
        public String lou;
        public String sfLou;
        public String contents;
        public int targetUserId;

        public CommentSubmitEvent(Context context, int productId, int articleId, int cid, String lou, String sfLou, String contents, int targetUserId) {
            this.context = context;
            this.productId = productId;
            this.articleId = articleId;
            this.cid = cid;
            this.lou = lou;
            this.sfLou = sfLou;
            this.contents = contents;
            this.targetUserId = targetUserId;
        }
    }

    /**
     * Posted after a location fix passes the region check. deviceId goes into the VerifyAppDevice
     * hash, and uiContext is carried to the result toast.
     */
    public static class LocationBindEvent {
        public Context uiContext;
        public Context appContext;
        public String deviceId;

        public LocationBindEvent(Context uiContext, Context appContext, String deviceId) {
            this.uiContext = uiContext;
            this.appContext = appContext;
            this.deviceId = deviceId;
        }
    }

    /**
     * floorId is sent as commentid. isSupport picks typeid 1 or 2, and isCancel picks the
     * CancelVote endpoint over Vote.
     */
    public static class CommentVoteRequestEvent {
        public Context context;
        public int floorId;
        public boolean isSupport;
        public boolean isCancel;

        public CommentVoteRequestEvent(Context context, int floorId, boolean isSupport, boolean isCancel) {
            this.context = context;
            this.floorId = floorId;
            this.isSupport = isSupport;
            this.isCancel = isCancel;
        }
    }

    /**
     * isReportPurpose only changes the toast text shown before the verification dialog. Reports
     * pass true and votes pass false.
     */
    public static class VerifyRequiredEvent {
        public Context context;
        boolean isReportPurpose;

        public VerifyRequiredEvent(Context context, boolean isReportPurpose) {
            this.context = context;
            this.isReportPurpose = isReportPurpose;
        }
    }

    /**
     * commentId is DES-encrypted before it is sent to the complaint endpoint.
     */
    public static class CommentReportRequestEvent {
        public Context context;
        public int commentId;

        public CommentReportRequestEvent(Context context, int commentId) {
            this.context = context;
            this.commentId = commentId;
        }
    }

    /**
     * Request for a share image. The constructor used decides the mode: the comment form sets
     * isArticle false and keeps the floor entity and avatar, the article form sets it true.
     */
    public static class ShareImageRequestEvent {
        public String title;
        public String content;
        public CommentFloorAllEntity floorEntity;
        public Drawable avatarImage;
        public String bitmapUrl;
        public Context context;
        public ViewGroup container;
        String imageTag;
        private boolean isArticle;

        /**
         * Comment variant: the downloaded bitmap will be drawn together with floorEntity and
         * avatarImage.
         */
        public ShareImageRequestEvent(Context context, ViewGroup container, String title, String content, CommentFloorAllEntity floorEntity, Drawable avatarImage, String bitmapUrl, String imageTag) {
            this.context = context;
            this.container = container;
            this.title = title;
            this.content = content;
            this.floorEntity = floorEntity;
            this.avatarImage = avatarImage;
            this.bitmapUrl = bitmapUrl;
            isArticle = false;
            this.imageTag = imageTag;
        }

        /**
         * Article variant: floorEntity and avatarImage are set to null, so only the title, content
         * and bitmap are carried forward.
         */
        public ShareImageRequestEvent(Context context, ViewGroup container, String title, String content, String bitmapUrl, String imageTag) {
            this.context = context;
            this.container = container;
            this.title = title;
            this.content = content;
            floorEntity = null;
            avatarImage = null;
            this.bitmapUrl = bitmapUrl;
            isArticle = true;
            this.imageTag = imageTag;
        }
    }

    /**
     * Mirrors ShareImageRequestEvent but holds the downloaded Bitmap in place of its URL. The
     * bitmap may be null when the URL was empty or the download returned nothing.
     */
    public static class ShareImageReadyEvent {
        public Context context;
        public ViewGroup container;
        public String title;
        public String content;
        public CommentFloorAllEntity floorEntity;
        public Drawable avatarImage;
        public Bitmap bitmap;
        private boolean isArticle;
        String imageTag;

        public ShareImageReadyEvent(Context context, ViewGroup container, String title, String content, CommentFloorAllEntity floorEntity, Drawable avatarImage, Bitmap bitmap, String imageTag) {
            this.context = context;
            this.container = container;
            this.title = title;
            this.content = content;
            this.floorEntity = floorEntity;
            this.avatarImage = avatarImage;
            this.bitmap = bitmap;
            isArticle = false;
            this.imageTag = imageTag;
        }

        /**
         * Article variant: floorEntity and avatarImage are left at their default null.
         */
        public ShareImageReadyEvent(Context context, ViewGroup container, String title, String content, Bitmap bitmap, String imageTag) {
            this.context = context;
            this.container = container;
            this.title = title;
            this.content = content;
            this.bitmap = bitmap;
            isArticle = true;
            this.imageTag = imageTag;
        }
    }

    /**
     * Posts a comment as an HTTP POST whose parameters all sit in the URL query, reusing the
     * static client for the same user. It then posts CommentActivity.SendCommentResult. If the
     * event was cancelled (ready set by onInterruptEvent), no request is sent and no result is
     * posted.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSendComment(CommentSubmitEvent event) {
        // Registered before any network work so a cancel can find it while the request runs. The
        // matching remove comes at the end of the method.
        pendingTasks.put(event.hashCode(), event);
        // A productId of 0 is treated as an immediate failure with a null response, and no request
        // is sent.
        if (event.productId == 0) {
            if (!event.ready) {
                EventBus.getDefault().post(new CommentActivity.SendCommentResult(false, null));
            }
        } else {
            HttpResponse httpResponse = null;
            boolean postStatus = false;
            String responseStr = "";
            try {
                StringBuilder postAddress = new StringBuilder();
                postAddress.append(CloudConfigManager.getInstance().getApi().getCommentPublish());
                String deviceName = Build.MODEL + " " + Build.MANUFACTURER;
                PreferenceManager.getDefaultSharedPreferences(event.context);
                // The username is URL-encoded as gb2312, but the stored password is appended as it
                // is, without encoding.
                postAddress.append("username=").append(URLEncoder.encode(UserManager.getInstance().getUserInfo2().getUserEmailOrMobile(), "gb2312")).append("&password=").append(SharedPrefUtils.getSharedPref(LapinApplication.a, "password", ""));
                // Dots are removed from the version name, and a two-digit result is padded with a
                // zero. For example "1.2" becomes "12" and then "120", while "1.2.3" becomes "123"
                // and is left as it is.
                String ver = CommonUtils.getVersionName(event.context).replace(".", "");
                if (ver.length() == 2) ver += "0";
                // The comment text is encoded as UTF-8, unlike the gb2312 fields. city and newsid
                // are always sent as empty and 0.
                postAddress.append("&productid=").append(Integer.toString(event.productId)).append("&content=").append(URLEncoder.encode(event.contents, "utf-8")).append("&city=&newsid=0").append("&pcid=").append(Integer.toString(event.cid)).append("&floorid=").append(Integer.toString(event.articleId)).append("&ver=").append(URLEncoder.encode(ver, "gb2312"));
                // The device string is Build.MODEL followed by a space and Build.MANUFACTURER.
                // client=3 is sent in both branches, and only the device value differs.
                if (!TextUtils.isEmpty(deviceName)) {
                    postAddress.append("&client=3&device=").append(URLEncoder.encode(deviceName, "gb2312"));
                } else {
                    postAddress.append("&client=3&device=").append("");
                }
                HttpPost httpPost = new HttpPost(postAddress.toString());
                httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;");

                String newHash = UserManager.getInstance().hasUserInfo() ? UserManager.getInstance().getUserInfo2().getUserEmailOrMobile() : "";
                // The client is reused only if one exists and was built for exactly the same
                // account name. A logged-out user compares as "".
                if (httpClient != null && cachedUserHash != null && cachedUserHash.equals(newHash)) {
                    // 有可复用的client，不需要做什么，使用老client
                } else {
                    // A new client gets 15-second connect and socket timeouts and replaces the
                    // static one for later posts.
                    BasicHttpParams httpParameters = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParameters, 15000); //设置连接超时和 Socket 超时
                    HttpConnectionParams.setSoTimeout(httpParameters, 15000);
                    httpClient = new DefaultHttpClient(httpParameters);
                    cachedUserHash = newHash;
                    // 更新client
                }

                // Checked again just before the call, because a cancel may have arrived while the
                // URL was being built.
                if (!event.ready) {
                    httpResponse = httpClient.execute(httpPost);
                }
                // Only HTTP 200 counts as success. Its body is decoded as gb2312 and passed on as
                // the result string.
                if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200) {
                    postStatus = true;
                    responseStr = EntityUtils.toString(httpResponse.getEntity(), "gb2312");
                } else {
                    postStatus = false;
                    // Consuming the entity of a failed response releases the connection held by
                    // the reused client.
                    if (httpResponse != null && httpResponse.getEntity() != null) {
                        httpResponse.getEntity().consumeContent();
                    }
                }
            } catch (Exception e) {
                if (!event.ready) {
                    EventBus.getDefault().post(new CommentActivity.SendCommentResult(false, null));
                }
            }
            if (!event.ready) {
                EventBus.getDefault().post(new CommentActivity.SendCommentResult(postStatus, responseStr));
            }
        }
        // Removed whether the post succeeded or failed, so pendingTasks holds only requests still
        // in flight.
        pendingTasks.remove(event.hashCode());
    }

    /**
     * Sends the SendSms SOAP call for the mobile number in the event and posts
     * CommentActivity.SmsCodeResult with the result text. Any failure leaves the text as "".
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetSmsCode(DeviceVerifyEvent event) {
        String result1 = "";
        try {
            org.ksoap2.serialization.SoapObject request = new org.ksoap2.serialization.SoapObject("http://tempuri.org/", "SendSms");

            PreferenceManager.getDefaultSharedPreferences(event.context);
            // The hash is the account name, stored password and mobile number joined by form-feed
            // characters, then DES-encrypted with a fixed key.
            String hash = CryptoUtils.desEncrypt(UserManager.getInstance().getUserInfo2().getUserEmailOrMobile() + "\f" + SharedPrefUtils.getSharedPref(LapinApplication.a, "password", "") + "\f" + event.userMobile, "SMS_KEY_PLACEHOLDER");
            request.addProperty("hash", hash);

            // 110 is the ksoap2 SOAP 1.1 version constant. dotNet makes the envelope follow the
            // .NET web-service conventions that the tempuri.org namespace expects.
            org.ksoap2.serialization.SoapSerializationEnvelope envelope = new org.ksoap2.serialization.SoapSerializationEnvelope(110);
            envelope.bodyOut = request;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            org.ksoap2.transport.HttpTransportSE androidHttpTransport = new org.ksoap2.transport.HttpTransportSE(CloudConfigManager.getInstance().getApi().getAccountBind(), 15000);
            androidHttpTransport.debug = true;
            androidHttpTransport.call("http://tempuri.org/" + "SendSms", envelope);

            // The body is used only if it is a SoapObject. A SoapFault or a null body leaves the
            // result as "".
            org.ksoap2.serialization.SoapObject result = (envelope.bodyIn != null && envelope.bodyIn instanceof org.ksoap2.serialization.SoapObject) ?
                    (org.ksoap2.serialization.SoapObject) envelope.bodyIn : null;
            if (result != null) {
                result1 = result.getPropertySafelyAsString("SendSmsResult", "");
            }
        } catch (Exception e) {

        }
        // Always posted, even with an empty string, so the screen waiting on this result never
        // stays unanswered.
        EventBus.getDefault().post(new CommentActivity.SmsCodeResult(result1));
    }

    /**
     * Runs in the background because callSmsService blocks on the network. The string it returns,
     * "" on any failure, is passed straight into SmsCodeResultEvent.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetSmsCode2(SmsRequestEvent event) {
        EventBus.getDefault().post(new SmsCodeResultEvent(event.context, callSmsService("SendSms", event.mobile)));
    }

    /** Calls a method of the SMS service (SendSms, VerifyMobile) with hash = DES(account \f password \f value); its result text, "" on failure. */
    public static String callSmsService(String method, String value) {
        String result1 = "";
        try {
            org.ksoap2.serialization.SoapObject request = new org.ksoap2.serialization.SoapObject("http://tempuri.org/", method);

            String hash = CryptoUtils.desEncrypt(UserManager.getInstance().getUserInfo2().getUserEmailOrMobile() + "\f" + SharedPrefUtils.getSharedPref(LapinApplication.a, "password", "") + "\f" + value, "SMS_KEY_PLACEHOLDER");
            request.addProperty("hash", hash);

            org.ksoap2.serialization.SoapSerializationEnvelope envelope = new org.ksoap2.serialization.SoapSerializationEnvelope(110);
            envelope.bodyOut = request;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            org.ksoap2.transport.HttpTransportSE androidHttpTransport = new org.ksoap2.transport.HttpTransportSE(CloudConfigManager.getInstance().getApi().getAccountBind(), 15000);
            androidHttpTransport.debug = true;
            androidHttpTransport.call("http://tempuri.org/" + method, envelope);

            org.ksoap2.serialization.SoapObject result = (envelope.bodyIn != null && envelope.bodyIn instanceof org.ksoap2.serialization.SoapObject) ?
                    (org.ksoap2.serialization.SoapObject) envelope.bodyIn : null;
            if (result != null) {
                result1 = result.getPropertySafelyAsString(method + "Result", "");
            }
        } catch (Exception e) {

        }
        return result1;
    }

    /**
     * Any reply that does not contain "ok" stops the countdown at once, so the user can ask for a
     * new code. This relies on handler and timer having been set by the send-code click in the
     * dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetSmsCodeFinished2(SmsCodeResultEvent event) {
        if (event.message != null && event.message.contains("ok")) {
            Toast.makeText(event.context, "短信已发送，请查收…", Toast.LENGTH_SHORT).show();
        } else {
            // Sending MSG_RESET and cancelling the timer together stops further countdown ticks
            // from overwriting the restored button label.
            handler.sendEmptyMessage(MSG_RESET);
            timer.cancel();
            // A blank reply becomes the generic send-failed message, and any other reply is shown
            // word for word.
            Toast.makeText(event.context, TextUtils.isEmpty(event.message) ? "发送失败，请稍后重试！" : event.message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Verifies the SMS code with the VerifyMobile call, using a 20-second timeout, and posts
     * CommentActivity.BindMobileResult. A cancelled event skips both the call and the post.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onBindMobile(MobileBindRequestEvent event) {
        pendingTasks.put(event.hashCode(), event);
        String result1 = "";
        try {
            org.ksoap2.serialization.SoapObject request = new org.ksoap2.serialization.SoapObject("http://tempuri.org/", "VerifyMobile");

            PreferenceManager.getDefaultSharedPreferences(event.context);
            String hash = CryptoUtils.desEncrypt(UserManager.getInstance().getUserInfo2().getUserEmailOrMobile() + "\f" + SharedPrefUtils.getSharedPref(LapinApplication.a, "password", "") + "\f" + event.code, "SMS_KEY_PLACEHOLDER");
            request.addProperty("hash", hash);

            org.ksoap2.serialization.SoapSerializationEnvelope envelope = new org.ksoap2.serialization.SoapSerializationEnvelope(110);
            envelope.bodyOut = request;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            org.ksoap2.transport.HttpTransportSE androidHttpTransport = new org.ksoap2.transport.HttpTransportSE(CloudConfigManager.getInstance().getApi().getAccountBind(), 20000);
            androidHttpTransport.debug = true;
            // With the call skipped, envelope.bodyIn stays unset, so result1 remains "". Nothing
            // is posted, because the same flag is checked again before posting.
            if (!event.ready)
                androidHttpTransport.call("http://tempuri.org/" + "VerifyMobile", envelope);

            org.ksoap2.serialization.SoapObject result = (envelope.bodyIn != null &&
                    (envelope.bodyIn instanceof org.ksoap2.serialization.SoapObject)) ?
                    (org.ksoap2.serialization.SoapObject) envelope.bodyIn : null;
            if (result != null) {
                result1 = result.getPropertySafelyAsString("VerifyMobileResult", "");
            }
        } catch (Exception e) {

        }
        if (!event.ready) EventBus.getDefault().post(new CommentActivity.BindMobileResult(result1));
        pendingTasks.remove(event.hashCode());
    }

    /**
     * Same VerifyMobile flow as onBindMobile, but the result goes to this class's own
     * onBindMobile2Finished as MobileBindResultEvent. The verification dialog uses this version.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onBindMobile2Event(MobileBindRequestV2Event event) {
        pendingTasks.put(event.hashCode(), event);
        String result1 = "";
        try {
            org.ksoap2.serialization.SoapObject request = new org.ksoap2.serialization.SoapObject("http://tempuri.org/", "VerifyMobile");

            PreferenceManager.getDefaultSharedPreferences(event.context);
            String hash = CryptoUtils.desEncrypt(UserManager.getInstance().getUserInfo2().getUserEmailOrMobile() + "\f" + SharedPrefUtils.getSharedPref(LapinApplication.a, "password", "") + "\f" + event.code, "SMS_KEY_PLACEHOLDER");
            request.addProperty("hash", hash);

            org.ksoap2.serialization.SoapSerializationEnvelope envelope = new org.ksoap2.serialization.SoapSerializationEnvelope(110);
            envelope.bodyOut = request;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            org.ksoap2.transport.HttpTransportSE androidHttpTransport = new org.ksoap2.transport.HttpTransportSE(CloudConfigManager.getInstance().getApi().getAccountBind(), 20000);
            androidHttpTransport.debug = true;
            if (!event.ready)
                androidHttpTransport.call("http://tempuri.org/" + "VerifyMobile", envelope);

            org.ksoap2.serialization.SoapObject result = (envelope.bodyIn != null &&
                    (envelope.bodyIn instanceof org.ksoap2.serialization.SoapObject)) ?
                    (org.ksoap2.serialization.SoapObject) envelope.bodyIn : null;
            if (result != null) {
                result1 = result.getPropertySafelyAsString("VerifyMobileResult", "");
            }
        } catch (Exception e) {

        }
        // A cancelled request posts nothing, so the progress dialog is left to its own cancel
        // path.
        if (!event.ready) EventBus.getDefault().post(new MobileBindResultEvent(event.context, result1));
        pendingTasks.remove(event.hashCode());
    }

    /**
     * Dismisses the progress dialog in every case. The verification dialog is closed only when the
     * message contains the success text, so a wrong code lets the user try again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindMobile2Finished(MobileBindResultEvent event) {
        if (progressDialog != null) progressDialog.dismiss();
        if (event.message != null && event.message.contains("成功")) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            Toast.makeText(event.context, event.message, Toast.LENGTH_SHORT).show();
        } else {
            // Here only null gets the fallback text. An empty string from a failed call is shown
            // as an empty toast.
            Toast.makeText(event.context, event.message == null ? "验证失败，请稍后重试！" : event.message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Calls VerifyAppDevice with the value from the event as the third hash field and posts
     * CommentActivity.VerifyForeignResult. Any exception leaves the result as "".
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onVerifyForeign(final ForeignVerifyRequestEvent event) {
        String result1 = "";
        try {
            org.ksoap2.serialization.SoapObject request = new org.ksoap2.serialization.SoapObject("http://tempuri.org/", "VerifyAppDevice");

            PreferenceManager.getDefaultSharedPreferences(event.context);
            String hash = CryptoUtils.desEncrypt(UserManager.getInstance().getUserInfo2().getUserEmailOrMobile() + "\f" + SharedPrefUtils.getSharedPref(LapinApplication.a, "password", "") + "\f" + event.userMobile, "SMS_KEY_PLACEHOLDER");
            request.addProperty("hash", hash);

            org.ksoap2.serialization.SoapSerializationEnvelope envelope = new org.ksoap2.serialization.SoapSerializationEnvelope(110);
            envelope.bodyOut = request;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            org.ksoap2.transport.HttpTransportSE androidHttpTransport = new org.ksoap2.transport.HttpTransportSE(CloudConfigManager.getInstance().getApi().getAccountBind(), 15000);
            androidHttpTransport.debug = true;
            androidHttpTransport.call("http://tempuri.org/" + "VerifyAppDevice", envelope);

            org.ksoap2.serialization.SoapObject result = (envelope.bodyIn != null && envelope.bodyIn instanceof org.ksoap2.serialization.SoapObject) ?
                    (org.ksoap2.serialization.SoapObject) envelope.bodyIn : null;
            if (result != null) {
                result1 = result.getPropertySafelyAsString("VerifyAppDeviceResult", "");
            }
        } catch (Exception e) {

        }
        EventBus.getDefault().post(new CommentActivity.VerifyForeignResult(result1));
    }

    /**
     * Location-based device binding. The device id from startForeignVerification is sent through
     * VerifyAppDevice, and the result returns as ForeignVerifyResultEvent.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onVerifyForeign2(LocationBindEvent event) {
        String result1 = "";
        try {
            org.ksoap2.serialization.SoapObject request = new org.ksoap2.serialization.SoapObject("http://tempuri.org/", "VerifyAppDevice");

            PreferenceManager.getDefaultSharedPreferences(event.uiContext);
            String hash = CryptoUtils.desEncrypt(UserManager.getInstance().getUserInfo2().getUserEmailOrMobile() + "\f" + SharedPrefUtils.getSharedPref(LapinApplication.a, "password", "") + "\f" + event.deviceId, "SMS_KEY_PLACEHOLDER");
            request.addProperty("hash", hash);

            org.ksoap2.serialization.SoapSerializationEnvelope envelope = new org.ksoap2.serialization.SoapSerializationEnvelope(110);
            envelope.bodyOut = request;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            org.ksoap2.transport.HttpTransportSE androidHttpTransport = new org.ksoap2.transport.HttpTransportSE(CloudConfigManager.getInstance().getApi().getAccountBind(), 15000);
            androidHttpTransport.debug = true;
            androidHttpTransport.call("http://tempuri.org/" + "VerifyAppDevice", envelope);

            org.ksoap2.serialization.SoapObject result = (envelope.bodyIn != null && envelope.bodyIn instanceof org.ksoap2.serialization.SoapObject) ?
                    (org.ksoap2.serialization.SoapObject) envelope.bodyIn : null;
            if (result != null) {
                result1 = result.getPropertySafelyAsString("VerifyAppDeviceResult", "");
            }
        } catch (Exception e) {

        }
        EventBus.getDefault().post(new ForeignVerifyResultEvent(event.uiContext, result1));
    }

    /**
     * The progress dialog was created non-cancelable by startForeignVerification, so this handler
     * or a rejected location fix is what dismisses it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifyForeign2Finished(ForeignVerifyResultEvent event) {
        if (progressDialog != null) progressDialog.dismiss();
        if (event.message != null && event.message.contains("成功")) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            Toast.makeText(event.context, event.message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(event.context, event.message == null ? "请求失败，请稍后重试！" : event.message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Votes on or cancels a vote for a comment with one POST with an empty body. The reply is read
     * only to see whether phone verification is required.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onCommentSupportOrAgainst(CommentVoteRequestEvent event) {
        String hash = UserManager.getInstance().getEncryptedCredentials(event.context);
        StringBuilder url = new StringBuilder();
        // For example, support on comment 42 builds <vote
        // base>Vote?userhash=H&commentid=42&typeid=1. Cancelling an oppose vote builds <vote
        // base>CancelVote?userhash=H&commentid=42&typeid=2.
        url.append(CloudConfigManager.getInstance().getApi().getCommentVote()).append(event.isCancel ? "CancelVote" : "Vote").append("?userhash=").append(hash).append("&commentid=").append(event.floorId);
        if (event.isSupport) {
            url.append("&typeid=1");
        } else {
            url.append("&typeid=2");
        }
        String r = HttpUtils.postBytes(url.toString(), 10000, "".getBytes());
        // A reply containing the phone-verification text opens the SMS dialog through
        // VerifyRequiredEvent. Any other reply is ignored.
        if (r.contains("验证手机"))
            EventBus.getDefault().post(new VerifyRequiredEvent(event.context, false));
    }

    /**
     * Builds the SMS verification dialog and wires its parts. The send-code button starts a
     * 60-second countdown, the verify button is enabled only for a 6-character code, and the
     * optional overseas button starts location verification. The context must be an Activity,
     * because it is cast for the dialog builders.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowVerifySms(VerifyRequiredEvent event) {
        if (event.isReportPurpose) {
            Toast.makeText(event.context, "验证手机后才可以进行此操作", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(event.context, "必需验证手机后才能投票", Toast.LENGTH_SHORT).show();
        }

        final Context context = event.context;
        View view = View.inflate(context, R.layout.dialog_sms, null);
        // The dialog is kept in the field so onBindMobile2Finished and onVerifyForeign2Finished
        // can dismiss it on success.
        dialog = CommonUtils.createDefaultAlertBuilder((Activity) context).setView(view).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        final EditText phoneInput = (EditText) view.findViewById(R.id.et_phone);
        final EditText codeInput = (EditText) view.findViewById(R.id.et_check);
        TextView foreignButton = (TextView) view.findViewById(R.id.btnRegister);
        final TextView sendCodeView = (TextView) view.findViewById(R.id.tv_check);
        final Button verifyButton = (Button) view.findViewById(R.id.b_verify);
        // A new Handler bound to the main looper, created for each dialog. Timer ticks come from a
        // background thread, and this Handler moves the label updates onto the UI thread.
        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_COUNTDOWN:
                        if (sendCodeView != null) {
                            sendCodeView.setEnabled(false);
                            sendCodeView.setText(msg.obj.toString());
                        }
                        break;
                    case MSG_RESET:
                        if (sendCodeView != null) {
                            sendCodeView.setEnabled(true);
                            sendCodeView.setText("获取验证码");
                        }
                        break;
                }
            }
        };
        // The verify button is enabled only while the code has exactly 6 characters. The click
        // handler also rejects codes shorter than 6.
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 6) {
                    verifyButton.setEnabled(true);
                } else {
                    verifyButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneInput.getText().toString();
                // Only the length is checked: any input of 11 or more characters is accepted as a
                // phone number.
                if (phone.length() < 11) {
                    Toast.makeText(context, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
                    return;
                }
                EventBus.getDefault().post(new SmsRequestEvent(context, phone));
                // A new Timer is made on every accepted click and stored in the field, which
                // onGetSmsCodeFinished2 later cancels. It ticks at once and then every 1000 ms.
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    // Starts at 60, so the label goes from "(60)" down to "(1)" on successive
                    // ticks. On the 61st tick, about 60 seconds in, countdown is 0, so the button
                    // is reset and the timer cancelled.
                    int countdown = 60;

                    @Override
                    public void run() {
                        if (countdown <= 0) {
                            handler.sendEmptyMessage(MSG_RESET);
                            timer.cancel();
                        } else {
                            String text = "重新发送(" + (countdown--) + ")";
                            Message obtainMsg = handler.obtainMessage();
                            obtainMsg.what = MSG_COUNTDOWN;
                            obtainMsg.obj = text;
                            handler.sendMessage(obtainMsg);
                        }
                    }
                }, 0, 1000);
            }
        });
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeInput.getText().toString();
                if (code.length() < 6) {
                    Toast.makeText(context, "请输入正确的验证码！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The progress dialog can be cancelled with Back. Cancelling posts an IntHolder
                // with the bind event's hashCode, which makes onInterruptEvent mark the request
                // ready and drop it.
                progressDialog = CommonUtils.createProgressDialog((Activity) context);
                progressDialog.setMessage("验证中...");
                progressDialog.setCanceledOnTouchOutside(false);
                final MobileBindRequestV2Event bindEvent = new MobileBindRequestV2Event(context, code);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // The key must be the same hashCode that onBindMobile2Event used for
                        // pendingTasks.put, or the cancel finds nothing.
                        EventBus.getDefault().post(new IntHolder(bindEvent.hashCode()));
                    }
                });
                EventBus.getDefault().post(bindEvent);
                progressDialog.show();
            }
        });
        // The overseas option is offered only when the foreignVerify preference is true. Otherwise
        // its view stays in the layout but is invisible.
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("foreignVerify", false)) {
            foreignButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startForeignVerification(dialog, context);
                }
            });
        } else {
            foreignButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Checks that GPS is on, shows a blocking progress dialog, and asks AMap for a location. The
     * first fix either fails with a toast or posts LocationBindEvent for the VerifyAppDevice call.
     * The progress dialog is closed on the failure paths here, or later by
     * onVerifyForeign2Finished.
     */
    private void startForeignVerification(AlertDialog smsDialog, final Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, the user is sent to the system location settings and nothing else happens.
        // The SMS dialog stays open so the user can try again afterwards.
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(context, "需要打开GPS才能继续！", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            ((Activity) context).startActivityForResult(intent, 0);
        } else {
            // The SMS dialog is closed before the location request starts, so the non-cancelable
            // progress dialog is the only thing on screen.
            if (smsDialog != null) smsDialog.dismiss();
            progressDialog = CommonUtils.createProgressDialog((Activity) context);
            progressDialog.setMessage("海外用户身份验证进行中，请不要进行其他操作…");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
            final LocationManagerProxy client = LocationManagerProxy.getInstance(context);
            client.setGpsEnable(true);
            // Only the AMapLocation overload of onLocationChanged does any work. The platform
            // Location overload and the provider callbacks are empty.
            client.requestLocationData("lbs", -1L, 100.0F, new AMapLocationListener() {
                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {

                }

                @Override
                public void onLocationChanged(Location location) {

                }

                // Rejects a null fix, a fix with a nonzero AMap error code, or a fix in China
                // whose province is empty or is not Taiwan, Hong Kong or Macau. For example,
                // country China with province Guangdong is rejected, country China with a province
                // containing Hong Kong passes, and any other country passes.
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // 仅允许中国以外或港澳台地区的用户通过
                    if (aMapLocation == null
                            || aMapLocation.getAMapException().getErrorCode() != 0
                            || ("中国".equals(aMapLocation.getCountry())
                            && (TextUtils.isEmpty(aMapLocation.getProvince())
                            || !(aMapLocation.getProvince().contains("台湾")
                            || aMapLocation.getProvince().contains("香港")
                            || aMapLocation.getProvince().contains("澳门"))))) {
                        Toast.makeText(context, "请确认你身在海外，并且GPS及网络可用！", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    } else {
                        // An empty unique id stops the binding with a toast, because the id is the
                        // value placed in the VerifyAppDevice hash.
                        String deviceId = DeviceUtils.getUniqueId(context.getApplicationContext());
                        if (TextUtils.isEmpty(deviceId)) {
                            Toast.makeText(context, "无法获取设备标识，绑定失败！", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        } else {
                            EventBus.getDefault().post(new LocationBindEvent(context, context.getApplicationContext(), deviceId));
                        }
                    }
                    // Destroyed after the first callback, whatever its outcome, so one request
                    // handles exactly one fix.
                    client.destroy();
                }
            });
        }
    }

    /**
     * Reports a comment with one empty-body POST. The comment id is DES-encrypted and the account
     * credentials sit in the query. A reply asking for phone verification opens the SMS dialog,
     * and any other reply goes to CommentListActivity. Exceptions are swallowed and post nothing.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onCommentReport(CommentReportRequestEvent event) {
        byte[] keyBytes = {0, 0, 0, 0, 0, 0, 0, 0}; // XOR-masked key bytes (placeholder values)
        byte[] desKey = new byte[keyBytes.length];
        // Each byte of the masked array is XORed with the constant to give the DES key, which is
        // then turned into a String with the default charset.
        for (int i = 0; i < keyBytes.length; i++) {
            desKey[i] = (byte) (keyBytes[i] ^ 0xffffffda);
        }
        try {
            // The encrypted id is appended to the URL as it is, without URL encoding.
            String commentId = CryptoUtils.desEncrypt(String.valueOf(event.commentId),
                    new String(desKey));
            StringBuilder postAddress = new StringBuilder();
            String nameStr = "";
            // A logged-out user is sent with an empty username, but the stored password is still
            // appended.
            if (UserManager.getInstance().hasUserInfo()) {
                nameStr = URLEncoder.encode(UserManager.getInstance().getUserInfo2().getUserEmailOrMobile(), "gb2312");
            }
            postAddress.append(CloudConfigManager.getInstance().getApi().getCommentComplain()).append("username=").append(nameStr).append("&password=").append(SharedPrefUtils.getSharedPref(LapinApplication.a, "password", "")).append("&commentid=").append(commentId);
            String r = HttpUtils.postBytes(postAddress.toString(), 10000, "".getBytes());
            if (r.contains("验证手机"))
                EventBus.getDefault().post(new VerifyRequiredEvent(event.context, true));
            else
                EventBus.getDefault().post(new CommentListActivity.CommentReportResult(r));
        } catch (Exception e) {

        }
    }

    /**
     * Has no thread mode, so it runs on the thread that posted the IntHolder, which is the main
     * thread when it comes from the progress dialog's cancel listener. It marks the request ready
     * and closes any connection, client or stream that the holder has attached.
     */
    @Subscribe
    public void onInterruptEvent(IntHolder holder) {
        HttpRequestHolder requestHolder = pendingTasks.get(holder.value);
        if (requestHolder != null) {
            // Setting ready first makes the ASYNC handler skip its later network call and result
            // post, even if none of the resources below were attached yet.
            requestHolder.ready = true;
            // Each resource is released only if the holder set it. Shutting down httpClient's
            // connection manager or closing the response stream makes a blocked read in the worker
            // thread fail, and that failure is caught there.
            if (requestHolder.connection != null)
                requestHolder.connection.disconnect();
            if (requestHolder.httpClient != null)
                requestHolder.httpClient.getConnectionManager().shutdown();
            if (requestHolder.responseHandler != null) {
                try {
                    requestHolder.responseHandler.getStream().close();
                } catch (IOException e) {

                }
            }
            // Removed here as well, so the worker's own remove at the end of its run finds nothing
            // and changes nothing.
            pendingTasks.remove(holder.value);
        }
    }

    /**
     * Downloads the share image in the background and posts a ShareImageReadyEvent of the same
     * kind, article or comment, as the request. The ready event is always posted, with a null
     * bitmap if the URL is empty.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onShareDownloadImageEvent(ShareImageRequestEvent event) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(event.bitmapUrl)) {
            bitmap = UrlUtils.downloadBitmap(event.bitmapUrl);
        }
        if (event.isArticle) {
            EventBus.getDefault().post(new ShareImageReadyEvent(event.context, event.container, event.title, event.content, bitmap, event.imageTag));
        } else {
            EventBus.getDefault().post(new ShareImageReadyEvent(event.context, event.container, event.title, event.content, event.floorEntity, event.avatarImage, bitmap, event.imageTag));
        }
    }

    /**
     * Same name as the download handler, but EventBus routes by parameter type, so this one runs
     * on the main thread with the ready event. It draws the share image and opens the share
     * dialog, and the context is cast to Activity for that dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareDownloadImageEvent(ShareImageReadyEvent event) {
        final Context context = event.context;
        if (event.isArticle) {
            ShareImageGenerator.createArticleShareImage(context, event.container, event.title, event.content, event.bitmap, event.imageTag, new ShareImageGenerator.ShareCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    ShareManager.getInstance().shareBitmapDialog((Activity) context, bitmap);
                }

                @Override
                public void onBitmapFailed() {
                    Toast.makeText(context, "生成失败！", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            ShareImageGenerator.createCommentShareImage(context, event.container, event.title, event.content, event.floorEntity, event.avatarImage, event.bitmap, event.imageTag, new ShareImageGenerator.ShareCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    ShareManager.getInstance().shareBitmapDialog((Activity) context, bitmap);
                }

                @Override
                public void onBitmapFailed() {
                    Toast.makeText(context, "生成失败！", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Loaded only the first time getInstance reads INSTANCE, so the service is created when it is
     * first needed and not when the outer class loads.
     */
    private static class InstanceHolder {
        public static AccountVerificationService INSTANCE = new AccountVerificationService();
    }
}
