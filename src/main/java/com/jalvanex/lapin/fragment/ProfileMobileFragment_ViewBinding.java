/*
 * Implements ButterKnife's binding for the mobile fragment. The constructor looks up each
 * annotated view in the inflated root and assigns it to the fragment's field. unbind() sets those
 * fields back to null and can only run once.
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

/**
 * Generated for Butterknife
 */

public class ProfileMobileFragment_ViewBinding<T extends ProfileMobileFragment> implements Unbinder {
    /**
     * Non-null while bound; unbind() clears it, and a later unbind() call detects the null.
     */
    protected T target;

    @UiThread
    public ProfileMobileFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type, so a layout change surfaces here.
        target.sv_list = Utils.findRequiredViewAsType(source, R.id.sv_list, "field 'sv_list'", NestedScrollView.class);
        target.ll_bindMobile_content = Utils.findRequiredViewAsType(source, R.id.ll_bindMobile_content, "field 'll_bindMobile_content'", LinearLayout.class);
        target.tv_bindMobile_current = Utils.findRequiredViewAsType(source, R.id.tv_bindMobile_current, "field 'tv_bindMobile_current'", TextView.class);
        target.tv_mobile_note = Utils.findRequiredViewAsType(source, R.id.tv_mobile_note, "field 'tv_mobile_note'", TextView.class);
        // The field name differs from its layout id, et_bindMobile; keep both in step with the
        // fragment's @BindView.
        target.et_mobile = Utils.findRequiredViewAsType(source, R.id.et_bindMobile, "field 'et_mobile'", EditText.class);
        target.et_sms_code = Utils.findRequiredViewAsType(source, R.id.et_sms_code, "field 'et_sms_code'", EditText.class);
        target.tv_get_code = Utils.findRequiredViewAsType(source, R.id.tv_get_code, "field 'tv_get_code'", TextView.class);
        target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;

        // A second unbind() throws instead of silently succeeding.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.sv_list = null;
        target.ll_bindMobile_content = null;
        target.tv_bindMobile_current = null;
        target.tv_mobile_note = null;
        target.et_mobile = null;
        target.et_sms_code = null;
        target.tv_get_code = null;
        target.btn_save = null;

        this.target = null;
    }
}
