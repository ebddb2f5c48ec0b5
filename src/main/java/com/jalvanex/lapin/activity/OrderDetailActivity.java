/*
 * Loads one shop order by id from the mall API and shows its address, product list, price
 * breakdown, payment method, timestamps and status, then drives two action buttons whose meaning
 * depends on that status. The launch helpers put the id and a pay-check flag into the Intent as
 * strings; loadFromIntent parses them and starts the request, whose success callback stores the
 * parsed entity in orderDetail and calls bindOrderDetail. bindOrderDetail copies the status into
 * orderStatusId, and the click handlers switch on that field to cancel, refund, extend, confirm
 * receipt, pay or buy again. Successful actions either rebind a returned entity or reload from the
 * server, and EventBus events can trigger the same reload or rebind.
 */
package com.jalvanex.lapin.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.lapin.ListItemViewProviders.OrderItemViewProvider;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.adapter.OrderProductAdapter;
import com.jalvanex.lapin.callback.ResultCallback;
import com.jalvanex.lapin.controls.MallDataController;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.JsonDataCache;
import com.jalvanex.lapin.entity.mall.AddressBean;
import com.jalvanex.lapin.entity.mall.MallApiItemMsg;
import com.jalvanex.lapin.entity.mall.OrderDetailEntity;
import com.jalvanex.lapin.entity.mall.OrderProductItemBean;
import com.jalvanex.lapin.fragment.RefundReasonDialog;
import com.jalvanex.lapin.fragment.RefundResultDialog;
import com.jalvanex.lapin.helper.MallConfigLoader;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.ClickThrottle;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.DateUtils;
import com.jalvanex.lapin.utils.ImageLoader2;
import com.jalvanex.lapin.utils.NetworkUtils;
import com.jalvanex.lapin.utils.NetworkUtils2;
import com.jalvanex.lapin.utils.PageStateHelper;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.jalvanex.lapin.views.DividerItemDecoration;
import com.jalvanex.lapin.views.LinearLayoutManagerWithSmoothScroller;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderDetailActivity extends BaseActivity {

    /**
     * Parsed once from the Intent extra, then reused as the id for every request, dialog and
     * follow-up screen this page opens.
     */
    private int orderId;                // 订单id
    private OrderDetailEntity orderDetail;
    /**
     * Sent to the server as the text "true" or "false" on every detail load, including the reloads
     * that follow actions and EventBus events.
     */
    private boolean checkPayStatus;     // 是否查询支付状态
    // 订单状态
    public static final int STATUS_UNPAID = 10;       // 待付款
    public static final int STATUS_PAID = 20;         // 已付款
    public static final int STATUS_SHIPPED = 30;      // 已发货
    public static final int STATUS_COMPLETED = 40;    // 已完成
    public static final int STATUS_CLOSED = 50;       // 已关闭
    // 付款方式
    public static final int PAYMENT_STATUS_UNPAID = 10;     // 未付款
    public static final int PAYMENT_METHOD_ALIPAY = 20;     // 支付宝
    public static final int PAYMENT_METHOD_WECHAT = 25;     // 微信
    public static final int PAYMENT_METHOD_BANK = 30;       // 银行
    // 取消情况
    public static final int CANCEL_REQUEST_NONE = 0;        // 可以退款
    public static final int CANCEL_REQUEST_PROCESSING = 1;  // 退款进行中
    public static final int CANCEL_REQUEST_DONE = 2;        // 退款完成
    /**
     * Copied from orderDetail on each bind, so the click handlers act on the same status the
     * buttons were last labelled for.
     */
    private int orderStatusId;

    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ll_loading)
    LinearLayout ll_loading;
    @BindView(R.id.sv_container)
    NestedScrollView sv_container;
    @BindView(R.id.rl_container)
    RelativeLayout rl_container;

    // 地址
    @BindView(R.id.ll_address)
    LinearLayout ll_address;
    @BindView(R.id.tv_address_name)
    TextView tv_address_name;
    @BindView(R.id.tv_address_phone)
    TextView tv_address_phone;
    @BindView(R.id.tv_address_content)
    TextView tv_address_content;
    // 订单信息
    @BindView(R.id.rcv_order_product)
    MyRecyclerView rcv_order_product;
    @BindView(R.id.tv_buyer_note)
    TextView tv_buyer_note;
    // 价格信息
    @BindView(R.id.tv_order_price_total)
    TextView tv_order_price_total;          // 商品总价
    @BindView(R.id.tv_order_price_discount)
    TextView tv_order_price_discount;       // 优惠
    @BindView(R.id.tv_order_price_coin)
    TextView tv_order_price_coin;           // 金币抵消
    @BindView(R.id.tv_order_price_freight)
    TextView tv_order_price_freight;        // 运费
    @BindView(R.id.tv_order_price_real)
    TextView tv_order_price_real;           // 实付款
    @BindView(R.id.tv_order_price_refund)
    TextView tv_order_price_refund;         // 已退款
    @BindView(R.id.ll_discount)
    LinearLayout ll_discount;
    @BindView(R.id.ll_freight)
    LinearLayout ll_freight;
    @BindView(R.id.ll_price_coin)
    LinearLayout ll_price_coin;
    @BindView(R.id.ll_price_refund)
    LinearLayout ll_price_refund;
    // 付款方式
    @BindView(R.id.ll_pay_method)
    LinearLayout ll_pay_method;
    @BindView(R.id.iv_pay_icon)
    ImageView iv_pay_icon;
    @BindView(R.id.tv_pay_name)
    TextView tv_pay_name;
    // 时间信息
    @BindView(R.id.tv_order_number)
    TextView tv_order_number;               // 订单编号
    @BindView(R.id.tv_time_create)
    TextView tv_time_create;                // 创建时间
    @BindView(R.id.tv_time_pay)
    TextView tv_time_pay;                   // 付款时间
    @BindView(R.id.tv_time_deliver)
    TextView tv_time_deliver;               // 发货时间
    @BindView(R.id.tv_time_complete)
    TextView tv_time_complete;              // 完成时间
    @BindView(R.id.ll_order_number)
    LinearLayout ll_order_number;
    @BindView(R.id.ll_time_create)
    LinearLayout ll_time_create;
    @BindView(R.id.ll_time_pay)
    LinearLayout ll_time_pay;
    @BindView(R.id.ll_time_deliver)
    LinearLayout ll_time_deliver;
    @BindView(R.id.ll_time_complete)
    LinearLayout ll_time_complete;
    // 订单状态
    @BindView(R.id.tv_order_status)
    TextView tv_order_status;
    @BindView(R.id.btn_order_left)
    TextView btn_order_left;
    @BindView(R.id.btn_order_right)
    TextView btn_order_right;

    /**
     * Rebuilt at the start of each load; the success callback hides it with an animation.
     */
    private PageStateHelper loadingView;
    /**
     * Rebuilt on each failed load and shown in the same container as the loading view.
     */
    private PageStateHelper errorView;
    private Activity activity;
    private OrderProductAdapter orderItemAdapter;
    /**
     * Created in initViews. Each action request shows it first, and both its success and failure
     * callbacks dismiss it only if it is still showing.
     */
    private ProgressDialog progressDialog;

    /**
     * Opens the detail page without asking the server to check the payment status.
     */
    public static void start(Context context, int orderId) {
        startWithPayCheck(context, orderId, false);
    }

    /**
     * Both values travel as strings, for example orderId 42 becomes "42" and true becomes "true",
     * because loadFromIntent reads them back with getStringExtra and parses them. The context must
     * be an Activity, since it is cast to Activity to set the transition animations.
     */
    public static void startWithPayCheck(Context context, int orderId, boolean checkPayStatus) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("orderId", "" + orderId);
        intent.putExtra("checkPayStatus", "" + checkPayStatus);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_order_detail;
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // Stored before any view is built, because initViews uses it for the list divider and the
        // progress dialog.
        activity = this;
        StatusBarUtils.setTranslucentStatusBar(this);
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();
        appBar.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Must run before loadFromIntent: binding the result needs the adapter and the progress
        // dialog that initViews creates.
        initViews();
        loadFromIntent();
    }

    public void loadFromIntent() {
        String orderIdStr = getIntent().getStringExtra("orderId");
        String checkStatusStr = getIntent().getStringExtra("checkPayStatus");
        // With no orderId extra, or an empty one, nothing is requested and the page stays as laid
        // out. A non-numeric id makes Integer.valueOf throw NumberFormatException. Boolean.valueOf
        // gives true only for "true" ignoring case, so a missing flag reads as false.
        if (!TextUtils.isEmpty(orderIdStr)) {
            orderId = Integer.valueOf(orderIdStr);
            checkPayStatus = Boolean.valueOf(checkStatusStr);
            loadOrderDetail();
        }
    }

    private void initViews() {
        setupToolbar(toolbar);
        setActionBarTitle(getString(R.string.toolbar_title_order_detail));
        // On API 19 and above the status bar is translucent, so the app bar is padded down by the
        // status bar height to keep the toolbar out from under it.
        if (Build.VERSION.SDK_INT >= 19) {
            appBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        //订单模块
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL, R.drawable.strip_divider, 0, 0);
        // Starts with no data; bindOrderDetail fills it through setNewData once the order arrives.
        orderItemAdapter = new OrderProductAdapter(null);
        rcv_order_product.addItemDecoration(dividerItemDecoration);
        rcv_order_product.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(this));
        // Nested scrolling is off so the list scrolls along with the surrounding NestedScrollView
        // rather than on its own.
        rcv_order_product.setNestedScrollingEnabled(false);
        rcv_order_product.setAdapter(orderItemAdapter);

        progressDialog = CommonUtils.createProgressDialog(activity);
        // Shown while cancel, extend and confirm-receipt requests are in flight.
        progressDialog.setMessage("请稍后...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(true);
    }

    // 加载订单详情
    private void loadOrderDetail() {
        String api = MallConfigLoader.getInstance().getApi().getOrderdetails();
        // The query carries the order id, the pay-check flag as "true" or "false", and the user
        // hash, app version, platform and channel. For order 42 with no pay check, orderId=42 and
        // checkPayStatus=false are added before the common parameters.
        String url = new Api(api).addParam("orderId", orderId).addParam("checkPayStatus", "" + checkPayStatus).addUserhash().addAppVer().addPlatform().addChannel().toString();
        NetworkUtils2.fetchJsonWithCache(url, new NetworkUtils2.JsonCallback() {
            @Override
            public JsonDataCache getCache() {
                // Supplies no cache object to the fetch.
                return null;
            }

            @Override
            public void onStart() {
                // Puts the loading layout into the ll_loading container each time a load starts,
                // including retries and reloads.
                loadingView = PageStateHelper.create(OrderDetailActivity.this)
                        .setContainer(findViewById(R.id.ll_loading))
                        .setLayoutRes(R.layout.loading_filter);
            }

            @Override
            public void onSuccess(int code, String result, long expiresAt) {
                // The TypeToken keeps the generic argument, so Gson builds a MallApiItemMsg whose
                // content is an OrderDetailEntity and not a generic map.
                Type type = new TypeToken<MallApiItemMsg<OrderDetailEntity>>() {
                }.getType();
                MallApiItemMsg<OrderDetailEntity> msg = new Gson().fromJson(result, type);
                // A null message or one not marked successful hides the loading view, binds
                // nothing and shows a message; onFailure is not called in that case.
                PageStateHelper.hideWithAnimation(loadingView, true);
                if (null != msg && msg.isSuccess()) {
                    orderDetail = msg.getContent();
                    bindOrderDetail();
                } else {
                    Toast.makeText(OrderDetailActivity.this, "订单加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int errorType, int errorCode) {
                // Shows the error inside the same container, using the error type and code passed
                // to this callback.
                errorView = PageStateHelper.create(OrderDetailActivity.this)
                        .setContainer(findViewById(R.id.ll_loading))
                        .showError(errorType, errorCode)
                        .setOnRetryClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Retry runs the whole load again, including a fresh onStart
                                // loading view.
                                loadOrderDetail();
                            }
                        });
            }
        });
    }

    private void bindOrderDetail() {
        // The content container is made visible only here, after data has arrived.
        rl_container.setVisibility(View.VISIBLE);
        // Set first because bindStatusButtons reads this field to choose between status text and
        // the payment countdown.
        orderStatusId = orderDetail.getOrderStatusId();
        // 地址
        bindAddress(orderDetail.getShippingAddress());
        // 订单商品
        List<OrderProductItemBean> items = orderDetail.getItems();
        // When the item list is null the adapter keeps whatever list and status it had before.
        if (null != items) {
            orderItemAdapter.setNewData(items);
            orderItemAdapter.setTypeAndStatus(orderDetail.getId(), orderStatusId);
        }
        // The buyer's note is shown as sent, with no hiding when it is empty.
        tv_buyer_note.setText(orderDetail.getCustomerNote());
        // 价格信息
        bindPriceInfo();
        // 时间信息
        bindTimeInfo();
        // 订单状态
        bindStatusButtons();
    }

    // 绑定地址信息
    private void bindAddress(AddressBean bean) {
        // An address id of 0 means no shipping address, so the whole block is hidden. The bean
        // itself must not be null, because its id is read without a check.
        if (bean.getId() == 0)
            ll_address.setVisibility(View.GONE);
        else {
            ll_address.setVisibility(View.VISIBLE);
            tv_address_name.setText(bean.getName());
            // The phone number goes through CommonUtils.maskPhone before it is shown.
            tv_address_phone.setText(CommonUtils.maskPhone(bean.getPhoneNumber()));
            tv_address_content.setText(bean.getAddressContent());
        }
    }

    // 绑定订单价格信息
    private void bindPriceInfo() {
        // Amounts arrive as display strings and are shown as is. Subtotal and total are always
        // set, while discount, coin offset, freight and refund rows appear only when their string
        // is non-empty: an empty discount hides ll_discount, while "5.00" shows it.
        tv_order_price_total.setText(orderDetail.getOrderSubtotal());
        if (!TextUtils.isEmpty(orderDetail.getOrderTotalDiscount())) {
            tv_order_price_discount.setText(orderDetail.getOrderTotalDiscount());
            ll_discount.setVisibility(View.VISIBLE);
        } else ll_discount.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(orderDetail.getRedeemedRewardPointsAmount())) {
            tv_order_price_coin.setText(orderDetail.getRedeemedRewardPointsAmount());
            ll_price_coin.setVisibility(View.VISIBLE);
        } else ll_price_coin.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(orderDetail.getOrderShipping())) {
            ll_freight.setVisibility(View.VISIBLE);
            tv_order_price_freight.setText(orderDetail.getOrderShipping());
        } else ll_freight.setVisibility(View.GONE);
        tv_order_price_real.setText(orderDetail.getOrderTotal());
        if (!TextUtils.isEmpty(orderDetail.getOrderRefundedAmout())) {
            ll_price_refund.setVisibility(View.VISIBLE);
            tv_order_price_refund.setText(orderDetail.getOrderRefundedAmout());
        } else ll_price_refund.setVisibility(View.GONE);
        // 付款方式
        int paymentStatus = orderDetail.getPaymentMethodStatusId();
        // Only the three known method codes show the icon and name. For example 25 shows the row,
        // while 10, the unpaid code, hides it.
        if (paymentStatus == PAYMENT_METHOD_ALIPAY || paymentStatus == PAYMENT_METHOD_WECHAT || paymentStatus == PAYMENT_METHOD_BANK) {
            ImageLoader2.loadImageSource(activity, orderDetail.getPaymentMethodPictureUrl(), iv_pay_icon);
            tv_pay_name.setText(orderDetail.getPaymentMethod());
            ll_pay_method.setVisibility(View.VISIBLE);
        } else ll_pay_method.setVisibility(View.GONE);
    }

    // 绑定订单时间信息
    private void bindTimeInfo() {
        tv_order_number.setText(orderDetail.getCustomOrderNumber());
        // The four timestamps are formatted the same way. Creation time is always set, while the
        // pay, deliver and complete rows are only ever made visible here; when a time is empty its
        // row keeps the visibility it already had.
        String timeCreate = DateUtils.formatToLocalDateTime(orderDetail.getCreatedOn());
        String timePay = DateUtils.formatToLocalDateTime(orderDetail.getPaidDate());
        String timeDeliver = DateUtils.formatToLocalDateTime(orderDetail.getShippedTime());
        String timeComplete = DateUtils.formatToLocalDateTime(orderDetail.getConfirmTime());
        tv_time_create.setText(timeCreate);
        if (!TextUtils.isEmpty(timePay)) {
            ll_time_pay.setVisibility(View.VISIBLE);
            tv_time_pay.setText(timePay);
        }
        if (!TextUtils.isEmpty(timeDeliver)) {
            ll_time_deliver.setVisibility(View.VISIBLE);
            tv_time_deliver.setText(timeDeliver);
        }
        if (!TextUtils.isEmpty(timeComplete)) {
            ll_time_complete.setVisibility(View.VISIBLE);
            tv_time_complete.setText(timeComplete);
        }
    }

    // 绑定订单状态和按钮
    private void bindStatusButtons() {
        // An unpaid order shows a countdown built from its creation time and its auto-close
        // minutes instead of the server's status text.
        if (orderStatusId != STATUS_UNPAID)
            tv_order_status.setText(orderDetail.getOrderStatus());
        else {
            String payCountdown = OrderItemViewProvider.formatPayCountdown(orderDetail.getCreatedOn(), orderDetail.getAutoCloseUnpayedMinutes());
            tv_order_status.setText(payCountdown);
        }
        // 状态按钮
        switch (orderDetail.getOrderStatusId()) {
            case STATUS_UNPAID:
                btn_order_left.setText(getString(R.string.order_cancel));
                btn_order_right.setText(getString(R.string.order_pay));
                btn_order_left.setVisibility(View.VISIBLE);
                btn_order_right.setVisibility(View.VISIBLE);
                break;
            case STATUS_PAID:
                // For a paid order the cancel-request state picks the left label, and for the two
                // in-progress or finished states it also replaces the status text. For example
                // cancel state 1 shows the refund-in-progress text and a view-progress button. Any
                // other cancel state leaves the left label unchanged.
                switch (orderDetail.getCancelRequestStatusId()) {
                    case CANCEL_REQUEST_NONE:
                        btn_order_left.setText(getString(R.string.order_refund));
                        break;
                    case CANCEL_REQUEST_PROCESSING:
                        tv_order_status.setText(getString(R.string.order_status_refund_process));
                        btn_order_left.setText(getString(R.string.order_look_process));
                        break;
                    case CANCEL_REQUEST_DONE:
                        tv_order_status.setText(getString(R.string.order_status_refund_complete));
                        btn_order_left.setText(getString(R.string.order_look_result));
                        break;
                }
                // Paid orders always have a single left action; the right button is hidden.
                btn_order_left.setVisibility(View.VISIBLE);
                btn_order_right.setVisibility(View.GONE);
                break;
            case STATUS_SHIPPED:
                btn_order_left.setText(getString(R.string.order_ship_extend));
                btn_order_right.setText(getString(R.string.order_ship_confirm));
                btn_order_left.setVisibility(View.VISIBLE);
                btn_order_right.setVisibility(View.VISIBLE);
                break;
            // Completed and closed orders are treated the same: the left delete label is set but
            // the button is hidden, so only buy-again is visible.
            case STATUS_COMPLETED:
                btn_order_left.setText(getString(R.string.order_delete));
                btn_order_right.setText(getString(R.string.buy_again));
                btn_order_left.setVisibility(View.GONE);
                btn_order_right.setVisibility(View.VISIBLE);
                break;
            case STATUS_CLOSED:
                btn_order_left.setText(getString(R.string.order_delete));
                btn_order_right.setText(getString(R.string.buy_again));
                btn_order_left.setVisibility(View.GONE);
                btn_order_right.setVisibility(View.VISIBLE);
                break;
        }
    }

    // 复制订单号
    @OnClick(R.id.ll_order_number)
    public void onBtnCopy() {
        // Copies the order number text currently on screen, so it reflects the last bind.
        CommonUtils.copyToClipboard(this, tv_order_number.getText().toString());
        Toast.makeText(activity, "复制成功", Toast.LENGTH_SHORT).show();
    }

    // 左边按钮
    @OnClick(R.id.btn_order_left)
    public void onBtnLeft() {
        // ClickThrottle drops quick repeat taps, and the network check happens before any request
        // or dialog is opened. There is no branch for completed or closed orders, whose left
        // button is hidden.
        if (ClickThrottle.canTriggerClick()) {
            if (!NetworkUtils.isNetworkConnected(activity)) {
                Toast.makeText(activity, R.string.cannot_connect, Toast.LENGTH_SHORT).show();
            } else {
                switch (orderStatusId) {
                    case STATUS_UNPAID:         // 取消订单
                        cancelOrder();
                        break;
                    case STATUS_PAID:           // 退款
                        switch (orderDetail.getCancelRequestStatusId()) {
                            case CANCEL_REQUEST_NONE:
                                // No cancel request yet, so the reason dialog opens to start a
                                // refund for this order.
                                RefundReasonDialog.newInstance().showForOrder(getSupportFragmentManager(), orderId);
                                break;
                            case CANCEL_REQUEST_PROCESSING:
                            case CANCEL_REQUEST_DONE:
                                // Progress and done both open the result dialog, matching the
                                // view-progress and view-result labels set in bindStatusButtons.
                                RefundResultDialog.newInstance().showForOrder(getSupportFragmentManager(), orderId);
                                break;
                        }
                        break;
                    case STATUS_SHIPPED:        // 延期收货
                        extendShipping();
                        break;
                }
            }
        }
    }

    // 右边按钮
    @OnClick(R.id.btn_order_right)
    public void onBtnRight() {
        // Same throttle and network gate as the left button. A paid order hides this button, so it
        // has no branch here.
        if (ClickThrottle.canTriggerClick()) {
            if (!NetworkUtils.isNetworkConnected(activity)) {
                Toast.makeText(activity, R.string.cannot_connect, Toast.LENGTH_SHORT).show();
            } else {
                switch (orderStatusId) {
                    case STATUS_UNPAID:         // 前往支付
                        // Opens the payment screen for this order id, with false as the third
                        // argument.
                        OrderPayActivity.openById(this, orderId, false);
                        break;
                    case STATUS_SHIPPED:        // 确认收货
                        // Receipt is confirmed only after the user agrees in this dialog; choosing
                        // no just closes it.
                        final AlertDialog dialog = CommonUtils.createDefaultAlertBuilder(activity)
                                .setTitle(R.string.order_msg_ship_confirm)
                                .setPositiveButton(R.string.dialog_btn_yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        confirmShipping();
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(R.string.dialog_btn_no, null)
                                .create();
                        dialog.show();
                        // Button colours are set after show because AlertDialog only has its
                        // buttons available once it is shown.
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ThemeManager.getInstance().getPrimaryColor());
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.grey_light));
                        break;
                    case STATUS_COMPLETED:      // 再次购买
                    case STATUS_CLOSED:
                        // Buy again passes the order id as a string to the checkout screen for
                        // both completed and closed orders.
                        OrderCheckoutActivity.startWithOrderId(activity, String.valueOf(orderId));
                        break;
                }
            }
        }
    }

    // 取消订单
    private void cancelOrder() {
        // Asks for confirmation before cancelling; choosing no closes the dialog and sends
        // nothing.
        final AlertDialog dialog = CommonUtils.createDefaultAlertBuilder(activity)
                .setTitle(R.string.order_msg_cancel)
                .setPositiveButton(R.string.dialog_btn_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The progress dialog cannot be dismissed with the back key, so it stays
                        // up until one of the callbacks closes it.
                        progressDialog.show();
                        MallDataController.cancelOrder(orderId, new ResultCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                                // The success result is cast to OrderDetailEntity and bound
                                // straight away, without another fetch. A failure result is cast
                                // to String and shown as the message.
                                orderDetail = (OrderDetailEntity) result;
                                bindOrderDetail();
                                Toast.makeText(activity, "取消订单成功", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFailure(Object result) {
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                                Toast.makeText(activity, (String) result, Toast.LENGTH_SHORT).show();
                            }
                        });
                        // The confirm dialog closes as soon as the request starts; the result
                        // arrives later through the callback.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.dialog_btn_no, null)
                .create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ThemeManager.getInstance().getPrimaryColor());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.grey_light));
    }

    // 延期收货
    private void extendShipping() {
        progressDialog.show();
        // Extends the order's automatic receipt confirmation without asking first. On success the
        // page reloads from the server, so the buttons and times reflect the new state.
        MallDataController.delayAutoConfirm(orderId, new ResultCallback<String, String>() {
            @Override
            public void onSuccess(String response) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                loadOrderDetail();                          // 重新获取订单详情
                Toast.makeText(activity, response, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String errorMsg) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 确认收货
    private void confirmShipping() {
        progressDialog.show();
        // After a successful confirmation the page reloads and an OrderRefreshEvent is posted;
        // this is the same event type that this class's two subscribers accept.
        MallDataController.confirmReceipt(orderId, new ResultCallback<String, String>() {
            @Override
            public void onSuccess(String response) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                Toast.makeText(activity, response, Toast.LENGTH_SHORT).show();
                loadOrderDetail();                          // 重新获取订单详情
                EventBus.getDefault().post(new MyOrderActivity.OrderRefreshEvent());    // 刷新订单列表
            }

            @Override
            public void onFailure(String errorMsg) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * EventBus 重新加载订单
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshService(MyOrderActivity.OrderRefreshEvent event) {
        // Reloads from the server whatever the event carries.
        loadOrderDetail();
    }

    /**
     * EventBus 更新订单详情
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshRefund(MyOrderActivity.OrderRefreshEvent event) {
        // Both subscribers take the same event type, so one posted event reaches both: a payload
        // is bound here at once, while the other handler reloads from the server. An event without
        // a payload changes nothing here.
        if (null != event.orderDetail) {
            orderDetail = event.orderDetail;
            bindOrderDetail();
        }
    }
}
