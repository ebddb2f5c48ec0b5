/*
 * Hosts one settings-related page per launch. On a fresh start, the caller's page extra picks
 * which fragment goes into the fl_settings_main container. On a restored start, the screen keeps
 * whatever fragments the fragment manager brings back. Back-stack changes retitle the action bar
 * from the visible BaseFragment, and back presses pop that stack before falling through to the
 * base activity. The screen uses a translucent status bar, pads its app bar to sit below it, and
 * plays matching slide and zoom transitions on entry and exit.
 */
package com.jalvanex.lapin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import butterknife.BindView;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.fragment.AboutFragment;
import com.jalvanex.lapin.fragment.BaseFragment;
import com.jalvanex.lapin.fragment.CooperationFragment;
import com.jalvanex.lapin.fragment.FeedbackFragment;
import com.jalvanex.lapin.fragment.SettingsFragment;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.FragmentUtils;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.umeng.message.PushAgent;

/**
 * 设置页面，按 page 参数显示不同的子页面
 */
public class SettingsActivity extends BaseActivity {

    /**
     * Holds the most recently initialized screen; it is set in initData and cleared in onDestroy.
     */
    public static SettingsActivity instance;

    /**
     * Intent extra key read by initData; start and createIntent write it.
     */
    public static final String pageKey = "page";

    public static final int PAGE_MAIN = 0;
    public static final int PAGE_FEEDBACK = 1;
    public static final int PAGE_COOPERATION = 2;
    /**
     * No constant uses 3, and any page value other than these four adds no fragment, so the
     * container stays empty.
     */
    public static final int PAGE_ABOUT = 4;

    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Opens the given page with the push_right_in/zoom_in animation, which finish reverses with
     * zoom_out/push_right_out.
     */
    public static void start(Activity activity, int page) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        intent.putExtra(SettingsActivity.pageKey, page);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    /**
     * Returns an intent for the main page without starting it, so no custom transition is applied
     * here.
     */
    public static Intent createIntent(Activity activity) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        intent.putExtra(SettingsActivity.pageKey, PAGE_MAIN);
        return intent;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        PushAgent.getInstance(this).onAppStart();
        instance = this;
        // On KitKat and up the status bar is translucent (see onPreCreate), so the app bar is
        // padded down by the status bar height to keep the toolbar from sitting under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            appBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        // 返回栈变化时，用当前页面的标题更新 ActionBar
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                FragmentUtils.addListener(SettingsActivity.this, new FragmentUtils.BackStackListener() {
                    @Override
                    public void onFragment(Fragment fragment, boolean next) {
                        // Only a fragment reported with next set that is a BaseFragment with a
                        // non-empty title changes the title; in any other case the previous title
                        // stays.
                        if (next && fragment != null && fragment instanceof BaseFragment && !TextUtils.isEmpty(((BaseFragment) fragment).getTitle())) {
                            getSupportActionBar().setTitle(((BaseFragment) fragment).getTitle());
                        }
                    }
                });
            }
        });

        setupToolbar(toolbar);
        // On recreation the fragment manager restores the earlier fragments, so adding one again
        // here would put a duplicate in the container.
        if (savedInstanceState != null) {
            return;
        }

        // A missing extra defaults to the main page, e.g. an intent with no page opens
        // SettingsFragment.
        int page = getIntent().getIntExtra(pageKey, PAGE_MAIN);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        switch (page) {
            case PAGE_MAIN://默认
                transaction.add(R.id.fl_settings_main, new SettingsFragment());
                break;
            case PAGE_FEEDBACK:
                transaction.add(R.id.fl_settings_main, new FeedbackFragment());
                break;
            case PAGE_COOPERATION:
                transaction.add(R.id.fl_settings_main, new CooperationFragment());
                break;
            case PAGE_ABOUT:
                transaction.add(R.id.fl_settings_main, new AboutFragment());
                break;
        }

        transaction.commit();
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();

        // Runs after the base refresh so the app bar takes the current primary color.
        appBar.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        StatusBarUtils.setTranslucentStatusBar(this);
    }

    @Override
    public int getLayoutResId() {
        return  R.layout.activity_settings;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // An older screen destroyed after a newer one ran initData must not clear the newer
        // reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean interceptBackPress() {
        boolean intercept = true;
        // Each back press pops one fragment and is reported as handled; only when the stack is
        // empty does the base class decide.
        if (this.getSupportFragmentManager().getBackStackEntryCount() != 0) {
            this.getSupportFragmentManager().popBackStack();
        } else {
            intercept = super.interceptBackPress();
        }
        return intercept;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit animation mirrors the one set in start.
        overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
    }

}
