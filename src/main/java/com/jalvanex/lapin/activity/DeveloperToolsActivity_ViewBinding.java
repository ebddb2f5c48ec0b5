/*
 * ButterKnife binding for DeveloperToolsActivity. The constructor looks up the four annotated
 * views and writes them into the activity's fields. It then attaches a debouncing click listener
 * to each of the four clickable rows, and each listener calls the matching activity method. The
 * binding keeps those four rows so unbind can detach their listeners. unbind also nulls the
 * activity's fields and its own target. The binding is single use: a second unbind throws.
 */
package com.jalvanex.lapin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;

public class DeveloperToolsActivity_ViewBinding<T extends DeveloperToolsActivity> implements Unbinder {
    /**
     * Cleared by unbind; null marks the binding as already released.
     */
    protected T target;

    private View debugModeView;
    private View schemeView;
    private View jssdkView;
    private View deviceIdView;
    @UiThread
    public DeveloperToolsActivity_ViewBinding(final T target, View source) {
        this.target = target;
        // Required lookups throw if the id is missing or the view has another type, and the quoted
        // name appears in the message.
        target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tv_debug_mode = Utils.findRequiredViewAsType(source, R.id.tv_debug_mode, "field 'tv_debug_mode'", TextView.class);
        target.tv_deviceId = Utils.findRequiredViewAsType(source, R.id.tv_deviceId, "field 'tv_deviceId'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.rl_debug_mode, "method 'debug'");
        debugModeView = view;
        // The debouncing listener drops repeat clicks that arrive before the first one is handled,
        // so a double tap toggles debug mode only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.debug();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_test_scheme, "method 'scheme'");
        schemeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.scheme();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_test_jssdk, "method 'jssdk'");
        jssdkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.jssdk();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_test_deviceId, "method 'deviceId'");
        deviceIdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deviceId();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local so that the null check and the field clears all use one value.
        final T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.appBar = null;
        target.toolbar = null;
        target.tv_debug_mode = null;
        target.tv_deviceId = null;
        // Each listener captures the activity, so removing the listeners lets the activity be
        // released even if the views live on.
        debugModeView.setOnClickListener(null);
        debugModeView = null;
        schemeView.setOnClickListener(null);
        schemeView = null;
        jssdkView.setOnClickListener(null);
        jssdkView = null;
        deviceIdView.setOnClickListener(null);
        deviceIdView = null;

        this.target = null;
    }
}
