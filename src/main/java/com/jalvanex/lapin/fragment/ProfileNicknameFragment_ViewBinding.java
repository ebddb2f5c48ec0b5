/*
 * Implements ButterKnife's binding for the nickname fragment. The constructor resolves the count
 * label, the nickname field and the save button from the inflated root into the fragment's fields.
 * unbind() clears them again.
 */
package com.jalvanex.lapin.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.views.ClearEditText;

/**
 * Generated for Butterknife
 */

public class ProfileNicknameFragment_ViewBinding<T extends ProfileNicknameFragment> implements Unbinder {
    protected T target;

    @UiThread
    public ProfileNicknameFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.tv_modifyNickname_remain = Utils.findRequiredViewAsType(source, R.id.tv_modifyNickname_remain, "field 'tv_modifyNickname_remain'", TextView.class);
        // Throws if the view with this id is not a ClearEditText.
        target.et_nickname = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'et_nickname'", ClearEditText.class);
        target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;

        // Calling unbind() twice throws, because target was cleared the first time.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.tv_modifyNickname_remain = null;
        target.et_nickname = null;
        target.btn_save = null;

        this.target = null;
    }
}
