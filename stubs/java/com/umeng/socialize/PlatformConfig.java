// Stand-in for the Umeng share SDK (not served): platform keys are accepted and unused.
package com.umeng.socialize;

/**
 * Umeng's PlatformConfig keeps these keys for the later share and sign-in calls; this stub drops
 * them.
 */
public class PlatformConfig {
    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setWeixin(String appId, String appSecret) {
    }
}
