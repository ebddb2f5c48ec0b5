/*
 * Connects ProfilePassFragment's annotated fields to views in the inflated layout. The constructor
 * looks up each view by id and assigns it with the declared type. unbind clears those fields and
 * then its own target reference, so each instance can be unbound exactly once.
 */
package com.jalvanex.lapin.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.views.ClearEditText;

public class ProfilePassFragment_ViewBinding<T extends ProfilePassFragment> implements Unbinder {
    protected T target;

    @UiThread
    public ProfilePassFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing from source or the view has another
        // type; the quoted field name appears in that error.
        target.sv_list = Utils.findRequiredViewAsType(source, R.id.sv_list, "field 'sv_list'", NestedScrollView.class);
        target.et_pass_old = Utils.findRequiredViewAsType(source, R.id.et_pass_old, "field 'et_pass_old'", ClearEditText.class);
        target.et_pass_new = Utils.findRequiredViewAsType(source, R.id.et_pass_new, "field 'et_pass_new'", ClearEditText.class);
        target.et_pass_again = Utils.findRequiredViewAsType(source, R.id.et_pass_again, "field 'et_pass_again'", ClearEditText.class);
        target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds the target already cleared and throws instead of silently
        // succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.sv_list = null;
        target.et_pass_old = null;
        target.et_pass_new = null;
        target.et_pass_again = null;
        target.btn_save = null;

        // Dropping the target reference is what makes a repeated unbind detectable.
        this.target = null;
    }
}
