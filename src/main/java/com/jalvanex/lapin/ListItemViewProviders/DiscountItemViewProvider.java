/*
 * Binds a DiscountBean coupon into a list row whose look and click behaviour depend on a mode
 * fixed when the provider is built. bind first fills the text shared by all modes, then sets the
 * background and the status or checkbox views for the current mode. Last it attaches four
 * listeners: a description toggle, a receive button, a use button and a row click. The receive
 * button checks the network and calls receiveCoupon, which asks MallDataController for the coupon
 * and, on success, updates the bean and the row in place. In select mode the row click keeps at
 * most one DiscountBean checked across the shared adapter and refreshes the whole list.
 * formatDateRange is a separate static helper that reduces two timestamps to a date range string.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensadex.multitypeadapter.ItemBinder;
import com.rensadex.multitypeadapter.MultiTypeAdapter;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.callback.ResultCallback;
import com.jalvanex.lapin.callback.SafeClickListener;
import com.jalvanex.lapin.controls.MallDataController;
import com.jalvanex.lapin.entity.mall.DiscountBean;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.NetworkUtils;

/**
 * One provider instance serves every row of one list, and all those rows share its mode and
 * adapter.
 */
public class DiscountItemViewProvider extends ItemBinder<DiscountBean, DiscountItemViewProvider.ViewHolder> {
    /**
     * Values for the mode passed to the constructor. bind compares against each of them, and any
     * other value skips the per-mode block entirely.
     */
    public static final int TYPE_RECEIVE = 1;
    public static final int TYPE_SELECT = 2;
    public static final int TYPE_SELECT_DISABLED = 3;
    public static final int TYPE_UNUSED = 4;
    public static final int TYPE_USED = 5;
    public static final int TYPE_INVALID = 6;

    /**
     * Compared with the bean's limitation id. Only the value 10 switches on the per-customer cap
     * check in receive mode.
     */
    public static final int LIMITATION_NONE = 0;
    public static final int LIMITATION_PER_CUSTOMER = 10;

    /**
     * Used only in select mode, to walk every item and to trigger a full refresh after the checked
     * state changes.
     */
    private MultiTypeAdapter adapter;
    /**
     * Fixed for the provider's life, so a recycled holder always goes through the same branch it
     * took before.
     */
    private int mode;

    public DiscountItemViewProvider(int mode, MultiTypeAdapter multiTypeAdapter) {
        this.mode = mode;
        this.adapter = multiTypeAdapter;
    }

