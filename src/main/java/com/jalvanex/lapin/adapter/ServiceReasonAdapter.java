/*
 * Shows refund reason rows from RefundReasonDialog, each with its reason text and a checkbox
 * reflecting whether that item is selected.
 */
package com.jalvanex.lapin.adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.base.BaseRecyclerAdapter;
import com.jalvanex.lapin.fragment.RefundReasonDialog;

import java.util.List;

public class ServiceReasonAdapter extends BaseRecyclerAdapter<RefundReasonDialog.ReasonItem, BaseViewHolder> {

    public ServiceReasonAdapter(List data) {
        super(R.layout.list_item_service_reason, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, RefundReasonDialog.ReasonItem item) {
        super.convert(holder, item);
        // The checkbox is set on every bind, so a recycled row never shows the previous item's
        // selection.
        holder.setText(R.id.tv_reason_name, item.getReason());
        ((CheckBox) holder.getView(R.id.cb_reason)).setChecked(item.isSelected());
    }
}
