/*
 * Static helpers grouped by theme: text formatting and validation, device and package queries,
 * intents for opening apps and sharing, dialogs and input, view and bitmap conversion, and small
 * file operations. Most methods catch failures and return a neutral value ("", 0, false or null)
 * instead of throwing, so callers rarely need try blocks; readStreamToString and copyFile are the
 * ones that pass IOException on. The only shared state is finishCallback, which setFinishCallback
 * stores and checkBeforeLogin notifies on failure. Several helpers lean on other classes:
 * SharedPrefUtils for the channel and vibrate settings, ThemeManager for tab colours and
 * LapinApplication.appContext for assets.
 */
package com.jalvanex.lapin.utils;

import android.Manifest;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvanex.lapin.LapinApplication;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.WebBrowserActivity;
import com.jalvanex.lapin.entity.ReferencePassEntity;
import com.jalvanex.lapin.helper.ThemeManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shared static helpers: dialogs, keyboard, clipboard, versions, validators, bitmaps and files.
 */
public class CommonUtils {

    /**
     * Result of openSchemeOrApp: whether the app is installed and whether the link was opened.
     */
    public interface ResultCallback {
        /**
         * openSchemeOrApp never reports handled as true when installed is false, since it tries
         * nothing for a missing package.
         */
        void onResult(boolean installed, boolean handled);
    }

    /**
     * Static and app-wide: set by setFinishCallback, notified only when checkBeforeLogin finds no
     * network, and kept until replaced.
     */
    private static com.jalvanex.lapin.callback.ResultCallback finishCallback;

    // ---- text ----