    /**
     * Keeps the parent's context in the holder, where the listeners use it for toasts and for the
     * network check.
     */
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent,
                                          int layoutRes) {
        View root = inflater.inflate(layoutRes, parent, false);
        return new ViewHolder(root, parent.getContext());
    }

    protected void bind(@NonNull final ViewHolder viewHolder, @NonNull final DiscountBean data,
                            boolean isEnabled) {

        // The amount is formatted as a decimal string first and then turned into the price
        // spannable shown in the value view.
        SpannableString discountValue = CommonUtils.toPriceSpannable(CommonUtils.formatDecimal(data.getDiscountAmount()));
        viewHolder.tv_discount_value.setText(discountValue);
        viewHolder.tv_discount_limit.setText(data.getRequireStr());
        viewHolder.tv_discount_title.setText(data.getName());
        viewHolder.tv_discount_time.setText(data.getValidTimeStr());
        // Both description views get the same text. The toggle listener below only chooses which
        // one is visible.
        viewHolder.tv_discount_des.setText(data.getDescription());
        viewHolder.tv_discount_desall.setText(data.getDescription());


        // Receive mode always uses the valid background. It then decides whether the receive
        // button shows and which label it carries.
        if (TYPE_RECEIVE == mode) {
            viewHolder.ll_discount_value.setBackgroundResource(R.drawable.ic_discount_bg_valid);


            // The button hides only when the cap applies and is reached. Example: limitation 10
            // with a limit of 2 and 2 received hides it, while 1 received shows it with the repeat
            // label. Any other limitation id always shows the button.
            if (data.getDiscountLimitationId() == LIMITATION_PER_CUSTOMER && data.getCustomerReceivedCount() >= data.getLimitationTimesPerCustomer()) {
                viewHolder.tv_discount_get.setVisibility(View.GONE);
            } else {
                // A count of zero gives the first-time label, and any higher count gives the
                // repeat label.
                viewHolder.tv_discount_get.setText(data.getCustomerReceivedCount() == 0 ? "点击领取" : "再领一张");
                viewHolder.tv_discount_get.setVisibility(View.VISIBLE);
            }

            // The received stamp follows the count, so a recycled row from a received coupon is
            // cleared when the next coupon has a count of 0.
            if (data.getCustomerReceivedCount() > 0) {
                viewHolder.iv_discount_status.setImageResource(R.drawable.ic_discount_received);
                viewHolder.iv_discount_status.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_discount_status.setVisibility(View.GONE);
            }


        } else if (TYPE_SELECT == mode) {
            // The checkbox mirrors the bean's checked flag, which the row click below maintains.
            viewHolder.ll_discount_value.setBackgroundResource(R.drawable.ic_discount_bg_valid);
            viewHolder.cb_detail_discount.setVisibility(View.VISIBLE);
            viewHolder.cb_detail_discount.setChecked(data.isChecked());
        } else if (TYPE_SELECT_DISABLED == mode) {
            viewHolder.ll_discount_value.setBackgroundResource(R.drawable.ic_discount_bg_invalid);
            // INVISIBLE rather than GONE keeps the checkbox's space, so disabled rows line up with
            // selectable ones.
            viewHolder.cb_detail_discount.setVisibility(View.INVISIBLE);
        } else if (TYPE_UNUSED == mode) {
            viewHolder.ll_discount_value.setBackgroundResource(R.drawable.ic_discount_bg_valid);
            // Hidden but still taking space, unlike the used and invalid modes that show a stamp
            // in it.
            viewHolder.iv_discount_status.setVisibility(View.INVISIBLE);


        } else if (TYPE_USED == mode) {
            viewHolder.ll_discount_value.setBackgroundResource(R.drawable.ic_discount_bg_invalid);
            viewHolder.iv_discount_status.setVisibility(View.VISIBLE);
            viewHolder.iv_discount_status.setImageResource(R.drawable.ic_discount_used);


        } else if (TYPE_INVALID == mode) {
            viewHolder.ll_discount_value.setBackgroundResource(R.drawable.ic_discount_bg_invalid);
            viewHolder.iv_discount_status.setVisibility(View.VISIBLE);
            viewHolder.iv_discount_status.setImageResource(R.drawable.ic_discount_invalid);
        }


        // The toggle reads the full description's current visibility, so the first tap flips
        // whatever state the layout starts in. If the full text is visible, a tap hides it, shows
        // the short line, and switches the icon to the open image and the shape to the close one.
        viewHolder.rl_discount_des.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // Toggles between the short and the full description
                boolean isDesShow = viewHolder.tv_discount_desall.getVisibility() == View.VISIBLE;
                viewHolder.tv_discount_desall.setVisibility(!isDesShow ? View.VISIBLE : View.GONE);
                // The short line goes INVISIBLE, not GONE, while the full text shows, so the row
                // keeps its height for that line.
                viewHolder.tv_discount_des.setVisibility(!isDesShow ? View.INVISIBLE : View.VISIBLE);

                viewHolder.iv_discount_des.setImageResource(!isDesShow ? R.drawable.ic_discount_des_close : R.drawable.ic_discount_des_open);
                viewHolder.rl_discount_right.setBackgroundResource(!isDesShow ? R.drawable.shape_discount_open : R.drawable.shape_discount_close);
            }
        });


        // The network check stops the request before it is sent and shows the cannot-connect
        // message instead.
        viewHolder.tv_discount_get.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (!NetworkUtils.isNetworkConnected(viewHolder.context)) {
                    Toast.makeText(viewHolder.context, R.string.cannot_connect, Toast.LENGTH_SHORT).show();
                    return;
                }
                receiveCoupon(viewHolder, data);
            }
        });


        // After the same network check, this button only shows a toast. It makes no request.
        viewHolder.btn_discount_use.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (!NetworkUtils.isNetworkConnected(viewHolder.context)) {
                    Toast.makeText(viewHolder.context, R.string.cannot_connect, Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(viewHolder.context, "去使用", Toast.LENGTH_SHORT).show();
            }
        });

        // Listeners are set again on every bind, so each one captures the holder and bean of the
        // current position.
        viewHolder.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (TYPE_RECEIVE == mode) {
                    // Calls receiveCoupon directly. The network check lives only in the receive
                    // button's listener.
                    receiveCoupon(viewHolder, data);

                } else if (TYPE_SELECT == mode) {
                    // Single selection: flip this bean, then uncheck every other DiscountBean
                    // whose id differs. Example: A is checked and B is tapped, so B becomes true
                    // and A false. Tapping B again leaves none checked. Beans sharing this bean's
                    // id keep their flag.
                    data.setChecked(!data.isChecked());
                    for (Object obj : adapter.getItems()) {
                        if (obj instanceof DiscountBean) {
                            DiscountBean bean = (DiscountBean) obj;
                            if (bean.getId() != data.getId()) {
                                bean.setChecked(false);
                            }
                        }
                    }
                    // A full refresh makes every row rebind its checkbox from the updated flags.
                    adapter.notifyDataSetChanged();

                }

            }
        });


    }

    /**
     * data and viewHolder are captured by the callback. If the holder is recycled before the reply
     * arrives, the in-place view updates land on whichever row it now shows.
     */
    private void receiveCoupon(final ViewHolder viewHolder, final DiscountBean data) {
        MallDataController.receiveDiscount(data.getId(), new ResultCallback<String, String>() {
            @Override
            public void onSuccess(String s) {
                // Counted in the data, and marked as received locally without rebinding, so the
                // per-customer cap is rechecked when the row is bound again.
                data.setCustomerReceivedCount(data.getCustomerReceivedCount() + 1);
                viewHolder.iv_discount_status.setImageResource(R.drawable.ic_discount_received);
                viewHolder.iv_discount_status.setVisibility(View.VISIBLE);
                viewHolder.tv_discount_get.setText("再领一张");
                // The success string from the controller is shown as the toast text.
                Toast.makeText(viewHolder.context, s, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String s) {
                // On failure the bean and the views are left unchanged; only the message is shown.
                Toast.makeText(viewHolder.context, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Every discount row uses this one layout, matching the single view type below.
     */
    @Override
    protected int getItemLayout(int position, @NonNull DiscountBean data) {
        return R.layout.list_item_discount;
    }

    @Override
    protected int[] getViewTypes() {
        return new int[]{R.layout.list_item_discount};
    }

    @Override
    protected int getSpanSize(int position) {
        return 0;
    }

    /**
     * Returns an empty string when either input is null or empty. Otherwise each side is cut at
     * its first 'T' and every '-' becomes '.'. Example: "1-2-3T4" and "5-6-7" give "1.2.3 -
     * 5.6.7".
     */
    public static String formatDateRange(String startTime, String endTime) {
        String result = "";
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) return result;
        String startFormat = startTime;
        String endFormat = endTime;
        if (!TextUtils.isEmpty(startTime)) {
            if (startFormat.contains("T")) {
                // Keeps only the text before the first 'T', dropping the time part.
                startFormat = startFormat.substring(0, startFormat.indexOf("T"));
            }
            if (startFormat.contains("-")) {
                // replaceAll takes a regex, but a lone '-' matches literally, so every hyphen is
                // replaced.
                startFormat = startFormat.replaceAll("-", ".");
            }
        }
        if (!TextUtils.isEmpty(endTime)) {
            if (endFormat.contains("T")) {
                endFormat = endFormat.substring(0, endFormat.indexOf("T"));
            }
            if (endFormat.contains("-")) {
                endFormat = endFormat.replaceAll("-", ".");
            }
        }
        result = startFormat + " - " + endFormat;
        return result;
    }

    /**
     * A non-static inner class, so each holder also keeps a reference to its provider.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ll_discount_left)
        LinearLayout ll_discount_value;
        @BindView(R.id.tv_discount_value)
        TextView tv_discount_value;
        @BindView(R.id.tv_discount_limit)
        TextView tv_discount_limit;
        @BindView(R.id.tv_discount_title)
        TextView tv_discount_title;
        @BindView(R.id.tv_discount_time)
        TextView tv_discount_time;
        @BindView(R.id.tv_discount_get)
        TextView tv_discount_get;
        @BindView(R.id.cb_detail_discount)
        CheckBox cb_detail_discount;
        @BindView(R.id.btn_discount_use)
        TextView btn_discount_use;
        @BindView(R.id.rl_discount_des)
        RelativeLayout rl_discount_des;
        @BindView(R.id.rl_discount_right)
        RelativeLayout rl_discount_right;
        @BindView(R.id.tv_discount_des)
        TextView tv_discount_des;
        @BindView(R.id.iv_discount_des)
        ImageView iv_discount_des;
        @BindView(R.id.iv_discount_status)
        ImageView iv_discount_status;
        @BindView(R.id.tv_discount_desall)
        TextView tv_discount_desall;

        /**
         * The parent's context, used by the listeners for toasts and the network check.
         */
        private Context context;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            // The context is stored before binding so it is set by the time any listener can fire.
            ButterKnife.bind(this, itemView);
        }
    }
}
