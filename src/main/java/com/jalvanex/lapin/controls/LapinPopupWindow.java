/*
 * Subclass of PopupWindow that adds no behavior of its own.
 */
package com.jalvanex.lapin.controls;

import android.widget.PopupWindow;

public class LapinPopupWindow extends PopupWindow {
}
