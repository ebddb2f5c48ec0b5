/*
 * Connects AddressManagerActivity's Butter Knife fields and its add-button handler to views found
 * under the given source view, then clears them in unbind. Each lookup is required and fails with
 * an exception naming the field if the view is missing or of the wrong type.
 */
package com.jalvanex.lapin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;

public class AddressManagerActivity_ViewBinding<T extends AddressManagerActivity> implements Unbinder {
    protected T target;
    /**
     * Held so unbind can detach the click listener.
     */
    private View addButton;

    @UiThread
    public AddressManagerActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
        target.fl_list_container = Utils.findRequiredViewAsType(source, R.id.fl_list_container, "field 'fl_list_container'", FrameLayout.class);
        target.rl_bottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rl_bottom'", RelativeLayout.class);

        addButton =
                Utils.findRequiredView(source, R.id.btn_address_add, "method 'onAddAddress'");
        // The debouncing listener ignores clicks that come in quick succession before calling
        // onAddAddress.
        addButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onAddAddress();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Only one unbind is allowed; a second call throws because target is nulled at the end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.appBar = null;
        target.fl_list_container = null;
        target.rl_bottom = null;

        // Removing the listener stops the button from keeping a reference to the activity.
        addButton.setOnClickListener(null);
        addButton = null;

        this.target = null;
    }
}
