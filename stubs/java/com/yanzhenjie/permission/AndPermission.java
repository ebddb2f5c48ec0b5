// Working replacement of yanzhenjie AndPermission 1.x AndPermission (not served): starts permission requests and tells whether a refusal is permanent.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;

import java.util.List;

public class AndPermission {
    private AndPermission() {
    }

    public static Request with(Activity activity) {
        return new Request(activity, activity);
    }

    public static Request with(Fragment fragment) {
        return new Request(fragment.getActivity(), fragment.getActivity());
    }

    public static Request with(android.app.Fragment fragment) {
        return new Request(fragment.getActivity(), fragment.getActivity());
    }

    /** Without an activity nothing can be asked: the request only reports the current state. */
    public static Request with(Context context) {
        return new Request(context, context instanceof Activity ? (Activity) context : null);
    }

    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        for (String permission : deniedPermissions) {
            if (!activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasAlwaysDeniedPermission(Fragment fragment, List<String> deniedPermissions) {
        return hasAlwaysDeniedPermission(fragment.getActivity(), deniedPermissions);
    }

    public static boolean hasAlwaysDeniedPermission(android.app.Fragment fragment, List<String> deniedPermissions) {
        return hasAlwaysDeniedPermission(fragment.getActivity(), deniedPermissions);
    }
}
