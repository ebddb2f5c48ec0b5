/*
 * Computes the on-screen x and y for a popup anchored to a view. The popup is right-aligned to the
 * screen edge, placed below the anchor when it fits and above it otherwise.
 */
package com.jalvanex.lapin.utils;

import android.view.View;

public class PopupPositionUtils {

    public static int[] calculatePopupPosition(View seatView, View popupView) {
        int[] targetPosition = new int[2];
        int[] seatViewLocation = new int[2];
        seatView.getLocationOnScreen(seatViewLocation);
        int seatViewHeight = seatView.getHeight();
        int screenHeight = StatusBarUtils.getScreenHeight(seatView.getContext());
        int screenWidth = StatusBarUtils.getScreenWidth(seatView.getContext());
        // Measured with unspecified specs so the popup reports its natural size before it is
        // shown.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupViewHeight = popupView.getMeasuredHeight();
        int popupViewWidth = popupView.getMeasuredWidth();
        // True means the popup goes above. For example, with screen height 1920, anchor top 1500
        // and anchor height 100, there are 320 pixels below, so a popup 400 high goes above at y
        // 1100.
        boolean upOrDown = screenHeight - seatViewLocation[1] - seatViewHeight < popupViewHeight;
        if (upOrDown) {
            targetPosition[0] = screenWidth - popupViewWidth;//右边对齐
            targetPosition[1] = seatViewLocation[1] - popupViewHeight;
        } else {
            targetPosition[0] = screenWidth - popupViewWidth;//右边对齐
            targetPosition[1] = seatViewLocation[1] + seatViewHeight;
        }
        return targetPosition;
    }
}
