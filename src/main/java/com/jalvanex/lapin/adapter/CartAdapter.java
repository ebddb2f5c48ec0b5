/*
 * Binds cart items to rows showing image, title, attribute text, price and quantity, and sends
 * cart edits through CartDataController. Deletes and quantity changes send a JSON
 * CartUpdatePostEntity and replace the data with the returned items. Checkbox toggles edit the
 * shared static list CartDataController.pendingIds and request a new price total for those ids.
 * The public busy flag is raised by delete and price requests, and while it is up the delete,
 * checkbox, select-all and quantity-update paths ignore input. The host's select-all box, total
 * label and checkout button are kept in step by refreshTotal and updateSelectAllBox, and items
 * with warnings are never added to the selection.
 */
package com.jalvanex.lapin.adapter;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.CartActivity;
import com.jalvanex.lapin.base.BaseRecyclerAdapter;
import com.jalvanex.lapin.controls.CartDataController;
import com.jalvanex.lapin.entity.mall.CartBean;
import com.jalvanex.lapin.entity.mall.CartEntity;
import com.jalvanex.lapin.entity.mall.CartPriceEntity;
import com.jalvanex.lapin.entity.mall.CartUpdatePostEntity;
import com.jalvanex.lapin.callback.SafeClickListener;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.ImageLoader2;
import com.jalvanex.lapin.utils.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CartAdapter extends BaseRecyclerAdapter<CartBean, BaseViewHolder> {

    /**
     * Set in a request's onStart and cleared in its success or error callback; the click handlers
     * read it to drop input in between.
     */
    public boolean busy;

    /**
     * Views of the most recently opened quantity dialog, reassigned on every showQuantityDialog
     * call and written by refreshQuantityViews.
     */
    private ImageView dialogReduceView;
    private ImageView dialogAddView;
    private EditText dialogNumInput;

    /**
     * Views owned by the host and passed into the constructor; this adapter sets the select-all
     * state, the total text and the checkout label on them.
     */
    private CheckBox selectAllBox;
    private TextView totalText;
    private Button checkoutButton;


    public CartAdapter(List data, CheckBox cbAll, TextView total, Button checkout) {
        super(R.layout.list_item_cart, data);
        this.selectAllBox = cbAll;
        this.totalText = total;
        this.checkoutButton = checkout;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final CartBean bean) {
        super.convert(holder, bean);


        //避免复用带来的展示问题
        ((CheckBox) holder.getView(R.id.cb_cart_item)).setOnCheckedChangeListener(null);

        ((CheckBox) holder.getView(R.id.cb_cart_item)).setChecked(isSelected(bean));

        //显示警语
        if (!bean.getWarnings().isEmpty()) {

            // Items with warnings hide their checkbox, show the disabled marker and disable the
            // rl_cb_all view, so they cannot be ticked; the else branch restores all of this
            // because the row may be recycled from a warned item.
            holder.setVisible(R.id.rl_warning, true);
            holder.setVisible(R.id.iv_cart_disable, true);
            holder.setVisible(R.id.cb_cart_item, false);
            holder.getView(R.id.rl_cb_all).setEnabled(false);

            // A nested list of the item's warnings; a new layout manager and WarningAdapter are
            // attached on every bind.
            MyRecyclerView warnings = (MyRecyclerView) holder.getView(R.id.rcv_warning);
            warnings.setLayoutManager(new LinearLayoutManager(mContext));
            warnings.setAdapter(new WarningAdapter(bean.getWarnings()));

        } else {

            holder.setVisible(R.id.rl_warning, false);
            holder.setVisible(R.id.iv_cart_disable, false);
            holder.setVisible(R.id.cb_cart_item, true);
            holder.getView(R.id.rl_cb_all).setEnabled(true);
        }

        //商品详情
        ImageLoader2.loadImageSource(mContext, bean.getPictureUrl(), (ImageView) holder.getView(R.id.iv_cart_item_img));
        holder.setText(R.id.tv_cart_item_title, bean.getProductName());
        holder.setText(R.id.tv_cart_item_attr, bean.getAttributeInfo());
        holder.setText(R.id.tv_cart_item_price, CommonUtils.toPriceSpannable(bean.getUnitPriceStr()));
        holder.setText(R.id.tv_cart_item_num, String.valueOf(bean.getQuantity()));

        //加减号是否可用
        holder.setImageResource(R.id.iv_cart_item_reduce, canReduce(bean.getQuantity(), bean) ? R.drawable.cart_item_reduce_black : R.drawable.cart_item_reduce_grey);
        // Step icons turn grey at the limits because canReduce and canAdd compare strictly; e.g.
        // with min 1 and max 5, quantity 1 greys minus and quantity 5 greys plus.
        holder.setImageResource(R.id.iv_cart_item_add, canAdd(bean.getQuantity(), bean) ? R.drawable.cart_item_add_black : R.drawable.cart_item_add_grey);

        // Every bind recomputes the total, which sends a price request whenever pendingIds is
        // non-empty and also syncs the select-all box.
        refreshTotal();

        //删除
        holder.getView(R.id.tv_cart_item_delete).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {

                // Delete does nothing while a request is in flight.
                if (busy) return;

                if (!NetworkUtils.isNetworkConnected(mContext)) {

                    Toast.makeText(mContext, R.string.cannot_connect, Toast.LENGTH_SHORT).show();

                } else {

                    // The position is read at click time, not bind time, so it indexes mData at
                    // the row's current place.
                    int positionItem = holder.getAdapterPosition();

                    CartUpdatePostEntity cartUpdatePostEntity = new CartUpdatePostEntity();
                    // A removal-only request: only idsToRemove is filled.
                    cartUpdatePostEntity.getIdsToRemove().add(mData.get(positionItem).getId());

                    String json = new Gson().toJson(cartUpdatePostEntity);
                    CartDataController.updateCart(json, new CartDataController.CartCallback() {
                        @Override
                        public void onStart() {
                            busy = true;
                            super.onStart();
                        }

                        @Override
                        public void onCartLoaded(CartEntity cart) {
                            busy = false;
                            // On success the deleted id leaves pendingIds before the returned
                            // items replace the data, and the whole cart is broadcast as a
                            // CartActivity.CartEvent.
                            updateSelection(bean, false);
                            CartAdapter.this.setNewData(cart.getItems());
                            EventBus.getDefault().post(new CartActivity.CartEvent(cart));
                        }

                        @Override
                        public void onError(String msg) {
                            busy = false;
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        //减号
        holder.getView(R.id.iv_cart_item_reduce).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {

                // The bound quantity is checked against the minimum before sending; at the limit a
                // toast names the minimum instead.
                if (canReduce(bean.getQuantity(), bean)) {

                    // Sends quantity minus one; the number on screen changes only when the server
                    // reply replaces the data.
                    int newNum = bean.getQuantity() - 1;
                    updateQuantity(bean, newNum);

                } else {
                    Toast.makeText(mContext, "该商品至少需购买" + bean.getMinProductQuantity() + "件", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //加号
        holder.getView(R.id.iv_cart_item_add).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {

                // Same check against the maximum; at the limit a toast names the maximum.
                if (canAdd(bean.getQuantity(), bean)) {

                    int newNum = bean.getQuantity() + 1;
                    updateQuantity(bean, newNum);

                } else {
                    Toast.makeText(mContext, "该商品限购" + bean.getMaxProductQuantity() + "件", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //文本(弹出dialog)
        holder.getView(R.id.tv_cart_item_num).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // Tapping the number opens a dialog for typing a quantity directly.
                showQuantityDialog(bean);
            }
        });

        //每一项的选中
        holder.setOnCheckedChangeListener(R.id.cb_cart_item, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Presses made while busy are ignored, and the checkbox is set back so its state
                // matches pendingIds.
                if (busy) {
                    // The listener is detached around setChecked so that reverting the box does
                    // not call this method again.
                    buttonView.setOnCheckedChangeListener(null);
                    buttonView.setChecked(!isChecked);
                    buttonView.setOnCheckedChangeListener(this);
                    return;
                }

                // Offline, the same revert is applied and a connection toast is shown.
                if (!NetworkUtils.isNetworkConnected(mContext)) {

                    buttonView.setOnCheckedChangeListener(null);
                    buttonView.setChecked(!isChecked);
                    buttonView.setOnCheckedChangeListener(this);
                    Toast.makeText(mContext, R.string.cannot_connect, Toast.LENGTH_SHORT).show();

                } else {

                    // Only a real toggle gets here: pendingIds is edited and the total is fetched
                    // again.
                    updateSelection(bean, isChecked);
                    refreshTotal();
                }
            }
        });

        //全选
        holder.getView(R.id.rl_cb_all).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {

                if (busy) {
                    return;
                }

                if (!NetworkUtils.isNetworkConnected(mContext)) {

                    Toast.makeText(mContext, R.string.cannot_connect, Toast.LENGTH_SHORT).show();

                } else {

                    // Clicking the rl_cb_all view toggles the item checkbox found inside it, which
                    // fires the checked listener above and goes through its busy and network
                    // checks.
                    CheckBox checkBox = (CheckBox) v.findViewById(R.id.cb_cart_item);
                    checkBox.setChecked(!checkBox.isChecked());

                }
            }
        });
    }


    /**
     * update num
     */
    private void updateQuantity(final CartBean bean, int newNum) {

        // Requests are dropped while busy; both callbacks below clear the flag.
        if (busy) {
            return;
        }

        if (!NetworkUtils.isNetworkConnected(mContext)) {

            Toast.makeText(mContext, R.string.cannot_connect, Toast.LENGTH_SHORT).show();

        } else {

            // A single-item update carrying the new absolute quantity, not a step.
            CartUpdatePostEntity cartUpdatePostEntity = buildUpdateEntity(bean.getId(), newNum);

            String json = new Gson().toJson(cartUpdatePostEntity);
            CartDataController.updateCart(json, new CartDataController.CartCallback() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onCartLoaded(CartEntity cart) {

                    // On success the list is replaced with the server's items, so the row shows
                    // the quantity the server returned.
                    busy = false;
                    CartAdapter.this.setNewData(cart.getItems());
                }

                @Override
                public void onError(String msg) {
                    busy = false;
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Opens a modal quantity editor for one item; edits stay inside the dialog until confirm
     * passes the value to updateQuantity.
     */
    private void showQuantityDialog(final CartBean bean) {

        View view = View.inflate(mContext, R.layout.dialog_cart_quantity, null);

        final AlertDialog alertDialog = CommonUtils.createDefaultAlertBuilder(mContext)
                .setView(view).create();

        // Touching outside does not close it; it closes only on cancel, or on confirm when the
        // field is non-empty.
        alertDialog.setCanceledOnTouchOutside(false);

        dialogReduceView = (ImageView) view.findViewById(R.id.iv_dialog_reduce);
        dialogAddView = (ImageView) view.findViewById(R.id.iv_dialog_add);
        dialogNumInput = (EditText) view.findViewById(R.id.et_dialog_num);

        // The field and step icons are seeded with the current quantity before the watcher is
        // attached, so this first setText is not clamped.
        refreshQuantityViews(bean.getQuantity(), bean);

        // show soft input
        CommonUtils.showSoftInput(dialogNumInput, mContext);

        //输入框修改
        dialogNumInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher detaches itself while refreshQuantityViews rewrites the text, so
                // that setText does not re-enter this method; it is attached again at the end.
                dialogNumInput.removeTextChangedListener(this);

                if (!TextUtils.isEmpty(s)) {

                    // A typed value is clamped into the range from minimum to maximum, with a
                    // toast; e.g. with min 1 and max 10, typing 25 rewrites the field to 10 and
                    // greys plus. Empty text is left as it is.
                    int inputNum = Integer.valueOf(s.toString().trim());

                    if (inputNum < bean.getMinProductQuantity()) {
                        inputNum = bean.getMinProductQuantity();

                        Toast.makeText(mContext, "该商品至少需购买"
                                + bean.getMinProductQuantity()
                                + "件", Toast.LENGTH_SHORT).show();

                    } else if (inputNum > bean.getMaxProductQuantity()) {
                        inputNum = bean.getMaxProductQuantity();

                        Toast.makeText(mContext, "该商品限购"
                                + bean.getMaxProductQuantity()
                                + "件", Toast.LENGTH_SHORT).show();
                    }

                    refreshQuantityViews(inputNum, bean);
                }
                dialogNumInput.addTextChangedListener(this);
            }
        });

        dialogReduceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Parses the current field; with the field cleared nothing happens, since the
                // watcher leaves empty text as is.
                if (TextUtils.isEmpty(dialogNumInput.getText().toString().trim())) return;
                int inputNum = Integer.valueOf(dialogNumInput.getText().toString().trim());
                //减号
                if (canReduce(inputNum, bean)) {
                    // The parsed value is checked before it changes, so the field never leaves the
                    // limits; e.g. with min 2, a field showing 2 only gets a toast.
                    refreshQuantityViews(--inputNum, bean);
                } else {
                    Toast.makeText(mContext, "该商品至少需购买" + bean.getMinProductQuantity() + "件", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialogAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //加号
                if (TextUtils.isEmpty(dialogNumInput.getText().toString().trim())) return;
                int inputNum = Integer.valueOf(dialogNumInput.getText().toString().trim());

                if (canAdd(inputNum, bean)) {
                    // Mirrors the minus button against the maximum, e.g. with max 10 a field
                    // showing 10 only gets a toast.
                    refreshQuantityViews(++inputNum, bean);
                } else {
                    Toast.makeText(mContext, "该商品限购" + bean.getMaxProductQuantity() + "件", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //确认修改
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With an empty field, confirm does nothing and the dialog stays open.
                String inputNum = dialogNumInput.getText().toString().trim();

                if (!TextUtils.isEmpty(inputNum)) {

                    // The field already holds a value clamped by the watcher; the dialog closes
                    // even if updateQuantity returns early because it is busy or offline.
                    int newNum = Integer.valueOf(inputNum);
                    updateQuantity(bean, newNum);

                    CommonUtils.hideSoftInput(dialogNumInput, mContext);
                    alertDialog.dismiss();
                }
            }
        });

        //取消
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideSoftInput(dialogNumInput, mContext);
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Writes num into the field, moves the cursor to the end, and greys the dialog's step icons at
     * the limits, the same way as the row icons.
     */
    private void refreshQuantityViews(int num, CartBean bean) {

        dialogNumInput.setText(String.valueOf(num));
        dialogNumInput.setSelection(dialogNumInput.getText().toString().length());

        dialogReduceView.setImageResource(canReduce(num, bean) ? R.drawable.cart_item_reduce_black : R.drawable.cart_item_reduce_grey);
        dialogAddView.setImageResource(canAdd(num, bean) ? R.drawable.cart_item_add_black : R.drawable.cart_item_add_grey);
    }


    /**
     * Adds the item id to, or takes it out of, the shared pendingIds; adding skips items with
     * warnings and ids already present, so this path adds no duplicates.
     */
    private void updateSelection(CartBean bean, boolean isChecked) {

        if (isChecked) {

            if (bean.getWarnings().isEmpty()) {

                boolean has = false;

                for (Integer id : CartDataController.pendingIds) {

                    // The Integer is unboxed here, so this compares values, not references.
                    if (id == bean.getId()) {
                        has = true;
                    }
                }

                if (!has)
                    CartDataController.pendingIds.add(bean.getId());
            }

        } else {

            for (int i = 0; i < CartDataController.pendingIds.size(); i++) {
                if (bean.getId() == CartDataController.pendingIds.get(i)) {
                    CartDataController.pendingIds.remove(i);
                }
            }
        }
    }

    /**
     * Membership test on pendingIds, used to restore each checkbox on bind and to work out the
     * select-all state.
     */
    private boolean isSelected(CartBean bean) {

        boolean isSelect = false;

        for (Integer id : CartDataController.pendingIds) {

            if (id == bean.getId()) {
                isSelect = true;
            }
        }
        return isSelect;
    }

    /**
     * 全选 or 取消全选
     */
    public void selectAll(boolean checked) {

        // Applies one state to every loaded item, with items that have warnings still skipped when
        // adding, then rebinds all rows so their checkboxes follow pendingIds, and refreshes the
        // total.
        for (CartBean bean : mData) {
            updateSelection(bean, checked);
        }

        notifyDataSetChanged();
        refreshTotal();
    }

    //刷新价格
    private void refreshTotal() {

        // Offline, only a toast is shown and the select-all box is left as it is. Otherwise a
        // non-empty selection is sent as a JSON id array and the label updates when the price
        // arrives, while an empty one shows a fixed zero total at once; the select-all box is
        // synced immediately, before any price reply.
        if (!NetworkUtils.isNetworkConnected(mContext)) {

            Toast.makeText(mContext, R.string.cannot_connect, Toast.LENGTH_SHORT).show();

        } else {

            if (CartDataController.pendingIds.size() > 0) {

                String json = new Gson().toJson(CartDataController.pendingIds);
                CartDataController.fetchCartPrice(json, new CartDataController.CartCallback() {
                    @Override
                    public void onStart() {

                        busy = true;

                        super.onStart();
                    }

                    @Override
                    public void onPriceLoaded(CartPriceEntity price) {

                        busy = false;

                        showTotal(price.getOrderTotal());
                    }

                    @Override
                    public void onError(String msg) {
                        busy = false;
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                });

            } else {
                showTotal("\u00a50.00");
            }

            updateSelectAllBox();
        }
    }


    /**
     * An empty total string changes nothing. The checkout label shows the size of pendingIds,
     * capped: 150 selected shows 99+, 7 shows 7.
     */
    private void showTotal(String orderTotal) {

        if (!TextUtils.isEmpty(orderTotal)) {

            SpannableString total = CommonUtils.toPriceSpannable("合计: " + orderTotal);

            totalText.setText(total);

            int count = CartDataController.pendingIds.size();

            if (count > 99) {
                checkoutButton.setText("去结算 (" + "99+)");
            } else {
                checkoutButton.setText("去结算 (" + count + ")");
            }
        }
    }

    //刷新全选button状态
    private void updateSelectAllBox() {

        // Only items without warnings count toward select-all, since items with warnings are never
        // selected.
        final List<CartBean> selectAllList = new ArrayList<>();

        for (CartBean bean : mData) {

            if (bean.getWarnings().isEmpty()) {
                //避免警语项产生影响
                selectAllList.add(bean);
            }
        }


        boolean isAll = true;

        for (CartBean bean : selectAllList) {
            isAll = isSelected(bean) && isAll;
        }

        // With no eligible items the loop would leave isAll true, so the box is forced off; e.g. a
        // cart that holds only items with warnings shows select-all unchecked.
        isAll = selectAllList.size() == 0 ? false : isAll;

        selectAllBox.setChecked(isAll);
    }

    /**
     * Strict bounds: a value equal to the minimum cannot go lower, and one equal to the maximum
     * cannot go higher.
     */
    private boolean canReduce(int value, CartBean bean) {
        return value > bean.getMinProductQuantity();
    }

    private boolean canAdd(int value, CartBean bean) {
        return value < bean.getMaxProductQuantity();
    }

    /**
     * 构造更新请求
     */
    private CartUpdatePostEntity buildUpdateEntity(int itemId, int quantity) {

        // Wraps one item id and its new absolute quantity as the only entry of the quantity list
        // of an update request.
        CartUpdatePostEntity cartUpdatePostEntity = new CartUpdatePostEntity();

        List<CartUpdatePostEntity.ShoppingCartItemQuantitiesBean> updateList = cartUpdatePostEntity.getShoppingCartItemQuantities();

        CartUpdatePostEntity.ShoppingCartItemQuantitiesBean quantityBean = new CartUpdatePostEntity.ShoppingCartItemQuantitiesBean();

        quantityBean.setShoppingCartItemId(itemId);
        quantityBean.setQuantity(quantity);

        updateList.add(quantityBean);

        return cartUpdatePostEntity;
    }
}
