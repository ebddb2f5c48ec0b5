/*
 * Builds the personal-center page of MainActivity and keeps it current. On view creation it binds
 * the layout with ButterKnife, makes the status bar translucent, fills in the version and any
 * cloud-configured activity entry, then switches between the logged-in and logged-out layouts
 * based on UserManager. Tap handlers pass through ClickThrottle and report to ClickEventReporter.
 * Screens that need an account first open UserInfoActivityNew with a request code, and
 * onActivityResult replays the original tap on RESULT_OK. EventBus subscribers for login,
 * check-in, message counts, coin text and avatar changes update the bound views, and onResume and
 * setUserVisibleHint start auto-login or fetch counts.
 */
package com.jalvanex.lapin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jalvanex.lapin.LapinEventHandler;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.BurstProductActivity;
import com.jalvanex.lapin.activity.CartActivity;
import com.jalvanex.lapin.activity.LapinActivityActivity;
import com.jalvanex.lapin.activity.MainActivity;
import com.jalvanex.lapin.activity.MyBurstActivity;
import com.jalvanex.lapin.activity.MyDiscountActivity;
import com.jalvanex.lapin.activity.MyFavoriteActivity;
import com.jalvanex.lapin.activity.MyHistoryActivity;
import com.jalvanex.lapin.activity.MyLevelActivity;
import com.jalvanex.lapin.activity.MyMessageActivity;
import com.jalvanex.lapin.activity.MyOrderActivity;
import com.jalvanex.lapin.activity.JalvanexCoinActivity;
import com.jalvanex.lapin.activity.JalvanexMallActivity;
import com.jalvanex.lapin.activity.SchemeActivity;
import com.jalvanex.lapin.activity.ServiceActivity;
import com.jalvanex.lapin.activity.SettingsActivity;
import com.jalvanex.lapin.activity.UserInfoActivityNew;
import com.jalvanex.lapin.activity.WebBrowserActivity;
import com.jalvanex.lapin.callback.ResultCallback;
import com.jalvanex.lapin.controls.CartDataController;
import com.jalvanex.lapin.controls.MainThreadHelper;
import com.jalvanex.lapin.entity.HomeUISetting;
import com.jalvanex.lapin.entity.LapinActivity;
import com.jalvanex.lapin.entity.LapinCloud;
import com.jalvanex.lapin.entity.LapinInfoEvent;
import com.jalvanex.lapin.entity.UserInfoBean;
import com.jalvanex.lapin.holder.FlagHolder;
import com.jalvanex.lapin.holder.LoginEvent;
import com.jalvanex.lapin.holder.LegacyContextHolder;
import com.jalvanex.lapin.event.ThemeColorChangedEvent;
import com.jalvanex.lapin.event.UserInfoUpdateEvent;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.helper.HomeUISettingRepository;
import com.jalvanex.lapin.helper.ShareManager;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.helper.UserManager;
import com.jalvanex.lapin.utils.ClickEventReporter;
import com.jalvanex.lapin.utils.ClickThrottle;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.ImageLoader2;
import com.jalvanex.lapin.utils.SharedPrefUtils;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.jalvanex.lapin.utils.TestModeManager;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//个人中心fragment
public class UserFragmentNew extends GlobalEventFragment {

    /**
     * Event name that most tap handlers pass to ClickEventReporter.reportEvent, each with a single
     * btnName pair naming the tapped entry.
     */
    public static final String EVENT_NAME_ME_BTN_CLICK = "meBtnClick";
    /**
     * Request codes for screens started with the fragment's startActivityForResult;
     * onActivityResult matches them to reopen the screen the user asked for once login returns
     * RESULT_OK.
     */
    public static final int REQUEST_JALVANEX_COIN = 65;
    public static final int REQUEST_MY_FAVORITE = 66;

    public static final int REQUEST_RESERVED_69 = 69;
    public static final int REQUEST_RESERVED_70 = 70;

    /**
     * openMyMessage starts login with this code, but onActivityResult has no branch for it, so a
     * successful login from the message icon does not reopen the message screen.
     */
    public static final int REQUEST_MY_MESSAGE = 71;
    public static final int REQUEST_DISCOUNT = 72;
    public static final int REQUEST_CART = 73;

    public static final int REQUEST_ORDER = 80;
    public static final int REQUEST_SERVICE = 81;
    public static final int REQUEST_FREE = 83;

