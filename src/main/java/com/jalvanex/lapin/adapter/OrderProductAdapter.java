/*
 * Binds ordered products and, when the order status given to setTypeAndStatus is 30 or 40, reveals
 * the shipping or virtual-code button and the after-sales controls. Every bind reattaches click
 * handlers for four actions: showing a shipment dialog, opening a virtual code page through
 * SchemeActivity, or starting the service check or apply activities. The shipment dialog hosts a
 * ShipInfoAdapter that receives the dialog so it can close it.
 */
package com.jalvanex.lapin.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.SchemeActivity;
import com.jalvanex.lapin.activity.ServiceApplyActivity;
import com.jalvanex.lapin.activity.ServiceCheckActivity;
import com.jalvanex.lapin.base.BaseRecyclerAdapter;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.mall.OrderProductItemBean;
import com.jalvanex.lapin.helper.MallConfigLoader;
import com.jalvanex.lapin.callback.SafeClickListener;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.ImageLoader2;

import java.util.List;

public class OrderProductAdapter extends BaseRecyclerAdapter<OrderProductItemBean, BaseViewHolder> {

    private int orderType;
    private int orderStatus;

    public OrderProductAdapter(List data) {
        super(R.layout.list_item_order_product, data);
    }

    /**
     * Must be called before rows are bound. Until then orderStatus is 0, and every row hides the
     * shipping, virtual code and service controls.
     */
    public void setTypeAndStatus(int orderType, int orderStatus) {
        this.orderType = orderType;
        this.orderStatus = orderStatus;
    }

    @Override
    protected void convert(BaseViewHolder holder, final OrderProductItemBean item) {
        super.convert(holder, item);
        ImageLoader2.loadImageSource(mContext, item.getPictureUrl(), (ImageView) holder.getView(R.id.iv_product_img));
        holder.setText(R.id.tv_product_title, item.getProductName());
        holder.setText(R.id.tv_product_attr, item.getAttributeInfo());
        holder.setText(R.id.tv_product_price, CommonUtils.toPriceSpannable(item.getUnitPrice()));
        holder.setText(R.id.tv_product_quantity, "x" + item.getQuantity());

        // 状态为30或40时显示虚拟码/物流按钮和维权入口
        if (30 == orderStatus || 40 == orderStatus) {
            // A downloadable item shows only the virtual code button and any other item only the
            // shipping button, so exactly one of the two is visible.
            if (item.isIsDownload()) {
                // 虚拟商品要显示虚拟码
                holder.setVisible(R.id.btn_virtual_code, true);
                holder.setVisible(R.id.btn_ship_info, false);
            } else {
                holder.setVisible(R.id.btn_ship_info, true);
                holder.setVisible(R.id.btn_virtual_code, false);
            }
            holder.setVisible(R.id.rl_service, !item.isNotReturnable()); // 可维权显示RL

            holder.setVisible(R.id.btn_service_check, item.isHasReturnRequest());    // 已申请, 显示【查进度按钮】
        } else {
            holder.setVisible(R.id.btn_virtual_code, false);
            holder.setVisible(R.id.btn_ship_info, false);
            holder.setVisible(R.id.rl_service, false);
        }

        // 查看物流信息
        holder.getView(R.id.btn_ship_info).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // getShipmentModels must not be null; an empty list gives a toast instead of an
                // empty dialog.
                if (item.getShipmentModels().size() > 0) {
                    showShipInfoDialog(mContext, item.getShipmentModels());
                } else {
                    Toast.makeText(mContext, "暂无物流信息", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 虚拟商品, 查看虚拟兑换码
        holder.getView(R.id.btn_virtual_code).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                String exchange = MallConfigLoader.getInstance().getApi().getExchange();
                // The URL starts from the configured exchange address and adds the order item id
                // plus user, version, platform and channel parameters before being handed to
                // SchemeActivity.
                String url = new Api(exchange)
                        .addParam("orderItemId", item.getId())
                        .addUserhash()
                        .addAppVer()
                        .addPlatform()
                        .addChannel()
                        .toString();
                // mContext must be an Activity here and in the other Activity casts of this class.
                SchemeActivity.handleScheme((Activity) mContext, url, true);
            }
        });
        // 申请和查看维权记录
        holder.getView(R.id.btn_service_check).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                ServiceCheckActivity.start((Activity) mContext, item.getId());
            }
        });
        holder.getView(R.id.btn_service).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                ServiceApplyActivity.start(mContext, item.getId());
            }
        });
    }

    // 物流信息弹窗
    private void showShipInfoDialog(Context context, List<OrderProductItemBean.ShipBean> shipModels) {
        View dialogView = View.inflate(context, R.layout.dialog_ship_info, null);
        // The dialog is created before the list is filled so it can be handed to ShipInfoAdapter
        // and to the close button.
        final AlertDialog dialog = CommonUtils.createDefaultAlertBuilder((Activity) context)
                .setView(dialogView)
                .create();
        MyRecyclerView rcvShip = (MyRecyclerView) dialogView.findViewById(R.id.rcv_ship);
        rcvShip.setLayoutManager(new LinearLayoutManager(context));
        rcvShip.setAdapter(new ShipInfoAdapter(shipModels, dialog));
        dialogView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
