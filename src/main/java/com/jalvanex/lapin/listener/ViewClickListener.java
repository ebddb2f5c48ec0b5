/*
 * Same adapter shape as BaseClickListener: the final onSafeClick forwards the clicked view to
 * onViewClick, the only method subclasses write.
 */
package com.jalvanex.lapin.listener;

import android.view.View;

import com.jalvanex.lapin.callback.SafeClickListener;

/**
 * A SafeClickListener whose users implement onViewClick.
 */
public abstract class ViewClickListener extends SafeClickListener {
    @Override
    protected final void onSafeClick(View view) {
        onViewClick(view);
    }

    protected abstract void onViewClick(View view);
}
