/*
 * Shows each return reason as a row whose checkbox mirrors the item's checked flag and whose label
 * is the reason name.
 */
package com.jalvanex.lapin.adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.base.BaseRecyclerAdapter;
import com.jalvanex.lapin.entity.mall.ServiceApplyEntity;

import java.util.List;

public class ReturnReasonAdapter extends BaseRecyclerAdapter<ServiceApplyEntity.AvailableReturnReasonsBean, BaseViewHolder> {

    public ReturnReasonAdapter(List data) {
        super(R.layout.list_item_service_reason, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ServiceApplyEntity.AvailableReturnReasonsBean item) {
        // The check state is set on every bind, which keeps a recycled row from carrying over a
        // previous item's check.
        super.convert(holder, item);
        ((CheckBox) holder.getView(R.id.cb_reason)).setChecked(item.isChecked());
        holder.setText(R.id.tv_reason_name, item.getName());
    }
}
