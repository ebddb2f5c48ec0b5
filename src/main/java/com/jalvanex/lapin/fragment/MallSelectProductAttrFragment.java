/*
 * Runs a bottom-anchored dialog that builds one add-to-cart request while the user picks attribute
 * values and a quantity, then submits it. The request object cartRequest is also handed to
 * AttributeAdapter. onAttrSelect changes it, and the adapter reaches that method through EventBus.
 * After each change the request is turned into JSON with Gson and sent to MallDataController,
 * whose reply refreshes the price, stock and picture. confirm checks that every attribute has a
 * value and that stock is positive before CartDataController adds the item; in checkout mode the
 * returned cart item id opens OrderCheckoutActivity. The fragment must be built through
 * newInstance, because onCreate reads its arguments.
 */
package com.jalvanex.lapin.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.OrderCheckoutActivity;
import com.jalvanex.lapin.adapter.AttributeAdapter;
import com.jalvanex.lapin.callback.ResultCallback;
import com.jalvanex.lapin.controls.CartDataController;
import com.jalvanex.lapin.controls.MallDataController;
import com.jalvanex.lapin.entity.mall.AddProductToCartFromDetailEntity;
import com.jalvanex.lapin.entity.mall.ChangeAttrResEntity;
import com.jalvanex.lapin.entity.mall.MallProductDetailEntity;
import com.jalvanex.lapin.entity.mall.ProductAttributesBean;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.ImageLoader2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Bottom sheet of the mall product page: choose the attribute values (AttributeAdapter posts
 * AttrSelectEvent for each tap) and the quantity, then add to the cart or buy at once (the new
 * cart item goes straight to checkout). Each choice asks the server for the price and stock of
 * that combination.
 */
public class MallSelectProductAttrFragment extends DialogFragment {

    /**
     * Values for mode: MODE_ADD_CART only shows a toast after adding, while MODE_CHECKOUT sends
     * the new cart item to checkout. Any other value behaves like MODE_ADD_CART, since both checks
     * compare against MODE_CHECKOUT only.
     */
    public static final int MODE_ADD_CART = 0;
    public static final int MODE_CHECKOUT = 1;

    private MallProductDetailEntity detail;
    private int mode;
    /**
     * The same request is posted for price lookups and for adding to the cart. It starts in
     * onCreate with quantity 1 and an empty attribute list, and onAttrSelect keeps at most one
     * entry per attribute id.
     */
    private final AddProductToCartFromDetailEntity cartRequest = new AddProductToCartFromDetailEntity();
    /**
     * Stock of the current choice. It starts as the product's total, then takes whatever each
     * attribute lookup returns. A value of zero or less makes confirm refuse and removes the upper
     * limit in setQuantity.
     */
    private int stock;

    private ImageView iv_attr_img;
    private TextView tv_attr_price;
    private TextView tv_attr_stock;
    private TextView tv_attr_num;
    private Button btn_attr_confirm;

    /**
     * One attribute value tapped: selected or, tapped again, deselected.
     */
    public static class AttrSelectEvent {
        public int attrId;
        public int valueId;
        public String valueName;
        public boolean selected;

        public AttrSelectEvent(int attrId, int valueId, String valueName, boolean selected) {
            this.attrId = attrId;
            this.valueId = valueId;
            this.valueName = valueName;
            this.selected = selected;
        }
    }

