/*
 * Runs the account screen. It shows a login form to signed-out users and a profile panel to
 * signed-in users, and switches between them when login events arrive. Logins start from the
 * password form, from stored credentials in initData, from Umeng platform authorization, from
 * TaobaoLogin, or from web pages opened for registration, password recovery and account binding;
 * every path ends in login(), which shows a progress dialog and hands off to UserManager. The
 * outcome comes back as a LoginEvent through EventBus, and onLoginListener then fades the panels,
 * records the login type and decides whether to return a result to the caller. Avatar changes run
 * camera or gallery, then crop, then upload, with avatarUri shared across those steps and kept
 * across recreation.
 */
package com.jalvanex.lapin.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.jalvanex.lapin.LapinApplication;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.callback.ResultCallback;
import com.jalvanex.lapin.controls.bottomnav.DrawableTintUtils;
import com.jalvanex.lapin.entity.UserInfoBean;
import com.jalvanex.lapin.fragment.ProfilePassFragment;
import com.jalvanex.lapin.helper.PushManager;
import com.jalvanex.lapin.helper.TaobaoLogin;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.helper.UserManager;
import com.jalvanex.lapin.holder.FlagHolder;
import com.jalvanex.lapin.holder.LoginEvent;
import com.jalvanex.lapin.holder.ThemeChangeEvent;
import com.jalvanex.lapin.holder.UserInfoUpdateEvent;
import com.jalvanex.lapin.task.UserBindTask;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.CryptoUtils;
import com.jalvanex.lapin.utils.ImageLoader2;
import com.jalvanex.lapin.utils.NetworkUtils;
import com.jalvanex.lapin.utils.SharedPrefUtils;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.jalvanex.lapin.utils.TestModeManager;
import com.jalvanex.lapin.utils.ViewUtils;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen state lives in the intent extras read in initData and in loginType, avatarUri and
 * progressDialog, which several asynchronous callbacks read long after the click that set them.
 */
public class UserInfoActivityNew extends BaseActivity {

    /**
     * top_bar and both scroll containers get the primary color in refreshTheme; top_bar also gets
     * status-bar-height top padding in initData on API 19 and above.
     */
    @BindView(R.id.top_bar) AppBarLayout top_bar;
    @BindView(R.id.sv_list) NestedScrollView sv_list;

    /**
     * ll_logout holds the login form and is shown while no user info exists; ll_login holds the
     * profile rows and is shown while signed in. onResume and animateLoginState always set one of
     * them visible and the other gone.
     */
    @BindView(R.id.ll_logout) NestedScrollView ll_logout;
    @BindView(R.id.ll_login) RelativeLayout ll_login;

    @BindView(R.id.textInputLayout_user_1) TextInputLayout textInputLayout_user_1;
    @BindView(R.id.textInputLayout_user_2) TextInputLayout textInputLayout_user_2;

    @BindView(R.id.et_user_account) EditText et_user_account;
    @BindView(R.id.et_user_password) EditText et_user_password;

    @BindView(R.id.btn_user_login) Button btn_user_login;
    @BindView(R.id.btn_user_taobao) ImageButton btn_user_taobao;
    @BindView(R.id.btn_user_weixin) ImageButton btn_user_weixin;
    @BindView(R.id.btn_user_weibo) ImageButton btn_user_weibo;
    @BindView(R.id.btn_user_qq) ImageButton btn_user_qq;

    @BindView(R.id.toolbar) Toolbar toolbar;

    @BindView(R.id.civ_user_avatar) CircleImageView civ_user_avatar;

    @BindView(R.id.tv_user_id) TextView tv_user_id;
    @BindView(R.id.tv_register_time) TextView tv_register_time;

    @BindView(R.id.tv_user_nickname) TextView tv_user_nickname;
    @BindView(R.id.tv_user_mobile) TextView tv_user_mobile;
    @BindView(R.id.tv_user_email) TextView tv_user_email;

    @BindView(R.id.tv_pwd_tip) TextView tv_pwd_tip;

    /**
     * Created by the first login attempt and reused after that; each login path re-shows it only
     * when it is not already showing, and the platform callbacks, the Taobao callback and
     * onLoginListener dismiss it.
     */
    private ProgressDialog progressDialog;

    /**
     * Default request code that startForLogin passes on to startLoginByOtherPage.
     */
    public static final int REQUEST_LOGIN = 68;

    /**
     * OPEN_FOR_REQUEST_LOGIN marks an intent built by startLoginWithBundle.
     * BUNDLE_FOR_REQUEST_LOGIN holds a Bundle when set by startLoginWithBundle and a String when
     * set by createIntent, and onLoginListener reads it both ways. OPEN_SCHEME and OPEN_INTENT_URI
     * are keys inside that Bundle.
     */
    public static final String OPEN_FOR_REQUEST_LOGIN = "openForRequestLogin";
    public static final String BUNDLE_FOR_REQUEST_LOGIN = "bundleForRequestLogin";
    public static final String OPEN_SCHEME = "openScheme";
    public static final String OPEN_INTENT_URI = "openIntentUri";

    /**
     * Values passed to createIntent as bundleForReq. After a login, onLoginListener maps each one
     * to a number from 0 to 8, and any of them makes the screen finish with RESULT_OK; only
     * GET_COUPON also attaches "userhash".
     */
    public static final String GET_COUPON = "getCoupon";
    public static final String DISCOUNT = "discount";
    public static final String CART = "cart";
    public static final String ORDER = "order";
    public static final String SERVICE = "service";
    public static final String MALL_DETAIL_FAV = "mallDetailFav";
    public static final String ATTR_ADD_CART = "attrAddCart";
    public static final String ATTR_CHECKOUT = "attrCheckout";
    public static final String FREE_ORDER = "freeOrder";

    /**
     * Set by startLoginByOtherPage. When true, a successful login sets RESULT_OK with the original
     * intent and finishes before any of the other return checks run.
     */
    private static final String EXTRA_LOGIN_BY_OTHER_PAGE = "loginRequestByOtherPage";
    private boolean loginByOtherPage = false;
    /**
     * Set by startForAvatarModify. A successful upload returns RESULT_OK at once; after a login
     * the screen returns only if an avatar URL already exists, and otherwise opens the avatar
     * dialog.
     */
    private static final String EXTRA_MODIFY_AVATAR = "modifyAvatarRequest";
    private boolean modifyAvatarRequest = false;

