/*
 * Shows each discount as a one-line row with its short name in a horizontal item layout.
 */
package com.jalvanex.lapin.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.base.BaseRecyclerAdapter;
import com.jalvanex.lapin.entity.mall.DiscountBean;

import java.util.List;

public class DiscountAdapter extends BaseRecyclerAdapter<DiscountBean, BaseViewHolder> {

    public DiscountAdapter(List data) {
        super(R.layout.list_item_discount_horizontal, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, DiscountBean bean) {
        super.convert(holder, bean);
        // Only the short name is bound; no other DiscountBean field is shown here.
        holder.setText(R.id.tv_discount, bean.getShortName());
    }

}
