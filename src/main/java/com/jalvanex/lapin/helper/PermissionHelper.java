/*
 * Wraps AndPermission so callers may pass an Activity, support Fragment, platform Fragment or
 * plain Context as an Object. requestPermissions picks the matching AndPermission entry point and
 * attaches the result listener. Except for a plain Context, it also attaches a rationale dialog
 * from buildRationaleListener that resumes or cancels the pending request. hasPermissions asks the
 * same library about permanently denied permissions.
 */
package com.jalvanex.lapin.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.utils.CommonUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.yanzhenjie.permission.Request;

import java.util.List;

public class PermissionHelper {
    private static final String TAG = "PermissionHelper";

    /**
     * AndPermission passes the request code back to the PermissionListener, so one listener can
     * tell requests apart.
     */
    public static final int REQUEST_CODE_1 = 100;
    public static final int REQUEST_CODE_2 = 101;
    public static final int REQUEST_CODE_3 = 102;
    public static final int REQUEST_CODE_4 = 103;
    public static final int REQUEST_STORAGE = 104;
    public static final int REQUEST_CAMERA = 105;

    public static void requestPermissions(Object ctx, int requestCode, PermissionListener permissionListener, String permissionRationale, String... permissions) {
        Request inst = null; boolean actRationale = true;
        if (ctx instanceof Activity) {
            inst = AndPermission.with((Activity) ctx);
        } else if (ctx instanceof Fragment) {
            inst = AndPermission.with((Fragment) ctx);
        } else if (ctx instanceof android.app.Fragment) {
            inst = AndPermission.with((android.app.Fragment) ctx);
        } else if (ctx instanceof Context) {
            // Checked last because an Activity is also a Context; placed earlier, this branch
            // would catch Activities and drop their rationale dialog.
            inst = AndPermission.with((Context) ctx);
            actRationale = false;
        }
        // Any other object, or null, leaves inst null, and the request is skipped without calling
        // the listener.
        if (inst != null) {
            inst.requestCode(requestCode).permission(permissions)
                    .callback(permissionListener);
            if (actRationale) {
                inst.rationale(buildRationaleListener(ctx, permissionRationale));
            }
            inst.start();
        }
    }

    private static RationaleListener buildRationaleListener(final Object ctx, final String rationale) {
        return new RationaleListener() {
            @Override
            public void showRequestPermissionRationale(int i, final Rationale h) {
                // An unattached Fragment returns null from getActivity, in which case no dialog is
                // shown.
                Activity act = null;
                if (ctx instanceof Activity) {
                    act = (Activity) ctx;
                } else if (ctx instanceof Fragment) {
                    act = ((Fragment) ctx).getActivity();
                } else if (ctx instanceof android.app.Fragment) {
                    act = ((android.app.Fragment) ctx).getActivity();
                }
                if (act == null) {
                    return;
                }
                AlertDialog alertDlg = CommonUtils.createDefaultAlertBuilder(act)
                        .setTitle(R.string.tip)
                        .setMessage(rationale)
                        .setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //execute
                                h.resume();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //cancel
                                h.cancel();
                            }
                        }).create();
                // Back-press and outside touches are disabled, so the dialog closes only through a
                // button, and each button calls resume or cancel.
                alertDlg.setCanceledOnTouchOutside(false);
                alertDlg.setCancelable(false);
                alertDlg.show();
                // Colours are set after show() because getButton returns the buttons only once the
                // dialog has been shown.
                alertDlg.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ThemeManager.getInstance().getPrimaryColor());
                alertDlg.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(act.getResources().getColor(R.color.grey_light));
            }
        };
    }

    /**
     * Returns true when any listed permission is always denied, as reported by
     * hasAlwaysDeniedPermission; a plain Context or any other object gives false.
     */
    public static boolean hasPermissions(Object ctx, List<String> permissions) {
        boolean hasPmsn = false;
        if (ctx instanceof Activity) {
            hasPmsn = AndPermission.hasAlwaysDeniedPermission((Activity) ctx, permissions);
        } else if (ctx instanceof Fragment) {
            hasPmsn = AndPermission.hasAlwaysDeniedPermission((Fragment) ctx, permissions);
        } else if (ctx instanceof android.app.Fragment) {
            hasPmsn = AndPermission.hasAlwaysDeniedPermission((android.app.Fragment) ctx, permissions);
        }
        return hasPmsn;
    }
}
