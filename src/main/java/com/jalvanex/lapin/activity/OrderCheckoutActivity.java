package com.jalvanex.lapin.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.adapter.CartProductAdapter;
import com.jalvanex.lapin.controls.CartDataController;
import com.jalvanex.lapin.controls.MainThreadHelper;
import com.jalvanex.lapin.controls.MallDataController;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.CheckoutPostEntity;
import com.jalvanex.lapin.entity.mall.AddressBean;
import com.jalvanex.lapin.entity.mall.CartBean;
import com.jalvanex.lapin.entity.mall.CheckoutResEntity;
import com.jalvanex.lapin.entity.mall.DiscountBean;
import com.jalvanex.lapin.entity.mall.MallApiItemMsg;
import com.jalvanex.lapin.entity.mall.MallApiListMsg;
import com.jalvanex.lapin.entity.mall.OrderPlacePostEntity;
import com.jalvanex.lapin.entity.mall.OrderPlaceResEntity;
import com.jalvanex.lapin.fragment.DiscountSelectFragment;
import com.jalvanex.lapin.helper.MallConfigLoader;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.ExecutorUtils;
import com.jalvanex.lapin.utils.HttpUtils;
import com.jalvanex.lapin.utils.NetworkUtils2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单: the checkout of some cart items. Each change (address, coupon, coins) posts the
 * selection to the mall's checkout endpoint, which answers with the address, items, usable
 * coupons, coin rules and the totals; submit places the order and opens the payment screen.
 * Views are bound by OrderCheckoutActivity_ViewBinding.
 */
public class OrderCheckoutActivity extends BaseActivity {

    private static final int REQUEST_ADDRESS = 1;
    /** Result code of the address screens when one was chosen or added; the id is in "id". */
    private static final int RESULT_ADDRESS = 1;

    Toolbar toolbar;
    AppBarLayout appBar;
    RelativeLayout rl_container;
    NestedScrollView sv_container;
    LinearLayout ll_address_container;
    LinearLayout ll_loading;
    TextView tv_bottom_address;
    TextView tv_address_add;
    TextView tv_address_name;
    TextView tv_address_phone;
    TextView tv_address_content;
    RelativeLayout rl_address_content;
    MyRecyclerView rcv_order_product;
    TextView tv_coupon_valid;
    EditText et_buyer_msg;
    LinearLayout ll_buyer_msg;
    View v_divider;
    LinearLayout ll_coin;
    LinearLayout ll_coin_use;
    TextView tv_coin_reward;
    TextView tv_coin_use;
    TextView tv_price_use;
    CheckBox cb_use;
    LinearLayout ll_discount;
    LinearLayout ll_price_coin;
    TextView tv_order_price_product;
    TextView tv_order_price_discount;
    TextView tv_order_price_coin;
    LinearLayout ll_check_freight;
    TextView tv_order_price_freight;
    TextView tv_order_price_real;
    TextView tv_total_price;
    TextView btn_order_submit;
    TextView tv_address_error;
    RelativeLayout rl_coin_earn;
    TextView tv_order_coin_earn;

    private ArrayList<Integer> cartItemIds = new ArrayList<>();
    private int addressId;
    private int discountId;
    private int pointsToUse;
    private CheckoutResEntity checkout;
    private CartProductAdapter productAdapter;
    private boolean busy;

    /**
     * Checkout of the given shopping cart item ids.
     */
    public static void start(Activity activity, ArrayList<Integer> cartItemIds) {
        Intent intent = new Intent(activity, OrderCheckoutActivity.class);
        intent.putExtra("cartItemIds", cartItemIds);
        activity.startActivity(intent);
    }

    /**
     * 再次购买: the items of an earlier order are put in the cart again (reorder) and checked out.
     */
    public static void startWithOrderId(Activity activity, String orderId) {
        Intent intent = new Intent(activity, OrderCheckoutActivity.class);
        intent.putExtra("orderId", orderId);
        activity.startActivity(intent);
    }