    public static String md5(String text) {
        // null is hashed as the empty string rather than failing.
        if (text == null) text = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Hashing the UTF-8 bytes makes non-ASCII text hash the same way on every device,
            // whatever the default charset.
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Each byte becomes two lowercase hex digits, so a successful result is always 32
                // characters long.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, such as a missing digest algorithm, yields "" instead of an exception.
            return "";
        }
    }

    /**
     * Matches a literal backslash, 'u' and exactly four hex digits; escapes with fewer digits are
     * left untouched.
     */
    private static final Pattern UNICODE_ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    /**
     * Turns \\uXXXX escapes into their characters; null gives "".
     */
    public static String unescapeUnicode(String text) {
        if (text == null) return "";
        Matcher matcher = UNICODE_ESCAPE.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            char c = (char) Integer.parseInt(matcher.group(1), 16);
            // quoteReplacement stops a produced "$" or "\" from being read as a group reference or
            // escape by appendReplacement.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(c)));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * "2019-05-06 12:34:56" becomes "2019-05-06 12:34": the seconds and an ISO "T" are dropped.
     */
    public static String trimDateString(String date) {
        if (TextUtils.isEmpty(date)) return "";
        // Every 'T' in the text is replaced, e.g. an input shaped yyyy-MM-ddTHH:mm:ss.SSS becomes
        // yyyy-MM-dd HH:mm:ss.SSS.
        String result = date.replace('T', ' ');
        int dot = result.indexOf('.');
        // Everything from the first '.' on is cut, leaving yyyy-MM-dd HH:mm:ss; a '.' at index 0
        // is left alone.
        if (dot > 0) result = result.substring(0, dot);
        // Only a trailing h:mm:ss or hh:mm:ss loses its seconds; a value ending in hh:mm or a
        // plain date is returned unchanged.
        if (result.matches(".*\\d{1,2}:\\d{2}:\\d{2}$")) {
            result = result.substring(0, result.lastIndexOf(':'));
        }
        return result;
    }

    public static String maskPhone(String phone) {
        // null and strings shorter than 7 come back unchanged; otherwise the first 3 and last 4
        // characters frame "****", e.g. "13812345678" becomes "138****5678".
        if (phone == null || phone.length() < 7) return phone;
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    public static String formatDecimal(double value) {
        // At most two decimals with trailing zeros dropped: 3.0 gives "3" and 3.456 gives "3.46";
        // the default locale's decimal separator is used.
        return new DecimalFormat("0.##").format(value);
    }

    public static int parseIntOrDefault(String text, int defaultValue) {
        try {
            // Surrounding spaces are allowed (" 42 " gives 42); null, "4.2" or a value beyond int
            // range return defaultValue.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * "#RRGGBB", "#AARRGGBB" or the same without "#"; 0 when it does not parse.
     */
    public static int parseColorHex(String hex) {
        if (TextUtils.isEmpty(hex)) return 0;
        try {
            // A missing "#" is added, e.g. "ff0000" becomes "#ff0000"; colour names fail once
            // prefixed and give 0, which is also what fully transparent black parses to.
            return Color.parseColor(hex.startsWith("#") ? hex : "#" + hex);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Price text whose currency sign and decimals are drawn smaller than the integer part.
     */
    public static SpannableString toPriceSpannable(String price) {
        if (price == null) price = "";
        SpannableString sp = new SpannableString(price);
        for (int i = 0; i < price.length(); i++) {
            char c = price.charAt(i);
            // Both the half-width and the full-width yen sign are shrunk, wherever they appear in
            // the text.
            if (c == '¥' || c == '￥') {
                sp.setSpan(new RelativeSizeSpan(0.75f), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        int dot = price.lastIndexOf('.');
        // Only the last '.' counts, and it must be followed by a digit: "¥12.50" shrinks ".50",
        // while "12." keeps full size.
        if (dot >= 0 && dot < price.length() - 1 && Character.isDigit(price.charAt(dot + 1))) {
            sp.setSpan(new RelativeSizeSpan(0.75f), dot, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }

    public static SpannableString toPriceSpannableWithStrike(String price, boolean strike) {
        SpannableString sp = toPriceSpannable(price);
        // The strike covers the whole text, including the shrunk parts; empty text gets no span.
        if (strike && sp.length() > 0) {
            sp.setSpan(new StrikethroughSpan(), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }

    /**
     * Shows the comment's tail (client) text in the held TextView; an empty tail hides it.
     */
    public static void setTailText(ReferencePassEntity<TextView> ref, String tail, int client, Context context, boolean showIcon) {
        // When the reference holds no view, the call does nothing.
        TextView tv = ref.get();
        if (tv == null) return;
        // Compound drawables are removed on every call, so none from an earlier call stays on the
        // view.
        tv.setCompoundDrawables(null, null, null, null);
        if (TextUtils.isEmpty(tail)) {
            tv.setText("");
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(unescapeUnicode(tail));
            tv.setVisibility(View.VISIBLE);
        }
    }

    // ---- validators ----

    public static boolean isPhoneNumber(String text) {
        // Exactly 11 digits beginning with 1, e.g. "13812345678"; a "+86" prefix, spaces or dashes
        // fail.
        return text != null && text.matches("^1\\d{10}$");
    }

    public static boolean isEmail(String text) {
        // The domain needs at least one dot, so "a@b" fails and "a.b+c@x-y.com" passes; \w here
        // means ASCII letters, digits and '_'.
        return text != null && text.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    public static boolean isQqNumber(String text) {
        // 5 to 12 digits with no leading zero: "10000" passes, while "01234" and "1234" fail.
        return text != null && text.matches("^[1-9]\\d{4,11}$");
    }

    /**
     * Nickname: 2 to 20 Chinese characters, letters, digits, "_" or "-".
     */
    public static boolean isValidName(String text) {
        return text != null && text.matches("^[\\u4e00-\\u9fa5A-Za-z0-9_-]{2,20}$");
    }

    public static boolean isInteger(String text) {
        // Any number of digits with an optional minus passes, so "99999999999" is accepted even
        // though Integer.parseInt throws on it.
        return text != null && text.matches("^-?\\d+$");
    }

    /**
     * A number not below zero, with an optional decimal part.
     */
    public static boolean isDecimal(String text) {
        // "12" and "12." pass; ".5", "-1" and "1e3" fail.
        return text != null && text.matches("^\\d+(\\.\\d*)?$");
    }

    public static boolean isMiui() {
        try {
            BuildProp prop = BuildProp.getInstance();
            // Any one of the three properties being present is enough; an IOException from
            // BuildProp means false.
            return prop.getProp("ro.miui.ui.version.code") != null
                    || prop.getProp("ro.miui.ui.version.name") != null
                    || prop.getProp("ro.miui.internal.storage") != null;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isXiaomi() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * TIM is installed and QQ is not.
     */
    public static boolean isTimOnly(Context context) {
        return isPackageInstalled(context, "com.tencent.tim") && !isPackageInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isTalkBackEnabled(Activity activity) {
        AccessibilityManager am = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (am == null || !am.isEnabled()) return false;
        List<AccessibilityServiceInfo> services = am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN);
        // True when touch exploration is on or at least one spoken-feedback service is enabled; a
        // missing or disabled manager already gave false above.
        return am.isTouchExplorationEnabled() || (services != null && !services.isEmpty());
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Any lookup failure, normally NameNotFoundException, counts as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String permission, int requestCode) {
        // The outcome arrives in the activity's onRequestPermissionsResult with this requestCode.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    // ---- app and versions ----

    public static String getVersionName(Context context) {
        try {
            // Any failure gives "" here, as it gives 0 in getVersionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The version name; with trim, a suffix after a space or "-" (e.g. "3.7.8-debug") is cut.
     */
    public static String getVersionNameTrimmed(Context context, boolean trim) {
        String name = getVersionName(context);
        if (trim && name != null) {
            name = name.trim();
            // A space is looked for first and a '-' only when there is no space: "3.7.8 beta-1"
            // and "3.7.8-debug" both give "3.7.8".
            int cut = name.indexOf(' ');
            if (cut < 0) cut = name.indexOf('-');
            // cut must be above 0, so a name starting with '-' is kept whole.
            if (cut > 0) name = name.substring(0, cut);
        }
        return name;
    }

    public static String getAndroidVersionName() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The channel saved under "channelName", else the manifest's UMENG_CHANNEL (then saved).
     */
    public static String getCachedChannelName(Context context) {
        // A cached value wins, so the manifest is read only until a channel has been found and
        // saved.
        String channel = (String) SharedPrefUtils.getSharedPref(context, SharedPrefUtils.channelNameKey, "");
        if (TextUtils.isEmpty(channel)) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                    // String.valueOf is needed because Android stores numeric meta-data values as
                    // numbers rather than strings.
                    channel = String.valueOf(info.metaData.get("UMENG_CHANNEL"));
                    // When the meta-data is missing nothing is saved, so later calls look it up
                    // again and return the default.
                    SharedPrefUtils.putSharedPref(context, SharedPrefUtils.channelNameKey, channel);
                }
            } catch (Exception ignored) {
            }
        }
        return channel;
    }

    /**
     * The package of an installed app store that opens market:// links; "" when there is none.
     */
    public static String getMarketPackage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        List<android.content.pm.ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, 0);
        if (apps == null || apps.isEmpty()) return "";
        // Takes the first activity the package manager returns; with several stores installed,
        // that order decides which one.
        return apps.get(0).activityInfo.packageName;
    }

    /**
     * Version name, version code and channel, e.g. "3.7.8_378_official".
     */
    public static String getBuildInfo(Context context) {
        // A failed lookup shows as "" or 0 in its part, e.g. a missing channel leaves the string
        // ending in "_".
        return getVersionName(context) + "_" + getVersionCode(context) + "_" + getCachedChannelName(context);
    }

    public static boolean launchPackage(Context context, String packageName) {
        try {
            // No launcher activity gives a null intent and false; a failing start is also false.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) return false;
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens url in the app packageName when it is installed, else fallbackUrl in the in-app browser.
     */
    public static void openSchemeOrApp(final Activity activity, String packageName, String url, final String fallbackUrl) {
        openSchemeOrApp(activity, packageName, url, new ResultCallback() {
            @Override
            public void onResult(boolean installed, boolean handled) {
                // installed is ignored here: only an unhandled link with a non-empty fallback
                // opens the in-app browser.
                if (!handled && !TextUtils.isEmpty(fallbackUrl)) {
                    WebBrowserActivity.open(activity, fallbackUrl);
                }
            }
        });
    }

    public static void openSchemeOrApp(Context context, String packageName, String url, ResultCallback callback) {
        boolean installed = isPackageInstalled(context, packageName);
        boolean handled = false;
        if (installed) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // setPackage limits the link to that app, and NEW_TASK lets a non-Activity context
                // start it.
                intent.setPackage(packageName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                handled = true;
            } catch (Exception e) {
                // When no activity in the app accepts the link, the app is simply launched, and
                // handled tells whether that worked.
                handled = launchPackage(context, packageName);
            }
        }
        // The callback runs synchronously on the calling thread, after the attempt.
        if (callback != null) callback.onResult(installed, handled);
    }

    public static void shareApp(Activity activity) {
        String name = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, name);
        intent.putExtra(Intent.EXTRA_TEXT, name + " market://details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, "推荐给好友"));
    }

    /**
     * Check run before any login: a login needs the network. The outcome goes to callback, and a
     * failure also to the callback set by setFinishCallback.
     */
    public static void checkBeforeLogin(Activity activity, com.jalvanex.lapin.callback.ResultCallback callback) {
        if (NetworkUtils.isNetworkConnected(activity)) {
            // Both outcomes pass null as the result value.
            if (callback != null) callback.onSuccess(null);
        } else {
            Toast.makeText(activity, "请连接网络后登录", Toast.LENGTH_SHORT).show();
            if (callback != null) callback.onFailure(null);
            // finishCallback hears only failures, after the per-call callback.
            if (finishCallback != null) finishCallback.onFailure(null);
        }
    }

    public static void setFinishCallback(Activity activity, com.jalvanex.lapin.callback.ResultCallback callback) {
        // Replaces any earlier callback; passing null stops checkBeforeLogin from notifying one.
        finishCallback = callback;
    }

    public static String buildAvatarUrl(int userId, Context context) {
        return "https://my.account.example/avatar/" + userId + ".jpg";
    }

    // ---- dialogs, keyboard, clipboard, feedback ----

    public static AlertDialog.Builder createDefaultAlertBuilder(Context context) {
        return new AlertDialog.Builder(context, R.style.AlertDialogStyle);
    }

    public static AlertDialog.Builder createDialogBuilder(Context context) {
        // Same builder as createDefaultAlertBuilder, with the AlertDialogStyle theme.
        return createDefaultAlertBuilder(context);
    }

    /**
     * A ProgressDialog in the day or night style of the "nightMode" preference.
     */
    public static ProgressDialog createProgressDialog(Activity activity) {
        // Reads the default preferences through the application context; a missing "nightMode"
        // counts as day.
        boolean night = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).getBoolean("nightMode", false);
        return new ProgressDialog(activity, night ? R.style.progressDialog_night : R.style.progressDialog);
    }

    public static void hideSoftInput(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        // Without a view the activity's focused view is used; a non-Activity context or no focus
        // means nothing is hidden.
        if (view == null && context instanceof Activity) view = ((Activity) context).getCurrentFocus();
        if (view != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null || view == null) return;
        // Focus is requested first because the input method opens only for the focused view.
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void copyToClipboard(Context context, String text) {
        copyTextToClipboardLabeled(context, text);
    }

    public static void copyTextToClipboardLabeled(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is stored under the label "text".
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static String getClipboardText(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // null when the clipboard service, a clip or an item is missing.
        if (cm == null || !cm.hasPrimaryClip() || cm.getPrimaryClip().getItemCount() == 0) return null;
        // coerceToText turns URI and intent items into text as well as plain-text ones.
        CharSequence text = cm.getPrimaryClip().getItemAt(0).coerceToText(context);
        return text == null ? null : text.toString();
    }

    /**
     * A short vibration, unless the "vibrate" preference is off.
     */
    public static void vibrateShort(Context context) {
        // The preference defaults to true, so vibration stays on until the setting is stored as
        // false.
        if (!(Boolean) SharedPrefUtils.getSharedPref(context, SharedPrefUtils.vibrateKey, true)) return;
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 30 ms; devices without a vibrator are skipped.
        if (vibrator != null && vibrator.hasVibrator()) vibrator.vibrate(30);
    }

    // ---- sizes and views ----

    public static int dpToPx(Context context, float dp) {
        // Truncates toward zero: 1 dp at density 1.5 is 1.5 px and returns 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int pxToDp(Context context, float px) {
        // Rounds to nearest: 3 px at density 2 is 1.5 dp and returns 2.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtils.getStatusBarHeight(context);
    }

    public static void setGradientBackground(View view, int startColor, int endColor) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
        Drawable old = view.getBackground();
        // Corners are rounded to half the height only when the old background was already a
        // GradientDrawable; before layout the height is 0 and the corners stay square.
        if (old instanceof GradientDrawable) {
            drawable.setCornerRadius(view.getHeight() / 2f);
        }
        view.setBackground(drawable);
    }

    /**
     * The tab strip of a TabLayout in the theme's colour.
     */
    public static void styleTabLayout(Context context, ViewPager viewPager, TabLayout tabLayout) {
        int primary = ThemeManager.getInstance().getPrimaryColor();
        tabLayout.setSelectedTabIndicatorColor(primary);
        tabLayout.setTabTextColors(ThemeManager.getInstance().getCoreTextColor(context), primary);
        // setupWithViewPager is called only while the strip has no tabs, so restyling a TabLayout
        // that is already set up keeps its tabs.
        if (tabLayout.getTabCount() == 0 && viewPager != null) tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * A TabLayout on the theme's colour: the bar takes the primary colour, tabs are white.
     */
    public static void styleTabLayoutThemed(Context context, ViewPager viewPager, TabLayout tabLayout) {
        tabLayout.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        // Unselected tabs use white at alpha 0xB3 and the selected tab opaque white.
        tabLayout.setTabTextColors(0xB3FFFFFF, Color.WHITE);
        if (tabLayout.getTabCount() == 0 && viewPager != null) tabLayout.setupWithViewPager(viewPager);
    }

    // ---- bitmaps ----

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) return null;
        // Scales with filtering to exactly width by height, ignoring the aspect ratio; null stays
        // null.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) return null;
        // A BitmapDrawable's own bitmap is returned rather than a new drawing.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1 and are drawn at 1 by 1, so createBitmap
        // still gets valid dimensions.
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Draws the laid-out view into a bitmap; without transparent the background is white.
     */
    public static Bitmap getViewBitmap(View view, boolean transparent) {
        // A view that is not yet laid out has zero size and gives null.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (!transparent) canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    public static byte[] bitmapToPng(Bitmap bitmap) {
        return compressBitmap(bitmap, Bitmap.CompressFormat.PNG);
    }

    public static byte[] compressBitmap(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 applies to lossy formats such as JPEG; PNG ignores it.
        bitmap.compress(format, 90, out);
        return out.toByteArray();
    }

    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        if (bitmap == null) return null;
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        // The shader is shifted to centre the crop: a 200 by 100 bitmap gives size 100 and a shift
        // of -50, 0, so the middle square is drawn.
        matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    public static String generateImageFileName() {
        // Millisecond timestamp shaped IMG_yyyyMMdd_HHmmss_SSS.png; Locale.CHINA keeps the digits
        // ASCII, and two calls within one millisecond give the same name.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date()) + ".png";
    }

    // ---- files and assets ----

    public static String readAssetText(String path) {
        try {
            // Needs LapinApplication.appContext to be set; a missing asset or a read error gives
            // "".
            return readStreamToString(LapinApplication.appContext.getAssets().open(path));
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Reads the whole stream as UTF-8 in 4096-char chunks; the stream is closed in every case,
     * even on failure, so the caller must not reuse it.
     */
    public static String readStreamToString(InputStream in) throws IOException {
        try {
            Reader reader = new InputStreamReader(in, "UTF-8");
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            int n;
            while ((n = reader.read(buf)) != -1) {
                sb.append(buf, 0, n);
            }
            return sb.toString();
        } finally {
            in.close();
        }
    }

    public static long getFileSize(File file) {
        // A null or missing file counts as 0 bytes.
        return file != null && file.exists() ? file.length() : 0;
    }

    public static int getFileSizeKb(String path) {
        // Integer division rounds down: 1500 bytes give 1, and anything under 1024 gives 0.
        return (int) (getFileSize(new File(path)) / 1024);
    }

    public static boolean fileExists(String path) {
        // An empty or null path is false without touching the file system.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) return false;
        File file = new File(path);
        // false when the path is empty, nothing exists there or File.delete fails, which includes
        // non-empty directories.
        return file.exists() && file.delete();
    }

    public static void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        // dst is created or truncated before copying; both streams are closed in finally.
        OutputStream out = new FileOutputStream(dst);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    public static String getAppFilesDirPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static void scanMediaFile(Context context, String path) {
        // No MIME type and no completion callback are given, and the application context is passed
        // rather than the caller's.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }
}
