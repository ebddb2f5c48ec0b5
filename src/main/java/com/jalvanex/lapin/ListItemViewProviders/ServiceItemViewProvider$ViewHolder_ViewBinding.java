/*
 * Connects a ServiceItemViewProvider.ViewHolder to its inflated layout. The constructor looks up
 * the number text, the product list, the status text and the result button by id and stores them
 * in the holder's fields. unbind clears those fields and drops the holder.
 * Utils.findRequiredViewAsType throws when a view is missing or has the wrong type, so the layout
 * must contain all four ids.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.lapin.R;

public class ServiceItemViewProvider$ViewHolder_ViewBinding<T extends ServiceItemViewProvider.ViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public ServiceItemViewProvider$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;
        target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
        target.rcv_service = Utils.findRequiredViewAsType(source, R.id.rcv_service, "field 'rcv_service'", MyRecyclerView.class);
        target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
        target.btn_process_result = Utils.findRequiredViewAsType(source, R.id.btn_process_result, "field 'btn_process_result'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call throws, because the first one left target null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.tv_number = null;
        target.rcv_service = null;
        target.tv_status = null;
        target.btn_process_result = null;
        this.target = null;
    }
}
