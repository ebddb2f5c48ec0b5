/*
 * Click listener that passes a click on to onSafeClick only when ClickThrottle.canTriggerClick
 * allows it. onClick is final so subclasses cannot skip the check.
 */
package com.jalvanex.lapin.callback;

import android.view.View;

import com.jalvanex.lapin.utils.ClickThrottle;

public abstract class  SafeClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        if (ClickThrottle.canTriggerClick()) {
            onSafeClick(view);
        }
    }

    protected abstract void onSafeClick(View view);
}
