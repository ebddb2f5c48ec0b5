/*
 * Binds the settings rows and switches with ButterKnife, and wires each row so a tap toggles its
 * switch. Each switch then either saves a preference or starts an action: push control, Taobao
 * login or logout, or a theme or swipe event on EventBus. bindValues reads the saved values back
 * into the views when the page is built and on every onResume. It runs under the binding flag, so
 * the switch listeners skip the writes and side effects they would otherwise fire. Other rows open
 * dialogs for the Tmall link target, theme colour and reset, clear caches, check for updates, or
 * open the sound and user-info pages.
 */
package com.jalvanex.lapin.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.UserInfoActivityNew;
import com.jalvanex.lapin.controls.ColorPicker.ColorPicker;
import com.jalvanex.lapin.controls.SwitchPlus;
import com.jalvanex.lapin.database.CacheManager;
import com.jalvanex.lapin.entity.UserInfoBean;
import com.jalvanex.lapin.helper.PushManager;
import com.jalvanex.lapin.helper.TaobaoLogin;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.helper.UserManager;
import com.jalvanex.lapin.holder.SlideSwipeBackEvent;
import com.jalvanex.lapin.holder.StatusBarEvent;
import com.jalvanex.lapin.holder.ThemeChangeEvent;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.SharedPrefUtils;
import com.jalvanex.lapin.utils.ToastUtils;
import com.jalvanex.lapin.utils.UpdateChecker;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 设置主页：浏览、推送、授权、外观、声音、缓存、升级等设置，以及当前账号卡片。
 * Each switch writes its preference at once.
 */
public class SettingsFragment extends BaseFragment {

    LinearLayout ll_setting_ithome;
    SwitchPlus cb_setting_ithome;
    LinearLayout ll_setting_tmall;
    SwitchPlus cb_setting_tmall;
    LinearLayout ll_setting_clear;
    LinearLayout ll_setting_checkUpgrade;
    TextView tv_version;
    TextView tv_cacheSize;
    LinearLayout ll_setting_chenjin;
    SwitchPlus cb_setting_chenjin;
    LinearLayout ll_setting_chameleon;
    LinearLayout ll_setting_push;
    SwitchPlus cb_setting_push;
    LinearLayout ll_setting_ali;
    SwitchPlus cb_setting_ali;
    TextView tv_autho_taobao;
    LinearLayout ll_setting_jd;
    TextView tv_autho_jd;
    SwitchPlus cb_setting_jd;
    LinearLayout ll_setting_reset;
    LinearLayout ll_setting_auto_coupon;
    SwitchPlus cb_setting_auto_coupon;
    LinearLayout ll_setting_tmall_jump;
    TextView tv_tmall_jump;
    LinearLayout ll_setting_sound;
    LinearLayout ll_setting_image_type;
    SwitchPlus cb_setting_image_type;
    LinearLayout ll_setting_swipeback;
    SwitchPlus cb_setting_swipeback;
    View v_cardview_placeholder;
    CardView cv_user_info;
    LinearLayout ll_setting_userInfo;
    CircleImageView civ_user_avatar;
    TextView tv_user_nickname;
    TextView tv_user_id;
    TextView tv_register_time;

