/*
 * Serves as the common base for the app's screens: its final onCreate runs a fixed sequence (login
 * gate, onPreCreate, swipe-back setup, status bar, layout from getLayoutResId, view binding,
 * EventBus registration, initData, refreshTheme), and subclasses customise only through those
 * hooks. Back navigation is either a left-edge slide or a horizontal fling detector, chosen from
 * the "swipetype" preference and rebuilt when gesture events arrive. Every back path ends in
 * onBackPressed, which subclasses can veto through interceptBackPress. Activity results pass
 * through login-token handling and then reach callbacks registered per request code in
 * startActivityWithCallback.
 */
package com.jalvanex.lapin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.blankj.utilcode.util.KeyboardUtils;
import com.r0adkll.slidr.model.SlidrPosition;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.LapinEventHandler;
import com.jalvanex.lapin.controls.MallDataController;
import com.jalvanex.lapin.helper.UserManager;
import com.jalvanex.lapin.holder.SlideSwipeBackEvent;
import com.jalvanex.lapin.holder.ThemeChangeEvent;
import com.jalvanex.lapin.holder.EmptyEvent;
import com.jalvanex.lapin.holder.GestureTypeChangeEvent;
import com.jalvanex.lapin.holder.StatusBarEvent;
import com.jalvanex.lapin.utils.TestModeManager;
import com.jalvanex.lapin.utils.SharedPrefUtils;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * On RESULT_OK both codes make onActivityResult try a token login; only the auth code reopens
     * the login screen when that login fails or the result is not OK.
     */
    public static final int REQUEST_CODE_LOGIN = 0x9527;
    public static final int REQUEST_CODE_AUTH = 0x9528;
    /**
     * Both are set to this at the start of onCreate, so they are null before it runs.
     */
    protected Activity activity;
    /**
     * Created in onCreate before initData, so subclasses may post to it from initData onward.
     */
    protected Handler mainHandler;
    protected Context context;
    private int layoutResId;
    /**
     * Non-null only while slide-back is off; dispatchTouchEvent feeds it every touch.
     */
    private GestureDetector gestureDetector;
    /**
     * Attached on the first setupSwipeBack call; later calls only lock or unlock it.
     */
    private com.r0adkll.slidr.model.SlidrInterface swipeBackController;
    /**
     * Created on the first registration and keyed by request code; a new callback under the same
     * code replaces the old one, and entries are never removed.
     */
    private Map<Integer, ActivityResultCallback> resultCallbacks;
    private boolean resumed = false;
    /**
     * Read only by the fling detector; it does not lock the slide controller.
     */
    boolean swipeBackEnabled = true;

    /**
     * When login is needed and missing, the intended intent is not started; it is flattened with
     * toUri(0) into a bundle under "openIntentUri" and handed to the login screen, which is
     * started without a request code.
     */
    public void startActivityCheckLogin(Intent intent, boolean requiresLogin) {
        if (requiresLogin && !UserManager.getInstance().isLoggedIn()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("openIntentUri", intent.toUri(0));

            Intent loginIntent = new Intent(BaseActivity.this, UserInfoActivityNew.class);
            loginIntent.putExtra("openForRequestLogin", true);
            loginIntent.putExtra("bundleForRequestLogin", bundle);

            startActivity(loginIntent);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Subclasses return true to gate the screen; onCreate then redirects to login and finishes
     * before any subclass hook runs.
     */
    public boolean requiresLogin() {
        return false;
    }

    public void onPreCreate(@Nullable Bundle savedInstanceState) {
    }

    /**
     * Final so the order below cannot be bypassed; subclasses hook in through onPreCreate,
     * getLayoutResId, initData and refreshTheme.
     */
    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        context = this;

        if (requiresLogin() && !UserManager.getInstance().isLoggedIn()) {
            Intent intent = getIntent();
            // Falls back to an intent for this same class so the login flow still has a screen to
            // reopen.
            if (intent == null) intent = new Intent(this, this.getClass());
            startActivityCheckLogin(intent, true);
            finish();
            return;
        }
        onPreCreate(savedInstanceState);

        setupSwipeBack();

        // 获取子类通过返回的布局资源Id
        layoutResId = getLayoutResId();

        // MainActivity 单独处理状态栏
        if (!(BaseActivity.this instanceof MainActivity)) {
            StatusBarUtils.initStatusBar(this, isSwipeTypeEnabled());
        }

        // A zero id skips setContentView and leaves the content to the subclass; binding still
        // runs afterwards.
        if (layoutResId != 0) {
            setContentView(layoutResId);
        }

        // Must follow setContentView because the binding looks views up by id in the content just
        // set; a missing required view makes it throw.
        ButterKnife.bind(this);

        // EventBus
        registerEventBusSubscribers();

        //初始化mainHandler
        mainHandler = new Handler(Looper.getMainLooper());

        // joined before initData, not only in onStart: a reply to a request initData sends may come back first
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initData(savedInstanceState);

        // Runs after initData; OnChangeThemeEvent calls it again whenever a theme change is
        // posted.
        refreshTheme();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    /**
     * Get the layout ID
     *
     * @return the layout ID
     */
    @LayoutRes
    public abstract int getLayoutResId();

    /**
     * Init Data
     *
     * @param savedInstanceState savedInstanceState
     */
    public abstract void initData(@Nullable Bundle savedInstanceState);

    /**
     * Registers the two app-wide singletons once; onResume repeats the same guarded check, and
     * nothing in this class unregisters them.
     */
    private void registerEventBusSubscribers() {
        if (!EventBus.getDefault().isRegistered(LapinEventHandler.getInstance())) {
            EventBus.getDefault().register(LapinEventHandler.getInstance());
        }
        if (!EventBus.getDefault().isRegistered(MallDataController.getInstance())) {
            EventBus.getDefault().register(MallDataController.getInstance());
        }
    }

    private void setupSwipeBack() {
        // 若开启了多窗口模式，且在多窗口模式下则关闭滑动返回
        boolean swipeBackWorkable = true;
        // isInMultiWindowMode exists only from API 24, hence the version check before calling it.
        if (Build.VERSION.SDK_INT >= 24 && isInMultiWindowMode()) {
            swipeBackWorkable = false;
        }

        if (swipeBackController == null) {
            swipeBackController = com.r0adkll.slidr.Slidr.attach(this, new com.r0adkll.slidr.model.SlidrConfig.Builder()
                    .position(SlidrPosition.LEFT)
                    .sensitivity(1.0f)
                    .scrimColor(Color.BLACK)
                    .scrimStartAlpha(0.8f)
                    .scrimEndAlpha(0.0f)
                    .velocityThreshold(2400.0f)
                    .distanceThreshold(0.25f)
                    .edge(true)
                    .edgeSize(0.18f)
                    .build());
        }

        // Exactly one mechanism is active: with the preference on and not in multi-window mode the
        // slide is unlocked and the detector cleared; otherwise the slide is locked and a fresh
        // fling detector replaces any earlier one.
        if (isSwipeTypeEnabled() && swipeBackWorkable) {
            // 开启滑动返回功能时禁用全局左滑返回
            gestureDetector = null;
            swipeBackController.unlock();
        } else {
            // 关闭滑动返回功能时使用全局左滑返回
            swipeBackController.lock();

            gestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent e) {

                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {

                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    if (!swipeBackEnabled) {
                        return false;
                    }
                    // Distances are start minus end, so a rightward fling gives a negative
                    // distanceX.
                    float distanceX = e1.getX() - e2.getX();
                    float distanceY = e1.getY() - e2.getY();
                    // Example: a fling from (100,500) to (400,560) gives distanceX -300, distanceY
                    // -60 and tan 5, so it goes back; ending at (400,700) gives tan 1.5 and is
                    // ignored. A perfectly level fling divides by zero, and the infinite tan still
                    // passes the ratio test.
                    float tan = distanceX / distanceY;
                    // 以水平方向为主、向右滑过足够距离时返回
                    if ((tan > 3.0f || tan < -3.0f) && !(distanceX > 160.0f) && distanceX < -160.0f) {
                        // Returning true lets dispatchTouchEvent consume the event.
                        onBackPressed();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    public void setSwipeBackEnabled(boolean enabled) {
        swipeBackEnabled = enabled;
    }

    /**
     * This and GestureTypeChangeEvent both rerun setupSwipeBack on the main thread, so a changed
     * preference takes effect without recreating the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSlideSwipeBackEvent(SlideSwipeBackEvent event) {
        setupSwipeBack();
    }

    /**
     * The detector sees each touch before the view tree; an event it reports as handled is
     * consumed and never reaches the views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector != null
                && ev != null
                && gestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void refreshTheme() {

    }

    protected void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);

        // The back icon routes through onBackPressed, so interceptBackPress can still veto it.
        toolbar.setNavigationIcon(R.drawable.top_bar_back);
        toolbar.setNavigationContentDescription("返回上一个页面");
        toolbar.setTitleTextAppearance(this, R.style.toolbar_title_text);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected void setActionBarTitle(String text) {
        // Null when the activity has no action bar; the title is then dropped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(text);
        }
    }

    @Subscribe
    public void emptyEvent(EmptyEvent emptyEvent) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        //注册事件处理程序
        if (!EventBus.getDefault().isRegistered(LapinEventHandler.getInstance())) {
            EventBus.getDefault().register(LapinEventHandler.getInstance());
        }
        if (!EventBus.getDefault().isRegistered(MallDataController.getInstance())) {
            EventBus.getDefault().register(MallDataController.getInstance());
        }
        resumed = true;
    }

    /**
     * MainActivity gets a translucent bar; other screens pick a colour from the "appTheme"
     * preference on API 21 and later, and nothing changes below that.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnChangeStatusBarEvent(StatusBarEvent event) {
        if (this instanceof MainActivity) {
            StatusBarUtils.setTranslucentStatusBar(this);
        } else {
            if (Build.VERSION.SDK_INT >= 21) {
                // 普通情况下遵循设置
                boolean trueTheme = "AppTheme".equals((String) SharedPrefUtils.getSharedPref(this, "appTheme", "AppThemeLight"));

                Window window = getWindow();
                if (!trueTheme) {
                    window.setStatusBarColor(Color.TRANSPARENT);
                } else {
                    window.setStatusBarColor(getResources().getColor(R.color.translucentSystemBar));
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnChangeThemeEvent(ThemeChangeEvent event) {
        refreshTheme();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGestureTypeChangeEvent(GestureTypeChangeEvent event) {
        setupSwipeBack();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onCreate has normally registered already and onStop does not unregister, so the screen
        // keeps receiving events while stopped, until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void finish() {
        // finish also runs on the login-gated path of onCreate, so that path hides the keyboard
        // and plays the same exit animation.
        KeyboardUtils.hideSoftInput(this);
        super.finish();
        overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
    }

    @Override
    protected void onDestroy() {
        // Only this activity is unregistered; the singletons stay on the bus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        UMShareAPI.get(this).release();
        // The share release runs for every screen; the app-wide trade SDK is released only with the main screen.
        if (this instanceof MainActivity) {
            AlibcTradeSDK.destory();
        }
    }

    public boolean isSwipeTypeEnabled() {
        // Defaults to true, so slide-back stays on until the preference is stored as false.
        return (Boolean) SharedPrefUtils.getSharedPref(this, "swipetype", Boolean.valueOf(true));
    }

    /**
     * Final so every back path, whether toolbar icon, fling or system back, checks
     * interceptBackPress first.
     */
    @Override
    public final void onBackPressed() {
        if (!interceptBackPress())
            super.onBackPressed();
    }

    public boolean interceptBackPress() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK sees every result before the login handling below.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_AUTH:
                case REQUEST_CODE_LOGIN:
                    String tokensStr = data.getStringExtra("tokens");
                    TestModeManager.logError("TAG", "onActivityResult: baseActivity");
                    if (!UserManager.loginWithTokens(this, tokensStr)) {
                        if (requestCode == REQUEST_CODE_AUTH) {
                            UserInfoActivityNew.startForLogin(this);
                        }
                    }
                    break;
            }
        } else {
            // For a non-OK result only the auth code restarts login; a cancelled plain login does
            // nothing here.
            switch (requestCode) {
                case REQUEST_CODE_AUTH:
                    UserInfoActivityNew.startForLogin(this);
                    break;
            }

        }
        // Runs for every result code, cancelled ones included, after the login handling; the entry
        // is kept, so a later result with the same code reaches it again.
        if (resultCallbacks != null && resultCallbacks.containsKey(requestCode) && resultCallbacks.get(requestCode) != null) {
            resultCallbacks.get(requestCode).onResult(resultCode, data);
        }
    }

    /**
     * With a null callback this is a plain startActivityForResult; otherwise the callback is
     * stored first and onLaunched fires before the launch.
     */
    public void startActivityWithCallback(Intent intent, int requestCode, ActivityResultCallback callback) {
        if (callback != null) {
            if (resultCallbacks == null) {
                resultCallbacks = new HashMap<>();
            }
            resultCallbacks.put(requestCode, callback);
            callback.onLaunched();
        }
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    /**
     * When already logged in, onResult(RESULT_OK, null) runs synchronously and no activity starts,
     * so callbacks must accept null data. Otherwise the callback fires from onActivityResult,
     * where passing REQUEST_CODE_LOGIN also triggers the token login first.
     */
    public static void startLoginWithCallback(final BaseActivity activity, final int requestCode, @NonNull final ActivityResultCallback callback) {
        if (UserManager.getInstance().isLoggedIn()) {
            callback.onResult(Activity.RESULT_OK, null);
        } else {
            Intent intent = new Intent(activity, UserInfoActivityNew.class);
            intent.putExtra("openForRequestLogin", true);
            activity.startActivityWithCallback(intent, requestCode, callback);
            activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
        }
    }

    public static abstract class ActivityResultCallback {
        public abstract void onResult(int resultCode, Intent data);

        public void onLaunched() {
        }
    }
}
