/*
 * Each switch check change first triggers a short vibration on the switch's context, then passes
 * the switch and new state to subclasses.
 */
package com.jalvanex.lapin.callback;

import com.jalvanex.lapin.controls.SwitchPlus;
import com.jalvanex.lapin.utils.CommonUtils;

public abstract class SwitchCheckListener implements SwitchPlus.OnSwitchCheckedListener {
    @Override
    public final void onCheckedChanged(SwitchPlus mButtonView, boolean checked) {
        CommonUtils.vibrateShort(mButtonView.getContext());
        onSwitchChanged(mButtonView, checked);
    }

    protected abstract void onSwitchChanged(SwitchPlus mButtonView, boolean checked);
}
