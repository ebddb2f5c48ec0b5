/*
 * A login-only screen that sets up and titles its toolbar, then on first creation adds a single
 * fragment to fl_gold_task_content. The fragment is chosen by whether the cloud config's gold task
 * web address is empty. refreshTheme repaints the toolbar with the theme's primary colour, so it
 * depends on initData having found the toolbar.
 */
package com.jalvanex.lapin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.fragment.CoinTaskFragment;
import com.jalvanex.lapin.fragment.GoldWebFragment;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.helper.ThemeManager;

/**
 * 金币任务: hosts the coin task page in fl_gold_task_content (GoldWebFragment, or CoinTaskFragment
 * when the cloud config names no task web page). The hosted fragments set the title
 * through setTitle, and CoinTaskFragment stacks CoinLoginFragment in the same container.
 */
public class JalvanexCoinActivity extends BaseActivity {

    /**
     * Found in initData and read again by refreshTheme.
     */
    private Toolbar toolbar;

    public static void start(Context context) {
        Intent intent = new Intent(context, JalvanexCoinActivity.class);
        context.startActivity(intent);
    }

    /**
     * Always true: this screen is marked as needing a signed-in account.
     */
    @Override
    public boolean requiresLogin() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_jalvanex_coin;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        setActionBarTitle("金币任务");
        // The task web page when the cloud config names one, else the older native page.
        // After a restore the fragment manager brings the page back by itself.
        if (savedInstanceState == null) {
            // A null or empty getGoldTaskWeb picks CoinTaskFragment; any other value picks
            // GoldWebFragment. For example, an empty string gives the native task page.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_gold_task_content, TextUtils.isEmpty(CloudConfigManager.getInstance().getApi().getGoldTaskWeb())
                            ? new CoinTaskFragment() : new GoldWebFragment())
                    .commit();
        }
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();
        toolbar.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
    }
}
