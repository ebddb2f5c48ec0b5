package com.jalvanex.lapin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.base.BaseWebView;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.helper.UserManager;

/**
 * 我的等级: the level page (cloud myLevel) for the signed-in user, who is named by "hash".
 */
public class MyLevelActivity extends BaseActivity {

    private Toolbar toolbar;
    private BaseWebView mWebView;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MyLevelActivity.class));
    }

    @Override
    public boolean requiresLogin() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_web_page;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mWebView = (BaseWebView) findViewById(R.id.mWebView);
        setupToolbar(toolbar);
        setActionBarTitle("我的等级");
        String url = new Api(CloudConfigManager.getInstance().getApi().getMyLevel())
                .addParam("hash", UserManager.getInstance().getEncryptedCredentials(this))
                .addAppVerInt()
                .addPlatform()
                .addChannel()
                .toString();
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.loadUrl(url);
    }

    @Override
    public boolean interceptBackPress() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();
        toolbar.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
    }
}
