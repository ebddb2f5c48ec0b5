package com.jalvanex.lapin.adapter;

import android.widget.CheckBox;

import com.chad.library.a.a.e_2;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.base.BaseRecyclerAdapter;
import com.jalvanex.lapin.fragment.RefundReasonDialog;

import java.util.List;

/**
 * Binds a selectable reason row. The checkbox state comes from the item, so selection changes need
 * a rebind to show.
 */
public class ServiceReasonAdapter extends BaseRecyclerAdapter<RefundReasonDialog.ReasonItem, e_2> {

    public ServiceReasonAdapter(List data) {
        super(R.layout.list_item_service_reason, data);
    }

    @Override
    protected void a(e_2 holder, RefundReasonDialog.ReasonItem item) {
        super.a(holder, item);
        holder.a(R.id.tv_reason_name, item.getReason());
        ((CheckBox) holder.e(R.id.cb_reason)).setChecked(item.isSelected());
    }
}
