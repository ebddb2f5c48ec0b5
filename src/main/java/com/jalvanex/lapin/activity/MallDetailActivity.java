/*
 * Product detail screen of the mall. initData wires the views and starts two independent loads.
 * loadDetail fetches the product on a background thread and posts it to showDetail, while
 * loadExtraInfo fetches the favourite state and coupons through MallDataController. The detail
 * field stays null until showDetail runs, and afterLogin ignores favourite, add-to-cart and buy
 * taps until then. Login-gated actions go through startLoginWithCallback with a request code that
 * also tells the callback which action to run.
 */
package com.jalvanex.lapin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.MultiTypeAdapter;
import com.jalvanex.lapin.ListItemViewProviders.MallHeadPictureViewProvider;
import com.jalvanex.lapin.ListItemViewProviders.SpecificationViewProvider;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.controls.MainThreadHelper;
import com.jalvanex.lapin.controls.MallDataController;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.mall.MallApiItemMsg;
import com.jalvanex.lapin.entity.mall.MallProductDetailEntity;
import com.jalvanex.lapin.entity.mall.ProductExtraEntity;
import com.jalvanex.lapin.entity.provider.MallHeadPicture;
import com.jalvanex.lapin.fragment.DiscountGetFragment;
import com.jalvanex.lapin.fragment.MallSelectProductAttrFragment;
import com.jalvanex.lapin.helper.MallConfigLoader;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.ExecutorUtils;
import com.jalvanex.lapin.utils.NetworkUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情 of the mall: pictures, name, price, specifications and description (productdetail),
 * favourite state and coupons (getproductextrainfo); favourite, coupons, cart, add to cart and
 * buy now (MallSelectProductAttrFragment). Actions that need an account ask for login first.
 */
public class MallDetailActivity extends BaseActivity {

    /**
     * Request codes for startLoginWithCallback. afterLogin also reads them to choose the action,
     * so they must stay distinct.
     */
    private static final int REQUEST_LOGIN_FAV = 1;
    private static final int REQUEST_LOGIN_CART = 2;
    private static final int REQUEST_LOGIN_BUY = 3;

    private Toolbar toolbar;
    private View sv_detail;
    private TextView tv_detail_name;
    private TextView tv_detail_price;
    private TextView tv_detail_old_price;
    private TextView tv_detail_desc;
    private TextView tv_detail_coupon;
    private TextView tv_detail_fav;
    private Button btn_detail_add_cart;
    private Button btn_detail_buy;
    private WebView wv_detail;
    private MultiTypeAdapter pictureAdapter;
    private MultiTypeAdapter specAdapter;

    /**
     * From the "id" extra; it is 0 when missing and is still sent to both requests.
     */
    private int productId;
    /**
     * Null until loadDetail succeeds. It gates afterLogin and is handed to
     * MallSelectProductAttrFragment.
     */
    private MallProductDetailEntity detail;
    /**
     * Last known favourite state, from the extra info or a successful toggle; false until either
     * arrives.
     */
    private boolean favorite;

