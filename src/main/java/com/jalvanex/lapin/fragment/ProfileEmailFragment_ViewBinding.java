/*
 * Looks up each of ProfileEmailFragment's eight view fields by id under the given root and assigns
 * them, failing if a required view is absent or of the wrong type. unbind nulls those fields and
 * the target, so a later call throws.
 */
package com.jalvanex.lapin.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;

public class ProfileEmailFragment_ViewBinding<T extends ProfileEmailFragment> implements Unbinder {
    protected T target;

    @UiThread
    public ProfileEmailFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup passes a description naming its field, which goes into the error raised when
        // that view is missing.
        target.sv_list = Utils.findRequiredViewAsType(source, R.id.sv_list, "field 'sv_list'", NestedScrollView.class);
        target.ll_bindEmail_content = Utils.findRequiredViewAsType(source, R.id.ll_bindEmail_content, "field 'll_bindEmail_content'", LinearLayout.class);
        target.tv_bindEmail_current = Utils.findRequiredViewAsType(source, R.id.tv_bindEmail_current, "field 'tv_bindEmail_current'", TextView.class);
        target.tv_email_note = Utils.findRequiredViewAsType(source, R.id.tv_email_note, "field 'tv_email_note'", TextView.class);
        target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", EditText.class);
        target.et_email_code = Utils.findRequiredViewAsType(source, R.id.et_email_code, "field 'et_email_code'", EditText.class);
        target.tv_get_code = Utils.findRequiredViewAsType(source, R.id.tv_get_code, "field 'tv_get_code'", TextView.class);
        target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind, since the first call ends by setting target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.sv_list = null;
        target.ll_bindEmail_content = null;
        target.tv_bindEmail_current = null;
        target.tv_email_note = null;
        target.et_email = null;
        target.et_email_code = null;
        target.tv_get_code = null;
        target.btn_save = null;

        // Dropping the target last means this object no longer holds the fragment once its view
        // fields are cleared.
        this.target = null;
    }
}
