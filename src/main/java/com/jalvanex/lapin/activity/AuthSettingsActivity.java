/*
 * A settings screen with one switch per platform (QQ, WeChat, Weibo and Taobao) showing whether
 * the signed-in account is linked to it. On each resume, loadBindings fetches the link state from
 * the account service and sets the switches; only after that does it set bindLoaded, which gates
 * the single shared switch listener. Turning a switch off sends an unbind request to the same
 * service. Turning one on starts that platform's login, whose result reaches authListener or the
 * Taobao callback. A successful bind reloads the state so the switches match the server.
 */
package com.jalvanex.lapin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonObject;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.callback.SwitchCheckListener;
import com.jalvanex.lapin.controls.SwitchPlus;
import com.jalvanex.lapin.helper.TaobaoLogin;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.helper.UserManager;
import com.jalvanex.lapin.task.UserBindTask;
import com.jalvanex.lapin.utils.ApiClient;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.jalvanex.lapin.utils.TestModeManager;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class AuthSettingsActivity extends BaseActivity {

    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_qq)
    TextView tv_qq;
    @BindView(R.id.ll_container)
    LinearLayout ll_container;

    @BindView(R.id.switch_qq)
    SwitchPlus switch_qq;
    @BindView(R.id.switch_wechat)
    SwitchPlus switch_wechat;
    @BindView(R.id.switch_weibo)
    SwitchPlus switch_weibo;
    @BindView(R.id.switch_taobao)
    SwitchPlus switch_taobao;
    @BindView(R.id.sv_list)
    NestedScrollView sv_list;

    private Activity activity;
    /**
     * True only after a link-state fetch has succeeded. While it is false, the switch listener
     * ignores changes and row clicks only show a wait message.
     */
    boolean bindLoaded;

    /**
     * Created once in initAuthListeners and shared by the three social platforms for both login
     * and deauthorization.
     */
    private UMShareAPI shareApi;
    private UMAuthListener authListener;

    /**
     * One listener serves all four switches and tells them apart by view id.
     */
    private SwitchCheckListener switchListener;

    public static void start(final Activity activity) {
        activity.startActivity(new Intent(activity, AuthSettingsActivity.class));
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        StatusBarUtils.setTranslucentStatusBar(this);
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();
        appBar.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_settings_auth;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        activity = this;
        setupToolbar(toolbar);
        if (Build.VERSION.SDK_INT >= 19) {
            appBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        setActionBarTitle(getString(R.string.toolbar_title_auth_settings));
        // Listeners are attached here, but the link state itself is fetched in onResume.
        initAuthListeners();
    }

    private void initAuthListeners() {
        // Both listeners are built lazily behind null checks, so repeated calls reuse the same
        // instances.
        if (shareApi == null) {
            shareApi = UMShareAPI.get(activity);
            authListener = new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onComplete(final SHARE_MEDIA platform, final int action, Map<String, String> data) {
                    // For actions other than 1, the returned platform data is turned into
                    // parameters for UserBindTask, which runs on the shared thread pool.
                    if (action != 1) {
                        String[] userInfoArray = UserInfoActivityNew.buildOAuthParams(data, platform);
                        new UserBindTask(new UserBindTask.UserBindCallback() {

                            @Override
                            public void onBindFailed(String[] userInfo) {
                                // When the bind fails, the collected user info is passed to
                                // UserInfoActivityNew.finishOAuthLogin.
                                UserInfoActivityNew.finishOAuthLogin(activity, userInfo);
                            }

                            @Override
                            public void onBindSuccess(String name, String accessToken) {
                                // Shows the platform's display name and the bound account name,
                                // then reloads so the switch reflects the new link.
                                Toast.makeText(AuthSettingsActivity.this, "您的" + getPlatformName(platform) + "已绑定示例账户：" + name, Toast.LENGTH_LONG).show();
                                loadBindings();
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userInfoArray);
                    }
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {

                }
            };
        }

        if (null == switchListener) {
            switchListener = new SwitchCheckListener() {
                @Override
                protected void onSwitchChanged(SwitchPlus switchPlus, boolean isChecked) {
                    // setChecked calls made by loadBindings arrive here while bindLoaded is still
                    // false and are dropped. Only changes made after loading trigger a bind or
                    // unbind.
                    if (bindLoaded) {
                        if (!isChecked) {
                            // The service address has its ?wsdl suffix removed, then gets the
                            // UnBind method path and the encrypted user hash as a query parameter.
                            String url = "https://account.example/api/User.asmx?wsdl";
                            if (url.endsWith("?wsdl")) {
                                url = url.replace("?wsdl", "");
                            }
                            String userHash = UserManager.getInstance().getEncryptedCredentials(activity);
                            url = url + "/UnBind?userHash=" + userHash;
                            // The type parameter is qq, weixin, weibo or taobao. The three social
                            // platforms also have their UMShareAPI authorization deleted, while
                            // Taobao gets only the server call. An unknown id sends the request
                            // with no type.
                            switch (switchPlus.getId()) {
                                case R.id.switch_qq:
                                    shareApi.deleteOauth(AuthSettingsActivity.this, SHARE_MEDIA.QQ, authListener);
                                    url = url + "&type=qq";
                                    break;
                                case R.id.switch_wechat:
                                    shareApi.deleteOauth(AuthSettingsActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                                    url = url + "&type=weixin";
                                    break;
                                case R.id.switch_weibo:
                                    shareApi.deleteOauth(AuthSettingsActivity.this, SHARE_MEDIA.SINA, authListener);
                                    url = url + "&type=weibo";
                                    break;
                                case R.id.switch_taobao:
                                    url = url + "&type=taobao";
                                    break;
                                default:
                                    break;
                            }

                            // For QQ the finished query reads
                            // UnBind?userHash=<hash>&type=qq&from=lapin_android.
                            url += "&from=lapin_android";

                            // the user hash is masked in the log
                            TestModeManager.logError("TAG", "Url: " + url.replace("userHash=" + userHash, "userHash=***"));
                            ApiClient.createApi()
                                    .getJson(url)
                                    .enqueue(new Callback<JsonObject>() {
                                        @Override
                                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                            // On a successful reply with a body, the service's msg
                                            // text is shown as a toast. A failed status, a missing
                                            // body or a network failure shows the generic
                                            // request-error toast instead.
                                            if (response.isSuccessful() && response.body() != null) {
                                                JsonObject data = response.body();
                                                boolean ok = data.get("ok").getAsBoolean();
                                                String msg = data.get("msg").getAsString();

                                                if (!ok && !TextUtils.isEmpty(msg) && msg.contains("成功")) {
                                                }

                                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(activity, "数据请求错误，稍后再试", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<JsonObject> call, Throwable t) {
                                            TestModeManager.logError("TAG", "exception: " + t.toString());
                                            Toast.makeText(activity, "数据请求错误，稍后再试", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        } else {
                            // Turning a switch on: Taobao goes through TaobaoLogin, while the
                            // others request platform info, whose result comes back through
                            // authListener.onComplete.
                            if (R.id.switch_taobao == switchPlus.getId()) {
                                //淘宝绑定
                                TaobaoLogin.getInstance()
                                        .login(false, activity, new TaobaoLogin.LoginCallback() {
                                            @Override
                                            public void onResult(boolean success, final String[] userInfo) {
                                                // success == false here means the Taobao account is
                                                // not yet linked, not that login failed; login
                                                // failure arrives in onFailure.
                                                if (!success) {
                                                    UserInfoActivityNew.finishOAuthLogin(activity, userInfo);
                                                } else {
                                                    // userInfo[0] is shown as the bound account name,
                                                    // then the link state is reloaded.
                                                    Toast.makeText(AuthSettingsActivity.this, "您的淘宝账户已绑定示例账户：" + userInfo[0], Toast.LENGTH_LONG).show();
                                                    loadBindings();
                                                }

                                            }

                                            @Override
                                            public void onSuccess() {

                                            }

                                            @Override
                                            public void onFailure(int errorCode) {
                                                // A failed Taobao authorization only shows a toast.
                                                Toast.makeText(activity, "淘宝授权失败，请稍后再试~", Toast.LENGTH_LONG).show();
                                            }
                                        });
                            } else {
                                switch (switchPlus.getId()) {
                                    case R.id.switch_qq:
                                        shareApi.getPlatformInfo(AuthSettingsActivity.this, SHARE_MEDIA.QQ, authListener);
                                        break;
                                    case R.id.switch_wechat:
                                        shareApi.getPlatformInfo(AuthSettingsActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                                        break;
                                    case R.id.switch_weibo:
                                        shareApi.getPlatformInfo(AuthSettingsActivity.this, SHARE_MEDIA.SINA, authListener);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }
            };
        }
        switch_qq.setOnCheckedChangeListener(switchListener);
        switch_wechat.setOnCheckedChangeListener(switchListener);
        switch_weibo.setOnCheckedChangeListener(switchListener);
        switch_taobao.setOnCheckedChangeListener(switchListener);

    }

    /**
     * Returns the label used in bind messages and on the QQ row. QQ reads as TIM when
     * CommonUtils.isTimOnly is true; platforms outside the three listed give an empty string.
     */
    private String getPlatformName(SHARE_MEDIA platform) {
        String platformName = "";
        switch (platform) {
            case SINA:
                platformName = "新浪微博";
                break;
            case QQ:
                platformName = CommonUtils.isTimOnly(this) ? "腾讯TIM" : "腾讯QQ";
                break;
            case WEIXIN:
                platformName = "微信";
                break;
            default:
                break;
        }
        return platformName;
    }

    private void loadBindings() {
        // Clearing bindLoaded and disabling every switch first keeps the user from toggling while
        // the fetch is in flight.
        bindLoaded = false;
        tv_qq.setText(getPlatformName(SHARE_MEDIA.QQ));
        switch_qq.setEnabled(false);
        switch_wechat.setEnabled(false);
        switch_weibo.setEnabled(false);
        switch_taobao.setEnabled(false);
        String url = "https://account.example/api/User.asmx?wsdl";
        if (url.endsWith("?wsdl")) {
            url = url.replace("?wsdl", "");
        }
        String userHash = UserManager.getInstance().getEncryptedCredentials(activity);
        // Uses the same service address as the unbind request, calling OpenplatInfo with the
        // encrypted user hash.
        url = url + "/OpenplatInfo?userHash=" + userHash;
        // the user hash is masked in the log
        TestModeManager.logError("TAG", "Url: " + url.replace("userHash=" + userHash, "userHash=***"));
        ApiClient.createApi()
                .getJson(url)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            JsonObject data = response.body();
                            // The reply holds one boolean per platform under qq, weixin, weibo and
                            // taobao. The switches are set before bindLoaded becomes true, so
                            // these updates never reach the listener's bind or unbind logic.
                            switch_qq.setChecked(data.get("qq").getAsBoolean());
                            switch_wechat.setChecked(data.get("weixin").getAsBoolean());
                            switch_weibo.setChecked(data.get("weibo").getAsBoolean());
                            switch_taobao.setChecked(data.get("taobao").getAsBoolean());
                            switch_qq.setEnabled(true);
                            switch_wechat.setEnabled(true);
                            switch_weibo.setEnabled(true);
                            switch_taobao.setEnabled(true);
                            bindLoaded = true;
                        } else {
                            // On any failure the switches stay disabled and bindLoaded stays false
                            // until the next resume or reload.
                            Toast.makeText(AuthSettingsActivity.this, "数据请求错误，稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        TestModeManager.logError("TAG", "exception: " + t.toString());
                        Toast.makeText(AuthSettingsActivity.this, "数据请求错误，稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Before loading finishes, a row click only shows a wait toast. Afterwards it toggles each
     * SwitchPlus that is a direct child of the clicked row; nested switches are not searched.
     */
    @OnClick({R.id.ll_qq, R.id.ll_wechat, R.id.ll_weibo, R.id.ll_taobao})
    public void itemContainerClick(ViewGroup v) {
        if (!bindLoaded) {
            Toast.makeText(this, "正在获取绑定状态...", Toast.LENGTH_SHORT).show();
        } else {
            for (int i = 0; i < v.getChildCount(); i++) {
                View child = v.getChildAt(i);
                if (child instanceof SwitchPlus) {
                    ((SwitchPlus) child).toggle();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 65 with RESULT_OK and non-null data shows a bind-success toast; the
            // superclass receives every result first.
            case 65: {
                if (Activity.RESULT_OK == resultCode && data != null) {
                    Toast.makeText(AuthSettingsActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the switches whenever the user returns to this
        // screen, including the first time it appears.
        loadBindings();
    }
}
