/*
 * Binds a ViewHolder4CountryItem's image and text fields to the views with matching ids inside the
 * given item view, and sets both fields back to null on unbind.
 */
package com.jalvanex.lapin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;

public class HaiTaoActivity$ViewHolder4CountryItem_ViewBinding<T extends HaiTaoActivity.ViewHolder4CountryItem> implements Unbinder {
    protected T target;

    @UiThread
    public HaiTaoActivity$ViewHolder4CountryItem_ViewBinding(T target, View source) {
        this.target = target;

        // Both lookups search only inside source, and Utils.findRequiredViewAsType throws when the
        // id is absent or the view has another type.
        target.iv_haitao_country = Utils.findRequiredViewAsType(source, R.id.iv_haitao_country, "field 'iv_haitao_country'", ImageView.class);
        target.tv_haitao_country = Utils.findRequiredViewAsType(source, R.id.tv_haitao_country, "field 'tv_haitao_country'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind call throws here, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.iv_haitao_country = null;
        target.tv_haitao_country = null;

        this.target = null;
    }
}