    @Override
    public boolean requiresLogin() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_order_checkout;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initData(@Nullable Bundle savedInstanceState) {
        setupToolbar(toolbar);
        setActionBarTitle("确认订单");
        productAdapter = new CartProductAdapter(new ArrayList<CartBean>());
        rcv_order_product.setLayoutManager(new LinearLayoutManager(this));
        rcv_order_product.setNestedScrollingEnabled(false);
        rcv_order_product.setAdapter(productAdapter);
        cb_use.setClickable(false);

        ArrayList<Integer> ids = (ArrayList<Integer>) getIntent().getSerializableExtra("cartItemIds");
        if (ids != null) {
            cartItemIds = ids;
            loadCheckout();
        } else {
            reorder(getIntent().getStringExtra("orderId"));
        }
    }

    private void reorder(final String orderId) {
        showLoading(true);
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                MallApiListMsg<Integer> msg = null;
                try {
                    String url = new Api(MallConfigLoader.getInstance().getApi().getReorder())
                            .addParam("orderId", orderId)
                            .addUserhash().addAppVer().addPlatform().addChannel().toString();
                    msg = new Gson().fromJson(NetworkUtils2.fetchUrl(OrderCheckoutActivity.this, url),
                            new TypeToken<MallApiListMsg<Integer>>() {
                            }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final MallApiListMsg<Integer> result = msg;
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        if (result != null && result.isSuccess() && result.getContent() != null && !result.getContent().isEmpty()) {
                            cartItemIds = new ArrayList<>(result.getContent());
                            CartDataController.refreshCartCount();
                            loadCheckout();
                        } else {
                            showLoading(false);
                            String text = result != null && !TextUtils.isEmpty(result.getMsg()) ? result.getMsg() : getString(R.string.cannot_connect);
                            Toast.makeText(OrderCheckoutActivity.this, text, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts the current selection and shows the answer.
     */
    private void loadCheckout() {
        busy = true;
        showLoading(true);
        CheckoutPostEntity post = new CheckoutPostEntity();
        post.setAddressId(addressId);
        post.setDiscountId(discountId);
        post.setRewardPointsToUse(pointsToUse);
        post.setShoppingCartItemIds(cartItemIds);
        final String body = new Gson().toJson(post);
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                MallApiItemMsg<CheckoutResEntity> msg = null;
                try {
                    String url = new Api(MallConfigLoader.getInstance().getApi().getCheckout())
                            .addUserhash().addAppVer().addPlatform().addChannel().toString();
                    msg = new Gson().fromJson(HttpUtils.postJsonBody(url, 10000, body),
                            new TypeToken<MallApiItemMsg<CheckoutResEntity>>() {
                            }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final MallApiItemMsg<CheckoutResEntity> result = msg;
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        busy = false;
                        showLoading(false);
                        if (result != null && result.isSuccess() && result.getContent() != null) {
                            showCheckout(result.getContent());
                        } else {
                            String text = result != null && !TextUtils.isEmpty(result.getMsg()) ? result.getMsg() : getString(R.string.cannot_connect);
                            Toast.makeText(OrderCheckoutActivity.this, text, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    private void showLoading(boolean loading) {
        ll_loading.setVisibility(loading ? View.VISIBLE : View.GONE);
        sv_container.setVisibility(loading && checkout == null ? View.INVISIBLE : View.VISIBLE);
    }

    private void showCheckout(CheckoutResEntity res) {
        checkout = res;

        AddressBean address = res.getShippingAddress();
        if (address != null && address.getId() > 0) {
            addressId = address.getId();
            tv_address_add.setVisibility(View.GONE);
            rl_address_content.setVisibility(View.VISIBLE);
            tv_address_name.setText(address.getName());
            tv_address_phone.setText(address.getPhoneNumber());
            tv_address_content.setText(address.getAddressContent());
            tv_bottom_address.setText(getString(R.string.checkout_send_to, address.getAddressContent()));
            tv_bottom_address.setVisibility(View.VISIBLE);
        } else {
            tv_address_add.setVisibility(View.VISIBLE);
            rl_address_content.setVisibility(View.GONE);
            tv_bottom_address.setVisibility(View.GONE);
        }
        tv_address_error.setText(res.getAddressError());
        tv_address_error.setVisibility(TextUtils.isEmpty(res.getAddressError()) ? View.GONE : View.VISIBLE);

        productAdapter.setNewData(res.getShoppingCartItems() == null ? new ArrayList<CartBean>() : res.getShoppingCartItems());

        int validCount = 0;
        if (res.getDiscounts() != null) {
            for (CheckoutResEntity.DiscountsBean d : res.getDiscounts()) {
                if (d.isIsValid()) {
                    validCount++;
                }
            }
        }
        tv_coupon_valid.setText(discountId > 0 ? "已选择优惠券" : (validCount > 0 ? validCount + "张可用" : "无可用优惠券"));

        CheckoutResEntity.RewardPointBean reward = res.getRewardPoint();
        boolean canUseCoin = reward != null && reward.isCanUseRewardPoint() && reward.getMaximumRewardPointsToUse() > 0;
        ll_coin.setVisibility(reward != null ? View.VISIBLE : View.GONE);
        ll_coin_use.setVisibility(canUseCoin ? View.VISIBLE : View.GONE);
        if (reward != null) {
            tv_coin_reward.setText(getString(R.string.checkout_coin_reward, reward.getCustomerCount(), reward.getMaximumRewardPointsToUse()));
        }
        cb_use.setChecked(pointsToUse > 0);
        tv_coin_use.setText(getString(R.string.checkout_coin_use, pointsToUse));

        CheckoutResEntity.OrderTotalsBean totals = res.getOrderTotals();
        if (totals != null) {
            tv_order_price_product.setText(totals.getSubTotal());
            tv_order_price_discount.setText("-" + nonNull(totals.getOrderTotalDiscount()));
            ll_discount.setVisibility(TextUtils.isEmpty(totals.getOrderTotalDiscount()) ? View.GONE : View.VISIBLE);
            tv_order_price_coin.setText("-" + nonNull(totals.getRedeemedRewardPointsAmount()));
            tv_price_use.setText(nonNull(totals.getRedeemedRewardPointsAmount()));
            ll_price_coin.setVisibility(totals.getRedeemedRewardPoints() > 0 ? View.VISIBLE : View.GONE);
            tv_order_price_freight.setText(totals.getShipping());
            ll_check_freight.setVisibility(totals.isHideShippingTotal() ? View.GONE : View.VISIBLE);
            tv_order_price_real.setText(totals.getOrderTotal());
            tv_total_price.setText(getString(R.string.checkout_total, nonNull(totals.getOrderTotal())));
            rl_coin_earn.setVisibility(totals.getWillEarnRewardPoints() > 0 ? View.VISIBLE : View.GONE);
            tv_order_coin_earn.setText(getString(R.string.checkout_coin_earn, totals.getWillEarnRewardPoints()));
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    void onAddAddress() {
        Intent intent = addressId > 0
                ? AddressManagerActivity.createSelectIntent(this, addressId)
                : AddressEditActivity.createIntent(this, AddressEditActivity.TYPE_ADD, "checkout");
        startActivityForResult(intent, REQUEST_ADDRESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_ADDRESS && data != null) {
            addressId = data.getIntExtra("id", addressId);
            loadCheckout();
        }
    }

    void onSelectCoupon() {
        if (checkout == null || busy) {
            return;
        }
        ArrayList<DiscountBean> valid = new ArrayList<>();
        ArrayList<DiscountBean> invalid = new ArrayList<>();
        if (checkout.getDiscounts() != null) {
            for (CheckoutResEntity.DiscountsBean d : checkout.getDiscounts()) {
                if (d.getDiscount() != null) {
                    (d.isIsValid() ? valid : invalid).add(d.getDiscount());
                }
            }
        }
        DiscountSelectFragment.newInstance().showWithLists(getSupportFragmentManager(), valid, invalid, discountId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiscountSelected(DiscountSelectFragment.SelectedDiscountEvent event) {
        discountId = event.id;
        loadCheckout();
    }

    /**
     * Picks how many coins to use, in the steps the checkout allows.
     */
    void onBtnCoin() {
        if (checkout == null || checkout.getRewardPoint() == null || busy) {
            return;
        }
        CheckoutResEntity.RewardPointBean reward = checkout.getRewardPoint();
        int step = 1;
        List<CheckoutResEntity.RewardUnitBean> units = reward.getRewardPointsToUseUnit();
        if (units != null && !units.isEmpty() && units.get(0).getUnit() > 0) {
            step = units.get(0).getUnit();
        }
        final List<Integer> amounts = new ArrayList<>();
        amounts.add(0);
        for (int v = Math.max(step, reward.getMinimumRewardPointsToUse()); v <= reward.getMaximumRewardPointsToUse() && amounts.size() < 50; v += step) {
            amounts.add(v);
        }
        String[] labels = new String[amounts.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = amounts.get(i) == 0 ? "不使用金币" : getString(R.string.checkout_coin_use, amounts.get(i));
        }
        new AlertDialog.Builder(this)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pointsToUse = amounts.get(which);
                        loadCheckout();
                    }
                })
                .show();
    }

    void onBtnCheckCoin() {
        if (checkout == null || checkout.getRewardPoint() == null || busy) {
            return;
        }
        pointsToUse = pointsToUse > 0 ? 0 : checkout.getRewardPoint().getMaximumRewardPointsToUse();
        loadCheckout();
    }

    void onBtnCoinTip() {
        if (checkout == null || checkout.getRewardPoint() == null || checkout.getRewardPoint().getRules() == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (CheckoutResEntity.RewardPointBean.RulesBean rule : checkout.getRewardPoint().getRules()) {
            text.append(rule.getTitle()).append('\n');
            if (rule.getItems() != null) {
                for (String item : rule.getItems()) {
                    text.append(item).append('\n');
                }
            }
        }
        new AlertDialog.Builder(this)
                .setTitle("金币使用规则")
                .setMessage(text.toString().trim())
                .setPositiveButton(R.string.dialog_btn_yes, null)
                .show();
    }

    void onBtnSubmit() {
        if (checkout == null || busy) {
            return;
        }
        if (addressId <= 0) {
            Toast.makeText(this, "请添加收货地址", Toast.LENGTH_SHORT).show();
            return;
        }
        OrderPlacePostEntity post = new OrderPlacePostEntity();
        post.setAddressId(addressId);
        post.setDiscountId(discountId);
        post.setRewardPointsToUse(pointsToUse);
        post.setShoppingCartItemIds(cartItemIds);
        post.setOrderNote(et_buyer_msg.getText().toString().trim());
        busy = true;
        btn_order_submit.setEnabled(false);
        MallDataController.placeOrder(new Gson().toJson(post), new com.jalvanex.lapin.callback.ResultCallback<OrderPlaceResEntity, String>() {
            @Override
            public void onSuccess(OrderPlaceResEntity data) {
                busy = false;
                CartDataController.pendingIds.removeAll(cartItemIds);
                CartDataController.refreshCartCount();
                EventBus.getDefault().post(new CartActivity.CartEvent());
                OrderPayActivity.openWithEntity(OrderCheckoutActivity.this, data, true);
                finish();
            }

            @Override
            public void onFailure(String error) {
                busy = false;
                btn_order_submit.setEnabled(true);
                Toast.makeText(OrderCheckoutActivity.this, TextUtils.isEmpty(error) ? "下单失败，请重试" : error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();
        appBar.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
        btn_order_submit.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
    }
}
