package com.jalvanex.lapin.adapter;

import com.chad.library.a.a.e_2;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.base.BaseRecyclerAdapter;
import com.jalvanex.lapin.entity.mall.DiscountBean;

import java.util.List;

/**
 * Shows each discount's short name in a horizontal list item.
 */
public class DiscountAdapter extends BaseRecyclerAdapter<DiscountBean, e_2> {

    public DiscountAdapter(List data) {
        super(R.layout.list_item_discount_horizontal, data);
    }

    @Override
    protected void a(e_2 holder, DiscountBean bean) {
        super.a(holder, bean);
        holder.a(R.id.tv_discount, bean.getShortName());
    }

}
