/*
 * Supplies the multi-type adapter with rows for saved addresses. createViewHolder inflates the
 * single address layout, bind fills the row from an AddressBean, and the ViewHolder owns the
 * widgets and the edit button. The mode passed to the constructor decides what tapping a row does.
 * Outside AddressManagerActivity.MODE_MANAGE, a tap posts an AddressEvent on the default EventBus
 * so that a subscriber receives the chosen address. In manage mode no row listener is set here.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensadex.multitypeadapter.ItemBinder;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.AddressEditActivity;
import com.jalvanex.lapin.activity.AddressManagerActivity;
import com.jalvanex.lapin.entity.mall.AddressBean;
import com.jalvanex.lapin.callback.SafeClickListener;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

public class AddressItemViewProvider extends ItemBinder<AddressBean, AddressItemViewProvider.ViewHolder> {

    /**
     * The constructor always overwrites this value, so bind never sees the initial 1.
     */
    private int mode = 1;

    /**
     * Event payload that carries the tapped address to EventBus subscribers.
     */
    public class AddressEvent {
        public AddressBean address;

        public AddressEvent(AddressBean address) {
            this.address = address;
        }
    }

    public AddressItemViewProvider(int mode) {
        this.mode = mode;
    }

    @Override
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutRes) {
        View view = inflater.inflate(layoutRes, parent, false);
        // The holder keeps the parent's context so the edit click can check connectivity and start
        // the editor.
        ViewHolder holder = new ViewHolder(view, parent.getContext());
        return holder;
    }

    @Override
    protected void bind(@NonNull ViewHolder holder, @NonNull final AddressBean address, boolean payloadsNotEmpty) {
        // Every field is refreshed on each bind, because a recycled holder still shows the
        // previous address's text and visibility.
        holder.bind(address);
        if (mode != AddressManagerActivity.MODE_MANAGE) {
            holder.itemView.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    // The listener is replaced on every bind and captures the address of that
                    // call, so a recycled row posts its current address rather than an older one.
                    EventBus.getDefault().post(new AddressEvent(address));
                }
            });
        }
    }

    @Override
    protected int getItemLayout(int position, @NonNull AddressBean address) {
        return R.layout.list_item_address_manager;
    }

    @Override
    protected int[] getViewTypes() {
        return new int[]{R.layout.list_item_address_manager};
    }

    @Override
    protected int getSpanSize(int position) {
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cb_item_state)
        CheckBox cb_item_state;
        @BindView(R.id.tv_address_name)
        TextView tv_address_name;
        @BindView(R.id.tv_address_phone)
        TextView tv_address_phone;
        @BindView(R.id.tv_address_content)
        TextView tv_address_content;
        @BindView(R.id.tv_address_default)
        TextView tv_address_default;
        @BindView(R.id.iv_edit)
        ImageView iv_edit;

        private Context context;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }

        public void bind(final AddressBean address) {
            tv_address_name.setText(address.getName());
            tv_address_phone.setText(CommonUtils.maskPhone(address.getPhoneNumber()));
            tv_address_content.setText(address.getAddressContent());
            tv_address_default.setVisibility(address.isDefault() ? View.VISIBLE : View.GONE);
            cb_item_state.setChecked(address.isSelect());
            // The check box appears only for the selected address. Unselected rows hide it
            // completely instead of showing it unchecked.
            cb_item_state.setVisibility(address.isSelect() ? View.VISIBLE : View.GONE);
            iv_edit.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    // When offline, the edit tap only shows a short toast and does not open the
                    // editor.
                    if (!NetworkUtils.isNetworkConnected(context)) {
                        Toast.makeText(context, R.string.cannot_connect, Toast.LENGTH_SHORT).show();
                    } else {
                        AddressEditActivity.startWithAddress(context, AddressEditActivity.TYPE_EDIT, address);
                    }
                }
            });
        }
    }
}