    private Unbinder unbinder;
    /**
     * Taken in onCreateContentView and used as the Context by every listener, dialog and login
     * callback below.
     */
    private Activity activity;
    /**
     * True while switches are set from the saved values, so their listeners do not act.
     */
    private boolean binding;

    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        activity = getActivity();
        unbinder = ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @Override
    public String getTitle() {
        return "设置";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the title and re-reads all values each time the page comes back to the front.
        activity.setTitle(getTitle());
        bindValues();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void refreshUi() {
        super.refreshUi();
        // Views are null before binding and after onDestroyView; cb_setting_push is checked as a
        // marker for all of them.
        if (cb_setting_push == null) {
            return;
        }
        int color = ThemeManager.getInstance().getPrimaryColor();
        // All nine switches take the theme's primary colour, so a new switch must be added to this
        // array to be tinted.
        for (SwitchPlus s : new SwitchPlus[]{cb_setting_ithome, cb_setting_tmall, cb_setting_chenjin, cb_setting_push,
                cb_setting_ali, cb_setting_jd, cb_setting_auto_coupon, cb_setting_image_type, cb_setting_swipeback}) {
            s.setColorPrimary(color);
        }
    }

    private void initViews() {
        // These four switches only store a boolean. Their defaults repeat the ones bindValues uses
        // when reading.
        bindPrefSwitch(ll_setting_ithome, cb_setting_ithome, SharedPrefUtils.openIthomeKey, true);
        bindPrefSwitch(ll_setting_tmall, cb_setting_tmall, SharedPrefUtils.openTmallKey, true);
        bindPrefSwitch(ll_setting_auto_coupon, cb_setting_auto_coupon, SharedPrefUtils.autoGetCouponKey, false);
        bindPrefSwitch(ll_setting_image_type, cb_setting_image_type, SharedPrefUtils.bigImageOn3G4GKey, true);

        // The immersive switch stores a theme name rather than a boolean: checked saves
        // AppThemeLight, unchecked saves AppTheme, and either way StatusBarEvent is posted.
        ll_setting_chenjin.setOnClickListener(toggleOnClick(cb_setting_chenjin));
        cb_setting_chenjin.setOnCheckedChangeListener(new SwitchPlus.OnSwitchCheckedListener() {
            @Override
            public void onCheckedChanged(SwitchPlus view, boolean checked) {
                if (binding) return;
                SharedPrefUtils.putSharedPref(activity, SharedPrefUtils.appThemeKey, checked ? "AppThemeLight" : "AppTheme");
                EventBus.getDefault().post(new StatusBarEvent());
            }
        });

        ll_setting_swipeback.setOnClickListener(toggleOnClick(cb_setting_swipeback));
        cb_setting_swipeback.setOnCheckedChangeListener(new SwitchPlus.OnSwitchCheckedListener() {
            @Override
            public void onCheckedChanged(SwitchPlus view, boolean checked) {
                if (binding) return;
                SharedPrefUtils.putSharedPref(activity, SharedPrefUtils.swipeTypeKey, checked);
                EventBus.getDefault().post(new SlideSwipeBackEvent());
            }
        });

        ll_setting_push.setOnClickListener(toggleOnClick(cb_setting_push));
        cb_setting_push.setOnCheckedChangeListener(new SwitchPlus.OnSwitchCheckedListener() {
            @Override
            public void onCheckedChanged(SwitchPlus view, boolean checked) {
                if (binding) return;
                SharedPrefUtils.putSharedPref(activity, SharedPrefUtils.receivePushKey, checked);
                // Turning push on starts it with the application context; turning it off stops all
                // push. Either way the choice is saved first.
                if (checked) {
                    PushManager.initPush(activity.getApplicationContext());
                } else {
                    PushManager.stopAllPush(activity.getApplicationContext());
                }
            }
        });

        ll_setting_ali.setOnClickListener(toggleOnClick(cb_setting_ali));
        cb_setting_ali.setOnCheckedChangeListener(new SwitchPlus.OnSwitchCheckedListener() {
            @Override
            public void onCheckedChanged(SwitchPlus view, boolean checked) {
                if (binding) return;
                // Checking starts Taobao login and unchecking logs out. If either fails, its
                // callback puts the switch back quietly.
                if (checked) {
                    authorizeTaobao();
                } else {
                    revokeTaobao();
                }
            }
        });

        // 京东授权没有可用的登录服务，只显示状态
        cb_setting_jd.setEnabled(false);

        ll_setting_tmall_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseTaobaoOrTmall();
            }
        });
        ll_setting_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCache();
            }
        });
        ll_setting_checkUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UpdateChecker(activity).checkUpdate();
            }
        });
        ll_setting_chameleon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickThemeColor();
            }
        });
        ll_setting_sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sound settings replace this page in fl_settings_main and go on the back stack,
                // so Back returns here.
                getFragmentManager().beginTransaction()
                        .replace(R.id.fl_settings_main, new SoundSettingsFragment())
                        .addToBackStack(null)
                        .commit();
            }
        });
        ll_setting_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmReset();
            }
        });
        ll_setting_userInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivityNew.start(activity);
            }
        });
        tv_version.setText(CommonUtils.getVersionName(activity));
        bindValues();
        refreshUi();
    }

    private View.OnClickListener toggleOnClick(final SwitchPlus switchPlus) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row taps flip a switch only while it is enabled, so the disabled JD switch
                // ignores its row.
                if (switchPlus.isEnabled()) {
                    switchPlus.toggle();
                }
            }
        };
    }

    /**
     * A row tap toggles the switch, and the switch saves its state under key unless bindValues or
     * setSwitchQuietly is setting it.
     */
    private void bindPrefSwitch(LinearLayout row, SwitchPlus switchPlus, final String key, boolean defaultValue) {
        row.setOnClickListener(toggleOnClick(switchPlus));
        switchPlus.setOnCheckedChangeListener(new SwitchPlus.OnSwitchCheckedListener() {
            @Override
            public void onCheckedChanged(SwitchPlus view, boolean checked) {
                if (!binding) {
                    SharedPrefUtils.putSharedPref(activity, key, checked);
                }
            }
        });
    }

    private boolean prefBool(String key, boolean defaultValue) {
        // The cast assumes the value stored under key is a Boolean.
        return (Boolean) SharedPrefUtils.getSharedPref(activity, key, defaultValue);
    }

    /**
     * Sets every switch and text from the saved values and the signed-in user.
     */
    private void bindValues() {
        if (cb_setting_push == null) {
            return;
        }
        // binding stays true while the switches are set, so their listeners neither rewrite
        // preferences nor start login, push or events. Only the switch section needs this, so the
        // flag is cleared before the text fields are set.
        binding = true;
        cb_setting_ithome.setChecked(prefBool(SharedPrefUtils.openIthomeKey, true));
        cb_setting_tmall.setChecked(prefBool(SharedPrefUtils.openTmallKey, true));
        cb_setting_auto_coupon.setChecked(prefBool(SharedPrefUtils.autoGetCouponKey, false));
        cb_setting_image_type.setChecked(prefBool(SharedPrefUtils.bigImageOn3G4GKey, true));
        // Immersive is on unless the saved theme is exactly AppTheme; the default AppThemeLight
        // also counts as on.
        cb_setting_chenjin.setChecked(!"AppTheme".equals(SharedPrefUtils.getSharedPref(activity, SharedPrefUtils.appThemeKey, "AppThemeLight")));
        cb_setting_swipeback.setChecked(prefBool(SharedPrefUtils.swipeTypeKey, true));
        cb_setting_push.setChecked(prefBool(SharedPrefUtils.receivePushKey, true));
        // Taobao counts as authorized when TaobaoLogin reports a session or the saved flag is
        // true. Either source alone keeps the switch on.
        boolean taobao = TaobaoLogin.getInstance().isLoggedIn() || prefBool(SharedPrefUtils.authoTaobaoKey, false);
        cb_setting_ali.setChecked(taobao);
        tv_autho_taobao.setText(taobao ? "已授权" : "未授权");
        cb_setting_jd.setChecked(false);
        tv_autho_jd.setText("未授权");
        binding = false;

        tv_tmall_jump.setText("tmall".equals(SharedPrefUtils.getSharedPref(activity, SharedPrefUtils.taobaoOrTmallKey, "taobao")) ? "天猫" : "淘宝");
        // The cache size is the recursive total under getCacheDir, formatted into readable units
        // by Formatter.
        tv_cacheSize.setText(Formatter.formatFileSize(activity, dirSize(activity.getCacheDir())));

        // The account card and its placeholder appear only when UserManager has user info;
        // otherwise both are GONE.
        UserInfoBean user = UserManager.getInstance().hasUserInfo() ? UserManager.getInstance().getUserInfo2() : null;
        cv_user_info.setVisibility(user != null ? View.VISIBLE : View.GONE);
        v_cardview_placeholder.setVisibility(user != null ? View.VISIBLE : View.GONE);
        if (user != null) {
            tv_user_nickname.setText(user.getNickname());
            tv_user_id.setText("ID：" + user.getUserID());
            tv_register_time.setText(TextUtils.isEmpty(user.getUserReg()) ? "" : "注册于 " + user.getUserReg());
            // With an empty avatar URL the image view keeps whatever it showed before.
            if (!TextUtils.isEmpty(user.getAvatarUrl())) {
                Glide.with(this).load(user.getAvatarUrl()).into(civ_user_avatar);
            }
        }
    }

    /**
     * Sets a switch without letting its listener act. A failed login or logout uses it to undo the
     * tap without retrying the action.
     */
    private void setSwitchQuietly(SwitchPlus switchPlus, boolean checked) {
        binding = true;
        switchPlus.setChecked(checked);
        binding = false;
    }

    private void authorizeTaobao() {
        TaobaoLogin.getInstance().login(false, activity, new TaobaoLogin.LoginCallback() {
            @Override
            public void onSuccess() {
                // On success the saved flag and the label change; the switch is already checked
                // from the tap.
                SharedPrefUtils.putSharedPref(activity, SharedPrefUtils.authoTaobaoKey, true);
                tv_autho_taobao.setText("已授权");
            }

            @Override
            public void onFailure(int status) {
                // A cancel and any other failure both return the switch to off; only the toast
                // text differs.
                setSwitchQuietly(cb_setting_ali, false);
                ToastUtils.showShortToastText(activity, status == STATUS_CANCELED ? "已取消授权" : "淘宝授权失败");
            }

            @Override
            public void onResult(boolean isSuccess, String[] errors) {
            }
        });
    }

    private void revokeTaobao() {
        TaobaoLogin.getInstance().logout(new TaobaoLogin.LogoutCallback() {
            @Override
            public void onSuccess() {
                SharedPrefUtils.putSharedPref(activity, SharedPrefUtils.authoTaobaoKey, false);
                tv_autho_taobao.setText("未授权");
            }

            @Override
            public void onFailure() {
                setSwitchQuietly(cb_setting_ali, true);
                ToastUtils.showShortToastText(activity, "取消淘宝授权失败");
            }
        });
    }

    private void chooseTaobaoOrTmall() {
        // values and the dialog labels share indexes: 0 is taobao and 1 is tmall. Any stored value
        // other than tmall preselects taobao.
        final String[] values = {"taobao", "tmall"};
        String current = (String) SharedPrefUtils.getSharedPref(activity, SharedPrefUtils.taobaoOrTmallKey, "taobao");
        CommonUtils.createDefaultAlertBuilder(activity)
                .setTitle("天猫商品跳转")
                .setSingleChoiceItems(new String[]{"淘宝", "天猫"}, "tmall".equals(current) ? 1 : 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPrefUtils.putSharedPref(activity, SharedPrefUtils.taobaoOrTmallKey, values[which]);
                        tv_tmall_jump.setText(which == 1 ? "天猫" : "淘宝");
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void clearCache() {
        // Clears CacheManager's store, the files under the cache directory and Glide's memory
        // cache, then measures the directory again so the label shows what remains.
        CacheManager.create(activity).clearCaches(false);
        deleteContents(activity.getCacheDir());
        Glide.get(activity).clearMemory();
        tv_cacheSize.setText(Formatter.formatFileSize(activity, dirSize(activity.getCacheDir())));
        ToastUtils.showShortToastText(activity, "缓存已清除");
    }

    /**
     * A file counts its length and a directory the sum of its children. Null, a missing path, or a
     * directory whose listFiles returns null counts as 0.
     */
    private static long dirSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += dirSize(child);
            }
        }
        return size;
    }

    /**
     * Empties each subdirectory before deleting it, since File.delete removes a directory only
     * when it is empty. dir itself is kept, and failed deletes are not reported.
     */
    private static void deleteContents(File dir) {
        File[] children = dir != null ? dir.listFiles() : null;
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    private void pickThemeColor() {
        final ColorPicker picker = new ColorPicker(activity);
        picker.setColor(ThemeManager.getInstance().getPrimaryColor());
        // The picker is 260 dp square, converted to pixels by screen density; at density 3 it is
        // 780 px.
        int size = (int) (260 * activity.getResources().getDisplayMetrics().density);
        picker.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        LinearLayout container = new LinearLayout(activity);
        container.setGravity(android.view.Gravity.CENTER);
        container.addView(picker);
        CommonUtils.createDefaultAlertBuilder(activity)
                .setTitle("主题颜色")
                .setView(container)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        applyThemeColor(activity, picker.getColor());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Saves the colour through ThemeManager, then posts ThemeChangeEvent for subscribers.
     */
    private static void applyThemeColor(Context context, int color) {
        ThemeManager.getInstance().setPrimaryColor(context, color);
        EventBus.getDefault().post(new ThemeChangeEvent());
    }

    private void confirmReset() {
        CommonUtils.createDefaultAlertBuilder(activity)
                .setMessage("确定恢复所有设置为默认值吗？")
                .setPositiveButton("恢复", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removing keys makes each later read fall back to its default.
                        // authoTaobaoKey is not in this list, so Taobao authorization survives a
                        // reset.
                        for (String key : new String[]{SharedPrefUtils.openIthomeKey, SharedPrefUtils.openTmallKey,
                                SharedPrefUtils.autoGetCouponKey, SharedPrefUtils.bigImageOn3G4GKey, SharedPrefUtils.appThemeKey,
                                SharedPrefUtils.swipeTypeKey, SharedPrefUtils.receivePushKey, SharedPrefUtils.taobaoOrTmallKey}) {
                            SharedPrefUtils.removeSharedPref(activity, key);
                        }
                        // The push default is on, so push is started again. The two events cover
                        // the theme and swipe settings, and bindValues redraws the switches
                        // without firing their listeners.
                        PushManager.initPush(activity.getApplicationContext());
                        EventBus.getDefault().post(new StatusBarEvent());
                        EventBus.getDefault().post(new SlideSwipeBackEvent());
                        bindValues();
                        ToastUtils.showShortToastText(activity, "已恢复默认设置");
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
