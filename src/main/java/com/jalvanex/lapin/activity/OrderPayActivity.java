/*
 * Shows a pending order's total and a countdown to its automatic close, lists the payment methods
 * it accepts, and starts WeChat, Alipay or JD payment for the chosen one. The order arrives either
 * as an id, which triggers a prepay request whose parsed response fills `orderEntity`, or as a
 * serialized entity in a bundle; both paths end in `bindOrderDetails`. Pressing pay sends the
 * order id and selected method name to `MallDataController.payOrder` and routes the response by
 * that name to the matching SDK. WeChat and Alipay results return through `onPayResult`, JD's
 * through `onActivityResult`. Most outcomes, like back press, go through `finishWithResult`, which
 * can reopen the order detail first.
 */
package com.jalvanex.lapin.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jdpaysdk.author.JDPayAuthor;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.base.BaseRecyclerAdapter;
import com.jalvanex.lapin.callback.ResultCallback;
import com.jalvanex.lapin.controls.MallDataController;
import com.jalvanex.lapin.entity.AlipayResultWrapper;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.JdPayPostEntity;
import com.jalvanex.lapin.entity.JdPayResEntity;
import com.jalvanex.lapin.entity.JsonDataCache;
import com.jalvanex.lapin.entity.WxPayResultWrapper;
import com.jalvanex.lapin.entity.mall.MallApiItemMsg;
import com.jalvanex.lapin.entity.mall.OrderPlaceResEntity;
import com.jalvanex.lapin.entity.mall.PayResEntity;
import com.jalvanex.lapin.helper.AlipayHelper;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.helper.WeChatPay;
import com.jalvanex.lapin.helper.MallConfigLoader;
import com.jalvanex.lapin.helper.AlipayResult;
import com.jalvanex.lapin.utils.PageStateHelper;
import com.jalvanex.lapin.utils.CountdownTimer;
import com.jalvanex.lapin.utils.NetworkUtils;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.NetworkUtils2;
import com.jalvanex.lapin.utils.DateUtils;
import com.jalvanex.lapin.utils.ClickThrottle;
import com.jalvanex.lapin.utils.ImageLoader2;
import com.jalvanex.lapin.views.LinearLayoutManagerWithSmoothScroller;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrderPayActivity extends BaseActivity {

    /**
     * The id travels as a string extra and `readIntent` parses it back with `Integer.valueOf`;
     * `activity` is cast to `Activity` for the transition, so a non-Activity `Context` fails that
     * cast after the start call.
     */
    public static void openById(Context activity, int orderId, boolean openOrderDetail) {
        Intent intent = new Intent(activity, OrderPayActivity.class);
        intent.putExtra("orderId", "" + orderId);
        intent.putExtra("isOpenOrderDetail", openOrderDetail);
        activity.startActivity(intent);
        ((Activity) activity).overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    /**
     * The entity travels inside a nested `Bundle` under the "bundle" extra, which is the second
     * source `readIntent` checks; no transition animation is overridden here.
     */
    public static void openWithEntity(Activity activity, OrderPlaceResEntity entity, boolean openOrderDetail) {
        Intent intent = new Intent(activity, OrderPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("OrderPlaceResEntity", entity);
        bundle.putBoolean("isOpenOrderDetail", openOrderDetail);
        intent.putExtra("bundle", bundle);
        activity.startActivity(intent);
    }

    private ProgressDialog progressDialog;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_order_pay;
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        // The status bar is made translucent before the layout is set up, which is why `initViews`
        // later pads the app bar.
        super.onPreCreate(savedInstanceState);
        StatusBarUtils.setTranslucentStatusBar(this);
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();
        // Reapplies the theme's primary colour to the app bar whenever the theme is refreshed.
        appBar.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
    }

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.rl_bottom)
    RelativeLayout rl_bottom;
    @BindView(R.id.tv_order_time)
    TextView tv_order_time;
    @BindView(R.id.tv_order_price)
    TextView tv_order_price;
    @BindView(R.id.btn_order_pay)
    Button btn_order_pay;
    @BindView(R.id.rcv_pay_method)
    MyRecyclerView rcv_pay_method;

    private PaymentMethodAdapter paymentAdapter;

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // `initViews` must run first because `readIntent` can call `bindOrderDetails`
        // synchronously, and that fills `paymentAdapter`.
        initViews();
        readIntent();
    }

    @BindView(R.id.rl_container)
    RelativeLayout rl_container;

    private void initViews() {
        //toolbar
        setupToolbar(toolbar);
        setActionBarTitle(getString(R.string.toolbar_title_order_pay));
        // From KitKat the translucent status bar draws over the app bar, so its top padding is set
        // to the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            appBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        // Starts empty; `bindOrderDetails` supplies the filtered methods with `setNewData`.
        paymentAdapter = new PaymentMethodAdapter(null);
        rcv_pay_method.setAdapter(paymentAdapter);
        rcv_pay_method.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(this));
        // Keeps exactly one method checked: tapping an unchecked row checks every entry whose
        // system name matches the tapped one and unchecks the rest. For example, with [WechatPay
        // checked, Alipay], tapping Alipay gives [false, true]; tapping the already checked row
        // changes nothing, so a selection cannot be cleared.
        paymentAdapter.setOnItemChildClickListener(new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, int position, View view) {
                CheckBox rb_pay = (CheckBox) view.findViewById(R.id.rb_pay);
                if (!rb_pay.isChecked()) {
                    for (OrderPlaceResEntity.PaymentMethodsBean next : paymentAdapter.getData()) {
                        next.setChecked(next.getSystemName().equals(paymentAdapter.getData().get(position).getSystemName()));
                    }
                    paymentAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, int position, View view) {

            }
        });
    }

    private PageStateHelper errorView;
    private PageStateHelper loadingView;

    private OrderPlaceResEntity orderEntity;
    private boolean fromOrderDetail;

    /**
     * Both sources are checked independently; if an intent carried both, the id triggers a request
     * and the bundle's entity is also bound, with the bundle's flag overwriting `fromOrderDetail`.
     * A non-numeric id string makes `Integer.valueOf` throw.
     */
    public void readIntent() {
        Intent intent = getIntent();
        String orderIdStr = intent.getStringExtra("orderId");
        if (!TextUtils.isEmpty(orderIdStr)) {
            orderId = Integer.valueOf(orderIdStr);
            fromOrderDetail = intent.getBooleanExtra("isOpenOrderDetail", false);
            requestOrderPrepay(orderId);
        }
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle != null) {
            OrderPlaceResEntity serializable = (OrderPlaceResEntity) bundle.getSerializable("OrderPlaceResEntity");
            fromOrderDetail = bundle.getBoolean("isOpenOrderDetail");
            if (serializable != null) {
                orderEntity = serializable;
                bindOrderDetails();
            }
        }
    }

    /**
     * Builds the prepay URL from the configured endpoint, the order id and the common user,
     * version, platform and channel parameters; `getCache` supplies no cache for this request.
     */
    private void requestOrderPrepay(final int id) {
        String orderprepay = MallConfigLoader.getInstance().getApi().getOrderprepay();
        Api requestApi = new Api(orderprepay)
                .addParam("orderId", id)
                .addUserhash()
                .addAppVer()
                .addPlatform()
                .addChannel();
        NetworkUtils2.fetchJsonWithCache(requestApi.toString(), new NetworkUtils2.JsonCallback() {
            @Override
            public void onStart() {
                // The loading overlay is created in `ll_loading` here and hidden in `onSuccess`.
                loadingView = PageStateHelper.create(OrderPayActivity.this)
                        .setContainer(findViewById(R.id.ll_loading))
                        .setLayoutRes(R.layout.loading_filter);
            }

            @Override
            public JsonDataCache getCache() {
                return null;
            }

            @Override
            public void onSuccess(int responseDataType, String json, long dataUpdateTime) {
                // The anonymous `TypeToken` subclass keeps the generic argument so Gson can build
                // `OrderPlaceResEntity` inside the message.
                Type jsonType = new TypeToken<MallApiItemMsg<OrderPlaceResEntity>>() {
                }.getType();
                MallApiItemMsg<OrderPlaceResEntity> msg = null;
                try {
                    msg = new Gson().fromJson(json, jsonType);
                } catch (com.google.gson.JsonParseException ex) {
                    msg = null;
                }
                // Loading is hidden in every case. If the parse result fails, a message is shown
                // instead of binding the order.
                PageStateHelper.hideWithAnimation(loadingView, true);
                // Both a null parse and a response not flagged successful end in the toast, and
                // the screen stays without bound order data.
                if (msg != null && msg.isSuccess()) {
                    orderEntity = msg.getContent();
                    bindOrderDetails();
                } else {
                    Toast.makeText(OrderPayActivity.this, "订单加载失败", Toast.LENGTH_SHORT).show();
                }
                // Posted after every successful HTTP response, whether or not the order parsed, so
                // cart listeners are told even when binding failed.
                org.greenrobot.eventbus.EventBus.getDefault().post(new CartActivity.CartEvent());
            }

            @Override
            public void onFailure(int what, int e) {
                // The error view reuses the loading container, and retry repeats the request with
                // the same captured id.
                errorView = PageStateHelper.create(OrderPayActivity.this)
                        .setContainer(findViewById(R.id.ll_loading))
                        .showError(what, e)
                        .setOnRetryClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestOrderPrepay(id);
                            }
                        });
            }
        });
    }

    @BindView(R.id.ll_loading)
    LinearLayout ll_loading;

    /**
     * Names of the methods this screen can pay with; `bindOrderDetails` appends to it before
     * filtering.
     */
    private List<String> allowedPayMethods = new ArrayList<String>();
    private CountdownTimer countDownTimer;
    /**
     * Absolute close time in epoch milliseconds; `onTick` reads this field on every tick rather
     * than a copy.
     */
    private long deadlineMillis;

    /**
     * Requires `orderEntity` to be set; it is called from both the prepay response and the bundle
     * path.
     */
    private void bindOrderDetails() {
        rl_container.setVisibility(View.VISIBLE);
        // Taken from the entity so that `onBtnPay` and `finishWithResult` have an id even when the
        // order came from the bundle.
        orderId = orderEntity.getOrderDetails().getId();
        SpannableString orderPrice = CommonUtils.toPriceSpannable(orderEntity.getOrderDetails().getOrderTotal());
        tv_order_price.setText(orderPrice);
        SpannableString commitPrice = CommonUtils.toPriceSpannable("确认支付: " + orderEntity.getOrderDetails().getOrderTotal());
        btn_order_pay.setText(commitPrice);

        List<OrderPlaceResEntity.PaymentMethodsBean> payments = orderEntity.getPaymentMethods();
        // Removes, in the entity's own list, every method whose system name is not WechatPay,
        // Alipay or JdPay. For example [WechatPay, Cod, Alipay] becomes [WechatPay, Alipay], and
        // WechatPay is then preselected.
        if (payments != null && payments.size() > 0) {
            allowedPayMethods.add("WechatPay");
            allowedPayMethods.add("Alipay");
            allowedPayMethods.add("JdPay");
            Iterator<OrderPlaceResEntity.PaymentMethodsBean> iterator = payments.iterator();
            while (iterator.hasNext()) {
                OrderPlaceResEntity.PaymentMethodsBean next = iterator.next();
                boolean remove = true;
                for (String systemName : allowedPayMethods) {
                    if (next.getSystemName().equals(systemName)) {
                        remove = false;
                    }
                }
                if (remove) iterator.remove();
            }
            // Preselecting the first remaining entry means `getSelectedPayMethod` returns a name
            // whenever any method survived the filter.
            if (!payments.isEmpty()) {
                payments.get(0).setChecked(true);
            }
            paymentAdapter.setNewData(payments);
        }
        // Creation time is parsed as GMT+8; with a 30-minute auto-close, 30 * 60 * 1000 =
        // 1,800,000 ms is added to it.
        deadlineMillis = orderEntity.getAutoCloseUnpayedMinutes() * 60 * 1000
                + DateUtils.parseGmt8Millis(orderEntity.getOrderDetails().getCreatedOn());
        // Shows the closed state at once; the timer below is still created, with a non-positive
        // duration.
        if (deadlineMillis < System.currentTimeMillis()) {
            showTradeClosed();
        }
        // Only one timer per activity; a later bind keeps the existing timer, which picks up any
        // new deadline through the `deadlineMillis` field.
        if (countDownTimer == null) {
            countDownTimer = new CountdownTimer(deadlineMillis - System.currentTimeMillis(), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Recomputed from the clock instead of `millisUntilFinished`. For 3725 s left,
                    // minutes = 62 and hours = 1, giving ss = 5, mm = 2, hh = 1 and the text
                    // "01:02:05"; hours are taken modulo 24.
                    long leftSecond = (deadlineMillis - System.currentTimeMillis()) / 1000;
                    long leftMinute = leftSecond / 60;
                    long leftHour = leftMinute / 60;
                    int ss = (int) (leftSecond % 60);
                    int mm = (int) (leftMinute % 60);
                    int hh = (int) (leftHour % 24);
                    String timeHour = hh < 10 ? "0" + hh : "" + hh;
                    String timeMinute = mm < 10 ? "0" + mm : "" + mm;
                    String timeSecond = ss < 10 ? "0" + ss : "" + ss;
                    tv_order_time.setText("支付剩余时间 " + timeHour + ":" + timeMinute + ":" + timeSecond);

                    // The closed state is applied when the displayed time reaches 00:00:00, not in
                    // `onFinish`.
                    if (hh == 0 && mm == 0 && ss == 0) {
                        showTradeClosed();
                    }
                }

                @Override
                public void onFinish() {
                }
            };
            countDownTimer.start();
        }
    }


    /**
     * 提交订单去支付
     */
    @OnClick(R.id.btn_order_pay)
    public void onBtnPay() {
        // `orderId` stays 0 until an order is bound, so the button does nothing before then.
        if (!ClickThrottle.canTriggerClick() || orderId <= 0) {
            return;
        }
        if (!NetworkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, R.string.cannot_connect, Toast.LENGTH_SHORT).show();
        } else {
            // Disabled while the request is in flight; both the success and error handlers
            // re-enable it.
            btn_order_pay.setEnabled(false);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("OrderId", orderId);
            // The selected system name, or an empty string if nothing is checked.
            jsonObject.put("PaymentMethodSystemName", paymentAdapter.getSelectedPayMethod());
            final String params = String.valueOf(jsonObject);
            MallDataController.payOrder(params, new ResultCallback() {

                @Override
                public void onSuccess(Object response) {
                    JSONObject json = (JSONObject) response;
                    handlePayResult(json);
                }

                @Override
                public void onFailure(Object errorMsg) {
                    String json = (String) errorMsg;
                    handlePayError(json);
                }

                public void handlePayResult(JSONObject json) {
                    btn_order_pay.setEnabled(true);
                    // The method is read again when the response arrives, not when the request was
                    // sent; a name matching no case leaves the response unused.
                    // `getSelectedPayMethod` never returns null, so the string switch does not
                    // throw.
                    switch (paymentAdapter.getSelectedPayMethod()) {
                        case "WechatPay":
                            Type jsonType = new TypeToken<PayResEntity>() {
                            }.getType();
                            // The fastjson object is turned back into text so Gson can map it onto
                            // `PayResEntity`.
                            PayResEntity req = new Gson().fromJson(String.valueOf(json), jsonType);
                            //微信支付
                            WeChatPay.getInstance().payByEntity(OrderPayActivity.this, req,
                                    new WeChatPay.WeChatPayCallback() {
                                        @Override
                                        public void onResult(BaseResp resp) {
                                            //回调OnPayResult
                                            OrderPayActivity.this.onPayResult(resp);
                                        }
                                    });
                            break;
                        case "Alipay":
                            //支付宝支付
                            final String orderInfo = (String) json.get("Info");
                            AlipayHelper.getInstance().pay(OrderPayActivity.this, orderInfo, new AlipayHelper.AlipayCallback() {
                                @Override
                                public void onResult(AlipayResult alipayResult) {
                                    //回调OnPayResult
                                    OrderPayActivity.this.onPayResult(alipayResult);
                                }
                            });
                            break;
                        case "JdPay":
                            Type jdType = new TypeToken<JdPayPostEntity>() {
                            }.getType();
                            JdPayPostEntity jdPayPostEntity = new Gson().fromJson(String.valueOf(json), jdType);
                            //京东支付
                            //回调onActivityResult
                            startJdPay(jdPayPostEntity);
                            break;
                    }
                }

                public void handlePayError(String errorMsg) {
                    // Shows the failure text as returned by the controller and lets the user try
                    // again.
                    Toast.makeText(OrderPayActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    btn_order_pay.setEnabled(true);
                }
            });
        }
    }

    private void startJdPay(JdPayPostEntity postEntity) {
        JDPayAuthor jdPayAuthor = new JDPayAuthor();
        // Starts the JD flow with the order id, merchant and signature data from the server's
        // response.
        jdPayAuthor.author(this, postEntity.getOrderId(), postEntity.getMerchant(), "YOUR_JDPAY_APP_ID", postEntity.getSignData(), "");
    }

    private int orderId;

    private void showTradeClosed() {
        tv_order_time.setText("交易关闭");
        // Only clickability and colour change here, so the pay button stays visually closed for
        // the rest of this screen.
        btn_order_pay.setClickable(false);
        btn_order_pay.setBackgroundColor(Color.parseColor("#cccccc"));
    }

    /**
     * 支付结果
     */
    public void onPayResult(Object response) {
        String json = "";
        if (response != null) {
            if (response instanceof BaseResp) {
                BaseResp resp = (BaseResp) response;
                WxPayResultWrapper wrapper = new WxPayResultWrapper(resp.errCode);
                json = new Gson().toJson(wrapper);
            } else if (response instanceof AlipayResult) {
                AlipayResult alipayResult = (AlipayResult) response;
                AlipayResultWrapper wrapper = new AlipayResultWrapper(alipayResult);
                json = new Gson().toJson(wrapper);
            }
            if (!TextUtils.isEmpty(json))
                finishWithResult();
        }
    }

    private void finishWithResult() {
        // When opened from an order detail, that detail is started again with a pay check before
        // this screen closes.
        if (fromOrderDetail) {
            OrderDetailActivity.startWithPayCheck(this, orderId, true);
        }
        OrderPayActivity.this.finish();
    }

    public class PaymentMethodAdapter extends BaseRecyclerAdapter<OrderPlaceResEntity.PaymentMethodsBean, BaseViewHolder> {

        /**
         * Rows use `list_item_pay_method`; `data` may be null, as in `initViews`.
         */
        public PaymentMethodAdapter(List data) {
            super(R.layout.list_item_pay_method, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderPlaceResEntity.PaymentMethodsBean item) {
            // Fills each row's icon, display name and checkbox from the bean, so changing
            // `isChecked` plus a refresh is enough to update the UI.
            super.convert(helper, item);
            ImageView iv_pay_icon = (ImageView) helper.getView(R.id.iv_pay_icon);
            ImageLoader2.loadImageSource(mContext, item.getIcon(), iv_pay_icon);
            helper.setText(R.id.tv_pay_name, item.getFriendlyName());
            helper.setChecked(R.id.rb_pay, item.isChecked());
        }

        /**
         * Scans all methods and keeps the name of the last checked one, or "" if none is checked;
         * with [WechatPay unchecked, Alipay checked] it returns "Alipay".
         */
        public String getSelectedPayMethod() {
            String res = "";
            for (OrderPlaceResEntity.PaymentMethodsBean paymentMethod : mData) {
                res = paymentMethod.isChecked() ? paymentMethod.getSystemName() : res;
            }
            return res;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 1024 carries the JD payment result; other codes with data are ignored,
        // and a null `data` is treated as an unknown failure that still finishes the screen.
        if (data != null) {
            if (1024 == resultCode) {
                String result = data.getStringExtra("jdpay_Result");
                //自行使用json框架进行解析
                JdPayResEntity jdPayRes = new Gson().fromJson(result, JdPayResEntity.class);
                // Success, cancel and any other status all end in `finishWithResult`; only the
                // toast differs.
                if (jdPayRes.getPayStatus().equals("JDP_PAY_SUCCESS")) {
                    finishWithResult();
                } else if (jdPayRes.getPayStatus().equals("JDP_PAY_CANCEL")) {
                    Toast.makeText(OrderPayActivity.this, "用户取消付款", Toast.LENGTH_SHORT).show();
                    finishWithResult();
                } else {
                    Toast.makeText(OrderPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    finishWithResult();
                }
            }
        } else {
            Toast.makeText(OrderPayActivity.this, "支付失败，未知错误", Toast.LENGTH_SHORT).show();
            finishWithResult();
        }
    }

    @Override
    public boolean interceptBackPress() {
        // Back press follows the same path as `finishWithResult`, reopening the detail when
        // needed, before the base class decides the return value.
        if (fromOrderDetail) {
            OrderDetailActivity.startWithPayCheck(this, orderId, true);
        }
        this.finish();
        return super.interceptBackPress();
    }

    @Override
    protected void onDestroy() {
        // Cancelled here so pending ticks stop updating views after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
