/*
 * Wraps the Umeng social SDK to share text, images and web links to chat and social platforms, and
 * to log in through a platform or a Taobao account. Public entry points such as share,
 * shareToPlatform and the share* helpers choose what to attach, then funnel into doShare. doShare
 * builds a ShareAction and reports the outcome through a listener. The static mode decides whether
 * a successful social share also posts the share coin task. The singleton's callback field holds
 * the caller's ShareCallback from shareWithPlatforms until the first share result arrives.
 */
package com.jalvanex.lapin.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvanex.lapin.LapinApplication;
import com.jalvanex.lapin.LapinEventHandler;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.ShareHelperActivity;
import com.jalvanex.lapin.activity.UserInfoActivityNew;
import com.jalvanex.lapin.callback.ResultCallback;
import com.jalvanex.lapin.entity.ShareEntity;
import com.jalvanex.lapin.task.UserBindTask;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.TestModeManager;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ShareManager instance = null;
    /**
     * Process-wide flag read by doShare's success listener; only ACTION_COPY enables the coin task
     * post. It starts as ACTION_SYSTEM_SHARE and stays at whatever value was last set by setMode,
     * shareBitmap or shareContent.
     */
    private static int mode = ShareManager.ACTION_SYSTEM_SHARE;
    public static final int ACTION_COPY=1;
    public static final int ACTION_SYSTEM_SHARE=2;
    private Dialog dialog;
    /**
     * Mixes SHARE_MEDIA values and the Integer action constants; both the adapter and the click
     * listener tell them apart with instanceof.
     */
    private List<Object> shareItems;
    /**
     * Set by shareWithPlatforms and cleared after the first result, error or cancel, so each
     * callback fires at most once.
     */
    private ShareCallback callback;

    /**
     * Registers each platform's app credentials in PlatformConfig before UMShareAPI.get
     * initialises the SDK, so this must run before any share or login call.
     */
    public static void initSdk(Context context) {
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY","YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com/sina2/callback");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        UMShareAPI.get(context);
    }

    public static int getMode() {
        return mode;
    }

    public static void setMode(int mode) {
        ShareManager.mode = mode;
    }

    /**
     * Double-checked locking: the unsynchronised check skips the lock once the instance exists,
     * and the second check stops two threads that both saw null from each creating one.
     */
    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    public void shareText(Activity activity,@NonNull SHARE_MEDIA media, String desc) {
        // The text goes in the title slot so doShare takes its titled-text branch. No image is
        // attached alongside it.
        doShare(activity, media, "", null, "", desc);
    }

    /**
     * The text goes in the description slot with an empty title and url, so doShare takes its
     * image branch and attaches the text only when it is non-empty.
     */
    public void shareImageWithText(Activity activity,@NonNull SHARE_MEDIA media, UMImage image,String desc) {
        doShare(activity, media, desc, image, "", "");
    }

    /**
     * Setting ACTION_COPY lets a successful share to one of the five social platforms count toward
     * the coin task; the flag stays set for later shares.
     */
    public void shareBitmap(Activity activity,SHARE_MEDIA media, @NonNull Bitmap bitmap) {
        mode = ACTION_COPY;
        doShare(activity,media, "", new UMImage(activity, bitmap), "", "");
    }

    public void shareContent(Activity activity, SHARE_MEDIA media, @NonNull String desc, @NonNull UMImage image, @NonNull String url, String title) {
        mode = ACTION_COPY;
        doShare(activity, media, desc, image, url, title);
    }

    /**
     * Which media gets attached depends on which of url, title and image are present; the listener
     * then toasts, notifies the callback and finishes the passed activity in every outcome.
     */
    public void doShare(final Activity activity,@NonNull SHARE_MEDIA media, @NonNull String desc, UMImage image, @NonNull String url, String title) {
        ShareAction shareAction=new ShareAction(activity);
        // A web link needs both url and title; the image becomes only its thumbnail and desc its
        // description.
        if(!TextUtils.isEmpty(url)&&!TextUtils.isEmpty(title)){
            UMWeb umWeb=new UMWeb(url);
            if(image!=null){
                umWeb.setThumb(image);
            }
            umWeb.setTitle(title);
            umWeb.setDescription(desc);
            shareAction.withMedia(umWeb);
        }else if(!TextUtils.isEmpty(title)){
            shareAction.withText(title);
            if (image!=null) {
                shareAction.withMedia(image);
            }
        }else if(image!=null){
            shareAction.withMedia(image);
            if(!TextUtils.isEmpty(desc)){
                shareAction.withText(desc);
            }
        }
        shareAction.setPlatform(media);
        shareAction.setCallback(new UMShareListener(){

            @Override
            public void onStart(SHARE_MEDIA share_media) {
                TestModeManager.logError("TAG", "UmengShare—— onStart"+share_media);
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                TestModeManager.logError("TAG", "UmengShare—— onResult"+share_media);
                // Gated on the static mode, so shares started after shareBitmap or shareContent
                // count, while a default-mode share does not.
                if (mode == ACTION_COPY) {
                    // SMS, EMAIL and MORE are left out, so only the five social platforms count
                    // toward the share task.
                    if (share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE || share_media == SHARE_MEDIA.SINA || share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE) {
                        // The event is posted only while the share task is not done, so repeated shares do
                        // not send duplicate requests for the coin task.
                        if (!LapinEventHandler.isTaskDone(LapinApplication.appContext, LapinEventHandler.TASK_TYPE_SHARE))
                            EventBus.getDefault().post(new LapinEventHandler.CoinTaskRequest(LapinApplication.appContext, LapinEventHandler.TASK_TYPE_SHARE));
                    }
                }
                if(callback!=null){
                    callback.onShareResult(true,"分享成功",share_media);
                    callback=null;
                }
                Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
                // The activity is finished on success, error and cancel alike.
                activity.finish();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                TestModeManager.logError("TAG", "UmengShare—— onError"+share_media);
                if (throwable!=null) {
                    throwable.printStackTrace();
                }
                // A null throwable becomes an empty string, so the contains checks below never
                // dereference null.
                String errMsg=throwable != null ? throwable.toString():"";
                String resultMsg;
                if (errMsg.contains("没有安装应用")) {
                    resultMsg = "没有安装应用";
                } else if (errMsg.contains("该平台不支持")) {
                    // Keeps the tail of the error text from the last occurrence of the
                    // unsupported-platform phrase, so the toast shows that phrase and what follows
                    // it.
                    resultMsg = "分享失败："+errMsg.substring(errMsg.lastIndexOf("该平台不支持"));
                } else {
                    resultMsg = "分享失败";
                }
                Toast.makeText(activity, resultMsg, Toast.LENGTH_SHORT).show();
                if(callback!=null){
                    callback.onShareResult(false,resultMsg,share_media);
                    callback=null;
                }
                activity.finish();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                TestModeManager.logError("TAG", "UmengShare—— onCancel"+share_media);
                Toast.makeText(activity, "您取消了分享", Toast.LENGTH_SHORT).show();
                if(callback!=null){
                    callback.onShareResult(false,"您取消了分享",share_media);
                    callback=null;
                }
                activity.finish();
            }
        });
        shareAction.share();
    }

    public ShareCallback getCallback() {
        return callback;
    }

    /**
     * Only builds the dialog and its grid adapter; showShareBoard attaches the click handling and
     * shows it.
     */
    private void showShareDialog(final Activity activity) {
        dialog = new Dialog(activity, R.style.ShareDialog);
        dialog.setContentView(R.layout.dialog_share);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // A fresh list each time; the order of the adds is the grid order, with the seven
        // platforms first and the copy and system actions last.
        shareItems=new ArrayList<Object>();
        shareItems.add(SHARE_MEDIA.WEIXIN);
        shareItems.add(SHARE_MEDIA.WEIXIN_CIRCLE);
        shareItems.add(SHARE_MEDIA.SINA);
        shareItems.add(SHARE_MEDIA.QQ);
        shareItems.add(SHARE_MEDIA.QZONE);
        shareItems.add(SHARE_MEDIA.SMS);
        shareItems.add(SHARE_MEDIA.EMAIL);
        shareItems.add(ACTION_COPY);
        shareItems.add(ACTION_SYSTEM_SHARE);
        GridView gridView = (GridView) dialog.findViewById(R.id.gv_slidingbtn);
        PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return shareItems.size();
            }

            @Override
            public Object getItem(int position) {
                return shareItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @TargetApi(16)
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row when the grid passes one and inflates the item layout
                // only otherwise.
                if (convertView == null) {
                    convertView = activity.getLayoutInflater().inflate(R.layout.dialog_share_item, parent, false);
                }
                Object itemObj=shareItems.get(position);
                // An item that matches no case keeps icon id 0 and an empty name.
                int iconId = 0;
                String name = "";
                if(itemObj instanceof SHARE_MEDIA){
                    SHARE_MEDIA media=(SHARE_MEDIA)itemObj;
                    // Switches on the enum's string form, so each case label must equal the
                    // constant's name exactly.
                    switch (media.toString()){
                        case "WEIXIN":
                            iconId = R.drawable.share_weixin;
                            name = "微信";
                            break;
                        case "WEIXIN_CIRCLE":
                            iconId = R.drawable.share_weixincircle;
                            name = "朋友圈";
                            break;
                        case "SINA":
                            iconId = R.drawable.share_weibo;
                            name = "微博";
                            break;
                        case "QZONE":
                            iconId = R.drawable.share_qzone;
                            name = "QQ空间";
                            break;
                        case "QQ":
                            // The QQ entry is labelled as TIM when CommonUtils reports only TIM is
                            // available; the media sent is still QQ.
                            if (CommonUtils.isTimOnly(activity)) {
                                iconId = R.drawable.share_tim;
                                name = "TIM好友";
                            } else {
                                iconId = R.drawable.share_qq;
                                name = "QQ好友";
                            }
                            break;
                        case "SMS":
                            iconId =R.drawable.share_sms;
                            name =  "短信";
                            break;
                        case "EMAIL":
                            iconId = R.drawable.share_email;
                            name =  "邮件";
                            break;
                    }
                }else if(itemObj instanceof Integer){
                    int itemPos=(Integer)itemObj;
                    switch (itemPos){
                        case ShareManager.ACTION_COPY:
                            name = "复制链接";
                            iconId = R.drawable.share_copy;
                            break;
                        case ShareManager.ACTION_SYSTEM_SHARE:
                            name = "系统分享";
                            iconId = R.drawable.share_system;
                            break;
                    }
                }
                ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_icon);
                TextView textView = (TextView) convertView.findViewById(R.id.tv_name);
                imageView.setImageResource(iconId);
                textView.setText(name);
                return convertView;
            }
        });
    }

    /**
     * Clicks on a platform go through doShare with the same arguments, while the two Integer
     * actions are handled locally.
     */
    private void showShareBoard(final Activity activity,@NonNull final String text, final UMImage image, @NonNull final String url, final String title) {
        // Must come first: it creates the dialog and shareItems that the lines below read.
        showShareDialog(activity);
        GridView gridView = (GridView) dialog.findViewById(R.id.gv_slidingbtn);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object itemObj=shareItems.get(position);
                if(itemObj instanceof SHARE_MEDIA){
                    SHARE_MEDIA media=(SHARE_MEDIA)itemObj;
                    doShare(activity,media, text,image,url, title);
                }else if(itemObj instanceof Integer){
                    int itemPos=(Integer)itemObj;
                    switch (itemPos){
                        case ShareManager.ACTION_COPY:
                            ClipboardManager clipboard = (ClipboardManager)
                                    activity.getSystemService(activity.CLIPBOARD_SERVICE);
                            // Copy puts only the url on the clipboard; text, title and image are
                            // ignored.
                            ClipData clip = ClipData.newPlainText("text", url);
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(activity, "已复制到剪贴板中！", Toast.LENGTH_SHORT).show();
                            break;
                        case ShareManager.ACTION_SYSTEM_SHARE:
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            // The system chooser receives only the text as plain text, without the
                            // url or image.
                            intent.putExtra(Intent.EXTRA_TEXT, text);
                            intent.setType("text/plain");
                            activity.startActivity(Intent.createChooser(intent, "分享到"));
                            break;
                    }
                }
                // The dialog closes after any click, including a platform share.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * With a url it builds a link share, with only an image it shares the image with joined text,
     * and otherwise it shares title and description as plain text.
     */
    public void shareToPlatform(Activity activity, SHARE_MEDIA media, String url, String title, String shareImage2, String shareDesc) {
        if (!TextUtils.isEmpty(url) || !TextUtils.isEmpty(shareImage2)) {
            if (!TextUtils.isEmpty(url)) {
                UMImage image;
                if (!TextUtils.isEmpty(shareImage2))
                    image = new UMImage(activity, shareImage2);
                else {
                    // Without an image address, the bundled share icon serves as the link
                    // thumbnail.
                    image = new UMImage(activity, R.drawable.icon_share);
                }
                String tTitle;
                if (TextUtils.isEmpty(title))
                    tTitle = url;
                else
                    tTitle = title;
                String tShareDesc;
                // Empty fields fall back in a chain: with url "u" and no title or description,
                // both title and description become "u".
                if (TextUtils.isEmpty(shareDesc))
                    tShareDesc = tTitle;
                else
                    tShareDesc = shareDesc;
                getInstance().doShare(activity, media, tShareDesc, image, url, tTitle);
            } else if (!TextUtils.isEmpty(shareImage2)) {
                UMImage image = new UMImage(activity, shareImage2);
                String tTitle = "";
                if (!TextUtils.isEmpty(title))
                    tTitle = tTitle + title;
                // Joins title and description with a newline, for example "Hi" and "More" become
                // "Hi\nMore"; either alone is used as is.
                if (!TextUtils.isEmpty(shareDesc)) {
                    if (!TextUtils.isEmpty(tTitle))
                        tTitle = tTitle + "\n";
                    tTitle = tTitle + shareDesc;
                }
                getInstance().shareImageWithText(activity, media, image, tTitle);
            }
        } else {
            // Same joining as the image case; if both are empty, shareText gets an empty string.
            String shareContent = "";
            if (!TextUtils.isEmpty(title)) {
                shareContent = shareContent + title;
            }
            if (!TextUtils.isEmpty(shareDesc)) {
                if (!TextUtils.isEmpty(shareContent))
                    shareContent = shareContent + "\n";
                shareContent = shareContent + shareDesc;
            }
            getInstance().shareText(activity, media, shareContent);
        }
    }

    /**
     * Passes an empty url and text, so the copy action copies an empty string and the system
     * chooser gets empty text.
     */
    public void shareBitmapDialog(Activity activity, @NonNull Bitmap bitmap) {
        showShareBoard(activity, "", new UMImage(activity, bitmap), "", "");
    }

    /**
     * Fetches the platform user's info, then binds or logs in with the derived credentials on a
     * background task.
     */
    public static void loginWithPlatform(final Activity activity, final SHARE_MEDIA platform) {
        // Not cancelable, so the user cannot dismiss it while the platform authorisation is
        // pending.
        final ProgressDialog progressDialog = CommonUtils.createProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("登录中…");
        progressDialog.show();
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // only the keys are logged, the values may hold access tokens
                TestModeManager.logError("TAG", "OpenInfo: " + new Gson().toJson(map != null ? map.keySet() : null));
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
                // The array is also the UserBindTask input; index 1 must be non-empty for a bind
                // to be attempted.
                String[] info = UserInfoActivityNew.buildOAuthParams(map, platform);

                if (!TextUtils.isEmpty(info[1])) {
                    // Runs on the thread-pool executor. On bind success the returned credentials
                    // are saved directly; on failure finishOAuthLogin is tried first and its
                    // result is saved or its error toasted.
                    new UserBindTask(new UserBindTask.UserBindCallback() {
                        @Override
                        public void onBindFailed(String[] username_password) {
                            UserInfoActivityNew.finishOAuthLogin(activity, username_password, new ResultCallback() {
                                @Override
                                public void onSuccess(Object result) {
                                    handleArray((String[]) result);
                                }

                                @Override
                                public void onFailure(Object error) {
                                    handleError((String) error);
                                }

                                public void handleArray(String[] username_password) {
                                    // 绑定成功后登录
                                    saveCredentials(activity, username_password[0], username_password[1], progressDialog);
                                }

                                public void handleError(String errMsg) {
                                    Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();
                                }
                            });
                        }

                        @Override
                        public void onBindSuccess(String username, String password) {
                            saveCredentials(activity, username, password, progressDialog);
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, info);
                } else {
                    // An empty index 1 means no usable identity came back, so the user is asked to
                    // retry.
                    Toast.makeText(activity, "登录失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // Only a not-installed error gets a toast; other errors just close the progress
                // dialog.
                String errMsg=throwable!=null?throwable.toString():"";
                if (!TextUtils.isEmpty(errMsg) && errMsg.contains("没有安装应用"))
                    Toast.makeText(activity, "没有安装应用~", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    /**
     * Runs the Taobao login and either saves the returned credentials or, when they cannot log in
     * directly, routes them through finishOAuthLogin first.
     */
    public static void loginWithAccount(final Activity activity) {
        final ProgressDialog progressDialog = CommonUtils.createProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("登录中…");
        progressDialog.show();
        TaobaoLogin.getInstance().login(true, activity, new TaobaoLogin.LoginCallback() {
            @Override
            public void onSuccess() {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onResult(boolean canLogin, String[] username_password) {
                // When canLogin is false, the credentials go through the OAuth completion step
                // instead of being saved directly; the return keeps the direct save below from
                // also running.
                if (!canLogin) {
                    UserInfoActivityNew.finishOAuthLogin(activity, username_password, new ResultCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            handleArray((String[]) result);
                        }

                        @Override
                        public void onFailure(Object error) {
                            handleError((String) error);
                        }

                        public void handleArray(String[] value) {
                            saveCredentials(activity, value[0], value[1], progressDialog);
                        }

                        public void handleError(String errMsg) {
                            Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();
                        }
                    });
                    return;
                }
                // Reads indexes 0 and 1 as username and password, so the array must hold at least
                // two entries.
                saveCredentials(activity, username_password[0], username_password[1], progressDialog);
            }

            @Override
            public void onFailure(int errcode) {
                Toast.makeText(activity, "登录失败，请稍后再试~", Toast.LENGTH_LONG).show();
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    /**
     * Makes the progress dialog cancelable again but does not dismiss it; the login itself is
     * handed to UserManager.
     */
    private static void saveCredentials(Activity activity, String username, String password, ProgressDialog progressDialog) {
        progressDialog.setCancelable(true);
        UserManager.getInstance().login(username, password);
    }

    /**
     * Same as shareWithPlatforms with no platform list, which always opens the ShareHelperActivity
     * board.
     */
    public void share(Context context, String title, String shareDesc, String url, String shareImage, ShareCallback callback) {
        shareWithPlatforms(context, title, shareDesc, url, shareImage, null, callback);
    }

    /**
     * 有平台时需要调完整的分享方法
     */
    public void shareWithPlatforms(Context context, String title, String shareDesc, String url, String shareImage, ArrayList<String> mediaNames, ShareCallback callback) {
        // Stored before any branch, so the callback receives the result of whichever share path
        // follows.
        this.callback=callback;
        boolean useDefaultShare = false;
        // Exactly one platform name skips the board and shares directly; an unrecognised single
        // name shares nothing.
        if (mediaNames != null && mediaNames.size() == 1) {
            SHARE_MEDIA media = parseMedia(mediaNames.get(0));
            if (media != null) {
                // The "others" name sends a plain-text system share here and returns, so it never
                // reaches doShare or the callback.
                if (media == SHARE_MEDIA.MORE) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    // A non-empty title replaces the description, and a url is added on a new
                    // line: title "A" with url "u" gives "A\nu".
                    String text = shareDesc;
                    if (!TextUtils.isEmpty(title)) {
                        text = title;
                    }
                    if (!TextUtils.isEmpty(url)) {
                        text = text + "\n" + url;
                    }
                    if (!TextUtils.isEmpty(text)) {
                        intent.putExtra(Intent.EXTRA_TEXT, text);
                        intent.setType("text/plain");
                    }
                    context.startActivity(Intent.createChooser(intent, "分享到"));
                    return;
                }
                // Casts context to Activity, so a direct share needs an Activity context.
                shareToPlatform((Activity) context, media, url, title, shareImage, shareDesc);
            }
        } else {
            useDefaultShare = true;
        }

        // Zero or several names end up here; the full list, null included, is handed to the board
        // activity through ShareEntity.
        if (useDefaultShare) {
            ShareEntity entity = new ShareEntity(title, shareDesc, url, shareImage);
            entity.setMediaList(mediaNames).setShareForJS(true);
            ShareHelperActivity.start((Activity) context, entity);
        }
    }

    /**
     * Maps the lowercase names to SHARE_MEDIA values; the match is case-sensitive, and empty or
     * unknown names return null.
     */
    public SHARE_MEDIA parseMedia(String name) {
        SHARE_MEDIA media = null;
        if (!TextUtils.isEmpty(name)) {
            switch (name) {
                case "weixin":
                    media = SHARE_MEDIA.WEIXIN;
                    break;
                case "wxcircle":
                    media = SHARE_MEDIA.WEIXIN_CIRCLE;
                    break;
                case "qq":
                    media = SHARE_MEDIA.QQ;
                    break;
                case "qqzone":
                    media = SHARE_MEDIA.QZONE;
                    break;
                case "weibo":
                    media = SHARE_MEDIA.SINA;
                    break;
                case "message":
                    media = SHARE_MEDIA.SMS;
                    break;
                case "email"://邮件分享
                    media = SHARE_MEDIA.EMAIL;
                    break;
                case "others":
                    media = SHARE_MEDIA.MORE;
                    break;
            }
        }
        return media;
    }

    /**
     * A holder for an image, text and a forJs flag, with a setter that returns this for chaining.
     */
    public static class ShareContent {
        boolean forJs;
        UMImage image;
        String text;

        public ShareContent(UMImage image, String text) {
            this.image = image;
            this.text = text;
        }

        public ShareContent setForJs(boolean forJs) {
            this.forJs = forJs;
            return this;
        }
    }

    /**
     * Called at most once per share with a success flag, the message shown in the toast, and the
     * platform that reported.
     */
    public interface ShareCallback {
        void onShareResult(boolean isSuccess, String msg, SHARE_MEDIA platform);
    }
}
