package com.jalvanex.lapin.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.SettingsActivity;
import com.jalvanex.lapin.activity.WebBrowserActivity;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.ClickThrottle;
import com.jalvanex.lapin.utils.ClickEventReporter;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AboutFragment extends BaseFragment {

    /**
     * Inflated view tree, null until onCreateContentView runs; every later view lookup goes
     * through it.
     */
    private View rootView;
    /**
     * Host activity, set in onActivityCreated and used as the Context for every helper call and
     * for the title, so it is null before that callback.
     */
    private SettingsActivity settingsActivity;
    /**
     * Hidden tap counter for the version label, 0 when idle; only the click listener and
     * resetClickCountTask change it.
     */
    private int clickCount = 0;
    /**
     * Created during field initialization, so it posts to the looper of the thread that constructs
     * the fragment; its only use is the delayed counter reset.
     */
    private Handler handler = new Handler();
    // Resets the version-name tap counter when the taps are too far apart
    private Runnable resetClickCountTask = new Runnable() {

        @Override
        public void run() {
            clickCount = 0;
        }

    };

    @Nullable
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not resolved against
        // container.
        rootView = inflater.inflate(R.layout.fragment_about, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The cast throws ClassCastException if any other activity hosts this fragment; it must
        // come before setupViews, which passes settingsActivity to the helpers.
        settingsActivity = (SettingsActivity) getActivity();
        setupViews();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume rather than once, so the host shows this page's title whenever the
        // fragment resumes.
        settingsActivity.setTitle(getTitle());
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void refreshUi() {
        // Reads the theme color on each call, so calling it again after a theme change recolors
        // the four link texts and three dividers.
        super.refreshUi();
        ((TextView) rootView.findViewById(R.id.tv_about_lapin)).setTextColor(ThemeManager.getInstance().getThemeColor());
        ((TextView) rootView.findViewById(R.id.tv_about_jalvanex)).setTextColor(ThemeManager.getInstance().getThemeColor());
        ((TextView) rootView.findViewById(R.id.tv_about_usageTerms)).setTextColor(ThemeManager.getInstance().getThemeColor());
        ((TextView) rootView.findViewById(R.id.tv_privacy_policy)).setTextColor(ThemeManager.getInstance().getThemeColor());
        rootView.findViewById(R.id.v_divider).setBackgroundColor(ThemeManager.getInstance().getThemeColor());
        rootView.findViewById(R.id.v_divider1).setBackgroundColor(ThemeManager.getInstance().getThemeColor());
        rootView.findViewById(R.id.divider_privacy).setBackgroundColor(ThemeManager.getInstance().getThemeColor());
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public String getTitle() {
        return "关于";
    }

    private void setupViews() {
        AboutClickListener clickListener = new AboutClickListener();
        TextView versionNameTextView = (TextView) rootView.findViewById(R.id.tv_fragment_about_versionName);
        rootView.findViewById(R.id.tv_fragment_about_versionName).setOnClickListener(clickListener);
        versionNameTextView.setText("v" + CommonUtils.getVersionNameTrimmed(settingsActivity, true));
        rootView.findViewById(R.id.ll_about_weixin).setOnClickListener(clickListener);
        rootView.findViewById(R.id.ll_about_weibo).setOnClickListener(clickListener);
        rootView.findViewById(R.id.ll_about_haoping).setOnClickListener(clickListener);
        rootView.findViewById(R.id.ll_about_feedback).setOnClickListener(clickListener);
        rootView.findViewById(R.id.tv_about_lapin).setOnClickListener(clickListener);
        rootView.findViewById(R.id.tv_about_jalvanex).setOnClickListener(clickListener);
        rootView.findViewById(R.id.tv_about_usageTerms).setOnClickListener(clickListener);
        rootView.findViewById(R.id.tv_privacy_policy).setOnClickListener(clickListener);
        // The rating row and its divider are only made visible when a market package is found;
        // otherwise they keep the visibility the layout gives them. The click case checks the
        // package again.
        if (!TextUtils.isEmpty(CommonUtils.getMarketPackage(settingsActivity))) {
            rootView.findViewById(R.id.ll_about_haoping).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.v_last_divider).setVisibility(View.VISIBLE);
        }
        // Year taken from the device clock, formatted with the default locale.
        String yearString = new SimpleDateFormat("yyyy", Locale.getDefault()).format(System.currentTimeMillis());
        // The end year has a floor of 2016: a clock reading 2014 gives "2006-2016", while 2025
        // gives "2006-2025".
        String copyRightText = "Copyright © 2006-" + (Integer.valueOf(yearString) < 2016 ? "2016" : yearString) + " 示例科技";
        ((TextView) rootView.findViewById(R.id.tv_copyRight)).setText(copyRightText);
    }

    /**
     * One listener shared by the nine views wired in setupViews; it dispatches on the view id.
     */
    private class AboutClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A tap rejected by the global throttle does nothing at all, and it is not counted as
            // a hidden version tap either.
            if (!ClickThrottle.canTriggerClick())
                return;
            switch (v.getId()) {
                case R.id.ll_about_weixin: {
                    // The text is copied before the install check, so it reaches the clipboard
                    // even when the target package is missing.
                    CommonUtils.copyToClipboard(settingsActivity, "好物");
                    // Starts that package's launcher activity through an explicit component;
                    // FLAG_ACTIVITY_NEW_TASK runs it in its own task.
                    if (CommonUtils.isPackageInstalled(settingsActivity, "com.tencent.mm")) {
                        Intent intent = new Intent();
                        ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        intent.setAction("android.intent.action.MAIN");
                        intent.addCategory("android.intent.category.LAUNCHER");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(componentName);
                        startActivityForResult(intent, 0);
                        // The custom enter and exit animations must be set right after the start
                        // call to apply to this switch.
                        settingsActivity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
                    }
                    // The toast depends only on reading the copied text back, not on whether the
                    // app was launched.
                    if ("好物".equals(CommonUtils.getClipboardText(settingsActivity)))
                        Toast.makeText(settingsActivity, "好物微信公众账号已复制，可搜索关注~", Toast.LENGTH_SHORT).show();
                    ClickEventReporter.reportEvent(settingsActivity, "meBtnClick", new String[][]{{"btnName", "好物微信公众号"}});
                    break;
                }
                case R.id.ll_about_weibo: {
                    WebBrowserActivity.start(settingsActivity, "http://weibo.com/exampleshop");
                    ClickEventReporter.reportEvent(settingsActivity, "meBtnClick", new String[][]{{"btnName", "好物新浪微博"}});
                    break;
                }
                case R.id.ll_about_haoping: {
                    // Queried again at click time; when no market package is found, the tap only
                    // reports the event.
                    String marketPackageName = CommonUtils.getMarketPackage(settingsActivity);
                    if (!TextUtils.isEmpty(marketPackageName)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The details URI names this app's own package, and setPackage limits the
                        // intent to the market app that was found.
                        intent.setData(Uri.parse("market://details?id=" + settingsActivity.getPackageName()));
                        intent.setPackage(marketPackageName);
                        startActivity(intent);
                    }
                    ClickEventReporter.reportEvent(settingsActivity, "meBtnClick", new String[][]{{"btnName", "五星好评"}});
                    break;
                }
                case R.id.ll_about_feedback: {
                    FeedbackFragment fragment = new FeedbackFragment();
                    FragmentTransaction ft = settingsActivity.getSupportFragmentManager().beginTransaction();
                    // Hides this fragment instead of replacing it, so its views and state survive;
                    // addToBackStack lets back pop the feedback page and show this one again.
                    ft.hide(AboutFragment.this);
                    ft.add(R.id.fl_settings_main, fragment).addToBackStack(null).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
                    ClickEventReporter.reportEvent(settingsActivity, "meBtnClick", new String[][]{{"btnName", "反馈"}});
                    break;
                }
                case R.id.tv_about_lapin: {
                    WebBrowserActivity.start(settingsActivity, "http://www.shop.example/");
                    break;
                }
                case R.id.tv_about_jalvanex: {
                    WebBrowserActivity.start(settingsActivity, "http://m.vendor.example/");
                    break;
                }
                case R.id.tv_about_usageTerms: {
                    WebBrowserActivity.start(settingsActivity, "http://go.vendor.example/url.aspx?linkid=148");
                    break;
                }
                case R.id.tv_privacy_policy: {
                    WebBrowserActivity.start(settingsActivity, "https://www.vendor.example/agreement/privacy.htm");
                    break;
                }
                case R.id.tv_fragment_about_versionName: {
                    // Hidden gesture: the first tap sets the count to 1 and schedules a reset in
                    // 4000 ms, and taps two to five raise it to 5. A sixth tap inside that window
                    // shows the build info, resets the count to 0 and cancels the pending reset.
                    // If the 4 s pass first, the count returns to 0 and the next tap starts over.
                    if (clickCount >= 5) {
                        String toastStr = getString(R.string.version_click_tip) + "(" + CommonUtils.getBuildInfo(settingsActivity) + ")";
                        Toast.makeText(settingsActivity, toastStr, Toast.LENGTH_LONG).show();
                        clickCount = 0;
                        handler.removeCallbacks(resetClickCountTask);
                    } else if (clickCount == 0) {
                        clickCount++;
                        // Only the first tap schedules the reset, so the 4 s window is measured
                        // from the first tap, not the last.
                        handler.postDelayed(resetClickCountTask, 4000L);
                    } else {
                        clickCount++;
                    }
                    break;
                }
            }
        }

    }

}