    /**
     * The product goes into the arguments as a Serializable, together with the mode, so onCreate
     * can read both back even after the fragment is re-created.
     */
    public static MallSelectProductAttrFragment newInstance(MallProductDetailEntity detail, int mode) {
        MallSelectProductAttrFragment fragment = new MallSelectProductAttrFragment();
        Bundle args = new Bundle();
        args.putSerializable("detail", detail);
        args.putInt("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    public void show(FragmentManager fm) {
        show(fm, "MallSelectProductAttrFragment");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the dialog's title bar; a theme of 0 keeps the default theme for
        // that style.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        detail = (MallProductDetailEntity) getArguments().getSerializable("detail");
        mode = getArguments().getInt("mode");
        cartRequest.setProductId(detail.getId());
        cartRequest.setQuantity(1);
        cartRequest.setProductAttributes(new ArrayList<ProductAttributesBean>());
        stock = detail.getTotalStockQuantity();
        // Registration lasts until onDestroy, so events can arrive while the view is gone; the
        // lookup reply checks isAdded before it touches views.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Anchors the dialog window to the bottom and stretches it to full width. This is done in
        // onStart because the dialog and its window exist by then.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mall_select_attr, container, false);
        iv_attr_img = (ImageView) view.findViewById(R.id.iv_attr_img);
        tv_attr_price = (TextView) view.findViewById(R.id.tv_attr_price);
        tv_attr_stock = (TextView) view.findViewById(R.id.tv_attr_stock);
        tv_attr_num = (TextView) view.findViewById(R.id.tv_attr_num);
        btn_attr_confirm = (Button) view.findViewById(R.id.btn_attr_confirm);
        RecyclerView rcv_attr = (RecyclerView) view.findViewById(R.id.rcv_attr);

        ImageLoader2.loadImageSource(getActivity(), detail.getDefaultPictureUrl(), iv_attr_img);
        // When the product carries no price object, the price view keeps the layout's default
        // text.
        if (detail.getProductPrice() != null) {
            tv_attr_price.setText(detail.getProductPrice().getPrice());
        }
        showStock();
        tv_attr_num.setText("1");
        btn_attr_confirm.setText(mode == MODE_CHECKOUT ? "立即购买" : "加入购物车");
        btn_attr_confirm.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());

        // A null attribute list becomes an empty one, so the adapter shows no rows and confirm
        // requires no choice.
        List<MallProductDetailEntity.ProductAttributesBean> attrs = detail.getProductAttributes() == null
                ? new ArrayList<MallProductDetailEntity.ProductAttributesBean>() : detail.getProductAttributes();
        rcv_attr.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcv_attr.setAdapter(new AttributeAdapter(attrs, cartRequest));

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_attr_reduce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setQuantity(cartRequest.getQuantity() - 1);
            }
        });
        view.findViewById(R.id.tv_attr_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setQuantity(cartRequest.getQuantity() + 1);
            }
        });
        btn_attr_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        return view;
    }

    private void showStock() {
        tv_attr_stock.setText(getString(R.string.mall_attr_stock, stock));
    }

    /**
     * Keeps the quantity between 1 and stock. With stock 5, tapping add at 5 asks for 6, which
     * returns with no change. When stock is 0 or less only the lower bound applies, so the count
     * can grow freely, but confirm still refuses.
     */
    private void setQuantity(int quantity) {
        if (quantity < 1 || (stock > 0 && quantity > stock)) {
            return;
        }
        cartRequest.setQuantity(quantity);
        tv_attr_num.setText(String.valueOf(quantity));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttrSelect(AttrSelectEvent event) {
        // Drops any earlier value of the same attribute first, so a new tap replaces the old value
        // and a deselect leaves the attribute empty. For example, colour red then colour blue: the
        // red entry is removed and blue is added.
        Iterator<ProductAttributesBean> iterator = cartRequest.getProductAttributes().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getAttributeId() == event.attrId) {
                iterator.remove();
            }
        }
        if (event.selected) {
            ProductAttributesBean.AttributeValueBean value = new ProductAttributesBean.AttributeValueBean();
            value.setAttributeValueId(event.valueId);
            value.setAttributeValueName(event.valueName);
            List<ProductAttributesBean.AttributeValueBean> values = new ArrayList<>();
            values.add(value);
            ProductAttributesBean bean = new ProductAttributesBean();
            bean.setAttributeId(event.attrId);
            bean.setAttributeValue(values);
            cartRequest.getProductAttributes().add(bean);
        }
        // Sends the whole request, quantity included, on every change. On failure nothing changes,
        // so the previous price and stock stay on screen. The picture is replaced only when the
        // reply names one.
        MallDataController.loadProductAttrChange(new Gson().toJson(cartRequest), new ResultCallback<ChangeAttrResEntity, String>() {
            @Override
            public void onSuccess(ChangeAttrResEntity res) {
                // The reply can land after the dialog has closed; isAdded keeps it from writing to
                // views or calling getActivity then.
                if (res == null || !isAdded()) {
                    return;
                }
                tv_attr_price.setText(res.getPriceStr());
                stock = res.getStock();
                showStock();
                if (!TextUtils.isEmpty(res.getPictureUrl())) {
                    ImageLoader2.loadImageSource(getActivity(), res.getPictureUrl(), iv_attr_img);
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    private void confirm() {
        // Counts entries to check that every attribute has a value. Each attribute id appears at
        // most once in the request, so N entries means N attributes picked. With no attributes the
        // count is 0 and any request passes.
        int attrCount = detail.getProductAttributes() == null ? 0 : detail.getProductAttributes().size();
        if (cartRequest.getProductAttributes().size() < attrCount) {
            Toast.makeText(getActivity(), "请选择商品规格", Toast.LENGTH_SHORT).show();
            return;
        }
        if (stock <= 0) {
            Toast.makeText(getActivity(), "库存不足", Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled while the request runs so repeated taps cannot add the item twice. It is
        // re-enabled only on failure, since success dismisses the dialog.
        btn_attr_confirm.setEnabled(false);
        CartDataController.addProductToCart(new Gson().toJson(cartRequest), new ResultCallback<String, String>() {
            @Override
            public void onSuccess(String cartItemId) {
                if (!isAdded()) {
                    return;
                }
                if (mode == MODE_CHECKOUT) {
                    ArrayList<Integer> ids = new ArrayList<>();
                    // The cart item id arrives as a string. It is parsed to an Integer and passed
                    // as a one-item list, so checkout covers only this item.
                    ids.add(Integer.valueOf(cartItemId));
                    OrderCheckoutActivity.start(getActivity(), ids);
                } else {
                    Toast.makeText(getActivity(), "已加入购物车", Toast.LENGTH_SHORT).show();
                }
                dismiss();
            }

            @Override
            public void onFailure(String error) {
                if (!isAdded()) {
                    return;
                }
                btn_attr_confirm.setEnabled(true);
                // Shows the server's error text, or a generic retry message when that text is
                // empty.
                Toast.makeText(getActivity(), TextUtils.isEmpty(error) ? "操作失败，请重试" : error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters before super so that no AttrSelectEvent reaches a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
