// Working replacement of yanzhenjie AndPermission 1.x Request (not served): asks Android for the missing permissions through a headless fragment and reports to the listener.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Request {
    private static final String TAG = "com.yanzhenjie.permission.Request";
    private final Context context;
    private final Activity activity;
    private int requestCode;
    private String[] permissions = new String[0];
    private RationaleListener rationaleListener;
    private PermissionListener callback;

    Request(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public Request requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Request permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public Request rationale(RationaleListener listener) {
        this.rationaleListener = listener;
        return this;
    }

    public Request callback(PermissionListener callback) {
        this.callback = callback;
        return this;
    }

    public void start() {
        final List<String> denied = denied();
        if (denied.isEmpty() || activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            deliver();
            return;
        }
        boolean showRationale = false;
        for (String p : denied) {
            showRationale |= activity.shouldShowRequestPermissionRationale(p);
        }
        if (showRationale && rationaleListener != null) {
            rationaleListener.showRequestPermissionRationale(requestCode, new Rationale() {
                @Override
                public void cancel() {
                    if (callback != null) {
                        callback.onFailed(requestCode, denied);
                    }
                }

                @Override
                public void resume() {
                    ask(denied);
                }
            });
        } else {
            ask(denied);
        }
    }

    private List<String> denied() {
        List<String> denied = new ArrayList<String>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        return denied;
    }

    void deliver() {
        if (callback == null) {
            return;
        }
        List<String> denied = denied();
        if (denied.isEmpty()) {
            callback.onSucceed(requestCode, Arrays.asList(permissions));
        } else {
            callback.onFailed(requestCode, denied);
        }
    }

    private void ask(List<String> denied) {
        FragmentManager fm = activity.getFragmentManager();
        AskFragment fragment = new AskFragment();
        fragment.request = this;
        fragment.toAsk = denied.toArray(new String[denied.size()]);
        fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    /** Asks once it is attached, hands the answer back to its request and removes itself. */
    public static class AskFragment extends android.app.Fragment {
        Request request;
        String[] toAsk;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(toAsk, request.requestCode & 0xffff);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Request r = request;
            request = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (r != null) {
                r.deliver();
            }
        }
    }
}