    /**
     * Bound by ButterKnife.bind in onCreateContentView and cleared by unbind in onDestroyView, so
     * these fields are only usable between those two calls.
     */
    @BindView(R.id.ll_user_meta)
    LinearLayout ll_user_meta;
    @BindView(R.id.iv_me_setting)
    ImageView iv_me_setting;
    @BindView(R.id.iv_me_msg)
    ImageView iv_me_msg;
    @BindView(R.id.tv_user_nickname)
    TextView tv_user_nickname;
    @BindView(R.id.tv_user_levelNum)
    TextView tv_user_levelNum;
    @BindView(R.id.tv_user_coinNum)
    TextView tv_user_coinNum;
    @BindView(R.id.tv_user_coin)
    TextView tv_user_coin;
    @BindView(R.id.iv_coin_shop)
    ImageView iv_coin_shop;
    @BindView(R.id.iv_coin_task)
    ImageView iv_coin_task;
    /**
     * Shown together with ll_user_meta when a user is logged in; btn_me_login and ll_logout take
     * its place otherwise (see refreshUserInfo).
     */
    @BindView(R.id.rl_login)
    RelativeLayout rl_login;
    @BindView(R.id.btn_me_login)
    Button btn_me_login;
    @BindView(R.id.rl_log)
    RelativeLayout rl_log;
    @BindView(R.id.tv_user_coinNumCheck)
    TextView tv_user_coinNumCheck;
    @BindView(R.id.tv_user_coinNumTask)
    TextView tv_user_coinNumTask;
    @BindView(R.id.tv_share_title)
    TextView tv_share_title;
    @BindView(R.id.tv_title_free)
    TextView tv_title_free;
    @BindView(R.id.tv_share_tip)
    TextView tv_share_tip;
    @BindView(R.id.civ_user_avatar)
    CircleImageView civ_user_avatar;
    @BindView(R.id.ll_action_activity)
    LinearLayout ll_action_activity;
    @BindView(R.id.tv_activity_name)
    TextView tv_activity_name;
    @BindView(R.id.iv_icon_invite)
    ImageView iv_icon_invite;
    @BindView(R.id.iv_icon_free)
    ImageView iv_icon_free;
    @BindView(R.id.ll_action_free)
    LinearLayout ll_action_free;
    @BindView(R.id.divider_free)
    View divider_free;
    @BindView(R.id.iv_debug)
    ImageView iv_debug;
    @BindView(R.id.tv_check_state)
    TextView tv_check_state;
    @BindView(R.id.tv_app_version)
    TextView tv_app_version;
    /**
     * Besides holding the logged-out login options, its null state tells refreshUserInfo whether
     * the views are bound.
     */
    @BindView(R.id.ll_logout)
    LinearLayout ll_logout;
    @BindView(R.id.ll_action_assets)
    LinearLayout ll_action_assets;
    /**
     * Reassigned in onCreateContentView as well as onCreate, because a retained fragment skips
     * onCreate when its activity is recreated and would otherwise keep the old activity.
     */
    private MainActivity mainActivity;
    /**
     * Last non-null setting read from HomeUISettingRepository's cache; stays null until the cache
     * has one, and the share, assets and free handlers read it.
     */
    private HomeUISetting homeUiSetting;
    private View rootView;
    private Unbinder unbinder;

