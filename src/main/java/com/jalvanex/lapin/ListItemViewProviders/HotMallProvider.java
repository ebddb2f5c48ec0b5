/*
 * Shows a shop row with its name, logo and short description. The logo address is built by putting
 * the value from CloudConfigManager's API settings in front of the shop's logo path. The row
 * layout is one fixed resource that getItemLayout, getViewTypes and createViewHolder all use.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensadex.multitypeadapter.ItemBinder;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.entity.HotMall;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.utils.ImageLoader2;

public class HotMallProvider extends ItemBinder<HotMall, HotMallProvider.ShopViewHolder> {

    public class ShopViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView descView;

        public ShopViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_mall_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_mall_name);
            descView = (TextView) itemView.findViewById(R.id.tv_mall_describe);
        }
    }

    @Override
    protected ShopViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutId) {
        // Inflates the fixed shop layout rather than layoutId; both name the same resource because
        // getViewTypes lists only that one.
        View layout = inflater.inflate(R.layout.hotmall_list_shopinfo, parent, false);
        ShopViewHolder viewHolder = new ShopViewHolder(layout);
        return viewHolder;
    }

    @Override
    protected void bind(@NonNull ShopViewHolder holder, @NonNull HotMall data, boolean reuseView) {
        holder.nameView.setText(data.getName());

        String appLogo = data.getAppLogo();
        // The prefix and the logo path are joined by plain concatenation, with no separator added.
        // An empty logo path skips loading and leaves iconView untouched.
        if (!TextUtils.isEmpty(appLogo)) {
            ImageLoader2.loadMallImage(holder.itemView.getContext(),
                    CloudConfigManager.getInstance().getApi().getPd() + appLogo,
                    holder.iconView);
        }

        // Name and description are set on every bind, so a null value clears the text left on a
        // reused holder.
        holder.descView.setText(data.getAbstract());
    }

    @Override
    protected int getItemLayout(int viewType, @NonNull HotMall data) {
        return R.layout.hotmall_list_shopinfo;
    }

    @Override
    protected int[] getViewTypes() {
        return new int[]{R.layout.hotmall_list_shopinfo};
    }

    @Override
    protected int getSpanSize(int position) {
        return 0;
    }

}
