/*
 * Developer screen that shows and toggles the debug flag, opens two fixed test links through
 * SchemeActivity, and shows and copies the device id. ButterKnife fills the bound views and wires
 * the four click handlers, and initData relies on those views already being set. initData pads the
 * app bar, sets the title and fills both labels. Each click handler then rewrites only the label
 * it affects.
 */
package com.jalvanex.lapin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.DebugSettings;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.jalvanex.lapin.utils.StringCodec;
import com.jalvanex.lapin.utils.DeviceUtils;

public class DeveloperToolsActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.tv_debug_mode)
    TextView tv_debug_mode;
    @BindView(R.id.tv_deviceId)
    TextView tv_deviceId;

    /**
     * Opens this screen from an existing activity; the transition override must follow
     * startActivity so that it applies to this launch.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, DeveloperToolsActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // On KitKat and later the app bar is padded by the status bar height, so the toolbar sits
        // below the translucent status bar set in onPreCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            appBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        setupToolbar(toolbar);
        getSupportActionBar().setTitle("开发人员工具");
        tv_debug_mode.setText(String.format("Debug模式：%s", DebugSettings.isDebug()));

        String deviceId = DeviceUtils.getUniqueId(Utils.getApp());
        tv_deviceId.setText("复制设备id：" + deviceId);
    }


    @OnClick(R.id.rl_debug_mode)
    public void debug() {
        // Flips the stored flag, then reads it back, so the label shows the stored value rather
        // than a local copy.
        DebugSettings.setDebug(!DebugSettings.isDebug());
        tv_debug_mode.setText(String.format("Debug模式：%s", DebugSettings.isDebug()));
    }

    @OnClick(R.id.rl_test_scheme)
    public void scheme() {
        SchemeActivity.handleScheme(this, "http://docs.example/195", true);
    }

    @OnClick(R.id.rl_test_jssdk)
    public void jssdk() {
        SchemeActivity.handleScheme(this, "http://docs.example/188", true);
    }

    @OnClick(R.id.rl_test_deviceId)
    public void deviceId() {
        // Re-reads the id on each click instead of reusing the value that initData showed.
        String deviceId = DeviceUtils.getUniqueId(Utils.getApp());
        StringCodec.copyToClipboard(Utils.getApp(), deviceId);
        ToastUtils.showShort("复制成功：" + deviceId);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_develop_tools;
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // Makes the status bar translucent, which is why initData adds top padding to the app bar.
        StatusBarUtils.setTranslucentStatusBar(this);

    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();
        // Recolors the app bar from the current theme after the base theme refresh has run.
        appBar.setBackgroundColor(ThemeManager.getInstance().getThemeColor());
    }
}
