/*
 * Renames the SafeClickListener hook: onSafeClick is final and forwards the view straight to
 * onClicked, so subclasses cannot bypass it.
 */
package com.jalvanex.lapin.listener;

import android.view.View;

import com.jalvanex.lapin.callback.SafeClickListener;

/**
 * A SafeClickListener whose users implement onClicked.
 */
public abstract class BaseClickListener extends SafeClickListener {
    @Override
    protected final void onSafeClick(View view) {
        onClicked(view);
    }

    protected abstract void onClicked(View view);
}
