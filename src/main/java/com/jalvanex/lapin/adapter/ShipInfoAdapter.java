/*
 * Lists the shipments of an order product, each with carrier, tracking number, a copy button and a
 * button that opens the tracking page. It receives the hosting dialog so that opening a page can
 * close it.
 */
package com.jalvanex.lapin.adapter;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.SchemeActivity;
import com.jalvanex.lapin.base.BaseRecyclerAdapter;
import com.jalvanex.lapin.entity.mall.OrderProductItemBean;
import com.jalvanex.lapin.callback.SafeClickListener;
import com.jalvanex.lapin.utils.CommonUtils;

import java.util.List;

public class ShipInfoAdapter extends BaseRecyclerAdapter<OrderProductItemBean.ShipBean, BaseViewHolder> {

    /**
     * May be null; the look handler checks before dismissing.
     */
    private AlertDialog dialog;

    public ShipInfoAdapter(List data, AlertDialog dialog) {
        super(R.layout.list_item_ship, data);
        this.dialog = dialog;
    }

    @Override
    protected void convert(BaseViewHolder holder, final OrderProductItemBean.ShipBean item) {
        super.convert(holder, item);
        holder.setText(R.id.tv_company, item.getExpressCompany());
        holder.setText(R.id.tv_number, "运单号: " + item.getTrackingNumber());
        holder.getView(R.id.btn_copy).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // Copies only the tracking number, without the label shown beside it.
                CommonUtils.copyToClipboard(mContext, item.getTrackingNumber());
                Toast.makeText(mContext, R.string.tip_copy, Toast.LENGTH_SHORT).show();
            }
        });
        holder.getView(R.id.btn_look).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // mContext must be an Activity. The page is opened before the dialog is dismissed,
                // and the dialog is closed only if it is still showing.
                SchemeActivity.handleScheme((Activity) mContext, item.getTrackUrl(), true);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
