/*
 * Binds each cart item to a product row. A warning block is also shown when either condition
 * applies: the not-returnable note, or a nested list of warning texts.
 */
package com.jalvanex.lapin.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.base.BaseRecyclerAdapter;
import com.jalvanex.lapin.entity.mall.CartBean;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.ImageLoader2;

import java.util.List;

public class CartProductAdapter extends BaseRecyclerAdapter<CartBean, BaseViewHolder> {

    public CartProductAdapter(List data) {
        super(R.layout.list_item_order_product, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, CartBean item) {
        super.convert(holder, item);
        // The block is shown if the item is not returnable or has at least one warning.
        // getWarnings must not be null, since isEmpty is called on it.
        if (item.isNotReturnable() || !item.getWarnings().isEmpty()) {
            holder.setVisible(R.id.rl_warning, true);
            holder.setVisible(R.id.tv_not_return, item.isNotReturnable());
            MyRecyclerView rcvWarning = (MyRecyclerView) holder.getView(R.id.rcv_warning);
            // Rows are recycled, so a fresh layout manager and WarningAdapter are set on every
            // bind to keep the nested list matched to this item.
            rcvWarning.setLayoutManager(new LinearLayoutManager(mContext));
            rcvWarning.setAdapter(new WarningAdapter(item.getWarnings()));
        } else {
            holder.setVisible(R.id.rl_warning, false);
        }

        ImageLoader2.loadImageSource(mContext, item.getPictureUrl(), (ImageView) holder.getView(R.id.iv_product_img));
        holder.setText(R.id.tv_product_title, item.getProductName());
        holder.setText(R.id.tv_product_attr, item.getAttributeInfo());
        holder.setText(R.id.tv_product_price, CommonUtils.toPriceSpannable(item.getUnitPriceStr()));
        // Quantity is prefixed with "x", so 3 shows as "x3".
        holder.setText(R.id.tv_product_quantity, "x" + item.getQuantity());
    }
}
