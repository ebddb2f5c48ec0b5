/*
 * Shows toasts of short, long or caller-given duration and keeps the most recent one so
 * cancelToast can dismiss it.
 */
package com.jalvanex.lapin.utils;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

public class ToastUtils {
    private static Toast toast = null;

    private ToastUtils() {
        // Throwing here also blocks instantiation through reflection.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void showShortToast(Context context, @StringRes int toastId) {
        // The text is resolved first, so an unknown resource id throws Resources.NotFoundException
        // before any toast is made.
        showShortToastText(context, context.getResources().getString(toastId));
    }

    public static void showShortToastText(Context context, CharSequence charSequence) {
        // Replaces the stored reference without cancelling the previous toast, so cancelToast
        // reaches only the latest one.
        toast = Toast.makeText(context, charSequence, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showLongToast(Context context, @StringRes int toastId) {
        showLongToastText(context, context.getResources().getString(toastId));
    }

    public static void showLongToastText(Context context, CharSequence charSequence) {
        toast = Toast.makeText(context, charSequence, Toast.LENGTH_LONG);
        toast.show();
    }

    public static void showToastWithDuration(Context context, @StringRes int toastId, int duration) {
        showToastTextWithDuration(context, context.getResources().getString(toastId), duration);
    }

    public static void showToastTextWithDuration(Context context, CharSequence charSequence, int duration) {
        toast = Toast.makeText(context, charSequence, duration);
        toast.show();
    }

    public static void cancelToast() {
        // Does nothing when no toast has been shown yet.
        if (toast != null) {
            toast.cancel();
        }
    }
}
