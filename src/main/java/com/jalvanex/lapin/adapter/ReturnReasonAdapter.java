package com.jalvanex.lapin.adapter;

import android.widget.CheckBox;

import com.chad.library.a.a.e_2;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.base.BaseRecyclerAdapter;
import com.jalvanex.lapin.entity.mall.ServiceApplyEntity;

import java.util.List;

/**
 * Same row layout as ServiceReasonAdapter. The checked state is taken from the item on every bind,
 * which keeps recycled rows correct.
 */
public class ReturnReasonAdapter extends BaseRecyclerAdapter<ServiceApplyEntity.AvailableReturnReasonsBean, e_2> {

    public ReturnReasonAdapter(List data) {
        super(R.layout.list_item_service_reason, data);
    }

    @Override
    protected void a(e_2 holder, ServiceApplyEntity.AvailableReturnReasonsBean item) {
        super.a(holder, item);
        ((CheckBox) holder.e(R.id.cb_reason)).setChecked(item.isChecked());
        holder.a(R.id.tv_reason_name, item.getName());
    }
}
