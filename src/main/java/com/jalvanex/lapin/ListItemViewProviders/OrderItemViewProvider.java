/*
 * Binds one order into a row of an order list: the order number, a nested list of the order's
 * products, the item count and total price, and action buttons chosen by the order status id. bind
 * reads the OrdersBean, sets the texts, and then shows or hides the countdown, the status text and
 * the left and right buttons for the status. It also installs click handlers that open details or
 * payment, run a cancel or confirm-receipt request through MallDataController behind a dialog, or
 * post EventBus events. Each bind builds a fresh OrderProductAdapter for the items, which decides
 * per product whether to offer shipping info or a virtual code button. formatPayCountdown turns
 * the creation time and the auto-close minutes into the remaining-payment text.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rensadex.multitypeadapter.ItemBinder;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.MyOrderActivity;
import com.jalvanex.lapin.activity.OrderDetailActivity;
import com.jalvanex.lapin.activity.OrderPayActivity;
import com.jalvanex.lapin.activity.SchemeActivity;
import com.jalvanex.lapin.adapter.ShipInfoAdapter;
import com.jalvanex.lapin.callback.ResultCallback;
import com.jalvanex.lapin.callback.SafeClickListener;
import com.jalvanex.lapin.controls.MallDataController;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.mall.OrderDetailEntity;
import com.jalvanex.lapin.entity.mall.OrderEntity;
import com.jalvanex.lapin.entity.mall.OrderProductItemBean;
import com.jalvanex.lapin.helper.MallConfigLoader;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.DateUtils;
import com.jalvanex.lapin.utils.FragmentUtils;
import com.jalvanex.lapin.utils.ImageLoader2;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.jalvanex.lapin.views.DividerItemDecoration;
import com.jalvanex.lapin.views.LinearLayoutManagerWithSmoothScroller;
import com.jalvanex.lapin.views.RoundCornerImageView;

import java.util.List;

public class OrderItemViewProvider extends ItemBinder<OrderEntity.OrdersBean, OrderItemViewProvider.ViewHolder> {

    /**
     * Posted when the left button is pressed on a status 20 order, carrying the order id and its
     * current cancel request status unchanged. Handling is left to EventBus subscribers. As a
     * non-static inner class, each instance also holds a reference to this provider.
     */
    public class CancelRequestEvent{
        public int orderId;
        public int cancelRequestStatusId;

        public CancelRequestEvent(int orderId, int cancelRequestStatusId) {
            this.orderId = orderId;
            this.cancelRequestStatusId = cancelRequestStatusId;
        }
    }

    @NonNull
    @Override
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutId) {
        // Inflated without attaching, because the RecyclerView attaches row views itself. The
        // parent's context is kept in the holder and later cast to Activity or FragmentActivity,
        // so the list must live in an activity.
        View v = inflater.inflate(layoutId, parent, false);
        return new ViewHolder(v,parent.getContext());
    }

    @Override
    protected void bind(@NonNull ViewHolder holder, @NonNull final OrderEntity.OrdersBean ordersBean, boolean isSaleOut) {

        // Final so the click listeners below can read the status of the order that was bound, not
        // whatever the holder shows later.
        final int orderStatusId = ordersBean.getOrderStatusId();
        holder.tv_order_id.setText("订单号: " + ordersBean.getCustomOrderNumber());
        holder.tv_order_quantity.setText("共" + ordersBean.getItems().size() + "件商品");
        SpannableString spannableString = CommonUtils.toPriceSpannable(ordersBean.getOrderTotal());
        holder.tv_order_price.setText(spannableString);
        holder.tv_order_status.setText(ordersBean.getOrderStatus());
        // The countdown is computed for every order, but it stays visible only in the status 10
        // branch; the other known statuses show tv_order_status instead.
        holder.tv_order_time.setText(formatPayCountdown(ordersBean.getCreatedOn(),ordersBean.getAutoCloseUnpayedMinutes()));

        // Status 10: the countdown replaces the status text, and both buttons show. Left is cancel
        // and right is pay, which matches the two status 10 click branches below.
        if (10 == orderStatusId) {
            holder.btn_order_left.setText(R.string.order_cancel);
            holder.btn_order_right.setText(R.string.order_pay);

            holder.tv_order_status.setVisibility(View.GONE);
            holder.tv_order_time.setVisibility(View.VISIBLE);
            holder.ll_left_right.setVisibility(View.VISIBLE);
            holder.btn_order_left.setVisibility(View.VISIBLE);
            holder.btn_order_right.setVisibility(View.VISIBLE);
        } else if (20 == orderStatusId) {
            // Only the left button is used for status 20, and its label follows the cancel request
            // state: 0, 1 and 2 each pick their own string. Any other value leaves the text from
            // the previous bind of this recycled holder.
            switch (ordersBean.getCancelRequestStatusId()) {
                case 0: //未申请
                    holder.btn_order_left.setText(R.string.order_refund);
                    break;
                case 1: //审核中
                    holder.btn_order_left.setText(R.string.order_refund_process);
                    break;
                case 2: //明确请求结果
                    holder.btn_order_left.setText(R.string.order_refund_result);
                    break;
            }

            holder.tv_order_time.setVisibility(View.GONE);
            holder.tv_order_status.setVisibility(View.VISIBLE);
            holder.ll_left_right.setVisibility(View.VISIBLE);
            holder.btn_order_left.setVisibility(View.VISIBLE);
            holder.btn_order_right.setVisibility(View.GONE);
        } else if (30 == orderStatusId) {
            holder.btn_order_right.setText(R.string.order_ship_confirm);
            holder.ll_left_right.setVisibility(View.VISIBLE);
            holder.btn_order_left.setVisibility(View.GONE);
            holder.btn_order_right.setVisibility(View.VISIBLE);

            holder.tv_order_status.setVisibility(View.VISIBLE);
            holder.tv_order_time.setVisibility(View.GONE);

        } else if (40 == orderStatusId) {
            holder.tv_order_status.setVisibility(View.VISIBLE);
            holder.tv_order_time.setVisibility(View.GONE);
            holder.ll_left_right.setVisibility(View.GONE);
        } else if (50 == orderStatusId) {
            holder.tv_order_status.setVisibility(View.VISIBLE);
            holder.tv_order_time.setVisibility(View.GONE);
            holder.ll_left_right.setVisibility(View.GONE);

        }

        if(holder.rcv_order.getItemDecorationCount() == 0){//避免重复添加，因为ViewHolder是复用的
            int dp15 = StatusBarUtils.dp2px(holder.context, 15.0F);
            DividerItemDecoration divider = new DividerItemDecoration(holder.context, 1,R.drawable.line_divider,dp15,dp15);
            holder.rcv_order.addItemDecoration(divider);
        }
        // A new layout manager and a new OrderProductAdapter are set on every bind, so the nested
        // list always shows this order's items. The adapter also receives the status and id it
        // needs to pick buttons and open the detail screen.
        holder.rcv_order.setLayoutManager( new LinearLayoutManagerWithSmoothScroller( holder.context ) );
        holder.rcv_order.setAdapter(new OrderProductAdapter(ordersBean.getItems(),orderStatusId,ordersBean.getId() ));


        // Tapping anywhere on the row container opens the detail screen for this order's id.
        holder.rl_container.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                OrderDetailActivity.start(holder.context,ordersBean.getId());
            }
        });
        holder.btn_order_left.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (10 == orderStatusId) {
                    // Cancelling asks for confirmation first; the negative button has no listener,
                    // so it only closes the dialog.
                    AlertDialog dialog = CommonUtils.createDefaultAlertBuilder((Activity) holder.context)
                            .setTitle(R.string.order_msg_cancel)
                            .setPositiveButton(R.string.dialog_btn_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The progress dialog cannot be cancelled by back or an
                                    // outside tap, so it stays up until the request calls back
                                    // with success or failure.
                                    final ProgressDialog progressDialog = CommonUtils.createProgressDialog((Activity) holder.context);
                                    progressDialog.setMessage("请稍后...");
                                    progressDialog.setCancelable(false);
                                    progressDialog.setCanceledOnTouchOutside(false);
                                    progressDialog.show();
                                    MallDataController.cancelOrder(ordersBean.getId(), new ResultCallback<OrderDetailEntity, String>() {
                                        @Override
                                        public void onSuccess(OrderDetailEntity returnInfo) {
                                            if(progressDialog.isShowing())
                                                progressDialog.dismiss();
                                            // On success, nothing in this row is changed directly;
                                            // an OrderRefreshEvent is posted so that subscribers
                                            // can reload the list.
                                            org.greenrobot.eventbus.EventBus.getDefault().post( new MyOrderActivity.OrderRefreshEvent() );
                                        }

                                        @Override
                                        public void onFailure(String errorMsg) {
                                            if(progressDialog.isShowing())
                                                progressDialog.dismiss();
                                            Toast.makeText(holder.context,errorMsg,Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    // The confirm dialog closes right after the request is
                                    // started, and the progress dialog stays in front while the
                                    // request runs.
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(R.string.dialog_btn_cancel,null)
                            .create();
                    dialog.show();
                    // AlertDialog buttons can be fetched only after show(), so the coloring has to
                    // come after it: the theme's primary color for confirm, grey for cancel.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor( ThemeManager.getInstance().getPrimaryColor() );
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor( holder.context.getResources().getColor(R.color.grey_light) );
                } else if (20 == orderStatusId) {
                    //退款与申请退款
                    org.greenrobot.eventbus.EventBus.getDefault().post(new CancelRequestEvent(ordersBean.getId(),ordersBean.getCancelRequestStatusId()));
                }
            }
        });

        holder.btn_order_right.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // Status 10 opens the payment screen for this order; the false flag is passed to
                // OrderPayActivity.openById as is.
                if (10 == orderStatusId) {
                    OrderPayActivity.openById(holder.context,ordersBean.getId(),false);
                } else if (30 == orderStatusId) {
                    // Status 30 confirms receipt through the same pattern as cancelling: a confirm
                    // dialog, a non-cancellable progress dialog, then the request.
                    AlertDialog dialog = CommonUtils.createDefaultAlertBuilder((Activity) holder.context)
                            .setTitle(R.string.order_msg_ship_confirm)
                            .setPositiveButton(R.string.dialog_btn_yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    final ProgressDialog progressDialog = CommonUtils.createProgressDialog((Activity) holder.context);
                                    progressDialog.setMessage("请稍后...");
                                    progressDialog.setCancelable(false);
                                    progressDialog.setCanceledOnTouchOutside(false);
                                    progressDialog.show();
                                    MallDataController.confirmReceipt(ordersBean.getId(), new ResultCallback<String,String>() {
                                        @Override
                                        public void onSuccess(String msg) {
                                            if(progressDialog.isShowing())
                                                progressDialog.dismiss();
                                            Toast.makeText( holder.context,msg,Toast.LENGTH_SHORT).show();
                                            // On success, the server message is shown and the
                                            // hosting FragmentActivity's fragment is refreshed,
                                            // instead of posting the OrderRefreshEvent used after
                                            // cancelling.
                                            FragmentUtils.refreshFragment((FragmentActivity)holder.context);
                                        }

                                        @Override
                                        public void onFailure(String errorMsg) {
                                            if(progressDialog.isShowing())
                                                progressDialog.dismiss();
                                            Toast.makeText( holder.context,errorMsg,Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(R.string.dialog_btn_no,null)
                            .create();
                    dialog.show();
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor( ThemeManager.getInstance().getPrimaryColor() );
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor( holder.context.getResources().getColor(R.color.grey_light) );

                }
            }
        });
    }

    /**
     * Shows the shipment records of one product in a dialog; it is called only from the ship-info
     * button in OrderProductAdapter, and only with a non-empty list.
     */
    private void showShipInfoDialog(Context context,List<OrderProductItemBean.ShipBean> data){
        View dialogView = View.inflate(context, R.layout.dialog_ship_info,null);
        final AlertDialog dialog = CommonUtils.createDefaultAlertBuilder((Activity)context)
                .setView(dialogView)
                .create();
        // An outside tap closes the dialog, as does the close button wired below.
        dialog.setCanceledOnTouchOutside(true);
        MyRecyclerView rcv_ship = (MyRecyclerView) dialogView.findViewById(R.id.rcv_ship);
        rcv_ship.setLayoutManager( new LinearLayoutManager(context) );
        // ShipInfoAdapter is also given the dialog, so its rows can act on the dialog directly.
        rcv_ship.setAdapter( new ShipInfoAdapter(data,dialog) );
        dialogView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected int getItemLayout(int itemType, @NonNull OrderEntity.OrdersBean ordersBean) {
        // Every order uses the same row layout, whatever the item type.
        return R.layout.list_item_order;
    }

    @Override
    protected int[] getViewTypes() {
        // Lists the one layout id that getItemLayout returns, so that the declared view types
        // match the layouts produced.
        return new int[]{R.layout.list_item_order};
    }

    @Override
    protected int getSpanSize(int itemType) {
        return 0;
    }

    /**
     * Adds the auto-close minutes to the creation time and formats the time left. Example: with 30
     * minutes, and 5 minutes 20 seconds already gone, 1480 seconds remain, so minute is 24, hour
     * is 0 and the text is 支付剩余24分. With 1 hour 5 minutes left, it is 支付剩余01时05分. With 45 seconds
     * left, minute and hour are 0, so the text is held at 支付剩余01分.
     */
    public static String formatPayCountdown(String time,int unpaidAutoCancelMinutes){
        String result = "";
        // The server time string is converted to local time, then parsed as a GMT+8 timestamp in
        // milliseconds, before the close delay is added.
        String pieces = DateUtils.formatToLocalDateTime(time);
        long millis = DateUtils.parseGmt8Millis(pieces);
        //unpaidAutoCancelMinutes的毫秒值表示
        long closeMillis = unpaidAutoCancelMinutes*60*1000;
        //closeMillis表示 在订单创建时间的UNIX 时间戳表示之后多少毫秒，这个订单会被关闭
        long endTimestamp = millis + closeMillis;
        // Once the close time has passed, the order is shown as closed (交易关闭) rather than with a
        // negative countdown.
        if(endTimestamp < System.currentTimeMillis()){
            result = "交易关闭";
        }else{
            long distance = endTimestamp - System.currentTimeMillis();
            long totalSeconds = distance / 1000;//剩余的总秒数
            long totalMinutes = totalSeconds / 60;//剩余的总分钟数
            long totalHours = totalMinutes / 60;//剩余的总小时数
            int second = (int) (totalSeconds % 60);//剩余秒数
            int minute = (int) (totalMinutes % 60);//剩余分钟数
            // Hours are taken modulo 24, so a remaining time of a day or more shows only the
            // leftover hours.
            int hour = (int) (totalHours % 24);//剩余小时数
            String hourString = "";
            String minuteString = "";
            // Hours print with two digits and the 时 suffix only when nonzero, while minutes always
            // print with two digits and the 分 suffix.
            if (hour > 0) {
                if (hour < 10) {
                    hourString = "0" + hour + "时";
                } else {
                    hourString = hour + "时";
                }
            } else if (hour == 0) {
                hourString = "";
            }
            if (minute < 10) {
                minuteString = "0" + minute + "分";
            } else {
                minuteString = minute + "分";
            }
            // The closed text is also shown when less than a second is left, because the
            // whole-second parts all come out zero.
            if (hour == 0 && minute == 0 && second == 0){
                result = "交易关闭";
            }else if(hour == 0 && minute == 0 && second > 0){
                result = "支付剩余01分";//最低1分
            }else{
                result = "支付剩余" + hourString + minuteString;
            }
        }
        return result;
    }

    /**
     * Holds one order row's views and the parent's context; the annotated fields are
     * package-private so that the binding class in this package can assign them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public Context context;

        @BindView(R.id.tv_order_id)
        TextView tv_order_id;
        @BindView(R.id.tv_order_time)
        TextView tv_order_time;
        @BindView(R.id.tv_order_status)
        TextView tv_order_status;
        @BindView(R.id.iv_order_delete)
        ImageView iv_order_delete;

        @BindView(R.id.rl_container)
        RelativeLayout rl_container;
        @BindView(R.id.rl_header)
        RelativeLayout rl_header;
        @BindView(R.id.rcv_order)
        MyRecyclerView rcv_order;
        @BindView(R.id.tv_order_quantity)
        TextView tv_order_quantity;
        @BindView(R.id.tv_order_price)
        TextView tv_order_price;
        @BindView(R.id.rl_quantity_price)
        RelativeLayout rl_quantity_price;
        @BindView(R.id.btn_order_left)
        TextView btn_order_left;
        @BindView(R.id.btn_order_right)
        TextView btn_order_right;
        @BindView(R.id.ll_left_right)
        LinearLayout ll_left_right;

        public ViewHolder(View itemView,Context context) {
            super(itemView);
            this.context = context;
            // ButterKnife.bind finds the matching ViewHolder_ViewBinding class by name and fills
            // the annotated fields. The fields are therefore usable only after this line.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Lists the products of one order inside its row. It keeps the order's status and id so that
     * each product row can open the order detail screen and choose between the virtual code and
     * shipping buttons.
     */
    private class OrderProductAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<OrderProductItemBean, BaseViewHolder> {

        int orderStatusId;
        int orderId;

        public OrderProductAdapter(List<OrderProductItemBean> data,int orderStatusId,int orderId) {
            super(R.layout.list_item_order_product, data);
            this.orderStatusId = orderStatusId;
            this.orderId = orderId;
        }

        @Override
        protected void convert(BaseViewHolder helper, final OrderProductItemBean item) {
            // mContext is the adapter's context from BaseQuickAdapter; it is later cast to
            // Activity for the virtual code scheme, so it too must be an activity.
            ImageLoader2.loadThumbnail( mContext, item.getPictureUrl(), (RoundCornerImageView) helper.getView(R.id.iv_product_img) );
            helper.setText(R.id.tv_product_title, item.getProductName());
            helper.setText(R.id.tv_product_attr, item.getAttributeInfo());
            helper.setText(R.id.tv_product_price, CommonUtils.toPriceSpannable( item.getSubTotal() ));
            helper.setText(R.id.tv_product_quantity, "x" + item.getQuantity());
            helper.itemView.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    // Tapping a product opens the whole order's detail screen, not a product page.
                    OrderDetailActivity.start(mContext, orderId);
                }
            });

            // Downloadable items offer the virtual code button in statuses 20, 30 and 40. Other
            // items offer the ship-info button only in statuses 30 and 40. Each branch sets just
            // one of the two buttons.
            if(item.isIsDownload()){
                if(20==orderStatusId
                        || 30==orderStatusId
                        || 40==orderStatusId ){
                    helper.setVisible(R.id.btn_virtual_code,true);
                }else{
                    helper.setVisible(R.id.btn_virtual_code,false);
                }
            }else{
                if(30==orderStatusId
                        || 40==orderStatusId ) {
                    helper.setVisible(R.id.btn_ship_info,true);
                }else{
                    helper.setVisible(R.id.btn_ship_info,false);
                }
            }

            // Both click listeners are set whether or not the buttons are visible. An empty
            // shipment list shows a toast (暂无物流信息) instead of opening an empty dialog.
            helper.getView(R.id.btn_ship_info).setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View view) {
                    if(item.getShipmentModels().size()>0) {
                        showShipInfoDialog(mContext,item.getShipmentModels());
                    }else{
                        Toast.makeText(mContext,"暂无物流信息",Toast.LENGTH_SHORT).show();
                    }
                }
            });

            helper.getView(R.id.btn_virtual_code).setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View view) {
                    // The virtual code URL is built from the mall's exchange host, with this
                    // item's id and the user, app version, platform and channel parameters. It is
                    // then passed to SchemeActivity.handleScheme with the flag true.
                    String host = MallConfigLoader.getInstance().getApi().getExchange();
                    String url = new Api(host)
                            .addParam("orderItemId",item.getId())
                            .addUserhash()
                            .addAppVer()
                            .addPlatform()
                            .addChannel()
                            .toString();
                    SchemeActivity.handleScheme((Activity)mContext,url,true);
                }
            });

        }
    }
}
