/*
 * Wires the six address-row widgets of an AddressItemViewProvider.ViewHolder to the views found in
 * its inflated row, and clears them again in unbind. The constructor does every lookup at once.
 * unbind may run only once per instance, because it drops its own target reference.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.jalvanex.lapin.R;

public class AddressItemViewProvider$ViewHolder_ViewBinding<T extends AddressItemViewProvider.ViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public AddressItemViewProvider$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup is required: if the id is missing or the view has another class,
        // construction stops with an error that uses the quoted field description.
        target.cb_item_state = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.cb_item_state, "field 'cb_item_state'", CheckBox.class);
        target.tv_address_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_address_name, "field 'tv_address_name'", TextView.class);
        target.tv_address_phone = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_address_phone, "field 'tv_address_phone'", TextView.class);
        target.tv_address_content = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_address_content, "field 'tv_address_content'", TextView.class);
        target.tv_address_default = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_address_default, "field 'tv_address_default'", TextView.class);
        target.iv_edit = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_edit, "field 'iv_edit'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.cb_item_state = null;
        target.tv_address_name = null;
        target.tv_address_phone = null;
        target.tv_address_content = null;
        target.tv_address_default = null;
        target.iv_edit = null;

        this.target = null;
    }
}
