/*
 * Stores app settings in one private SharedPreferences file named by shareDataKey and holds the
 * key names for its entries. putSharedPref picks the typed editor call from the runtime type of
 * the value. getSharedPref picks the typed getter from the runtime type of the default, so the
 * type used when reading must match the type last written under that key. Every write goes through
 * ApplyCompat, which uses the asynchronous apply when the platform has it and commit otherwise.
 */
package com.jalvanex.lapin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class SharedPrefUtils {
    /**
     * This is the file name, not an entry key; every method here opens this same file in
     * MODE_PRIVATE.
     */
    public static final String shareDataKey = "share_data"; // 默认sharepreferences文件名

    /**
     * Keys from here down name entries inside that file; the type of each value is set only by
     * what callers write and read under it.
     */
    public static final String tboKey = "tbo";
    public static final String tbtKey = "tbt";

    public static final String activityShowKey = "activityShow";//活动显示
    public static final String uplatestKey = "uplatest";
    public static final String channelNameKey = "channelName";
    public static final String digCouponHashKey = "digCouponHash";
    public static final String testModeHashKey = "testModeHash";
    public static final String bigImageOn3G4GKey = "3G4GUseBigImage";//3g4g时是否使用大图
    public static final String swipeTypeKey = "swipetype";//左滑右滑
    public static final String deviceNameKey = "deviceName";
    public static final String refuseBasicPermissionKey = "refuseBasicPermission";

    public static final String colorPrimaryKey = "colorPrimary";
    public static final String colorPrimaryDarkKey = "colorPrimaryDark";
    public static final String colorAccentKey = "colorAccent";
    public static final String userRecentColorsKey = "userRecentColors";
    public static final String useAvatarColorThemeKey = "useAvatarColorTHEME";
    public static final String fontFileNameKey = "fontFileName";
    public static final String ignoreShareAuthInfoKey = "ignoreShareAuthInfo";

    public static final String timeLastShowFloatbtnKey = "timeLastShowFloatbtn";
    public static final String promotionActivityIdKey = "promotionActivityId";
    public static final String promotionActivityTimeKey = "promotionActivityTime";

    public static final String vibrateKey = "vibrate";

    public static final String lapinCardCssTimestampKey = "lapinCardCssTimestamp";
    public static final String mallDetailCssTimestampKey = "mallDetailCssTimestamp";

    public static final String productKey = "ProductKey";
    public static final String productWordKey = "ProductWordKey";
    public static final String accountKey = "account";
    public static final String fubaoKey = "FubaoKey";
    public static final String fubaoWordKey = "FubaoWordKey";
    public static final String haitaoKey = "HaitaoKey";
    public static final String mallKey = "MallKey";
    public static final String mallWordKey = "MallWordKey";

    public static final String alreadyEditLapinColumnKey = "alreadyEditLapinColumn";
    public static final String userSectionsKey = "user_sections";
    public static final String userSectionsAllKey = "user_sections_all";
    public static final String alreadyEditFubaoColumnKey = "alreadyEditFubaoColumn";
    public static final String userSectionsFubaoKey = "user_sections_fubao";
    public static final String userSectionsAllFubaoKey = "user_sections_all_fubao";

    public static final String privacyPolicyTypeKey = "privacyPolicyType";
    public static final String key376 = "376";

    public static final String cloudCoinRuleKey = "cloud_coinrule";

    public static final String autoHideAppbarAndBottomBarKey = "autoHideAppbarAndBottomBar";

    public static final String userCenterDeviceKey = "userCenterDevice";
    public static final String modifyingDeviceKey = "modifyingDevice";
    public static final String apirKey = "apir";
    public static final String gestureKey = "gesture";

    public static final String splashTestKey = "splashTest";//测试页面

    public static final String mallDataKey = "mallData";

    public static final String passwordKey = "password";//密码
    public static final String appThemeKey = "appTheme";//模式切换

    public static final String openIthomeKey = "openIthome";//打开IT之家
    public static final String openTmallKey = "openTmall";//打开天猫
    public static final String receivePushKey = "receivePush";//是否接收推送
    public static final String enablePushTipCancelKey = "enablePushTipCancel";//是否取消开启推送的提示
    public static final String pushTypeKey = "pushType";//推送方式

    public static final String pushAliasKey = "pushAlias";//推送的别名

    //授权淘宝
    public static final String authoTaobaoKey = "authoTaobao";

    public static final String accountTypeKey = "accountType";//账户类型

    public static final String hwpushTokenKey = "hwpushToken";//华为推送token

    public static final String huaweiTokenTimeKey = "huaweiTokenTime";//华为推送token记录时间

    public static final String autoGetCouponKey = "autoGetCoupon";//自动领取优惠券
    public static final String autoJumpCouponKey = "autoJumpCoupon";
    public static final String taobaoOrTmallKey = "taobaoOrTmall";

    public static final String navClickSoundKey = "navClickSound";
    public static final String navClickSoundVolKey = "navClickSoundVol";
    public static final String pullRefreshSoundKey = "pullRefreshSound";
    public static final String pullRefreshSoundVolKey = "pullRefreshSoundVol";
    public static final String soundSendKey = "soundSend";
    public static final String soundSendVolKey = "soundSendVol";

    public static final String creatShortCutKey = "creatShortCut";
    public static final String listStyleKey = "listStyle";
    public static final String changedListStyleKey = "changedListStyle";

    /**
     * Not final, unlike the keys above, so it can be reassigned at run time.
     */
    public static String taobao = "taobao";

    public static void putSharedPref(Context context, String key, Object value) {
        SharedPreferences sp = context.getSharedPreferences(shareDataKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Types are checked in this order. A value of any other type, such as Double, is stored as
        // its toString() text. A null value fails every instanceof and throws NullPointerException
        // at toString().
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
        ApplyCompat.applyOrCommit(editor);
    }

    /**
     * The default's runtime type picks both the getter and the boxed return type; for example, a
     * default of 0.02f returns a Float. A default of any other type, or null, returns null without
     * reading. If the stored entry's type differs from the default's, SharedPreferences throws
     * ClassCastException.
     */
    public static Object getSharedPref(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(shareDataKey, Context.MODE_PRIVATE);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else {
            return null;
        }
    }

    public static void removeSharedPref(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(shareDataKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        ApplyCompat.applyOrCommit(editor);
    }

    /**
     * Clears every entry in the file, including those under keys not listed in this class.
     */
    public static void clearSharedPref(Context context) {
        SharedPreferences sp = context.getSharedPreferences(shareDataKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        ApplyCompat.applyOrCommit(editor);
    }

    public static boolean containsSharedPref(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(shareDataKey, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * Values come back boxed in the types they were written with, for example Integer, Boolean or
     * String.
     */
    public static Map<String, ?> getAllSharedPref(Context context) {
        SharedPreferences sp = context.getSharedPreferences(shareDataKey, Context.MODE_PRIVATE);
        return sp.getAll();
    }

    public static class ApplyCompat {
        /**
         * Looked up once when ApplyCompat is first loaded; null means Editor has no apply method,
         * so every write commits instead.
         */
        private final static Method applyMethod = createApplyMethod();

        private static Method createApplyMethod() {
            try {
                // The lookup uses reflection so this class still loads where Editor lacks apply.
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                return null;
            }
        }

        public static void applyOrCommit(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    // apply returns at once and writes to disk in the background; on success this
                    // call returns without also committing.
                    applyMethod.invoke(editor);

                    return;
                }
            } catch (IllegalArgumentException e) {

            } catch (InvocationTargetException e) {

            } catch (IllegalAccessException e) {
            }
            // Reached when apply is missing or its reflective call throws one of the three caught
            // exceptions; commit writes synchronously.
            editor.commit();
        }
    }
}