    /**
     * Set by a true FlagHolder event and consumed in onResume, so the avatar is reloaded once when
     * the page comes back rather than while it is hidden.
     */
    boolean avatarChanged;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across activity recreation; onCreate then runs only once, which is
        // why onCreateContentView reassigns mainActivity.
        setRetainInstance(true);
        // Throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity.
        mainActivity = (MainActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user_new, container, false);
        // Binding has to come before the refresh calls below, since they write to the bound fields
        // and refreshUserInfo returns early while ll_logout is still null.
        unbinder = ButterKnife.bind(this, rootView);
        mainActivity = (MainActivity) getActivity();
        setupStatusBar();
        refreshVersionInfo();
        refreshUserInfo();
        return rootView;
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
    }

    private void setupStatusBar() {
        // Translucency is applied only on KitKat and later; older devices keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setStatusBarTranslucent(mainActivity);
        }
    }

    private void refreshVersionInfo() {
        // For example, a trimmed version name of 5.1 is displayed as v5.1, or as v5.1Beta with the
        // debug icon shown when test mode is enabled.
        String ver = CommonUtils.getVersionNameTrimmed(mainActivity, true);
        if (TestModeManager.isDebugEnabled()) {
            ver = ver + "Beta";
            iv_debug.setVisibility(View.VISIBLE);
        }
        tv_app_version.setText("v" + ver);
        tv_app_version.setContentDescription("当前应用版本为" + ver);

        // The activity entry and its divider are shown only when the cloud config, its activity
        // and isShowEntr are all present; otherwise both are hidden, so a refresh can also remove
        // an entry shown earlier.
        LapinCloud cloud = CloudConfigManager.loadCloud(true);
        if (cloud != null && cloud.getActivity() != null
                && cloud.getActivity().isShowEntr()) {
            LapinActivity activity = cloud.getActivity();
            ll_action_activity.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.divider_activity).setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(activity.getEntrTitle())) {
                tv_activity_name.setText(activity.getEntrTitle());
            }
            // Color.parseColor throws IllegalArgumentException for a malformed color string; it is
            // caught so the title keeps the layout's color.
            if (!TextUtils.isEmpty(activity.getTitleColor())) {
                try {
                    int color = Color.parseColor(activity.getTitleColor());
                    tv_activity_name.setTextColor(color);
                } catch (IllegalArgumentException ignored) {
                }
            }
        } else {
            ll_action_activity.setVisibility(View.GONE);
            rootView.findViewById(R.id.divider_activity).setVisibility(View.GONE);
        }

        // When only TIM is installed, the QQ button gets the TIM image, but a tap on it still runs
        // qqLogin.
        if (CommonUtils.isTimOnly(mainActivity)) {
            ((ImageButton) rootView.findViewById(R.id.iv_qq)).setImageResource(R.drawable.login_btn_tim_white);
        }
    }

    private void refreshUserInfo() {
        // EventBus can deliver LoginEvent while no view is bound, either before
        // onCreateContentView or after onDestroyView; returning here avoids writing to null
        // fields.
        if (ll_logout == null) {
            return;
        }
        // A null cache result leaves the previous homeUiSetting in place, so the page may show an
        // older setting or skip this section when none was ever cached.
        HomeUISetting cachedSetting = HomeUISettingRepository.getInstance().getCachedSetting();
        if (cachedSetting != null) {
            homeUiSetting = cachedSetting;
        }


        if (homeUiSetting != null) {
            // The free entry needs both the display flag and a non-empty URL; an empty icon URL
            // keeps the layout's default image instead of loading one.
            if (homeUiSetting.isDisplayFree() && !homeUiSetting.getFreeUrl().isEmpty()) {
                if (!homeUiSetting.getFreeIcon().isEmpty()) {
                    ImageLoader2.loadImageSource(mainActivity, homeUiSetting.getFreeIcon(), iv_icon_free);
                }
                tv_title_free.setText(homeUiSetting.getFreeText());
                ll_action_free.setVisibility(View.VISIBLE);
                divider_free.setVisibility(View.VISIBLE);
            } else {
                ll_action_free.setVisibility(View.GONE);
                divider_free.setVisibility(View.GONE);
            }

            // Without an invite, the title and icon fall back to the default share entry;
            // onBtnShare checks isDisplayInvite to pick between the invite page and shareApp.
            if (homeUiSetting.isDisplayInvite() && !homeUiSetting.getInviteUrl().isEmpty()) {
                if (!homeUiSetting.getInviteIcon().isEmpty()) {
                    ImageLoader2.loadImageSource(mainActivity, homeUiSetting.getInviteIcon(), iv_icon_invite);
                }
                tv_share_title.setText(homeUiSetting.getInviteText());
            } else {
                tv_share_title.setText("推荐给好友");
                iv_icon_invite.setImageResource(R.drawable.ic_me_share);
            }
        }

        if (UserManager.getInstance().hasUserInfo()) {
            btn_me_login.setVisibility(View.GONE);
            rl_login.setVisibility(View.VISIBLE);
            ll_logout.setVisibility(View.GONE);
            ll_user_meta.setVisibility(View.VISIBLE);
            iv_coin_shop.setVisibility(View.VISIBLE);
            iv_coin_task.setVisibility(View.VISIBLE);
            UserInfoBean userInfo = UserManager.getInstance().getUserInfo2();
            loadUserAvatar();
            tv_user_nickname.setText(userInfo.getNickname());
            // For example, rank 3 shows as Lv.3, and a coin string of 120 shows as 120 in one
            // field and with the coin suffix in the other.
            tv_user_levelNum.setText("Lv." + userInfo.getRank());
            tv_user_coinNum.setText(userInfo.getCoin());
            tv_user_coin.setText(userInfo.getCoin() + "金币");
            // The coin value is a string, so only the exact text "0" gets the no-coins
            // description; any other text, such as "120", is read out as a coin count.
            if ("0".equals(userInfo.getCoin())) {
                tv_user_coinNum.setContentDescription("目前还没有金币");
            } else {
                tv_user_coinNum.setContentDescription("目前已拥有" + userInfo.getCoin() + "个金币");
            }
            // The cart count is refreshed only for a logged-in user; the logged-out branch posts a
            // zero count instead so the badge clears.
            CartDataController.refreshCartCount();
        } else {
            btn_me_login.setVisibility(View.VISIBLE);
            ll_logout.setVisibility(View.VISIBLE);
            rl_login.setVisibility(View.GONE);
            ll_user_meta.setVisibility(View.GONE);
            // The logged-out branch overwrites the coin and task texts with prompts and resets the
            // avatar and message icon, so nothing from a previous user stays visible.
            tv_user_coinNum.setText("这里有超值商品");
            tv_user_coinNum.setContentDescription("登录账户以获取更多金币");
            tv_user_coinNumTask.setText("赚金币兑豪礼");
            tv_user_coinNumTask.setContentDescription("登录账户以获取更多金币");
            iv_coin_shop.setVisibility(View.GONE);
            iv_coin_task.setVisibility(View.GONE);
            civ_user_avatar.setImageResource(R.drawable.user_center_default_avatar);
            iv_me_msg.setImageResource(R.drawable.ic_me_msg);
            // While UserManager.autoLoginRunning is true, the login button shows the loading text instead
            // of the login prompt.
            if (UserManager.autoLoginRunning) {
                btn_me_login.setText(R.string.auto_loading);
            } else {
                btn_me_login.setText(R.string.login_register);
            }
            EventBus.getDefault().post(new CartActivity.CartCountEvent(0));
        }
    }

    /**
     * Loads the avatar into the circular view. When avatar-based theming is enabled, it takes a
     * palette color from the bitmap and posts ThemeColorChangedEvent only if that color differs
     * from the current primary color, so an unchanged avatar sends no theme event.
     */
    private void loadUserAvatar() {
        if (UserManager.getInstance().hasUserInfo()) {
            final UserInfoBean userInfo = UserManager.getInstance().getUserInfo2();
            ImageLoader2.loadCircleBitmap(mainActivity, userInfo.getAvatarUrl(), civ_user_avatar, new ImageLoader2.BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    if (ThemeManager.getInstance().isAvatarColorEnabled(mainActivity)) {
                        ThemeManager.extractPaletteColor(mainActivity, bitmap, new ThemeManager.ColorCallback() {
                            @Override
                            public void onColorResolved(int color) {
                                if (color != ThemeManager.getInstance().getPrimaryColor()) {
                                    ThemeManager.getInstance().setPrimaryColor(mainActivity, color, true);
                                    EventBus.getDefault().post(new ThemeColorChangedEvent());
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on; each matching code calls the same handler as a tap, which
        // goes through ClickThrottle again and now opens the target screen if the login succeeded.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_MY_FAVORITE) {
                openMyFav();
            } else if (requestCode == REQUEST_CART) {
                onBtnCart();
            } else if (requestCode == REQUEST_FREE) {
                onBtnFree();
            } else if (requestCode == REQUEST_JALVANEX_COIN) {
                JalvanexCoinActivity.start(mainActivity);
            } else if (requestCode == REQUEST_DISCOUNT) {
                onBtnDiscount();
            } else if (requestCode == REQUEST_ORDER) {
                onBtnOrder();
            } else if (requestCode == REQUEST_SERVICE) {
                onBtnService();
            }
        }
    }


    /**
     * Opens the user-info screen, using a shared-element transition on the avatar on Lollipop and
     * later when a user is logged in. That path calls mainActivity.startActivityForResult with
     * code 1, so its result reaches the activity and not this fragment's onActivityResult.
     */
    @SuppressLint("RestrictedApi")
    @OnClick(R.id.civ_user_avatar)
    public void openUserInfoActivity() {

        if (ClickThrottle.canTriggerClick()) {
            // Nothing happens while UserManager.autoLoginRunning is true, which stops a second user-info
            // screen from opening while that state is set.
            if (UserManager.autoLoginRunning) {
            } else {
                if (UserManager.getInstance().hasUserInfo() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Pair<View, String> p1 = Pair.create((View) civ_user_avatar, "user_avatar");
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(mainActivity, p1);
                    mainActivity.startActivityForResult(new Intent(mainActivity, UserInfoActivityNew.class), 1, options.toBundle());
                } else {
                    UserInfoActivityNew.start(mainActivity);
                }
            }
        }
    }

    /**
     * Serves both the login button and iv_me_update; on a successful checkBeforeLogin it opens the
     * user-info screen, and the report's btnName tells which of the two views was tapped.
     */
    @OnClick({R.id.btn_me_login, R.id.iv_me_update})
    public void btnLogin(View v) {
        CommonUtils.checkBeforeLogin(mainActivity, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                openUserInfoActivity();
            }

            @Override
            public void onFailure(Object result) {
            }
        });
        // The report is sent as soon as checkBeforeLogin returns, whatever its callback reports
        // later.
        ClickEventReporter.reportEvent(mainActivity, EVENT_NAME_ME_BTN_CLICK, new String[][]{{"btnName", (v.getId() == R.id.btn_me_login) ? "按钮登录" : "手机登录"}});
    }

    /**
     * Same pattern as btnLogin, but success starts ShareManager.loginWithAccount; failure does
     * nothing.
     */
    @OnClick(R.id.btn_me_taobao)
    public void taobaoLogin() {
        CommonUtils.checkBeforeLogin(mainActivity, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                ShareManager.loginWithAccount(mainActivity);
            }

            @Override
            public void onFailure(Object result) {
            }
        });
        ClickEventReporter.reportEvent(mainActivity, EVENT_NAME_ME_BTN_CLICK, new String[][]{{"btnName", "淘宝登录"}});
    }

    /**
     * Each third-party button runs checkBeforeLogin first and passes its SHARE_MEDIA platform to
     * ShareManager.loginWithPlatform only on success.
     */
    @OnClick(R.id.btn_me_wx)
    public void weixinLogin() {
        CommonUtils.checkBeforeLogin(mainActivity, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                ShareManager.loginWithPlatform(mainActivity, SHARE_MEDIA.WEIXIN);
            }

            @Override
            public void onFailure(Object result) {
            }
        });
        ClickEventReporter.reportEvent(mainActivity, EVENT_NAME_ME_BTN_CLICK, new String[][]{{"btnName", "微信登录"}});
    }

    @OnClick(R.id.btn_me_wb)
    public void weiboLogin() {
        CommonUtils.checkBeforeLogin(mainActivity, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                ShareManager.loginWithPlatform(mainActivity, SHARE_MEDIA.SINA);
            }

            @Override
            public void onFailure(Object result) {
            }
        });
        ClickEventReporter.reportEvent(mainActivity, EVENT_NAME_ME_BTN_CLICK, new String[][]{{"btnName", "微博登录"}});
    }

    @OnClick(R.id.btn_me_qq)
    public void qqLogin() {
        CommonUtils.checkBeforeLogin(mainActivity, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                ShareManager.loginWithPlatform(mainActivity, SHARE_MEDIA.QQ);
            }

            @Override
            public void onFailure(Object result) {
            }
        });
        ClickEventReporter.reportEvent(mainActivity, EVENT_NAME_ME_BTN_CLICK, new String[][]{{"btnName", "QQ登录"}});
    }


    /**
     * A logged-out tap opens UserInfoActivityNew with the bookmark extra through the fragment, so
     * REQUEST_MY_FAVORITE returns here and calls this method again; the click report is sent only
     * when the favorites screen actually opens.
     */
    @OnClick(R.id.tv_user_my_collection)
    public void openMyFav() {
        if (ClickThrottle.canTriggerClick()) {
            if (!UserManager.getInstance().hasUserInfo()) {
                Intent intentCollect = new Intent(mainActivity, UserInfoActivityNew.class).putExtra("bookmark", true);
                startActivityForResult(intentCollect, REQUEST_MY_FAVORITE);
                mainActivity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
            } else {
                MyFavoriteActivity.start(mainActivity);
                ClickEventReporter.reportEvent(mainActivity, EVENT_NAME_ME_BTN_CLICK, new String[][]{{"btnName", "我的收藏"}});
            }
        }
    }

    /**
     * Same gate as openMyFav, with the mymessage extra and REQUEST_MY_MESSAGE.
     */
    @OnClick(R.id.iv_me_msg)
    public void openMyMessage() {
        if (ClickThrottle.canTriggerClick()) {
            if (!UserManager.getInstance().hasUserInfo()) {
                Intent intentMessage = new Intent(mainActivity, UserInfoActivityNew.class).putExtra("mymessage", true);
                startActivityForResult(intentMessage, REQUEST_MY_MESSAGE);
                mainActivity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
            } else {
                MyMessageActivity.start(mainActivity);
                ClickEventReporter.reportEvent(mainActivity, EVENT_NAME_ME_BTN_CLICK, new String[][]{{"btnName", "我的消息"}});
            }
        }
    }

    /**
     * Only a true flag marks the avatar as changed; a false flag does not clear an earlier mark.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeAvatarListener(FlagHolder event) {
        if (event.isFlag()) {
            avatarChanged = true;
        }
    }

    //登录动作 发送event
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginListener(LoginEvent loginDoneEvent) {
        refreshUserInfo();
        EventBus.getDefault().post(new LegacyContextHolder(mainActivity));
    }

    /**
     * Sticky, so the last check-in result posted before this subscriber registered is delivered at
     * once. For example, signcoin 5, coin 10 and totalcoin 50 show +5 and +10/50; a null result or
     * null task info shows only the default task text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSendCheckInTaskInfo(LapinEventHandler.CheckInResult result) {
        TestModeManager.logError("TAG", "userFragment - onSendCheckInTaskInfo");
        if (result != null && result.getTaskInfo() != null) {
            tv_check_state.setText(result.getTaskInfo().isSign() ? "已签" : "签到");
            tv_user_coinNumCheck.setText("+" + result.getTaskInfo().getSigncoin());
            String temp = "+" + result.getTaskInfo().getCoin() + "/" + result.getTaskInfo().getTotalcoin();
            tv_user_coinNumTask.setText(temp);
        } else {
            tv_user_coinNumTask.setText("赚金币兑豪礼");
        }
    }

    /**
     * Check-in and the coin task open in-app pages through SchemeActivity.handleScheme instead of
     * starting an activity directly.
     */
    @OnClick(R.id.rl_log)
    public void checkIn() {
        if (ClickThrottle.canTriggerClick()) {
            SchemeActivity.handleScheme(mainActivity, "lapin://shop.example/?appinsidepage=qiandao", true);
            ClickEventReporter.reportEvent(mainActivity, EVENT_NAME_ME_BTN_CLICK, new String[][]{{"btnName", "签到"}});
        }
    }

    @OnClick(R.id.iv_me_setting)
    public void GoToSettings() {
        if (ClickThrottle.canTriggerClick()) {
            SettingsActivity.start(mainActivity, SettingsActivity.PAGE_MAIN);
            ClickEventReporter.reportEvent(mainActivity, EVENT_NAME_ME_BTN_CLICK, new String[][]{{"btnName", "设置"}});
        }
    }


    /**
     * Logged-out taps go to login through UserInfoActivityNew.createIntent with a target key
     * (cart, order, service or discount), and the matching request code brings them back here
     * through onActivityResult.
     */
    @OnClick(R.id.fl_cart)
    public void onBtnCart() {
        if (ClickThrottle.canTriggerClick()) {
            if (!UserManager.getInstance().hasUserInfo()) {
                startActivityForResult(UserInfoActivityNew.createIntent(mainActivity, "cart"), REQUEST_CART);
                mainActivity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
            } else {
                CartActivity.start(mainActivity);
                ClickEventReporter.reportEvent(mainActivity, EVENT_NAME_ME_BTN_CLICK, new String[][]{{"btnName", "购物车_我"}});
            }
        }
    }

    /**
     * Same login gate as onBtnCart, with the order key and REQUEST_ORDER.
     */
    @OnClick(R.id.iv_shortcut_order)
    public void onBtnOrder() {
        if (ClickThrottle.canTriggerClick()) {
            if (!UserManager.getInstance().hasUserInfo()) {
                startActivityForResult(UserInfoActivityNew.createIntent(mainActivity, "order"), REQUEST_ORDER);
                mainActivity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
            } else {
                MyOrderActivity.start(mainActivity);
                ClickEventReporter.reportEvent(mainActivity, EVENT_NAME_ME_BTN_CLICK, new String[][]{{"btnName", "订单"}});
            }
        }
    }

    /**
     * Same login gate as onBtnCart, with the service key and REQUEST_SERVICE.
     */
    @OnClick(R.id.iv_shortcut_service)
    public void onBtnService() {
        if (ClickThrottle.canTriggerClick()) {
            if (!UserManager.getInstance().hasUserInfo()) {
                startActivityForResult(UserInfoActivityNew.createIntent(mainActivity, "service"), REQUEST_SERVICE);
                mainActivity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
            } else {
                ServiceActivity.start(mainActivity);
                ClickEventReporter.reportEvent(mainActivity, EVENT_NAME_ME_BTN_CLICK, new String[][]{{"btnName", "售后"}});
            }
        }
    }

    /**
     * Same login gate as onBtnCart, with the discount key and REQUEST_DISCOUNT.
     */
    @OnClick(R.id.fl_act_discount)
    public void onBtnDiscount() {
        if (ClickThrottle.canTriggerClick()) {
            if (!UserManager.getInstance().hasUserInfo()) {
                startActivityForResult(UserInfoActivityNew.createIntent(mainActivity, "discount"), REQUEST_DISCOUNT);
                mainActivity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
            } else {
                MyDiscountActivity.start(mainActivity);
                ClickEventReporter.reportEvent(mainActivity, EVENT_NAME_ME_BTN_CLICK, new String[][]{{"btnName", "优惠券"}});
            }
        }

    }

    /**
     * About and business cooperation open SettingsActivity on a specific page constant, not
     * separate activities.
     */
    @OnClick(R.id.tv_about)
    public void onAbout() {
        if (ClickThrottle.canTriggerClick()) {
            SettingsActivity.start(mainActivity, SettingsActivity.PAGE_ABOUT);
            ClickEventReporter.reportEvent(mainActivity, EVENT_NAME_ME_BTN_CLICK, new String[][]{{"btnName", "关于"}});
        }
    }

    @OnClick(R.id.tv_gold_mall)
    public void GoToGoldMall() {
        if (ClickThrottle.canTriggerClick()) {
            JalvanexMallActivity.start(mainActivity);
            ClickEventReporter.reportEvent(mainActivity, EVENT_NAME_ME_BTN_CLICK, new String[][]{{"btnName", "金币商城"}});
        }
    }

    @OnClick(R.id.tv_gold_task)
    public void GoToGoldTask() {
        if (ClickThrottle.canTriggerClick()) {
            SchemeActivity.handleScheme(mainActivity, "lapin://shop.example/?appinsidepage=cointask", true);
            ClickEventReporter.reportEvent(mainActivity, EVENT_NAME_ME_BTN_CLICK, new String[][]{{"btnName", "金币任务"}});
        }
    }

    @OnClick(R.id.tv_business)
    public void Cooperation() {
        if (ClickThrottle.canTriggerClick()) {
            SettingsActivity.start(mainActivity, SettingsActivity.PAGE_COOPERATION);
            ClickEventReporter.reportEvent(mainActivity, EVENT_NAME_ME_BTN_CLICK, new String[][]{{"btnName", "商务合作"}});
        }
    }

    /**
     * Does nothing, and reports nothing, while homeUiSetting is null, since the assets URL comes
     * from it.
     */
    @OnClick(R.id.ll_action_assets)
    public void openMyAssets() {
        if (ClickThrottle.canTriggerClick() && homeUiSetting != null) {
            WebBrowserActivity.start(mainActivity, homeUiSetting.getAssetUrl());
            ClickEventReporter.reportEvent(mainActivity, EVENT_NAME_ME_BTN_CLICK, new String[][]{{"btnName", "我的资产"}});
        }
    }

    /**
     * The coupon-guide target is read from the cloud config API on every tap, so a config change
     * takes effect without a page refresh.
     */
    @OnClick(R.id.ll_action_coupon)
    public void openCouponGuide() {
        if (ClickThrottle.canTriggerClick()) {
            String couponGuide = CloudConfigManager.getInstance().getApi().getCouponGuide();
            SchemeActivity.handleScheme(mainActivity, couponGuide, true);
            ClickEventReporter.reportEvent(mainActivity, EVENT_NAME_ME_BTN_CLICK, new String[][]{{"btnName", "领券指南"}});
        }
    }

    @OnClick(R.id.ll_action_activity)
    public void openActivityCenter() {
        if (ClickThrottle.canTriggerClick()) {
            startActivity(new Intent(mainActivity, LapinActivityActivity.class));
            ClickEventReporter.reportEvent(mainActivity, EVENT_NAME_ME_BTN_CLICK, new String[][]{{"btnName", "活动中心"}});
        }
    }

    @OnClick(R.id.ll_action_burst)
    public void onBtnBurst() {
        if (ClickThrottle.canTriggerClick()) {
            MyBurstActivity.start(mainActivity);
            ClickEventReporter.reportEvent(mainActivity, EVENT_NAME_ME_BTN_CLICK, new String[][]{{"btnName", "我的爆料"}});
        }
    }

    /**
     * The free entry is made visible only by refreshUserInfo once homeUiSetting is non-null, and
     * this handler reads getFreeUrl relying on that; onActivityResult also calls it for
     * REQUEST_FREE.
     */
    @OnClick(R.id.ll_action_free)
    public void onBtnFree() {
        if (ClickThrottle.canTriggerClick()) {
            WebBrowserActivity.start(mainActivity, homeUiSetting.getFreeUrl());
            ClickEventReporter.reportEvent(mainActivity, EVENT_NAME_ME_BTN_CLICK, new String[][]{{"btnName", "免单"}});
        }
    }

    /**
     * Opens the invite page when the setting enables invites, otherwise the system share of the
     * app; both paths report through reportShareClick instead of the btnName event.
     */
    @OnClick(R.id.ll_action_share)
    public void onBtnShare() {
        if (ClickThrottle.canTriggerClick()) {
            if (homeUiSetting != null && homeUiSetting.isDisplayInvite()) {
                WebBrowserActivity.start(mainActivity, homeUiSetting.getInviteUrl());
                ClickEventReporter.reportShareClick(mainActivity, "邀请好友");
            } else {
                CommonUtils.shareApp(mainActivity);
                ClickEventReporter.reportShareClick(mainActivity, "推荐给好友");
            }
        }

    }

    /**
     * Debug menu behind the icon shown in test mode. The mall-data item's title shows the current
     * value of the mallData preference, which defaults to true, and selecting it stores the
     * inverse value and restarts the app after about 2000 ms so the new value is read at startup.
     */
    @OnClick(R.id.iv_debug)
    public void openTestScheme() {
        if (ClickThrottle.canTriggerClick()) {
            PopupMenu popupMenu = new PopupMenu(mainActivity, iv_debug);
            popupMenu.getMenuInflater().inflate(R.menu.menu_debug, popupMenu.getMenu());
            final MenuItem item = popupMenu.getMenu().findItem(R.id.action_mall_data);
            // The value is captured once when the menu is built, so the toggle always writes the
            // opposite of what the title showed.
            final boolean mallDataEnabled = (boolean) SharedPrefUtils.getSharedPref(mainActivity, "mallData", true);
            item.setTitle(mallDataEnabled ? "目前测试，重启切换商城数据" : "目前正式，重启切换商城数据");
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.action_js_sdk:
                            SchemeActivity.handleScheme(mainActivity, "http://docs.example/188", true);
                            break;
                        case R.id.action_scheme:
                            SchemeActivity.handleScheme(mainActivity, "http://docs.example/195", true);
                            break;
                        case R.id.action_mall_data:
                            SharedPrefUtils.putSharedPref(mainActivity, "mallData", !mallDataEnabled);
                            Toast.makeText(mainActivity, "2秒后重启应用", Toast.LENGTH_SHORT).show();
                            MainThreadHelper.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = mainActivity.getPackageManager().getLaunchIntentForPackage(mainActivity.getPackageName());
                                    // FLAG_ONE_SHOT lets this pending intent fire only once, which
                                    // is enough for the single restart.
                                    PendingIntent restartIntent = PendingIntent.getActivity(mainActivity, 0, intent, PendingIntent.FLAG_ONE_SHOT);
                                    AlarmManager mgr = (AlarmManager) mainActivity.getSystemService(Context.ALARM_SERVICE);
                                    // 由闹钟立即重新拉起应用，随后结束当前进程
                                    mgr.set(AlarmManager.RTC, System.currentTimeMillis(), restartIntent);
                                    // The process ends right after the alarm is set; any state not
                                    // already persisted, including pending preference writes,
                                    // depends on having been committed before this point.
                                    System.exit(0);
                                }
                            }, 2000L);
                            break;
                        case R.id.action_code:
                            BurstProductActivity.start(mainActivity);
                            break;
                    }
                    // Returning true marks every item as handled, including ids the switch does
                    // not list.
                    return true;
                }
            });
            popupMenu.show();
        }
    }

    /**
     * One handler covers the level and history entries and switches on the view id; any other id
     * falls through without opening a screen or reporting.
     */
    @OnClick({R.id.ll_action_level, R.id.ll_action_history})
    public void onClick(View v) {
        if (ClickThrottle.canTriggerClick()) {
            switch (v.getId()) {
                case R.id.ll_action_level:
                    MyLevelActivity.start(mainActivity);
                    ClickEventReporter.reportEvent(mainActivity, EVENT_NAME_ME_BTN_CLICK, new String[][]{{"btnName", "我的等级"}});
                    break;
                case R.id.ll_action_history:
                    MyHistoryActivity.start(mainActivity);
                    ClickEventReporter.reportEvent(mainActivity, EVENT_NAME_ME_BTN_CLICK, new String[][]{{"btnName", "足迹"}});
                    break;
            }
        }
    }

    /**
     * Only the nickname is refreshed; this reads getUserInfo2 without checking hasUserInfo first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserInfo(UserInfoUpdateEvent event) {
        tv_user_nickname.setText(UserManager.getInstance().getUserInfo2().getNickname());
    }

    //tab3广播设置消息通知
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSetLapinInfoEvent(LapinInfoEvent LF) {
        if (UserManager.getInstance().hasUserInfo()) {
            iv_me_msg.setImageResource((LF.Infomation == 0) ? R.drawable.ic_me_msg : R.drawable.ic_me_unmsg);
        }
    }

    //个人中心广播设置消息无通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeMessageReadEvent(MyMessageActivity.MessageReadEvent MR) {
        iv_me_msg.setImageResource(R.drawable.ic_me_msg);
    }

    /**
     * Sticky, so the last posted text is applied on registration; it and refreshUserInfo both
     * write tv_user_coinNum, and whichever runs later wins.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onShowCoinAmount(CoinAmountEvent event) {
        tv_user_coinNum.setText(event.text);
    }

    /**
     * A logged-out resume calls logout(), which starts UserManager.autoLogin(false); a logged-in
     * resume reloads the avatar once if a FlagHolder event marked it changed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!UserManager.getInstance().hasUserInfo()) {
            logout();
        } else {
            if (avatarChanged) {
                loadUserAvatar();
                avatarChanged = false;
            }
        }

    }

    /**
     * Runs when this page becomes the visible tab. For a logged-in user it fetches message counts,
     * and it posts a CheckInRequest only while no sticky CheckInResult exists, so later tab
     * switches reuse the cached result.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (UserManager.getInstance().hasUserInfo()) {
                LapinEventHandler.fetchInfoCounts(mainActivity);
                if (EventBus.getDefault().getStickyEvent(LapinEventHandler.CheckInResult.class) == null) {
                    EventBus.getDefault().post(new LapinEventHandler.CheckInRequest(mainActivity));
                }
            }
        }
    }


    /**
     * Its only action is UserManager.autoLogin(false).
     */
    private void logout() {
        UserManager.getInstance().autoLogin(false);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * A pull-to-refresh reruns auto-login and the version and activity-entry setup, then posts a
     * CoinTaskResult with both flags true; user details are redrawn only when a LoginEvent
     * arrives.
     */
    @Override
    public void onRefresh() {
        logout();
        refreshVersionInfo();
        EventBus.getDefault().post(new LapinEventHandler.CoinTaskResult(true, true));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Unbinding nulls the bound fields; because the instance is retained past its view,
     * refreshUserInfo depends on the ll_logout null check afterwards.
     */
    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Carries the text that onShowCoinAmount puts into the coin field; its public field is set
     * once by the constructor.
     */
    public static class CoinAmountEvent {
        public CoinAmountEvent(String text) {
            this.text = text;
        }

        public String text;
    }
}
