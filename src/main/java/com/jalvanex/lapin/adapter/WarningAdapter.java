package com.jalvanex.lapin.adapter;

import com.chad.library.a.a.e_2;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * Single text row per warning string. Package-private, built only by adapters in this package.
 */
public class WarningAdapter extends BaseRecyclerAdapter<String, e_2> {

    WarningAdapter(List data) {
        super(R.layout.list_item_product_warning_item, data);
    }

    @Override
    protected void a(e_2 holder, String item) {
        super.a(holder, item);
        holder.a(R.id.tv, item);
    }
}