    public static void start(Context context, int id) {
        Intent intent = new Intent(context, MallDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_mall_detail;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        productId = getIntent().getIntExtra("id", 0);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        sv_detail = findViewById(R.id.sv_detail);
        tv_detail_name = (TextView) findViewById(R.id.tv_detail_name);
        tv_detail_price = (TextView) findViewById(R.id.tv_detail_price);
        tv_detail_old_price = (TextView) findViewById(R.id.tv_detail_old_price);
        tv_detail_desc = (TextView) findViewById(R.id.tv_detail_desc);
        tv_detail_coupon = (TextView) findViewById(R.id.tv_detail_coupon);
        tv_detail_fav = (TextView) findViewById(R.id.tv_detail_fav);
        btn_detail_add_cart = (Button) findViewById(R.id.btn_detail_add_cart);
        btn_detail_buy = (Button) findViewById(R.id.btn_detail_buy);
        wv_detail = (WebView) findViewById(R.id.wv_detail);
        RecyclerView rcv_detail_pictures = (RecyclerView) findViewById(R.id.rcv_detail_pictures);
        RecyclerView rcv_detail_spec = (RecyclerView) findViewById(R.id.rcv_detail_spec);
        setupToolbar(toolbar);
        setActionBarTitle("商品详情");

        pictureAdapter = new MultiTypeAdapter();
        pictureAdapter.registerProvider(MallHeadPicture.class, new MallHeadPictureViewProvider());
        rcv_detail_pictures.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // PagerSnapHelper makes the horizontal picture strip stop on one picture at a time.
        new PagerSnapHelper().attachToRecyclerView(rcv_detail_pictures);
        rcv_detail_pictures.setAdapter(pictureAdapter);

        specAdapter = new MultiTypeAdapter();
        specAdapter.registerProvider(MallProductDetailEntity.ProductSpecificationsBean.class, new SpecificationViewProvider());
        rcv_detail_spec.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is off so the spec list moves with the page instead of scrolling on its
        // own.
        rcv_detail_spec.setNestedScrollingEnabled(false);
        rcv_detail_spec.setAdapter(specAdapter);

        // setFlags replaces all paint flags with strike-through plus anti-alias, so the old price
        // is drawn crossed out.
        tv_detail_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Hidden but still laid out until showDetail has data.
        sv_detail.setVisibility(View.INVISIBLE);

        tv_detail_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coupons need only the product id, so this tap does not wait for the detail.
                DiscountGetFragment.newInstance().showWithProductId(getSupportFragmentManager(), productId);
            }
        });
        tv_detail_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                afterLogin(REQUEST_LOGIN_FAV);
            }
        });
        findViewById(R.id.tv_detail_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart icon reuses REQUEST_LOGIN_CART but has its own callback that opens
                // CartActivity. It does not wait for the detail either.
                startLoginWithCallback(MallDetailActivity.this, REQUEST_LOGIN_CART, new ActivityResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            CartActivity.start(MallDetailActivity.this);
                        }
                    }
                });
            }
        });
        btn_detail_add_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                afterLogin(REQUEST_LOGIN_CART);
            }
        });
        btn_detail_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                afterLogin(REQUEST_LOGIN_BUY);
            }
        });
        // Both loads run in parallel and touch different views, so their results may arrive in
        // either order.
        loadDetail();
        loadExtraInfo();
    }

    /**
     * Runs the action once an account is signed in (at once when already signed in).
     */
    private void afterLogin(final int action) {
        // Taps made before the detail arrives, or after its load failed, are dropped silently.
        if (detail == null) {
            return;
        }
        startLoginWithCallback(this, action, new ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // Any other code opens the attribute sheet: REQUEST_LOGIN_BUY in checkout mode,
                // REQUEST_LOGIN_CART in add-to-cart mode.
                if (action == REQUEST_LOGIN_FAV) {
                    toggleFavorite();
                } else {
                    MallSelectProductAttrFragment.newInstance(detail, action == REQUEST_LOGIN_BUY
                            ? MallSelectProductAttrFragment.MODE_CHECKOUT : MallSelectProductAttrFragment.MODE_ADD_CART)
                            .show(getSupportFragmentManager());
                }
            }
        });
    }

    private void loadDetail() {
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                MallApiItemMsg<MallProductDetailEntity> msg = null;
                try {
                    String url = new Api(MallConfigLoader.getInstance().getApi().getProductdetail())
                            .addParam("productId", productId)
                            .addUserhash().addAppVer().addPlatform().addChannel().toString();
                    // A network or parse exception leaves msg null, which shows the connection
                    // error below.
                    msg = new Gson().fromJson(NetworkUtils2.fetchUrl(MallDetailActivity.this, url),
                            new TypeToken<MallApiItemMsg<MallProductDetailEntity>>() {
                            }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final MallApiItemMsg<MallProductDetailEntity> result = msg;
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        // The result is dropped once the screen is finishing.
                        if (isFinishing()) {
                            return;
                        }
                        if (result != null && result.isSuccess() && result.getContent() != null) {
                            showDetail(result.getContent());
                        } else {
                            // When a reply parsed but failed, the server message is shown if it
                            // has one; a null reply or an empty message shows cannot_connect.
                            String text = result != null && !TextUtils.isEmpty(result.getMsg()) ? result.getMsg() : getString(R.string.cannot_connect);
                            Toast.makeText(MallDetailActivity.this, text, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    private void showDetail(MallProductDetailEntity entity) {
        detail = entity;
        sv_detail.setVisibility(View.VISIBLE);
        List<Object> pictures = new ArrayList<>();
        // All pictureUrls are shown when there are any, otherwise the single default picture. With
        // neither, the strip is empty.
        if (entity.getPictureUrls() != null && !entity.getPictureUrls().isEmpty()) {
            for (String url : entity.getPictureUrls()) {
                pictures.add(new MallHeadPicture(url));
            }
        } else if (!TextUtils.isEmpty(entity.getDefaultPictureUrl())) {
            pictures.add(new MallHeadPicture(entity.getDefaultPictureUrl()));
        }
        pictureAdapter.setItems(pictures);
        tv_detail_name.setText(entity.getName());
        // Without a price object the price views are left untouched.
        if (entity.getProductPrice() != null) {
            tv_detail_price.setText(entity.getProductPrice().getPrice());
            tv_detail_old_price.setText(entity.getProductPrice().getOldPrice());
            // The crossed-out old price is hidden when it is empty.
            tv_detail_old_price.setVisibility(TextUtils.isEmpty(entity.getProductPrice().getOldPrice()) ? View.GONE : View.VISIBLE);
        }
        tv_detail_desc.setText(entity.getShortDescription());
        tv_detail_desc.setVisibility(TextUtils.isEmpty(entity.getShortDescription()) ? View.GONE : View.VISIBLE);
        // A copy typed as List<Object> is passed to the adapter; null specifications become an
        // empty list.
        specAdapter.setItems(entity.getProductSpecifications() == null
                ? new ArrayList<>() : new ArrayList<Object>(entity.getProductSpecifications()));
        if (!TextUtils.isEmpty(entity.getFullDescription())) {
            // The full description is HTML loaded with a null base URL. When it is empty, the web
            // view is not loaded at all.
            wv_detail.loadDataWithBaseURL(null, entity.getFullDescription(), "text/html", "utf-8", null);
        }
        // Stock of 0 or less disables both purchase buttons and relabels buy as 已售罄. For example,
        // 0 gives disabled buttons, while 3 keeps them enabled with 立即购买.
        boolean soldOut = entity.getTotalStockQuantity() <= 0;
        btn_detail_add_cart.setEnabled(!soldOut);
        btn_detail_buy.setEnabled(!soldOut);
        btn_detail_buy.setText(soldOut ? "已售罄" : "立即购买");
    }

    private void loadExtraInfo() {
        MallDataController.loadProductExtraInfo(productId, new com.jalvanex.lapin.callback.ResultCallback<ProductExtraEntity, String>() {
            @Override
            public void onSuccess(ProductExtraEntity extra) {
                // A null extra is ignored, and so is a failure, leaving favourite false and the
                // coupon row as laid out.
                if (extra == null || isFinishing()) {
                    return;
                }
                favorite = extra.isIsFavorite();
                showFavorite();
                // The coupon row shows only when at least one discount exists.
                tv_detail_coupon.setVisibility(extra.getDiscounts() == null || extra.getDiscounts().isEmpty() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    private void showFavorite() {
        tv_detail_fav.setText(favorite ? "已收藏" : "收藏");
    }

    private void toggleFavorite() {
        // The target is fixed before the request, so the reply applies the state that was asked
        // for; favourite changes only on success.
        final boolean target = !favorite;
        MallDataController.updateFavorite(productId, target, new com.jalvanex.lapin.callback.ResultCallback<String, String>() {
            @Override
            public void onSuccess(String result) {
                favorite = target;
                showFavorite();
                Toast.makeText(MallDetailActivity.this, target ? "收藏成功" : "已取消收藏", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String error) {
                // An empty error text falls back to a generic retry message.
                Toast.makeText(MallDetailActivity.this, TextUtils.isEmpty(error) ? "操作失败，请重试" : error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();
        toolbar.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
        // The buy button takes the theme colour along with the toolbar.
        btn_detail_buy.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
    }
}
