/*
 * Wires the fragment's mWebView field to the view with id mWebView under the given root. unbind
 * clears that field and the held target, so the fragment no longer keeps the web view through this
 * object.
 */
package com.jalvanex.lapin.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.base.BaseWebView;

public class ProfileAddressFragment_ViewBinding<T extends ProfileAddressFragment> implements Unbinder {
    protected T target;

    @UiThread
    public ProfileAddressFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mWebView = Utils.findRequiredViewAsType(source, R.id.mWebView, "field 'mWebView'", BaseWebView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mWebView = null;

        this.target = null;
    }
}
