/*
 * Connects ProfileQQFragment's annotated fields to views in the inflated layout: the constructor
 * looks up each one by id with its declared type, and unbind nulls them and the target again. An
 * instance can be bound once and unbound once.
 */
package com.jalvanex.lapin.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.views.ClearEditText;

public class ProfileQQFragment_ViewBinding<T extends ProfileQQFragment> implements Unbinder {
    protected T target;

    @UiThread
    public ProfileQQFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is absent from source or the view has a different
        // type; the quoted field name appears in the error.
        target.sv_list = Utils.findRequiredViewAsType(source, R.id.sv_list, "field 'sv_list'", NestedScrollView.class);
        target.tv_bindQQ_current = Utils.findRequiredViewAsType(source, R.id.tv_bindQQ_current, "field 'tv_bindQQ_current'", TextView.class);
        target.et_qq = Utils.findRequiredViewAsType(source, R.id.et_qq, "field 'et_qq'", ClearEditText.class);
        target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A repeated unbind throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.sv_list = null;
        target.tv_bindQQ_current = null;
        target.et_qq = null;
        target.btn_save = null;

        // Clearing the reference is what lets the null check above detect a second unbind.
        this.target = null;
    }
}
