package com.jalvanex.lapin.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.utils.CommonUtils;
import com.yanzhenjie.permission.a_2;
import com.yanzhenjie.permission.e;
import com.yanzhenjie.permission.h;
import com.yanzhenjie.permission.j;
import com.yanzhenjie.permission.k;

import java.util.List;

public class PermissionHelper {
    private static final String TAG = "PermissionHelper";

    public static final int REQUEST_CODE_1 = 100;
    public static final int REQUEST_CODE_2 = 101;
    public static final int REQUEST_CODE_3 = 102;
    public static final int REQUEST_CODE_4 = 103;
    public static final int REQUEST_CODE_5 = 104;
    public static final int REQUEST_CODE_6 = 105;

    public static void requestPermissions(Object ctx, int requestCode, e permissionListener, String permissionRationale, String... permissions) {
        k inst = null; boolean actRationale = true;
        if (ctx instanceof Activity) {
            inst = a_2.a((Activity) ctx);
        } else if (ctx instanceof Fragment) {
            inst = a_2.a((Fragment) ctx);
        } else if (ctx instanceof android.app.Fragment) {
            inst = a_2.a((android.app.Fragment) ctx);
        } else if (ctx instanceof Context) {
            inst = (k) a_2.c((Context) ctx);
            actRationale = false;
        }
        if (inst != null) {
            ((k) inst.b(requestCode).b(permissions))
                    .b(permissionListener);
            if (actRationale) {
                inst.a(buildRationaleListener(ctx, permissionRationale));
            }
            inst.c();
        }
    }

    private static j buildRationaleListener(final Object ctx, final String rationale) {
        return new j() {
            @Override
            public void a(int i, final h h) {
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
                                h.d();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //cancel
                                h.a();
                            }
                        }).create();
                alertDlg.setCanceledOnTouchOutside(false);
                alertDlg.setCancelable(false);
                alertDlg.show();
                alertDlg.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ThemeManager.getInstance().getPrimaryColor());
                alertDlg.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(act.getResources().getColor(R.color.grey_light));
            }
        };
    }

    public static boolean hasPermissions(Object ctx, List<String> permissions) {
        boolean hasPmsn = false;
        if (ctx instanceof Activity) {
            hasPmsn = a_2.a((Activity) ctx, permissions);
        } else if (ctx instanceof Fragment) {
            hasPmsn = a_2.a((Fragment) ctx, permissions);
        } else if (ctx instanceof android.app.Fragment) {
            hasPmsn = a_2.a((android.app.Fragment) ctx, permissions);
        }
        return hasPmsn;
    }
}
