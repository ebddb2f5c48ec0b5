/*
 * Robolectric tests that drive the deal detail screen and the screens it leads to the way a user
 * would: share, login prompts, browser, pictures, QR scanning, feedback and related deals. Each
 * flow starts an activity, takes the intent it started and builds the next activity from it with
 * follow or routed, then runs the main looper with idle so queued work and background replies
 * land. The @Before method resets static state that would otherwise carry over between tests. That
 * state is the logged-in user, the click throttle's last-click time, ButterKnife's debounce flag
 * and the default EventBus.
 */
package com.jalvanex.lapin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvanex.lapin.activity.LapinDetailActivity;
import com.jalvanex.lapin.activity.PictureActivity;
import com.jalvanex.lapin.activity.QrCameraActivity;
import com.jalvanex.lapin.activity.MainActivity;
import com.jalvanex.lapin.activity.SchemeActivity;
import com.jalvanex.lapin.activity.ShareHelperActivity;
import com.jalvanex.lapin.mipush.ReceiveMsgActivity;
import com.jalvanex.lapin.activity.UserInfoActivityNew;
import com.jalvanex.lapin.activity.WebBrowserActivity;
import com.jalvanex.lapin.helper.UserManager;
import com.jalvanex.lapin.utils.CryptoUtils;
import com.jalvanex.lapin.utils.QrCodeUtils;
import com.jalvanex.lapin.utils.SharedPrefUtils;
import com.jalvanex.lapin.utils.UrlUtils;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric runs each test on a simulated main looper, so nothing posted to it runs until the
 * looper is idled.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /**
     * These are statics, so they outlive an activity and would reach the next test without this
     * reset. Reflection sets each one on the class itself, which is why the target object passed
     * is null.
     */
    @Before
    public void loggedOutAndClicksOpen() throws Exception {
        UserManager.destroyInstance(); // the user is a static; each test starts logged out
        // statics left by an earlier test under another clock: ClickThrottle's last click, ButterKnife's debounce
        java.lang.reflect.Field f = com.jalvanex.lapin.utils.ClickThrottle.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        // Zero clears the earlier test's last-click time, so the first click of this test is not
        // measured against it.
        f.setLong(null, 0);
        f = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        f.setAccessible(true);
        // ButterKnife's debounce listener sets this shared flag false on a click and sets it true
        // again from a posted task. If that task never ran in an earlier test, every click here
        // would be ignored.
        f.setBoolean(null, true);
        // a new bus: the old one keeps an earlier test's screens and comment loaders, which would answer this test's
        // requests too, and its main-thread poster may wait on a message that test's looper dropped
        f = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        // With the default instance null, EventBus.getDefault() builds a fresh bus on its next
        // call.
        f.set(null, null);
    }

    /**
     * Runs in steps of 100 ms until the total reaches ms, so idle(250) takes three steps and 300
     * ms of looper time. Each step also sleeps 60 ms of real time so that other threads, such as
     * network replies, can post their results before the next step.
     */
    static void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // An interrupt is swallowed, which also clears the thread's interrupt flag, and
                // the loop continues.
                Thread.sleep(60);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * Searches depth first in child order and returns the first view of the type that is itself
     * VISIBLE. Only the match's own visibility is checked, so a visible child inside a hidden
     * group can still be returned.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        // Null when no visible view of the type exists in the tree.
        return null;
    }

    /**
     * Unlike find, this skips a hidden view together with everything under it. It appends the text
     * of each visible TextView followed by '|', so two labels a and b give "a|b|". Button and
     * EditText extend TextView, so their texts are included too.
     */
    static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }

    /** The detail screen as a deal list opens it (LapinItemViewProvider's startByProductId), set up. */
    static LapinDetailActivity openDetail(int productId) {
        // a plain host activity: the home tab's own lists are another area's
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        LapinDetailActivity.startByProductId(main, productId);
        // Robolectric records started intents rather than launching them, and
        // getNextStartedActivity removes the one it returns.
        Intent next = shadowOf(main).getNextStartedActivity();
        LapinDetailActivity detail = Robolectric.buildActivity(LapinDetailActivity.class, next).setup().get();
        // 3000 ms covers the detail data and its page HTML loading.
        idle(3000);
        return detail;
    }

    /**
     * Takes the most recent intent started by from, checks that it targets type and builds that
     * activity from it. The intent is removed from the queue, so a later call sees only intents
     * started after this one.
     */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        // An intent without an explicit component makes getComponent() null, so this line throws
        // instead of failing the assertion.
        assertEquals(type.getName(), next.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, next).setup().get();
        idle(2000);
        return a;
    }

    static void click(Activity a, int id) {
        // The throttle measures from the last click, and 600 ms of looper time passes its 500 ms
        // window. The 1500 ms after the click lets the handler's requests and UI updates finish.
        idle(600); // past ClickThrottle's 500 ms
        a.findViewById(id).performClick();
        idle(1500);
    }

    static String text(Activity a, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Logs in through UserManager.login (the cloud config's loginGetInfo) as the data's commenter. */
    static void logIn() {
        // The password is MD5-hashed before it is passed, which matches what the login call
        // expects.
        UserManager.getInstance().login("commenter@example.com", CryptoUtils.md5("comment123"));
        // Polls for up to 150 × 200 ms, 30 s of looper time, and stops as soon as the user info
        // has arrived.
        for (int i = 0; i < 150 && !UserManager.getInstance().hasUserInfo(); i++) idle(200);
        assertTrue(UserManager.getInstance().hasUserInfo());
    }

    /**
     * Covers what the page shows and where the buy button leads when no store app handles the
     * link.
     */
    @Test
    public void detailShowsTheDealAndBuyOpensItsLinkInTheBrowser() {
        LapinDetailActivity detail = openDetail(1010);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_main_content).getVisibility());
        assertEquals("3", text(detail, R.id.tv_detail_comment)); // commentCount: two floors and a reply
        // The page is shown with loadDataWithBaseURL, and the shadow keeps that last call's
        // arguments. Its data field is the HTML string.
        String html = shadowOf((android.webkit.WebView) detail.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("蓝牙降噪耳机"));
        // the store apps are absent (stand-ins): the code's own fallback opens the buy link in the in-app browser
        click(detail, R.id.ll_detail_buy_coupon);
        WebBrowserActivity web = follow(detail, WebBrowserActivity.class);
        assertEquals("https://www.shop.example/buy/1010",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.mWebView)).getLastLoadedUrl());
    }

    /**
     * When logged out, each action opens the login screen with an extra naming the action, so it
     * can be carried out after login.
     */
    @Test
    public void voteAndFavouriteAskForLogInWhenLoggedOut() {
        LapinDetailActivity detail = openDetail(1010);
        click(detail, R.id.ll_detail_collect);
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(UserInfoActivityNew.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("collectEntity", false));
        click(detail, R.id.ll_detail_ladu);
        // The vote choices appear in a popup, which the shadow application records as its latest
        // popup window.
        android.widget.PopupWindow popup = shadowOf(detail.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        // The option is clicked directly, which skips click()'s throttle wait, so only the short
        // idle below follows.
        popup.getContentView().findViewById(R.id.ll_detail_la).performClick();
        idle(500);
        login = shadowOf(detail).getNextStartedActivity();
        assertEquals(UserInfoActivityNew.class.getName(), login.getComponent().getClassName());
        // The first vote option sends laduType 1, and the default 0 is what would come back if the
        // extra were absent.
        assertEquals(1, login.getIntExtra("laduType", 0));
    }

    @Test
    public void loggedInFavouriteAndVoteAreKeptByTheServer() {
        logIn();
        LapinDetailActivity detail = openDetail(1008);
        assertEquals("0", text(detail, R.id.tv_detail_collect));
        click(detail, R.id.ll_detail_collect);
        // This wait comes on top of click()'s and gives the favourite request time to return
        // before the count is read.
        idle(1500);
        assertEquals("1", text(detail, R.id.tv_detail_collect));
        click(detail, R.id.ll_detail_ladu);
        android.widget.PopupWindow popup = shadowOf(detail.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ll_detail_bula).performClick();
        idle(1500);
        // reopened, the vote and the favourite come back from the server
        LapinDetailActivity again = openDetail(1008);
        assertEquals("1", text(again, R.id.tv_detail_collect));
        click(again, R.id.ll_detail_ladu);
        popup = shadowOf(again.getApplication()).getLatestPopupWindow();
        assertEquals("已打分", ((TextView) popup.getContentView().findViewById(R.id.tv_detail_bula)).getText().toString());
    }

    /**
     * Builds a routing activity from intent and returns the intent it started, or null if it
     * started none.
     */
    static Intent routed(Class<? extends Activity> router, Intent intent) {
        Activity a = Robolectric.buildActivity(router, intent).setup().get();
        idle(300);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void linksAndPushClicksOpenTheScreensTheyName() {
        // The productid query parameter is passed on as a string extra, not an int.
        Intent deal = routed(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("lapin://shop.example/?productid=1009")));
        assertEquals(LapinDetailActivity.class.getName(), deal.getComponent().getClassName());
        assertEquals("1009", deal.getStringExtra("productid"));
        LapinDetailActivity detail = Robolectric.buildActivity(LapinDetailActivity.class, deal).setup().get();
        idle(2000);
        assertTrue(shadowOf((android.webkit.WebView) detail.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data.contains("速溶咖啡"));

        // Uri.encode escapes ':' and '/', so the target URL stays one query value instead of
        // splitting the outer lapin URI.
        Intent web = routed(SchemeActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("lapin://openurl?url=" + Uri.encode("https://www.shop.example/new"))));
        assertEquals(WebBrowserActivity.class.getName(), web.getComponent().getClassName());
        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class, web).setup().get();
        idle(500);
        assertEquals("https://www.shop.example/new", shadowOf((android.webkit.WebView) browser.findViewById(R.id.mWebView)).getLastLoadedUrl());

        // A scheme link without a known parameter still opens something: the main screen.
        Intent unknown = routed(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("lapin://shop.example/?nothing=1")));
        assertEquals(MainActivity.class.getName(), unknown.getComponent().getClassName());

        // A push can name the deal directly with productid, or carry a lapin link that is routed
        // like the scheme links above.
        Intent push = routed(ReceiveMsgActivity.class, new Intent().putExtra("productid", "1008"));
        assertEquals(LapinDetailActivity.class.getName(), push.getComponent().getClassName());
        assertEquals("1008", push.getStringExtra("productid"));
        push = routed(ReceiveMsgActivity.class, new Intent().putExtra("link", "lapin://shop.example/?productid=1007"));
        assertEquals("1007", push.getStringExtra("productid"));
    }

    @Test
    public void shareCopiesTheDealsLink() {
        LapinDetailActivity detail = openDetail(1010);
        click(detail, R.id.iv_share);
        ShareHelperActivity share = follow(detail, ShareHelperActivity.class);
        android.widget.GridView grid = share.findViewById(R.id.share_gv_list);
        // The view is null because the grid's listener is called with position 7 and id 7, the
        // eighth fixed target.
        grid.performItemClick(null, 7, 7); // the fixed targets: seven platforms, then copy link
        idle(300);
        android.content.ClipboardManager cm = (android.content.ClipboardManager) share.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("https://www.shop.example/p/1010", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    static String loaded(WebBrowserActivity web) {
        return shadowOf((android.webkit.WebView) web.findViewById(R.id.mWebView)).getLastLoadedUrl();
    }

    /** The text a picture's QR code holds, read through the app's own decoder (null when none). */
    static String readQr(android.graphics.Bitmap bitmap) {
        // A one-element array lets the anonymous callback write a result that this method can
        // read. The result is non-null only if onSuccess ran before decodeQrCode returned.
        final String[] read = new String[1];
        QrCodeUtils.decodeQrCode(bitmap, new QrCodeUtils.DecodeCallback() {
            public void onSuccess(android.graphics.Bitmap b, String content) {
                read[0] = content;
            }

            public void onFailure() {
            }
        });
        return read[0];
    }

    static void waitToast(String text) {
        // Polls for up to 30 s of looper time, then asserts, so a failure shows the last toast
        // actually seen.
        for (int i = 0; i < 150 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) idle(200);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareAsAPictureCardWithTheDealsQrCode() {
        LapinDetailActivity detail = openDetail(1010);
        click(detail, R.id.iv_share);
        Intent next = shadowOf(detail).getNextStartedActivity();
        // The extra window focus event reaches the share screen after setup, which builds the
        // activity but does not give it that event.
        ShareHelperActivity share = Robolectric.buildActivity(ShareHelperActivity.class, next).setup().windowFocusChanged(true).get();
        click(share, R.id.share_tv_btn_picture);
        assertEquals(View.VISIBLE, share.findViewById(R.id.share_ll_picture).getVisibility());
        assertTrue(text(share, R.id.tv_newsTitle).endsWith("蓝牙降噪耳机 入耳式"));
        android.widget.ImageView qr = share.findViewById(R.id.comment_share_qrimage);
        // The QR code rendered on the card decodes back to the deal's share link.
        assertEquals("https://www.shop.example/p/1010", readQr(((android.graphics.drawable.BitmapDrawable) qr.getDrawable()).getBitmap()));
        // the card goes to WeChat as a picture through the Umeng stand-in, which answers cancelled
        ((android.widget.GridView) share.findViewById(R.id.share_gv_list)).performItemClick(null, 0, 0);
        waitToast("您取消了分享");
        assertTrue(share.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDealsPicturesAreBrowsedSavedSharedAndTheirQrCodeRead() throws Exception {
        // Deal 3001's page contains pictures, and the second one is a QR code image.
        LapinDetailActivity detail = openDetail(3001);
        // a tap on a picture in the page: its script hands the pictures to the bridge
        detail.new JsBridge().showImgList("{\"currentIndex\":1,\"imgList\":[\"https://img.shop.example/pic/3001_1.jpg\",\"https://img.shop.example/qr/p1009.png\"]}");
        PictureActivity pictures = follow(detail, PictureActivity.class);
        assertEquals("2 / 2", text(pictures, R.id.tvPage));

        // The device storage must be mounted and the write permission granted, or the save stops
        // before writing the file.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // the device's storage
        shadowOf(pictures.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(pictures, R.id.btnDown);
        // The saved file keeps the last path segment of the picture's URL, here p1009.png.
        waitToast("图片已保存至 /lapin/lapin_saved_pic/p1009.png");
        assertTrue(new File(android.os.Environment.getExternalStorageDirectory(), "lapin/lapin_saved_pic/p1009.png").length() > 0);

        click(pictures, R.id.btnshare);
        Intent share = shadowOf(pictures).getNextStartedActivity();
        assertEquals(ShareHelperActivity.class.getName(), share.getComponent().getClassName());
        // Sharing a picture shares that picture's own URL as the target.
        assertEquals("https://img.shop.example/qr/p1009.png", ((com.jalvanex.lapin.entity.ShareEntity) share.getSerializableExtra("ShareEntity")).getTargetUrl());

        // a long press reads the QR code in the picture shown and offers its link
        android.support.v4.view.ViewPager pager = pictures.findViewById(R.id.vp_image);
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // ViewPager keeps the pages next to the current one as children too. The page whose
            // left edge equals the pager's scroll offset is the one on screen.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = pager.getChildAt(i); // the page on screen
        }
        View image = page.findViewById(R.id.iv_pic);
        long now = android.os.SystemClock.uptimeMillis();
        // MotionEvent.obtain takes the down time, the event time, the action, x, y and meta state.
        // The up event comes 1000 ms after the down, and the looper is idled that long in between,
        // which makes the press long.
        image.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        idle(1000);
        image.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 1000, android.view.MotionEvent.ACTION_UP, 100, 100, 0));
        // Waits for up to 20 s of looper time for the dialog that the long press opens once
        // decoding is done.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) idle(200);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_qr).performClick();
        idle(300);
        // The QR code in p1009.png decodes to deal 1009's link, which opens in the in-app browser.
        assertEquals("https://www.shop.example/p/1009", loaded(follow(pictures, WebBrowserActivity.class)));
    }

    @Test
    public void theQrCameraReadsALinkFromAPreviewFrameAndOpensIt() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(host.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // Registers one back-facing camera mounted at 90 degrees so that the scanner can open a
        // camera and start its preview.
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back); // the device: one back camera
        QrCameraActivity.start(host);
        final QrCameraActivity scanner = Robolectric.buildActivity(QrCameraActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        showQrToCamera(scanner, "lapin://shop.example/?productid=1009");
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        AccountTest.waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(scanner).peekNextStartedActivity() != null;
            }
        });
        Intent deal = shadowOf(scanner).getNextStartedActivity();
        assertEquals(LapinDetailActivity.class.getName(), deal.getComponent().getClassName());
        assertEquals("1009", deal.getStringExtra("productid"));
        // asked for a result (a web page's scan), it hands back the text as "url"; leaving releases the camera
        org.robolectric.android.controller.ActivityController<QrCameraActivity> asked =
                Robolectric.buildActivity(QrCameraActivity.class, QrCameraActivity.createIntent(host, true)).setup();
        android.hardware.Camera camera = showQrToCamera(asked.get(), "lapin://shop.example/?productid=1009");
        AccountTest.waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return asked.get().isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(asked.get()).getResultCode());
        assertEquals("lapin://shop.example/?productid=1009", shadowOf(asked.get()).getResultIntent().getStringExtra("url"));
        // Pausing must release the camera, so no preview outlives the screen.
        asked.pause();
        assertTrue(shadowOf(camera).isReleased());
    }

    /** The device's part: the preview surface appears, and the camera the screen opened hands it an NV21 frame of a QR code. */
    static android.hardware.Camera showQrToCamera(QrCameraActivity scanner, String text) throws Exception {
        // Robolectric never creates a real surface, so each registered holder callback gets
        // surfaceCreated by hand. That is the point where the scanner opens the camera and starts
        // previewing.
        android.view.SurfaceView preview = scanner.findViewById(R.id.sv_qr_preview);
        for (android.view.SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(preview.getHolder());
        }
        // The camera the scanner opened lives only in this private field, so reflection is needed
        // to hand frames to that instance.
        java.lang.reflect.Field f = QrCameraActivity.class.getDeclaredField("camera");
        f.setAccessible(true);
        android.hardware.Camera camera = (android.hardware.Camera) f.get(scanner);
        assertTrue(shadowOf(camera).isPreviewing());
        android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
        // Encodes the QR code at exactly the preview size, so that every pixel of the frame comes
        // from the matrix.
        com.google.zxing.common.BitMatrix qr = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, size.width, size.height);
        // NV21 is a full-size luma plane followed by interleaved V and U samples at half width and
        // half height, which makes w×h×3/2 bytes. A 640×480 preview, for example, gives 307200 +
        // 153600 = 460800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // 128 is the zero point of each chroma byte, so the frame is pure grey scale. The loop
        // below then overwrites only the luma plane.
        java.util.Arrays.fill(nv21, (byte) 128); // the chroma plane: no colour
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // QR modules that are set become luma 16 and clear ones 235, which are the black
                // and white levels of video-range luma.
                nv21[y * size.width + x] = (byte) (qr.get(x, y) ? 16 : 235);
            }
        }
        // Delivers the frame to the preview callback that the scanner registered, which starts
        // decoding.
        shadowOf(camera).invokePreviewCallback(nv21);
        return camera;
    }

    @Test
    public void aLinkInTheDealOpensTheBrowserWithTitleProgressShareAndOpenOutside() {
        LapinDetailActivity detail = openDetail(1010);
        android.webkit.WebView page = detail.findViewById(R.id.wv_content);
        // Calling the WebViewClient directly has the same effect as a tap on a link inside the
        // deal's page.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.shop.example/guide");
        WebBrowserActivity web = follow(detail, WebBrowserActivity.class);
        android.webkit.WebView browser = web.findViewById(R.id.mWebView);
        assertEquals("https://www.shop.example/guide", loaded(web));
        // the page engine reports progress and title
        android.webkit.WebChromeClient chrome = shadowOf(browser).getWebChromeClient();
        // The progress bar shows while loading is under 100 and is hidden at 100.
        chrome.onProgressChanged(browser, 40);
        assertEquals(View.VISIBLE, web.findViewById(R.id.progress).getVisibility());
        chrome.onProgressChanged(browser, 100);
        assertEquals(View.GONE, web.findViewById(R.id.progress).getVisibility());
        chrome.onReceivedTitle(browser, "选购指南");
        assertEquals("选购指南", web.getSupportActionBar().getTitle().toString());
        android.view.Menu menu = ((android.support.v7.widget.Toolbar) web.findViewById(R.id.toolbar)).getMenu();
        // The toolbar menu is filled in after setup, so the looper runs before items are looked up
        // by id.
        idle(300);
        // Item id 1 shares the current page, and item id 4 below sends an ACTION_VIEW intent for
        // it out of the app.
        menu.performIdentifierAction(1, 0); // 分享
        Intent share = shadowOf(web).getNextStartedActivity();
        com.jalvanex.lapin.entity.ShareEntity entity = (com.jalvanex.lapin.entity.ShareEntity) share.getSerializableExtra("ShareEntity");
        assertEquals("https://www.shop.example/guide", entity.getTargetUrl());
        menu.performIdentifierAction(4, 0); // 在浏览器中打开
        Intent outside = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://www.shop.example/guide", outside.getDataString());
    }

    @Test
    public void anArticleLinkInTheDealOpensOneScreen() {
        LapinDetailActivity detail = openDetail(1010);
        android.webkit.WebView page = detail.findViewById(R.id.wv_content);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.technews.example/html/123.htm");
        idle(500);
        assertEquals("https://www.technews.example/html/123.htm", loaded(follow(detail, WebBrowserActivity.class)));
        // The browser intent was taken by follow, so a null here shows that the link started only
        // one activity.
        assertNull(shadowOf(detail).getNextStartedActivity()); // not the browser a second time
    }

    @Test
    public void aTrustedPageEncryptsWithoutAKeyAndItsLoadingViewCoversOnlyThePage() throws Exception {
        // The page comes through the scheme router, and WebBrowserActivity then registers a
        // JavaScript bridge named _dsbridge on its WebView.
        Intent intent = routed(SchemeActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("lapin://openurl?url=" + Uri.encode("https://www.technews.example/html/123.htm"))));
        WebBrowserActivity web = Robolectric.buildActivity(WebBrowserActivity.class, intent).setup().get();
        idle(500);
        Object bridge = shadowOf((android.webkit.WebView) web.findViewById(R.id.mWebView)).getJavascriptInterface("_dsbridge");
        // The bridge's call method takes a method name and a JSON argument string, and getMethod
        // finds it only if it is public. setAccessible is needed in case the bridge class itself
        // is not public.
        java.lang.reflect.Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        // The reply's data field is itself a JSON string, so it is parsed a second time to read
        // success.
        String reply = new org.json.JSONObject((String) call.invoke(bridge, "encryptSync", "{\"data\":{\"text\":\"lapin\"}}")).getString("data");
        assertTrue(reply, new org.json.JSONObject(reply).getBoolean("success"));
        call.invoke(bridge, "showLoading", "{\"data\":{\"title\":\"加载中\"}}");
        idle(100);
        call.invoke(bridge, "hideLoading", "{}");
        idle(100);
        // Once the loading view has been shown and hidden, the page's main content is still
        // visible.
        assertEquals(View.VISIBLE, web.findViewById(R.id.rl_main_content).getVisibility());
    }

    @Test
    public void aCouponDealOpensItsCoupon() {
        // Deal 3001 carries a coupon, so the buy button's label and link both point to the coupon.
        LapinDetailActivity detail = openDetail(3001);
        assertEquals("领20元券", text(detail, R.id.tv_proPrice));
        click(detail, R.id.ll_detail_buy_coupon);
        assertEquals("https://www.shop.example/quan/3001", loaded(follow(detail, WebBrowserActivity.class)));
    }

    @Test
    public void reportAnErrorFromTheMenuPostsTheFeedback() {
        LapinDetailActivity detail = openDetail(1010);
        click(detail, R.id.iv_more);
        // The menu is a RecyclerView in a popup. The loop below climbs from the matching text up
        // to the item root that is a direct child of the RecyclerView, since that root holds the
        // click listener.
        View item = MallTest.findText(shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView(), "反馈");
        while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        item.performClick();
        idle(500);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_feedback).getVisibility());
        // Submitting with no problem type selected is refused with a prompt toast, and the panel
        // stays open.
        click(detail, R.id.btn_feedback_submit);
        assertEquals("请选择您遇到的问题类型~", ShadowToast.getTextOfLatestToast());
        // Selecting a type first lets the next submit post the feedback. After the thanks toast
        // the panel is hidden.
        click(detail, R.id.ll_end);
        click(detail, R.id.btn_feedback_submit);
        waitToast("感谢反馈，我们会尽快核实");
        idle(500);
        assertEquals(View.GONE, detail.findViewById(R.id.ll_feedback).getVisibility());
    }

    @Test
    public void relatedDealsShowUnderTheDealAndOpenTheirOwnPage() {
        LapinDetailActivity detail = openDetail(1010);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_douzaimai_header).getVisibility());
        RecyclerView related = detail.findViewById(R.id.rv_douzaimai);
        // The related list is the hot list without the deal being shown, so it holds 4 items.
        assertEquals(4, related.getAdapter().getItemCount()); // the hot list less this deal
        // The extra 600 ms passes the click throttle, because this click does not go through
        // click().
        idle(600);
        related.getChildAt(0).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(LapinDetailActivity.class.getName(), next.getComponent().getClassName());
        // A related deal opens with its whole item as a serializable extra, not with a product id.
        assertEquals(1008, ((com.jalvanex.lapin.entity.LapinItem) next.getSerializableExtra(LapinDetailActivity.PRODUCT_ITEM_EXTRA)).getProductid());
    }

    @Test
    public void theCardCssIsFetchedOnceAndTheDealsPageUsesIt() {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // The first call downloads the CSS into the app's files directory and stores a tag that
        // ends in GMT, the form of an HTTP date.
        UrlUtils.updateCardCss(app); // as MainActivity runs it at start
        File css = new File(app.getFilesDir(), "LapinCardCss.css");
        assertTrue(css.length() > 0);
        String tag = (String) SharedPrefUtils.getSharedPref(app, "lapinCardCssTimestamp", "");
        assertTrue(tag, tag.endsWith("GMT"));
        // Setting an arbitrary modification time shows whether the file is written again: a second
        // download would change it.
        css.setLastModified(1000);
        UrlUtils.updateCardCss(app); // unchanged on the server: not fetched again
        assertEquals(1000, css.lastModified());
        String html = shadowOf((android.webkit.WebView) openDetail(1010).findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("file://" + css.getPath()));
    }
}
