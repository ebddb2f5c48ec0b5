/*
 * Sends an incoming link to the screen or app that handles it. On launch the screen reads the
 * intent's data URI and passes it to handleScheme with execute true. If nothing claims the link,
 * it opens MainActivity; either way it closes itself, so it never shows content of its own.
 * handleScheme checks a link's kind in a fixed order, and its execute flag lets a caller only ask
 * whether a link could be handled. parseListParams turns a lapinlist link's query into the list
 * screen's message.
 */
package com.jalvanex.lapin.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jalvanex.lapin.helper.JumpLinkHelper;
import com.jalvanex.lapin.helper.UrlHelper;
import com.jalvanex.lapin.utils.TestModeManager;
import com.jalvanex.lapin.utils.UrlUtils;

/**
 * 链接路由：lapin://、lapinm:// 与网页链接，打开链接所指的页面。
 * As a screen it receives a link in its intent data, routes it and closes; a link that opens
 * nothing brings up the home screen instead.
 */
public class SchemeActivity extends BaseActivity {

    @Override
    public int getLayoutResId() {
        // The screen only routes the link and finishes, so it supplies no layout resource.
        return 0;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        Uri data = getIntent().getData();
        // A launch without data gives a null url, which handleScheme rejects, so the home screen
        // opens.
        String url = data != null ? data.toString() : null;
        if (!handleScheme(this, url, true)) {
            Intent intent = new Intent(this, MainActivity.class);
            // With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
            // screens above it are closed, instead of a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // Runs on both paths, so this screen never stays in the back stack.
        finish();
    }

    /**
     * Routes a link: lapin:// and lapinm:// through UrlHelper, web links to the deal page or the
     * store / in-app browser, admin://test.mode/ to the test switch, other allowed schemes to the
     * system. With execute false nothing is opened; the result only tells whether the link can be
     * handled.
     */
    public static boolean handleScheme(Activity activity, String url, boolean execute) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return false;
        }
        // Surrounding whitespace would break the scheme checks; the trimmed value is also what the
        // helpers receive.
        url = url.trim();
        Uri uri = Uri.parse(url);
        // The checks run in order and the first match decides, so app schemes are tried before web
        // links and the generic fallback comes last.
        if (UrlUtils.isLapinScheme(uri)) {
            return UrlHelper.handleSchemeUri(activity, url, execute);
        }
        if (UrlUtils.isLapinmScheme(uri)) {
            return UrlHelper.handleLapinmUri(activity, url, execute);
        }
        if (UrlUtils.isHttpUri(uri)) {
            // Only an executing call opens anything: a web URL UrlHelper does not claim goes to
            // JumpLinkHelper.openUrl. A web link counts as handled even on a dry run.
            if (execute && !UrlHelper.handleWebUrl(activity, url)) {
                JumpLinkHelper.openUrl(activity, url);
            }
            return true;
        }
        if (url.startsWith("admin://test.mode/")) {
            // A dry run reports false here, so the test-mode link is never counted as handleable
            // without actually being run.
            return execute && TestModeManager.activateFromUrl(activity, url);
        }
        if (UrlUtils.isIthomeScheme(uri)) {
            // A dry run reports true; an executing call reports whether the link could be opened.
            return !execute || UrlHelper.openInIthomeApp(activity, url);
        }
        // Fallback for any other scheme UrlUtils allows: if no installed activity resolves the
        // VIEW intent, it returns false even on a dry run, so startActivity is never called with
        // an intent nothing can receive.
        if (!TextUtils.isEmpty(uri.getScheme()) && UrlUtils.canHandleUri(activity, uri)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                return false;
            }
            if (execute) {
                activity.startActivity(intent);
            }
            return true;
        }
        return false;
    }

    /**
     * Same result as handleScheme for the same arguments.
     */
    public static boolean handleLink(Activity activity, String url, boolean execute) {
        return handleScheme(activity, url, execute);
    }

    /**
     * Reads a lapinlist link (?appinsidepage=lapinlist&title=&api=&listmode=&filter=&header=
     * &remark=&subtitle=) into the list screen's message.
     */
    public static LapinItemListActivity.ListMessage parseListParams(String url) {
        LapinItemListActivity.ListMessage message = new LapinItemListActivity.ListMessage();
        // An empty url gives a message with all defaults untouched.
        if (TextUtils.isEmpty(url)) {
            return message;
        }
        Uri uri = Uri.parse(url);
        // A negative listmode is raised to 0, e.g. listmode=-3 gives mode 0.
        message.setTitle(UrlUtils.getQueryParam(uri, "title"))
                .setApiUrl(UrlUtils.getQueryParam(uri, "api"))
                .setListMode(Math.max(UrlUtils.getIntQueryParam(uri, "listmode"), 0))
                .setFilterEnabled(isTrue(UrlUtils.getQueryParam(uri, "filter")))
                .setHeaderVisible(isTrue(UrlUtils.getQueryParam(uri, "header")))
                .setRemark(UrlUtils.getQueryParam(uri, "remark"));
        message.setSubtitle(UrlUtils.getQueryParam(uri, "subtitle"));
        return message;
    }

    /**
     * Only "1" or "true" in any letter case count; null, "0" and "yes" are false.
     */
    private static boolean isTrue(String value) {
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
