/*
 * Renders each warning string as one row of text. Its constructor is package-private, and
 * CartProductAdapter builds one per cart item.
 */
package com.jalvanex.lapin.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.base.BaseRecyclerAdapter;

import java.util.List;

public class WarningAdapter extends BaseRecyclerAdapter<String, BaseViewHolder> {

    WarningAdapter(List data) {
        super(R.layout.list_item_product_warning_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        super.convert(holder, item);
        holder.setText(R.id.tv, item);
    }
}
