/*
 * Binds a ServiceEntity into one list row with a number line, a status text, a result button and a
 * nested list of the entity's products. The entity is either an order with a cancel request or an
 * after-sale return. bindService picks the texts by the entity's type and status id, gives the
 * nested list a fresh ServiceProductAdapter, and attaches click handlers. For an order, the result
 * button posts an OrderRefreshEvent on the default EventBus, while tapping the row or a product
 * opens the order detail. For an after-sale entry, all three open the service detail.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensadex.multitypeadapter.ItemBinder;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.OrderDetailActivity;
import com.jalvanex.lapin.activity.ServiceDetailActivity;
import com.jalvanex.lapin.entity.mall.OrderProductItemBean;
import com.jalvanex.lapin.entity.mall.ServiceEntity;
import com.jalvanex.lapin.callback.SafeClickListener;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.ImageLoader2;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.jalvanex.lapin.views.DividerItemDecoration;
import com.jalvanex.lapin.views.LinearLayoutManagerWithSmoothScroller;
import com.jalvanex.lapin.views.RoundCornerImageView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class ServiceItemViewProvider extends ItemBinder {

    /**
     * An entity whose type is 0, or anything other than 1 or 2, matches no case in bindService or
     * in the click handlers, so it gets no texts set and its taps do nothing.
     */
    private static final int VIEW_TYPE_DEFAULT = 0;

    /**
     * 订单
     */
    private static final int VIEW_TYPE_ORDER = 1;
    /**
     * 售后服务
     */
    private static final int VIEW_TYPE_AFTER_SALE = 2;

    @Override
    protected int getSpanSize(int position) {
        return 0;
    }

    @Override
    protected int getItemLayout(int position, @NonNull Object data) {
        return resolveLayoutId(position, (ServiceEntity) data);
    }

    @Override
    protected void bind(
            @NonNull RecyclerView.ViewHolder viewHolder,
            @NonNull Object data,
            boolean useDiffMode
    ) {
        bindService((ViewHolder) viewHolder, (ServiceEntity) data, useDiffMode);
    }


    protected ViewHolder createViewHolder(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent,
            int viewType
    ) {
        final View itemView = inflater.inflate(
                viewType,
                parent,
                false
        );
        // The holder keeps the RecyclerView's context for dp conversion, the divider and starting
        // activities.
        return new ViewHolder(itemView, parent.getContext());
    }

    protected void bindService(
            @NonNull ViewHolder holder,
            @NonNull final ServiceEntity service, boolean useDiffMode) {
        final int type = service.getType();
        // Only types 1 and 2 set the number and status texts; for any other type, a recycled
        // holder keeps the texts of its previous item.
        switch (type) {
            case VIEW_TYPE_ORDER:
                holder.tv_number.setText("订单号: " + service.getCustomOrderNumber());
                holder.tv_status.setText(service.getOrderCancelRequestStatus());
                // Status id 1 uses R.string.order_look_process and status id 2 uses
                // R.string.order_look_result; any other id leaves the button text as it was.
                switch (service.getOrderCancelRequestStatusId()) {
                    case 1:
                        holder.btn_process_result.setText(R.string.order_look_process);
                        break;
                    case 2:
                        holder.btn_process_result.setText(R.string.order_look_result);
                        break;
                }
                break;
            case VIEW_TYPE_AFTER_SALE:
                holder.tv_number.setText("售后单号: " + service.getCustomNumber());
                holder.tv_status.setText(service.getReturnRequestStatus());
                switch (service.getReturnRequestStatusId()) {
                    case 1:
                        holder.btn_process_result.setText(R.string.order_look_process);
                        break;
                    case 2:
                        holder.btn_process_result.setText(R.string.order_look_result);
                        break;
                }
                break;
        }
        // 15 dp converted to pixels, passed twice to the divider decoration.
        int padding = StatusBarUtils.dp2px(holder.context, 15.0F);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(
                holder.context,
                1,
                R.drawable.line_divider,
                padding, padding
        );
        // A new layout manager and a new adapter are set on every bind, so the nested list is
        // rebuilt for each entity.
        holder.rcv_service.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(holder.context));
        // This runs on every bind, so the divider decoration is added only the first time a
        // holder is bound.
        if (!holder.dividerAdded) {
            holder.rcv_service.addItemDecoration(itemDecoration);
            holder.dividerAdded = true;
        }
        // The adapter keeps the type and both ids, so tapping a product routes the same way as
        // tapping the row.
        ServiceProductAdapter serviceProductAdapter = new ServiceProductAdapter(service.getItems(), type, service.getOrderId(), service.getId());
        holder.rcv_service.setAdapter(serviceProductAdapter);
        // type and service are captured finals, so each listener acts on the entity from the bind
        // that set it; the next bind replaces the listener.
        holder.btn_process_result.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                switch (type) {
                    case VIEW_TYPE_ORDER:
                        // No screen opens here; the event carries the order id to subscribers on
                        // the default EventBus.
                        EventBus.getDefault().post(new OrderRefreshEvent(service.getOrderId()));
                        break;
                    case VIEW_TYPE_AFTER_SALE:
                        ServiceDetailActivity.start(holder.context, service.getId());
                        break;
                }
            }
        });
        holder.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                switch (type) {
                    case VIEW_TYPE_ORDER:
                        OrderDetailActivity.start(holder.context, service.getOrderId());
                        break;
                    case VIEW_TYPE_AFTER_SALE:
                        ServiceDetailActivity.start(holder.context, service.getId());
                        break;
                }
            }
        });
    }

    protected int resolveLayoutId(
            int position,
            @NonNull ServiceEntity service
    ) {
        return R.layout.list_item_service;
    }

    @Override
    protected int[] getViewTypes() {
        return new int[]{
                R.layout.list_item_service
        };
    }

    /**
     * A non-static inner class, so creating one needs a provider instance, which the click handler
     * has.
     */
    public class OrderRefreshEvent {
        public int orderId;

        public OrderRefreshEvent(int orderId) {
            this.orderId = orderId;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public Context context;

        /**
         * Per-holder flag; it starts false and stays true once this holder's single decoration is
         * in place.
         */
        boolean dividerAdded;

        @BindView(R.id.tv_number)
        TextView tv_number;

        @BindView(R.id.rcv_service)
        MyRecyclerView rcv_service;

        @BindView(R.id.tv_status)
        TextView tv_status;
        @BindView(R.id.btn_process_result)
        TextView btn_process_result;


        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            // Fills the @BindView fields through ServiceItemViewProvider$ViewHolder_ViewBinding;
            // context is set separately because only views are bound there.
            ButterKnife.bind(this, itemView);
        }
    }

    private class ServiceProductAdapter extends BaseQuickAdapter<OrderProductItemBean, BaseViewHolder> {
        private int type;
        private int orderId;
        private int serviceId;

        public ServiceProductAdapter(List<OrderProductItemBean> data, int type, int orderId, int serviceId) {
            super(R.layout.list_item_order_product, data);
            this.type = type;
            this.orderId = orderId;
            this.serviceId = serviceId;
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderProductItemBean item) {
            // Each product row shows the thumbnail, name, attributes, subtotal as a price span,
            // and quantity as "x" followed by the count, for example x2.
            RoundCornerImageView imageView = helper.getView(R.id.iv_product_img);
            ImageLoader2.loadThumbnail(mContext, item.getPictureUrl(), imageView);
            helper.setText(R.id.tv_product_title, item.getProductName());
            helper.setText(R.id.tv_product_attr, item.getAttributeInfo());
            helper.setText(R.id.tv_product_price, CommonUtils.toPriceSpannable(item.getSubTotal()));
            helper.setText(R.id.tv_product_quantity, "x" + item.getQuantity());
            // Routes the same way as the row tap, using the type and ids the adapter was built
            // with.
            helper.itemView.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    switch (type) {
                        case VIEW_TYPE_ORDER:
                            OrderDetailActivity.start(mContext, orderId);
                            break;
                        case VIEW_TYPE_AFTER_SALE:
                            ServiceDetailActivity.start(mContext, serviceId);
                            break;
                    }
                }
            });
        }
    }
}
