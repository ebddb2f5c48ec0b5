/*
 * Connects an AddressEditActivity to its layout. The constructor looks up each view by id in
 * source, stores it in the activity's fields, and attaches click listeners that call onBtnDefault,
 * onBtnDelete, onBtnDistrict and onBtnSave. The clickable views are also kept here, so unbind can
 * detach their listeners and clear every reference, undoing what the constructor did. Binding must
 * happen before the activity uses its views, and unbind may run only once.
 */
package com.jalvanex.lapin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;

public class AddressEditActivity_ViewBinding<T extends AddressEditActivity> implements Unbinder {
    /**
     * The bound activity; it is null after unbind, which is how a second unbind is detected.
     */
    protected T target;

    /**
     * Kept only so unbind can remove the listener; rl_address_district and btn_address_save have
     * no field in the activity, so these references are the only handle on them.
     */
    private View btnAddressDeleteView;

    private View llDefaultView;

    private View rlAddressDistrictView;

    private View btnAddressSaveView;

    @UiThread
    public AddressEditActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Required lookup: a missing id or a wrong view type fails here, and the error message
        // names the quoted field.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
        target.et_address_name = Utils.findRequiredViewAsType(source, R.id.et_address_name, "field 'et_address_name'", EditText.class);
        target.et_address_phone = Utils.findRequiredViewAsType(source, R.id.et_address_phone, "field 'et_address_phone'", EditText.class);
        target.tv_address_district = Utils.findRequiredViewAsType(source, R.id.tv_address_district, "field 'tv_address_district'", TextView.class);
        target.et_address_detail = Utils.findRequiredViewAsType(source, R.id.et_address_detail, "field 'et_address_detail'", EditText.class);
        target.et_address_email = Utils.findRequiredViewAsType(source, R.id.et_address_email, "field 'et_address_email'", EditText.class);
        target.et_address_postal = Utils.findRequiredViewAsType(source, R.id.et_address_postal, "field 'et_address_postal'", EditText.class);
        target.cb_address_default = Utils.findRequiredViewAsType(source, R.id.cb_address_default, "field 'cb_address_default'", CheckBox.class);
        // ll_default is both a field and a click target, so it is found once, cast, and then given
        // a listener.
        view = Utils.findRequiredView(source, R.id.ll_default, "field 'll_default' and method 'onBtnDefault'");
        target.ll_default = Utils.castView(view, R.id.ll_default, "field 'll_default'", LinearLayout.class);
        llDefaultView = view;
        // DebouncingOnClickListener drops clicks that follow too closely before it calls the
        // handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnDefault();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_address_delete, "field 'btn_address_delete' and method 'onBtnDelete'");
        target.btn_address_delete = Utils.castView(view, R.id.btn_address_delete, "field 'btn_address_delete'", TextView.class);
        btnAddressDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnDelete();
            }
        });
        // The district row has no field; it only needs a click handler.
        view = Utils.findRequiredView(source, R.id.rl_address_district, "method 'onBtnDistrict'");
        rlAddressDistrictView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnDistrict();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_address_save, "method 'onBtnSave'");
        btnAddressSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnSave();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call fails instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.appBar = null;
        target.et_address_name = null;
        target.et_address_phone = null;
        target.tv_address_district = null;
        target.et_address_detail = null;
        target.et_address_email = null;
        target.et_address_postal = null;
        target.cb_address_default = null;
        target.ll_default = null;
        target.btn_address_delete = null;

        // Listeners are cleared so the views no longer call into the activity.
        llDefaultView.setOnClickListener(null);
        llDefaultView = null;
        btnAddressDeleteView.setOnClickListener(null);
        btnAddressDeleteView = null;
        rlAddressDistrictView.setOnClickListener(null);
        rlAddressDistrictView = null;
        btnAddressSaveView.setOnClickListener(null);
        btnAddressSaveView = null;

        // Cleared last, which marks the binding as released.
        this.target = null;
    }
}
