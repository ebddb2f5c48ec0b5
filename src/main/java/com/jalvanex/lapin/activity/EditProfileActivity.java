/*
 * Shows one profile editing fragment in `fl_profile_main`; the fragment is chosen by the `page`
 * extra passed to `start()`. When the fragment back stack changes, the toolbar takes the title of
 * the resumed fragment. Back presses pop that back stack before the activity handles them. The
 * first fragment is added only on a fresh start. After a restore, the fragment manager brings back
 * the fragments it had.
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
import com.jalvanex.lapin.fragment.BaseFragment;
import com.jalvanex.lapin.fragment.ProfileAddressFragment;
import com.jalvanex.lapin.fragment.ProfileAlipayFragment;
import com.jalvanex.lapin.fragment.ProfileEmailFragment;
import com.jalvanex.lapin.fragment.ProfileMobileFragment;
import com.jalvanex.lapin.fragment.ProfileNicknameFragment;
import com.jalvanex.lapin.fragment.ProfilePassFragment;
import com.jalvanex.lapin.fragment.ProfileQQFragment;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.jalvanex.lapin.utils.FragmentUtils;
import com.umeng.message.PushAgent;

/**
 * 修改个人信息
 */

public class EditProfileActivity extends BaseActivity {

    /**
     * Values for the `page` extra. Each selects one fragment in `initData()`.
     */
    public static final int PAGE_NICKNAME = 0;
    public static final int PAGE_PASSWORD = 1;
    public static final int PAGE_ADDRESS = 2;
    public static final int PAGE_MOBILE = 3;
    public static final int PAGE_EMAIL = 4;
    public static final int PAGE_QQ = 5;
    public static final int PAGE_ALIPAY = 6;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_edit_profile;
    }

    /**
     * Opens the screen on the given page with a slide-in-from-right animation. `finish()` plays
     * the reverse.
     */
    public static void start(Activity activity, int page) {
        Intent intent = new Intent(activity, EditProfileActivity.class);
        intent.putExtra("page", page);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.appBar)
    AppBarLayout appBar;

    @Override
    public void refreshTheme() {
        super.refreshTheme();
        appBar.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);

        StatusBarUtils.setTranslucentStatusBar(this);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Reports the app start to the push SDK.
        PushAgent.getInstance(this).onAppStart();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Top padding equal to the status bar height keeps the toolbar below the translucent
            // status bar.
            appBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                FragmentUtils.findCurrentFragment(EditProfileActivity.this, new FragmentUtils.BackStackListener() {
                    @Override
                    public void onFragment(Fragment fragment, boolean isResumed) {
                        // The title changes only for a resumed BaseFragment with a non-empty
                        // title. Otherwise the current title stays.
                        if (isResumed && fragment != null && fragment instanceof BaseFragment && !TextUtils.isEmpty(((BaseFragment) fragment).getTitle())) {
                            getSupportActionBar().setTitle(((BaseFragment) fragment).getTitle());
                        }

                    }
                });
            }
        });

        setupToolbar(toolbar);
        // On restore the fragment manager has already re-added the fragment, so adding one again
        // would stack a duplicate.
        if (savedInstanceState != null) {
            return;
        }
        // A missing extra gives 0, the nickname page. A value outside 0 to 6 matches no case, so
        // an empty transaction is committed and the container stays empty.
        int page = getIntent().getIntExtra("page", 0);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        switch (page) {
            case PAGE_NICKNAME:
                fragmentTransaction.add(R.id.fl_profile_main, new ProfileNicknameFragment());
                break;
            case PAGE_PASSWORD:
                fragmentTransaction.add(R.id.fl_profile_main, new ProfilePassFragment());
                break;
            case PAGE_ADDRESS:
                fragmentTransaction.add(R.id.fl_profile_main, new ProfileAddressFragment());
                break;
            case PAGE_MOBILE:
                fragmentTransaction.add(R.id.fl_profile_main, new ProfileMobileFragment());
                break;
            case PAGE_EMAIL:
                fragmentTransaction.add(R.id.fl_profile_main, new ProfileEmailFragment());
                break;
            case PAGE_QQ:
                fragmentTransaction.add(R.id.fl_profile_main, new ProfileQQFragment());
                break;
            case PAGE_ALIPAY:
                fragmentTransaction.add(R.id.fl_profile_main, new ProfileAlipayFragment());
                break;
        }

        // The first fragment is not added to the back stack. The count starts at 0, so the first
        // back press goes to the base class.
        fragmentTransaction.commit();
    }

    @Override
    public boolean interceptBackPress() {
        // While any entry exists, back pops one entry and the press counts as handled.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            getSupportFragmentManager().popBackStack();
            return true;
        } else {
            return super.interceptBackPress();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Reverse of the animation used in `start()`.
        overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
    }

}
