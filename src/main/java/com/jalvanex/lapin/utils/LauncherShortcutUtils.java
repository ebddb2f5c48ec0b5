/*
 * Adds home-screen shortcuts by broadcasting the launcher install-shortcut action, and checks for
 * existing ones by querying the launcher's favorites content provider. Both checks build the
 * provider URI through getFavoritesUri. It first searches installed providers guarded by the
 * legacy launcher READ_SETTINGS permission, then those guarded by the default home app's own
 * READ_SETTINGS permission, and finally falls back to a fixed authority chosen by SDK level. The
 * two checks differ on failure: the title-only check reports true, while the title-and-intent
 * check reports false.
 */
package com.jalvanex.lapin.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

public class LauncherShortcutUtils {

    public final static String installShortcutAction = "com.android.launcher.action.INSTALL_SHORTCUT";

    /**
     * 在桌面增加一个快捷方式
     *
     * @param context
     * @param intent     快捷方式Intent，即点击这个快捷方式要启动的Intent
     * @param title      标题
     * @param duplicate  是否允许创建同名的快捷方式
     * @param shortcutIC 快捷方式图标
     */
    public static void addShortcut(Context context, Intent intent, String title, boolean duplicate, Bitmap shortcutIC) {
        Intent shortcutIntent = new Intent(installShortcutAction);
        shortcutIntent.putExtra("duplicate", duplicate);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, shortcutIC);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        // sendBroadcast returns no result, so the caller cannot tell from here whether a shortcut
        // was created; hasShortcut or hasShortcutByTitle can check afterwards.
        context.sendBroadcast(shortcutIntent);
    }

    /**
     * 获取桌面是否已经有相应名称的快捷图标
     *
     * @param title 标题
     * @return true, 此名称的快捷方式已存在（无论Intent是什么都只通过名称判断，不通过Intent判断）或查询出错；否则false
     */
    public static boolean hasShortcutByTitle(Context context, String title) {
        // On success the try always overwrites this value. An exception leaves it true, so a
        // caller that adds a shortcut only when this returns false adds none when the provider
        // cannot be read.
        boolean isInstallShortcut = true;
        Cursor c = null;
        try {
            final ContentResolver cr = context.getContentResolver();
            Uri uri = getFavoritesUri(context);
            // Matches on the title column alone, so any shortcut with this label counts, whatever
            // it launches.
            c = cr.query(uri, new String[]{"title"}, "title=? ", new String[]{title}, null);
            if (c != null && c.getCount() > 0) {
                isInstallShortcut = true;
            } else {
                isInstallShortcut = false;
            }

            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            isInstallShortcut = true;
        }

        return isInstallShortcut;
    }

    /**
     * 获取桌面是否已经有相应名称和Intent的快捷图标
     *
     * @return true, 此名称及Intent的快捷方式已存在；否则false
     */
    public static boolean hasShortcut(Context context, String title, Intent intent) {
        boolean isInstallShortcut = false;
        Cursor c = null;
        try {
            final ContentResolver cr = context.getContentResolver();
            Uri uri = getFavoritesUri(context);
            // The intent is compared as its toUri(0) string, so a row matches only when its stored
            // intent text is exactly that string; any difference in action, data, component, flags
            // or extras changes the string.
            c = cr.query(uri, new String[]{"title", "intent"}, "title=?  and intent=?", new String[]{title, intent.toUri(0)}, null);
            if (c != null && c.getCount() > 0) {
                isInstallShortcut = true;
            }

            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Unlike hasShortcutByTitle, a failed query counts as no shortcut.
            isInstallShortcut = false;
        }

        return isInstallShortcut;
    }

    /**
     * 获取桌面的favorites的uri
     */
    private static Uri getFavoritesUri(Context context) {
        StringBuilder uriStr = new StringBuilder();
        // First choice is a provider whose read or write permission is the legacy launcher
        // READ_SETTINGS permission.
        String authority = getProviderAuthority(context, "com.android.launcher.permission.READ_SETTINGS");
        if (authority == null || authority.trim().equals("")) {
            // When getLauncherPackageName returns an empty string, the permission searched becomes
            // ".permission.READ_SETTINGS", and the scan still runs.
            String launcher = getLauncherPackageName(context);
            authority = getProviderAuthority(context, launcher + ".permission.READ_SETTINGS");
        }

        uriStr.append("content://");
        // With no authority found, the choice goes by SDK level: below 8 the original launcher
        // settings authority, 8 to 18 launcher2, and 19 and above launcher3. For example, on SDK
        // 23 the result is the launcher3 settings authority followed by /favorites?notify=true.
        if (TextUtils.isEmpty(authority)) {
            if (Build.VERSION.SDK_INT < 8) {
                uriStr.append("com.android.launcher.settings");
            } else if (Build.VERSION.SDK_INT < 19) {
                uriStr.append("com.android.launcher2.settings");
            } else {
                uriStr.append("com.android.launcher3.settings");
            }
        } else {
            uriStr.append(authority);
        }
        uriStr.append("/favorites?notify=true");

        return Uri.parse(uriStr.toString());
    }

    /**
     * 查找读或写权限为指定权限的ContentProvider的authority，找不到时返回空字符串
     */
    private static String getProviderAuthority(Context context, String permission) {
        // Returns an empty string for an empty permission, a null package list, no match or any
        // exception; otherwise the first matching provider across all installed packages wins.
        if (TextUtils.isEmpty(permission)) {
            return "";
        }
        try {
            // GET_PROVIDERS fills PackageInfo.providers, which stays null for packages that
            // declare none, hence the skip below.
            List<PackageInfo> pkginfoList = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
            if (pkginfoList == null) {
                return "";
            }

            for (PackageInfo pkginfo : pkginfoList) {
                ProviderInfo[] providers = pkginfo.providers;
                if (providers == null) {
                    continue;
                }
                for (ProviderInfo provider : providers) {
                    if (permission.equals(provider.readPermission) || permission.equals(provider.writePermission)) {
                        return provider.authority;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    private static String getLauncherPackageName(Context context) {
        // Resolves the activity that handles MAIN with category HOME, which is the default home
        // app.
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        final ResolveInfo res = context.getPackageManager().resolveActivity(intent, 0);
        if (res == null || res.activityInfo == null) {
            return "";
        }
        // A null resolution and one to the "android" package both give an empty string, so
        // getFavoritesUri then searches with an empty prefix rather than a package name.
        if (res.activityInfo.packageName.equals("android")) {
            return "";
        } else {
            return res.activityInfo.packageName;
        }
    }
}
