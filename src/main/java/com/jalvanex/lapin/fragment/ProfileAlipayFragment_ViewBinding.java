/*
 * Attaches ProfileAlipayFragment's view fields to views found by id under the given root, and
 * routes clicks on the current-account label to onAlipayClick. unbind reverses this: it nulls
 * every field, detaches the label's listener and drops the target, so it can run only once.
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
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;

public class ProfileAlipayFragment_ViewBinding<T extends ProfileAlipayFragment> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the click listener set on this view.
     */
    private View alipayClickView;

    @UiThread
    public ProfileAlipayFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.sv_list = Utils.findRequiredViewAsType(source, R.id.sv_list, "field 'sv_list'", NestedScrollView.class);
        target.ll_bindAlipay_content = Utils.findRequiredViewAsType(source, R.id.ll_bindAlipay_content, "field 'll_bindAlipay_content'", LinearLayout.class);
        // Found as a plain View first because the same view serves both the tv_alipay field and
        // the click binding; the cast to TextView follows.
        View view = Utils.findRequiredView(source, R.id.tv_bindAlipay_current, "field 'tv_alipay' and method 'onAlipayClick'");
        target.tv_alipay = Utils.castView(view, R.id.tv_bindAlipay_current, "field 'tv_alipay'", TextView.class);
        alipayClickView = view;
        // DebouncingOnClickListener drops a click that arrives right after another, so quick
        // repeat taps call onAlipayClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.onAlipayClick();
            }
        });
        target.tv_alipayName = Utils.findRequiredViewAsType(source, R.id.tv_alipayName, "field 'tv_alipayName'", TextView.class);
        target.tv_alipay_note1 = Utils.findRequiredViewAsType(source, R.id.tv_alipay_note1, "field 'tv_alipay_note1'", TextView.class);
        target.et_alipay_account = Utils.findRequiredViewAsType(source, R.id.et_alipay_account, "field 'et_alipay_account'", EditText.class);
        target.et_alipay_account_again = Utils.findRequiredViewAsType(source, R.id.et_alipay_account_again, "field 'et_alipay_account_again'", EditText.class);
        target.et_alipay_name = Utils.findRequiredViewAsType(source, R.id.et_alipay_name, "field 'et_alipay_name'", EditText.class);
        target.et_jalvanex_pass = Utils.findRequiredViewAsType(source, R.id.et_jalvanex_pass, "field 'et_jalvanex_pass'", EditText.class);
        target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Throws on a second call, since the first call ends by setting target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.sv_list = null;
        target.ll_bindAlipay_content = null;
        target.tv_alipay = null;
        target.tv_alipayName = null;
        target.tv_alipay_note1 = null;
        target.et_alipay_account = null;
        target.et_alipay_account_again = null;
        target.et_alipay_name = null;
        target.et_jalvanex_pass = null;
        target.btn_save = null;

        // Clearing the listener stops the anonymous class, which holds the target, from staying
        // reachable through the view after unbind.
        alipayClickView.setOnClickListener(null);
        alipayClickView = null;

        this.target = null;
    }
}