    private Activity activity;

    /**
     * Edge length in pixels of the square bitmap that is uploaded; it is scaled down from the
     * 300x300 crop output.
     */
    private final int avatarSize = 150;
    /**
     * Target file for camera and crop output, set in showAvatarDialog, and null when external
     * storage is not mounted. It goes into the saved-instance bundle so it survives recreation
     * while the camera or crop app is in front.
     */
    private Uri avatarUri;

    private boolean registerSuccess;

    /**
     * Written to the "accountType" preference on LOGGED_IN, so it must be set before a login
     * starts. submitLogin sets 0, and the platform buttons set their values in onClick.
     */
    private int loginType = 0; // 0 账号密码登录; 1 淘宝登录; 2 微博登录; 3 微信登录; 4 QQ登录

    /**
     * Opens the screen with no extras, so a successful login leaves it open on the profile panel
     * instead of returning a result.
     */
    public static void start(Activity act) {
        Intent intent = new Intent(act, UserInfoActivityNew.class);
        act.startActivity(intent);
        // 自定义动画有该方法
        act.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    public static void startForLogin(Activity act) {
        startLoginByOtherPage(act, REQUEST_LOGIN);
    }

    /**
     * The EXTRA_LOGIN_BY_OTHER_PAGE flag makes a successful login finish at once with RESULT_OK
     * and a welcome toast.
     */
    public static void startLoginByOtherPage(Activity act, int requestCode) {
        Intent intent = new Intent(act, UserInfoActivityNew.class)
                .putExtra(EXTRA_LOGIN_BY_OTHER_PAGE, true);
        act.startActivityForResult(intent, requestCode);
        act.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    public static void startForAvatarModify(Activity act, int requestCode) {
        Intent intent = new Intent(act, UserInfoActivityNew.class)
                .putExtra(EXTRA_MODIFY_AVATAR, true);
        act.startActivityForResult(intent, requestCode);
        act.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    /**
     * Returns the intent without starting it. The String extra is matched in onLoginListener
     * against GET_COUPON and the other constants; a null value leaves the extra out, so no mapped
     * result is produced.
     */
    public static Intent createIntent(Activity act, String bundleForReq) {
        Intent intent = new Intent(act, UserInfoActivityNew.class);
        if (bundleForReq != null) {
            intent.putExtra(UserInfoActivityNew.BUNDLE_FOR_REQUEST_LOGIN, bundleForReq);
        }
        return intent;
    }

    /**
     * 登录方法
     * @param act Activity context
     * @param requestCode request code
     * @param bundleForReq 登录后的跳转参数，可为null
     */
    public static void startLoginWithBundle(Activity act, int requestCode, Bundle bundleForReq) {
        // Unlike the other starters, this one sets OPEN_FOR_REQUEST_LOGIN and stores a Bundle.
        // After login, onLoginListener follows OPEN_SCHEME or OPEN_INTENT_URI, or hands the bundle
        // back in the result. No transition animation is overridden here.
        Intent intent = new Intent(act, UserInfoActivityNew.class);
        intent.putExtra(OPEN_FOR_REQUEST_LOGIN, true);
        if (bundleForReq != null) {
            intent.putExtra(BUNDLE_FOR_REQUEST_LOGIN, bundleForReq);
        }
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // 透明状态栏
        StatusBarUtils.setTranslucentStatusBar(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_user_info_new;
    }

    @Override
    public void refreshTheme() {
        // Every color here is read from ThemeManager's current primary color, so calling this
        // again after setPrimaryColor repaints the whole screen.
        super.refreshTheme();
        top_bar.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
        ViewUtils.setEdgeGlowColor(ll_logout, ThemeManager.getInstance().getPrimaryColor());
        ViewUtils.setEdgeGlowColor(sv_list, ThemeManager.getInstance().getPrimaryColor());
        // 登录输入框
        ThemeManager.tintInputLayout(ThemeManager.getInstance().getPrimaryColor(), textInputLayout_user_1, et_user_account);
        ThemeManager.tintInputLayout(ThemeManager.getInstance().getPrimaryColor(), textInputLayout_user_2, et_user_password);

        et_user_account.setTextColor(ThemeManager.getInstance().getPrimaryColor());
        et_user_password.setTextColor(ThemeManager.getInstance().getPrimaryColor());

        ThemeManager.tintCursor(et_user_account, ThemeManager.getInstance().getPrimaryColor());
        ThemeManager.tintCursor(et_user_password, ThemeManager.getInstance().getPrimaryColor());

        // The disabled state uses a fixed grey, while the enabled pressed and unpressed states get
        // the same primary-color tint, so pressing the button shows no color change.
        StateListDrawable loginDrawable = new StateListDrawable();
        loginDrawable.addState(new int[]{-android.R.attr.state_enabled}, DrawableTintUtils.tint(getResources().getDrawable(R.drawable.shape_btn_login_in_disable), Color.parseColor("#dddddd"), true));
        loginDrawable.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_pressed}, DrawableTintUtils.tint(getResources().getDrawable(R.drawable.shape_btn_login_in_enable), ThemeManager.getInstance().getPrimaryColor(), true));
        loginDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, DrawableTintUtils.tint(getResources().getDrawable(R.drawable.shape_btn_login_in_enable), ThemeManager.getInstance().getPrimaryColor(), true));
        // View.setBackground exists only from API 16, so on older versions the existing background
        // is color-filtered instead of replaced.
        if (Build.VERSION.SDK_INT >= 16) {
            btn_user_login.setBackground(loginDrawable);
        } else {
            btn_user_login.getBackground().setColorFilter(ThemeManager.getInstance().getPrimaryColor(), PorterDuff.Mode.SRC_OVER);
        }

        // 判断是否是TIM
        if (CommonUtils.isTimOnly(this)) {
            ((ImageButton) findViewById(R.id.btn_user_qq)).setImageResource(R.drawable.login_btn_tim);
        }
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Kept for the anonymous listeners and static helpers that need an Activity reference
        // rather than their own this.
        this.activity = this;
        // Restores the capture and crop target saved in onSaveInstanceState, so a pending
        // REQUEST_CAMERA or REQUEST_CROP result still finds its file after recreation.
        if (savedInstanceState != null) {
            avatarUri = savedInstanceState.getParcelable("avatarUri");
        }
        // 友盟推送统计
        PushAgent.getInstance(this).onAppStart();

        loginByOtherPage = getIntent().getBooleanExtra(EXTRA_LOGIN_BY_OTHER_PAGE, false);
        modifyAvatarRequest = getIntent().getBooleanExtra(EXTRA_MODIFY_AVATAR, false);

        setupToolbar(toolbar);
        if (Build.VERSION.SDK_INT >= 19) {
            top_bar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        // Only the failure branch acts: it finishes this screen. The success branch does nothing.
        CommonUtils.setFinishCallback(this, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onFailure(Object errorMsg) {
                finish();
            }
        });

        setupViews();

        // Auto-login: when no user is loaded and the network is up, the stored "account" and
        // "password" preferences go straight to login(). The password is passed as stored, without
        // the md5 that submitLogin applies. Both values must be non-empty; otherwise the form is
        // left for the user.
        if (!UserManager.getInstance().hasUserInfo()) {
            if (NetworkUtils.isNetworkConnected(this)) {
                // 现在是未登录的情况
                String account = (String) SharedPrefUtils.getSharedPref(this, "account", "");
                String password = (String) SharedPrefUtils.getSharedPref(this, "password", "");
                if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                    login(account, password);
                }
            } else {
                Toast.makeText(this, "请连接网络后登录", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void setupViews() {
        // The label depends on whether UserManager reports a valid password; onModifyPwdFinished
        // later switches it to the modify wording.
        tv_pwd_tip.setText(UserManager.getInstance().isPasswordValid() ? "修改" : "设置");
        // Autofill is excluded only on API 26 exactly; every other version keeps the default
        // autofill behavior.
        if (Build.VERSION.SDK_INT == 26) {
            et_user_account.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
            et_user_password.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
        // The IME Done action on either field submits. Returning false lets the default handling
        // of the action run as well.
        et_user_account.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitLogin();
                }
                return false;
            }
        });
        et_user_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitLogin();
                }
                return false;
            }
        });
    }

    /**
     * 填充基本用户信息
     */
    public void showUserInfo(UserInfoBean userInfo) {
        // 设置ID
        tv_user_id.setText("ID: " + userInfo.getUserID());
        // The content descriptions give screen readers a full sentence in place of the short
        // prefixed text shown on screen.
        tv_user_id.setContentDescription("您的账户数字ID为" + userInfo.getUserID());

        // 设置加入时间
        tv_register_time.setText("注册时间: " + userInfo.getUserReg());
        tv_register_time.setContentDescription("您的注册时间为" + userInfo.getUserReg());

        // 设置头像
        loadAvatar(userInfo);

        // 设置昵称
        tv_user_nickname.setText(userInfo.getNickname());
        tv_user_nickname.setContentDescription("您的账户昵称为" + userInfo.getNickname());

        // 设置手机号
        String mobile = "";
        // The phone row prefers the account name when that name passes isPhoneNumber, and
        // otherwise falls back to getMobile(). So a user who signed up with a phone number shows
        // that number even when the mobile field is empty.
        if (CommonUtils.isPhoneNumber(userInfo.getUserName())) {
            mobile = userInfo.getUserName();
        } else {
            mobile = userInfo.getMobile();
        }
        // An empty or null mobile shows the unbound label; any other value goes through maskPhone
        // before display.
        tv_user_mobile.setText(!TextUtils.isEmpty(mobile) ? CommonUtils.maskPhone(mobile) : "未绑定");

        // 设置邮箱
        tv_user_email.setText(CommonUtils.isEmail(userInfo.getUserName()) ? userInfo.getUserName() : "未绑定");
    }

    private void loadAvatar(UserInfoBean userInfo) {
        // Loads the avatar into the circular view and, once the bitmap is ready, extracts a
        // palette color from it. If avatar colors are enabled and the color differs from the
        // current primary color, it becomes the new primary color and a ThemeChangeEvent is
        // posted. The inequality check means reloading the same avatar posts no new event.
        ImageLoader2.loadCircleBitmap(this, userInfo.getAvatarUrl(), civ_user_avatar, new ImageLoader2.BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap resource) {
                ThemeManager.extractPaletteColor(UserInfoActivityNew.this, resource, new ThemeManager.ColorCallback() {
                    @Override
                    public void onColorResolved(int primaryColor) {
                        if (ThemeManager.getInstance().isAvatarColorEnabled(UserInfoActivityNew.this)) {
                            // 提取的颜色不能和主题色一样
                            if (primaryColor != ThemeManager.getInstance().getPrimaryColor()) {
                                // 切换主题色
                                ThemeManager.getInstance().setPrimaryColor(UserInfoActivityNew.this, primaryColor, true);
                                EventBus.getDefault().post(new ThemeChangeEvent());
                            }
                        }
                    }
                });
            }
        });
    }

    @OnClick({
            R.id.ll_info_avatar,
            R.id.ll_info_nickname,
            R.id.ll_info_modifyPass,
            R.id.ll_info_mobile,
            R.id.ll_info_email,
            R.id.tv_user_id,
            R.id.rl_user_logout,

            R.id.ll_info_more,
            R.id.ll_info_auth,

            R.id.btn_user_login,
            R.id.btn_user_forgetPW,
            R.id.btn_user_register,
            R.id.btn_user_taobao,
            R.id.btn_user_weixin,
            R.id.btn_user_weibo,
            R.id.btn_user_qq
    })
    public void onClick(View view) {
        // One ButterKnife handler serves every row and button. The profile rows open
        // EditProfileActivity pages, and the platform login buttons set loginType before starting
        // their flow so onLoginListener stores the right account type.
        switch (view.getId()) {
            case R.id.ll_info_avatar:
                showAvatarDialog();
                break;

            case R.id.ll_info_nickname:
                EditProfileActivity.start(activity, EditProfileActivity.PAGE_NICKNAME);
                break;

            case R.id.ll_info_modifyPass:
                EditProfileActivity.start(activity, EditProfileActivity.PAGE_PASSWORD);
                break;

            case R.id.ll_info_mobile:
                EditProfileActivity.start(activity, EditProfileActivity.PAGE_MOBILE);
                break;

            case R.id.ll_info_email:
                EditProfileActivity.start(activity, EditProfileActivity.PAGE_EMAIL);
                break;

            case R.id.tv_user_id:
                // tv_user_id sits in ll_login, which is visible only while user info exists, so
                // getUserInfo() is expected to be non-null when this runs.
                CommonUtils.copyToClipboard(this, UserManager.getInstance().getUserInfo().getUserID());
                Toast.makeText(activity, "数字ID已复制到剪贴板中~", Toast.LENGTH_SHORT).show();
                break;

            case R.id.rl_user_logout:
                // Sign-out is delegated to UserManager; the panel switch happens in
                // onLoginListener once a LoginEvent arrives.
                UserManager.getInstance().logout();
                break;

            case R.id.ll_info_more:
                ProfileMoreActivity.start(activity);
                break;

            case R.id.ll_info_auth:
                AuthSettingsActivity.start(activity);
                break;

            case R.id.btn_user_login: // 登录
                submitLogin();
                break;

            case R.id.btn_user_forgetPW: // 忘记密码
                WebBrowserActivity.WebBrowserParams params = new WebBrowserActivity.WebBrowserParams()
                        .setUrl("https://my.account.example/?page=forgetpsw&app=lapin_android").setClearCache(true);
                // Request code 5 matches the password-recovery case in onActivityResult, which
                // logs in with the credentials the page returns.
                WebBrowserActivity.start(this, params, 5);
                break;

            case R.id.btn_user_register: // 注册
                params = new WebBrowserActivity.WebBrowserParams()
                        .setUrl("https://my.account.example/?page=register&app=lapin_android").setShowTitle(true);
                // The register page's result arrives under REQUEST_REGISTER and triggers an
                // automatic login there.
                WebBrowserActivity.start(this, params, REQUEST_REGISTER);
                break;

            case R.id.btn_user_weixin:
                // The loginType values follow the legend on the field: WeChat 3, Weibo 2, Taobao
                // 1, QQ 4.
                loginType = 3;
                loginWithPlatform(SHARE_MEDIA.WEIXIN);
                break;

            case R.id.btn_user_weibo:
                loginType = 2;
                loginWithPlatform(SHARE_MEDIA.SINA);
                break;

            case R.id.btn_user_taobao:
                loginType = 1;
                loginTaobao(this);
                break;

            case R.id.btn_user_qq:
                loginType = 4;
                loginWithPlatform(SHARE_MEDIA.QQ);
                break;

            default:
                break;
        }
    }

    @OnClick(R.id.ll_info_address)
    public void onAddressManager() {
        AddressManagerActivity.start(activity);
    }

    /**
     * The output file is chosen before the user picks an option: a "tmpavatar" file at the
     * external storage root when storage is mounted, otherwise null. Only the camera option checks
     * for null.
     */
    private void showAvatarDialog() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            avatarUri = Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/tmpavatar");
        } else {
            avatarUri = null;
        }

        final String[] items = {getString(R.string.menu_capture), getString(R.string.menu_select_pic)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                .setTitle(getString(R.string.dialog_change_avatar))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                if (avatarUri == null) {
                                    Toast.makeText(activity, R.string.error_sd, Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // Without camera permission, the request is sent on M and above
                                // and the dialog choice ends there; the grant is handled under
                                // code 6 in onRequestPermissionsResult, which relaunches the
                                // capture. Below M nothing is requested, and the tap simply ends.
                                if (!CommonUtils.hasPermission(activity, Manifest.permission.CAMERA)) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        CommonUtils.requestPermission(activity, Manifest.permission.CAMERA, 6);
                                    }
                                    return;
                                }
                                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // EXTRA_OUTPUT makes the camera write the full photo into
                                // avatarUri instead of returning a thumbnail in the result;
                                // REQUEST_CAMERA then crops that file.
                                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, avatarUri);
                                startActivityForResult(captureIntent, REQUEST_CAMERA);
                                break;

                            case 1:
                                // ACTION_PICK on the external images collection returns the chosen
                                // image's Uri in the result data, which REQUEST_PICK passes to
                                // cropImage.
                                Intent pickIntent = new Intent(Intent.ACTION_PICK);
                                pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                startActivityForResult(pickIntent, REQUEST_PICK);
                                break;

                            default:
                                break;
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * Request codes matched in onActivityResult. REQUEST_OAUTH is also the code finishOAuthLogin
     * uses to open the binding page.
     */
    public static final int REQUEST_OAUTH = 65;
    public static final int REQUEST_REGISTER = 1;
    public static final int REQUEST_CROP = 2;
    public static final int REQUEST_CAMERA = 3;
    public static final int REQUEST_PICK = 4;
    public static final int REQUEST_FORGET_PASSWORD = 1;
    public static final int REQUEST_AVATAR = 2;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 6: // 相机权限
                // An empty result array counts as denied, so the capture is relaunched only for an
                // explicit grant, again writing to avatarUri.
                if ((grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED) == PackageManager.PERMISSION_GRANTED) {
                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, avatarUri);
                    startActivityForResult(captureIntent, REQUEST_CAMERA);
                }
                break;

            default:
                break;
        }
    }

    // 裁剪图片
    private void cropImage(Uri uri) {
        // Crop request with a 1:1 aspect ratio and 300x300 PNG output written into avatarUri.
        // Because "return-data" is false, the REQUEST_CROP handler must read the image back from
        // the file. Both camera and gallery images go through here.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, avatarUri);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQUEST_CROP);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeAvatarListener(FlagHolder event) {
        // 删除上一次截图
        File f = new File(avatarUri.toString().substring(7));
        if (f.exists()) {
            f.delete();
        }
        if (event.isFlag()) {
            Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
            if (modifyAvatarRequest) {
                setResult(Activity.RESULT_OK, getIntent());
                finish();
            } else {
                civ_user_avatar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadAvatar(UserManager.getInstance().getUserInfo());
                    }
                }, 500);
            }
        }
    }

    /**
     * Full local sign-out. It drops the UserManager instance and clears the saved password while
     * keeping the account name for prefill. It signs out of TaobaoLogin only when the last login
     * type was 1 and either a session or the "authoTaobao" flag exists. It then resets
     * "accountType", removes WebView session cookies, posts LOGGED_OUT and clears the push alias.
     */
    private void logout() {
        UserManager.destroyInstance();
        SharedPrefUtils.putSharedPref(this, "password", "");
        int accountType = (Integer) SharedPrefUtils.getSharedPref(this, "accountType", 0);
        if (accountType == 1) {
            boolean authoTaobao = (Boolean) SharedPrefUtils.getSharedPref(this, "authoTaobao", false);
            if (TaobaoLogin.getInstance().isLoggedIn() || authoTaobao) {
                TaobaoLogin.getInstance().logout(new TaobaoLogin.LogoutCallback() {
                    @Override
                    public void onSuccess() {
                        SharedPrefUtils.putSharedPref(UserInfoActivityNew.this, "authoTaobao", false);
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        }
        SharedPrefUtils.putSharedPref(UserInfoActivityNew.this, "accountType", 0);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        EventBus.getDefault().post(new LoginEvent(LoginEvent.LOGGED_OUT));
        PushManager.clearAlias(activity);
    }

    /**
     * Both empty checks run in order, so when both fields are empty the password tip overwrites
     * the account tip and only the password tip is shown.
     */
    private void submitLogin() {
        String account = et_user_account.getText().toString();
        String password = et_user_password.getText().toString();
        String tip = "";
        if (TextUtils.isEmpty(account)) {
            tip = getResources().getString(R.string.tip_input_account);
        }
        if (TextUtils.isEmpty(password)) {
            tip = getResources().getString(R.string.tip_input_password);
        }
        if (!TextUtils.isEmpty(tip)) {
            Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
        } else {
            loginType = 0;
            // The password is hashed only on this path; login() sends whatever it receives, so
            // every other caller must pass an already prepared value.
            login(account, CryptoUtils.md5(password));
        }
    }

    /**
     * Shows or re-shows the cancelable progress dialog and starts the UserManager login. The
     * result arrives later as a LoginEvent, not as a return value, and dismissing the dialog does
     * not cancel the request.
     */
    private void login(String account, String password) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(UserInfoActivityNew.this);
            progressDialog.setCancelable(true);
            progressDialog.setMessage("登录中…");
            progressDialog.show();
        } else {
            if (!progressDialog.isShowing()) {
                progressDialog.setCancelable(true);
                progressDialog.setMessage("登录中…");
                progressDialog.show();
            }
        }
        UserManager.getInstance().login(account, password);
    }

    /**
     * Asks Umeng for the platform's user info and turns the returned map into buildOAuthParams's
     * array. A non-empty encrypted uid at index 1 starts UserBindTask: its success logs in with
     * the bound credentials, and its failure opens the binding page through finishOAuthLogin. An
     * empty uid, for example when the map has no "uid" or encryption threw, shows a retry toast
     * instead.
     */
    private void loginWithPlatform(final SHARE_MEDIA shareMedia) {
        UMShareAPI umShareAPI = UMShareAPI.get(this);
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(UserInfoActivityNew.this);
            progressDialog.setCancelable(true);
            progressDialog.setMessage("登录中…");
            progressDialog.show();
        } else {
            if (!progressDialog.isShowing()) {
                progressDialog.setCancelable(true);
                progressDialog.setMessage("登录中…");
                progressDialog.show();
            }
        }
        umShareAPI.getPlatformInfo(this, shareMedia, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // 只记录字段名，不记录令牌等内容
                TestModeManager.logError("TAG", "OpenInfo: " + new Gson().toJson(map == null ? null : map.keySet()));
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                String[] params = buildOAuthParams(map, shareMedia);
                if (!TextUtils.isEmpty(params[1])) {
                    new UserBindTask(new UserBindTask.UserBindCallback() {
                        @Override
                        public void onBindFailed(String[] params) {
                            finishOAuthLogin(UserInfoActivityNew.this, params);
                        }

                        @Override
                        public void onBindSuccess(String account, String password) {
                            login(account, password);
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
                } else {
                    Toast.makeText(UserInfoActivityNew.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                String errMsg = "";
                if (throwable != null) {
                    errMsg = throwable.toString();
                }
                // Only the not-installed error is shown to the user; any other error just closes
                // the dialog.
                if (!TextUtils.isEmpty(errMsg) && errMsg.contains("没有安装应用")) {
                    Toast.makeText(UserInfoActivityNew.this, "没有安装应用~", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Returns {type, encrypted uid, encrypted unionid, encrypted "uid|unionid"}, each encrypted
     * with CryptoUtils.desEncrypt under the same fixed key. Only QQ reads "unionid", so for SINA
     * and WEIXIN indices 2 and 3 stay empty. An encryption failure leaves its slot empty instead
     * of throwing, and an unknown platform yields an empty type and uid. map must be non-null for
     * the three known platforms, because map.get is called on it.
     */
    @NonNull
    public static String[] buildOAuthParams(Map<String, String> map, SHARE_MEDIA shareMedia) {
        String uniqueCode = "", unionId = "";
        String type = "";
        if (SHARE_MEDIA.SINA.equals(shareMedia)) {
            // 新浪微博
            uniqueCode = map.get("uid");
            type = "sina";
        } else if (SHARE_MEDIA.QQ.equals(shareMedia)) {
            // QQ
            uniqueCode = map.get("uid");
            unionId = map.get("unionid");
            type = "qq";
        } else if (SHARE_MEDIA.WEIXIN.equals(shareMedia)) {
            // 微信
            uniqueCode = map.get("uid");
            type = "wx";
        }
        String encryptedUid = "";
        if (!TextUtils.isEmpty(uniqueCode)) {
            try {
                encryptedUid = CryptoUtils.desEncrypt(uniqueCode, "CHANGEME");
            } catch (Exception ignored) {
            }
        }

        String encryptedUnioned = "";
        if (!TextUtils.isEmpty(unionId)) {
            try {
                encryptedUnioned = CryptoUtils.desEncrypt(unionId, "CHANGEME");
            } catch (Exception ignored) {
            }
        }

        String encryptedString = "";
        // The combined value is built only when a unionid is present; for example, uid "A" and
        // unionid "B" encrypt the string "A|B".
        if (!TextUtils.isEmpty(unionId)) {
            try {
                encryptedString = CryptoUtils.desEncrypt(uniqueCode + "|" + unionId, "CHANGEME");
            } catch (Exception ignored) {
            }
        }
        return new String[]{type, encryptedUid, encryptedUnioned, encryptedString};
    }

    /**
     * Shows the dialog and starts TaobaoLogin. A bound result carries account and password in
     * params[0] and params[1] and logs in directly, leaving the dialog up until the LoginEvent
     * dismisses it. An unbound result opens the binding page and closes the dialog.
     */
    private void loginTaobao(final Activity activity) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(true);
            progressDialog.setMessage("登录中…");
            progressDialog.show();
        } else {
            if (!progressDialog.isShowing()) {
                progressDialog.setCancelable(true);
                progressDialog.setMessage("登录中…");
                progressDialog.show();
            }
        }
        TaobaoLogin.getInstance().login(true, activity, new TaobaoLogin.LoginCallback() {
            @Override
            public void onSuccess() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int code) {
                Toast.makeText(activity, "登录失败，请稍后再试~", Toast.LENGTH_LONG).show();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onResult(boolean bound, String[] params) {
                if (!bound) {
                    finishOAuthLogin(activity, params);

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } else {
                    login(params[0], params[1]);
                }
            }
        });
    }

    /**
     * Without a callback, the binding page opens through WebBrowserActivity.start, and its result
     * returns to the caller's onActivityResult under REQUEST_OAUTH.
     */
    public static void finishOAuthLogin(Activity activity, String[] params) {
        finishOAuthLogin(activity, params, null);
    }

    /**
     * Builds the binding page address from params. params[0] is the type and decides which other
     * slots become query values: for "taobao", slots 1 to 3 go into separate fields; for "qq" with
     * a unionid, the encrypted uid and unionid go in; otherwise only params[1] is used. If the
     * array is shorter than a branch expects, the catch leaves the address with only its type,
     * since the concatenation fails before it is assigned.
     */
    public static void finishOAuthLogin(final Activity activity, String[] params, final ResultCallback<String[], String> callback) {
        String action = "https://my.account.example/openplat/app/callback.aspx?type=" + params[0];
        try {
            if ("taobao".equals(params[0])) {
                action += "&code=" + params[2] + "&tbuserid=" + params[1] + "&tbopenid=" + params[3] + "&from=lapin_android";
            } else if ("qq".equals(params[0]) && !TextUtils.isEmpty(params[2])) {
                action += "&code=" + params[1] + "&unioned=" + params[2] + "&from=lapin_android";
            } else {
                action += "&code=" + params[1] + "&from=lapin_android";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With a callback and a BaseActivity host, the result goes to the callback instead.
        // "applogin" is decoded by UserBindTask.decodeResult into account and password, and
        // success requires both to be non-empty. A null result intent calls neither callback
        // method.
        if (callback == null || !(activity instanceof BaseActivity)) {
            WebBrowserActivity.start(activity, new WebBrowserActivity.WebBrowserParams().setUrl(action).setFullScreen(true), REQUEST_OAUTH);
        } else {
            Intent intent = new Intent(activity, WebBrowserActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("msg", new WebBrowserActivity.WebBrowserParams().setUrl(action).setFullScreen(true));
            intent.putExtras(bundle);
            ((BaseActivity) activity)
                    .startActivityWithCallback(intent, REQUEST_OAUTH, new BaseActivity.ActivityResultCallback() {
                        @Override
                        public void onResult(int requestCode, Intent data) {
                            if (data != null) {
                                StringBuilder account = new StringBuilder();
                                StringBuilder password = new StringBuilder();
                                UserBindTask.decodeResult(data.getStringExtra("applogin"), account, password);
                                if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                                    callback.onSuccess(new String[]{account.toString(), password.toString()});
                                } else {
                                    callback.onFailure("账户绑定失败，请重试");
                                }
                            }
                        }
                    });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Pairs with the restore in initData, so the capture and crop file survives recreation.
        outState.putParcelable("avatarUri", avatarUri);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every cancelled result is dropped before the switch, so the cases below never see
        // RESULT_CANCELED.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case REQUEST_REGISTER: // 注册
                if (data != null && data.getBooleanExtra("regsuccess", false)) {
                    registerSuccess = true;
                    String[] regInfo = data.getStringArrayExtra("reginfo");
                    // The register page may return the password plain or already hashed. A
                    // 32-character value is taken as an md5 hex digest and passed through;
                    // anything else is hashed, so "secret1" (7 characters) is sent as its digest.
                    // regInfo must be non-null with at least two entries.
                    String md5Pwd = regInfo[1].length() == 32 ? regInfo[1] : CommonUtils.md5(regInfo[1]);
                    login(regInfo[0], md5Pwd);
                }
                break;

            case REQUEST_CROP: // 裁剪成功
                if (Activity.RESULT_OK == resultCode && data != null) {
                    // The crop step wrote into avatarUri, so the image is read back from that
                    // file. The stream is closed in finally either way, and a failure to open
                    // shows a tip and leaves the switch without uploading.
                    InputStream is = null;
                    Bitmap bitmap = null;//从Sd中找头像，转换成Bitmap
                    try {
                        is = getContentResolver().openInputStream(avatarUri);
                        bitmap = BitmapFactory.decodeStream(is);
                    } catch (Exception e) {
                        Toast.makeText(this, R.string.tip_corp_error, Toast.LENGTH_LONG).show();
                        break;
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                    // Scaled to an avatarSize square, 150x150, and handed to UserManager for
                    // upload.
                    Bitmap largeBitmap = CommonUtils.scaleBitmap(bitmap, avatarSize, avatarSize);
                    UserManager.getInstance().updateAvatar(largeBitmap);
                }
                break;

            case REQUEST_CAMERA: // 拍照
                if (Activity.RESULT_OK == resultCode) {
                    // The camera wrote the photo into avatarUri, so the same Uri is both the crop
                    // input and the crop output.
                    cropImage(avatarUri);
                }
                break;

            case REQUEST_PICK: // 选择图片
                if (Activity.RESULT_OK == resultCode && data != null) {
                    cropImage(data.getData());
                }
                break;

            case REQUEST_OAUTH: // OAuth登录
                if (Activity.RESULT_OK == resultCode && data != null) {
                    StringBuilder account = new StringBuilder();
                    StringBuilder password = new StringBuilder();
                    // The "applogin" extra is decoded into account and password, which are passed
                    // to login() as decoded, with no hashing here.
                    UserBindTask.decodeResult(data.getStringExtra("applogin"), account, password);
                    login(account.toString(), password.toString());
                } else {
                    Toast.makeText(this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
                }
                break;

            // Password-recovery page result, matching request code 5 from onClick. The credentials
            // go to login() unchanged, unlike the register case, which hashes passwords that are
            // not 32 characters long.
            case 5: // 忘记密码
                if (Activity.RESULT_OK == resultCode && data != null) {
                    String[] regInfo = data.getStringArrayExtra("reginfo");
                    login(regInfo[0], regInfo[1]);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Every event except INFO_REFRESHED closes the dialog and animates the panels to match
     * UserManager's current state. On LOGGED_IN the handler stores loginType under "accountType"
     * and decides how to leave. loginByOtherPage wins outright. Otherwise the first matching
     * caller flag fills the result intent, the String form of BUNDLE_FOR_REQUEST_LOGIN may add a
     * mapped result, and needResult chooses between finishing with RESULT_OK and staying open.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginListener(LoginEvent event) {
        if (event.getType() != LoginEvent.INFO_REFRESHED) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            animateLoginState();
        }
        if (event.getType() == LoginEvent.LOGGED_IN) {
            // 记录登录方式
            SharedPrefUtils.putSharedPref(UserInfoActivityNew.this, "accountType", loginType);

            if (loginByOtherPage) {
                setResult(Activity.RESULT_OK, getIntent());
                // The application context is used because the activity finishes right after the
                // toast is shown.
                Toast.makeText(LapinApplication.appContext, "嗨，" + UserManager.getInstance().getUserInfo().getNickname() + "~ 欢迎回来！", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                boolean needResult = false;
                Intent returnIntent = getIntent();
                Intent intent = new Intent();
                if (getIntent().getBooleanExtra("report", false)) { // 举报返回
                    intent.putExtra("commentId", getIntent().getIntExtra("commentId", -1));
                    needResult = true;

                } else if (returnIntent.getBooleanExtra("comment", false)) { // 评论返回
                    intent.putExtra("entity", returnIntent.getSerializableExtra("entity"));
                    needResult = true;

                } else if (returnIntent.getBooleanExtra("report", false)) {
                    intent.putExtra("commentId", returnIntent.getIntExtra("commentId", -1));
                    needResult = true;

                } else if (returnIntent.getBooleanExtra("collectEntity", false)) { // 收藏返回
                    needResult = true;

                } else if (returnIntent.getBooleanExtra("ladu", false)) {
                    intent.putExtra("laduType", returnIntent.getIntExtra("laduType", 0));
                    needResult = true;

                } else if (returnIntent.getBooleanExtra("bookmark", false)) {
                    needResult = true;

                } else if (returnIntent.getBooleanExtra("fubao", false)) {
                    needResult = true;

                } else if (returnIntent.getBooleanExtra("invitefriends", false)) { // 邀请好友返回
                    needResult = true;

                } else if (returnIntent.getBooleanExtra("mymessage", false)) { // 消息列表返回
                    needResult = true;

                } else if (returnIntent.getBooleanExtra(OPEN_FOR_REQUEST_LOGIN, false)) { // scheme返回
                    // Scheme case: OPEN_SCHEME is dispatched through SchemeActivity, and
                    // OPEN_INTENT_URI is parsed with parseLaunchIntent and started only when that
                    // returns an intent. A parse error skips the inner finish(), but needResult
                    // still finishes the screen below with RESULT_OK. A bundle with neither key is
                    // handed back in the result, and a missing bundle just returns RESULT_OK.
                    Bundle bundle = returnIntent.getBundleExtra(BUNDLE_FOR_REQUEST_LOGIN);
                    if (bundle != null) {
                        String openScheme = bundle.getString(OPEN_SCHEME);
                        String openIntentUri = bundle.getString(OPEN_INTENT_URI);
                        TestModeManager.logError("TAG", "intentUri: " + openIntentUri);
                        if (!TextUtils.isEmpty(openScheme)) {
                            SchemeActivity.handleScheme(activity, openScheme, true);
                            finish();
                            needResult = true;
                        } else if (!TextUtils.isEmpty(openIntentUri)) {
                            try {
                                Intent target = parseLaunchIntent(openIntentUri);
                                if (target != null) {
                                    startActivity(target);
                                }
                                finish();
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }
                            needResult = true;
                        } else {
                            intent.putExtra(BUNDLE_FOR_REQUEST_LOGIN, returnIntent.getBundleExtra(BUNDLE_FOR_REQUEST_LOGIN));
                            needResult = true;
                        }
                    } else {
                        needResult = true;
                    }

                }

                // getStringExtra yields null when the extra holds a Bundle from
                // startLoginWithBundle, so only createIntent callers reach the mapping below.
                String bundleForReq = getIntent().getStringExtra(BUNDLE_FOR_REQUEST_LOGIN);
                if (!TextUtils.isEmpty(bundleForReq)) {
                    // -1 marks an unrecognized value, which adds nothing. CART maps to 2 and only
                    // sets needResult, while GET_COUPON maps to 0 and also attaches the encrypted
                    // "userhash" from UserManager.
                    int result = -1;
                    switch (bundleForReq) {
                        case GET_COUPON:
                            result = 0;
                            break;

                        case MALL_DETAIL_FAV:
                            result = 5;
                            break;

                        case CART:
                            result = 2;
                            break;

                        case ORDER:
                            result = 3;
                            break;

                        case DISCOUNT:
                            result = 1;
                            break;

                        case SERVICE:
                            result = 4;
                            break;

                        case ATTR_ADD_CART:
                            result = 6;
                            break;

                        case ATTR_CHECKOUT:
                            result = 7;
                            break;

                        case FREE_ORDER:
                            result = 8;
                            break;

                        default:
                            break;
                    }

                    // 分发结果
                    switch (result) {
                        // 回传userhash
                        case 0:
                            intent.putExtra("userhash", UserManager.getInstance().getEncryptedCredentials(activity));
                            needResult = true;
                            break;

                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            needResult = true;
                            break;

                        // 不处理
                        default:
                            break;
                    }
                }

                if (needResult) {
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    // Reached only when no caller flag applied. An avatar-request caller gets
                    // RESULT_OK if the account already has an avatar URL; otherwise the avatar
                    // dialog opens, and onChangeAvatarListener returns the result after the
                    // upload.
                    if (modifyAvatarRequest) { // 由修改头像请求打开
                        // 如果已经设置头像
                        if (!TextUtils.isEmpty(UserManager.getInstance().getUserInfo().getAvatarUrl())) {
                            setResult(Activity.RESULT_OK, getIntent());
                            finish();
                        } else {
                            showAvatarDialog();
                        }
                    }
                }
            }
        } else if (event.getType() == LoginEvent.LOGIN_FAILED) {
            // The server message is preferred, with a generic input error as the fallback; without
            // a network connection a connection message replaces both.
            if (NetworkUtils.isNetworkConnected(activity)) {
                String error = TextUtils.isEmpty(event.getMessage()) ? getString(R.string.input_error) : event.getMessage();
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, getString(R.string.cannot_connect), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Parses the stored URI into an Intent, clears its selector and removes the four URI-grant
     * flags; for example, flags of READ grant plus NEW_TASK keep only NEW_TASK. If the target
     * resolves to an activity that is not exported, null is returned and nothing is started; a
     * target that resolves to nothing is still returned.
     */
    private Intent parseLaunchIntent(String uri) throws URISyntaxException {
        Intent target = Intent.parseUri(uri, 0);
        target.setSelector(null);
        target.setFlags(target.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        ActivityInfo info = target.resolveActivityInfo(getPackageManager(), 0);
        if (info != null && !info.exported) {
            return null;
        }
        return target;
    }

    public void animateLoginState() {

        // The login state is read once, so the whole animation follows the state at the moment it
        // starts, even if the state changes during the 400 ms.
        final boolean loggedIn = UserManager.getInstance().hasUserInfo();

        // Fades the incoming panel from alpha 0 to 1. The outgoing panel's alpha also drops, but
        // onAnimationStart has already set it GONE, so only the fade-in is visible.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (Float) animation.getAnimatedValue();
                if (loggedIn) {
                    ll_logout.setAlpha(1 - percent);
                    ll_login.setAlpha(percent);
                } else {
                    ll_login.setAlpha(1 - percent);
                    ll_logout.setAlpha(percent);
                }
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Signed in: the profile is filled and the keyboard hidden before the fade, so the
                // panel appears already populated.
                if (loggedIn) {
                    ll_login.setAlpha(0);
                    ll_login.setVisibility(View.VISIBLE);
                    ll_logout.setVisibility(View.GONE);
                    CommonUtils.hideSoftInput(btn_user_login, UserInfoActivityNew.this);
                    showUserInfo(UserManager.getInstance().getUserInfo());
                } else {
                    ll_logout.setVisibility(View.VISIBLE);
                    ll_login.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end listener reapplies visibility and sets the title. On the signed-out side
                // it prefills the saved account fully selected, so typing replaces it, clears the
                // password and focuses the account field.
                if (loggedIn) {
                    ll_logout.setVisibility(View.GONE);
                    ll_login.setVisibility(View.VISIBLE);
                    getSupportActionBar().setTitle(R.string.user_center);
                } else {
                    ll_login.setVisibility(View.GONE);
                    ll_logout.setVisibility(View.VISIBLE);
                    getSupportActionBar().setTitle("登录");
                    String account = (String) SharedPrefUtils.getSharedPref(UserInfoActivityNew.this, "account", "");
                    if (!TextUtils.isEmpty(account)) {
                        et_user_account.setText(account);
                        Selection.selectAll(et_user_account.getText());
                    }
                    et_user_password.setText("");
                    et_user_account.requestFocus();
                }
            }
        });

        animator.start();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyPwdFinished(ProfilePassFragment.ModifyPwdResult event) {
        // A resultCode of 1 is treated as a successful change, after which a password exists and
        // the label switches to the modify wording.
        if (event.resultCode == 1) {
            tv_pwd_tip.setText("修改");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the panels directly, without animation, on every resume, so returning from
        // EditProfileActivity or a web page shows the current state. Unlike the animated
        // signed-out path, this does not clear the password field.
        if (UserManager.getInstance().hasUserInfo()) {
            ll_login.setVisibility(View.VISIBLE);
            ll_logout.setVisibility(View.GONE);
            getSupportActionBar().setTitle(R.string.user_center);
            showUserInfo(UserManager.getInstance().getUserInfo());
        } else {
            ll_logout.setVisibility(View.VISIBLE);
            ll_login.setVisibility(View.GONE);
            getSupportActionBar().setTitle("登录");
            String account = (String) SharedPrefUtils.getSharedPref(this, "account", "");
            if (!TextUtils.isEmpty(account)) {
                et_user_account.setText(account);
                Selection.selectAll(et_user_account.getText());
            }
            et_user_account.requestFocus();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserInfo(UserInfoUpdateEvent event) {
        // Redraws the profile rows from UserManager, including reloading the avatar, which may
        // also change the theme color through loadAvatar.
        showUserInfo(UserManager.getInstance().getUserInfo());
    }

    @Override
    public boolean interceptBackPress() {
        // On Lollipop and above, back runs supportFinishAfterTransition and reports the press as
        // handled; older versions defer to BaseActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            supportFinishAfterTransition();
        } else {
            return super.interceptBackPress();
        }
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation runs on every finish path and reverses the push and zoom pair that
        // the start helpers apply.
        overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
    }
}
