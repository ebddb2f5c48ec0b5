/*
 * Binds a mall product into either a grid card or a normal row, filling the thumbnail, title,
 * description, current price and struck-out old price. A tap opens the product detail and saves
 * the item to the browsing history. A long press acts according to the mode set through configure:
 * one mode asks to cancel the favorite and refreshes the page once the server call succeeds, the
 * other asks to remove the item from the history and refreshes at once. Any other mode leaves the
 * press unconsumed. The context field is set by createViewHolder and read by every bind and click
 * handler.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensadex.multitypeadapter.ItemBinder;
import com.jalvanex.lapin.LapinApplication;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.MallDetailActivity;
import com.jalvanex.lapin.database.CacheManager;
import com.jalvanex.lapin.controls.MallDataController;
import com.jalvanex.lapin.entity.mall.LapinMallItem;
import com.jalvanex.lapin.callback.ResultCallback;
import com.jalvanex.lapin.callback.SafeClickListener;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.FragmentUtils;
import com.jalvanex.lapin.utils.ImageLoader2;
import com.jalvanex.lapin.views.RoundCornerImageView;

/**
 * Provider for mall item normal and grid style
 */
public class MallItemViewProvider extends ItemBinder {
    /**
     * Taken from the parent in createViewHolder, so a holder must be created before any bind uses
     * it. The casts in the long-press handler require it to be both an Activity and a
     * FragmentActivity.
     */
    private Context context;
    private String tag;
    /**
     * Chooses the long-press behavior. It must be set through configure before any long press,
     * since switching on a null String throws a NullPointerException.
     */
    private String mode;
    private int layoutId;

    @Override
    protected int getItemLayout(int position, @NonNull Object lapinMallItem) {
        return getLayoutId(position, (LapinMallItem) lapinMallItem);
    }

    @Override
    protected void bind(@NonNull RecyclerView.ViewHolder holder, @NonNull Object lapinMallItem, boolean isCallLoadData) {
        bindViewHolder((MallItemViewHolder) holder, (LapinMallItem) lapinMallItem, isCallLoadData);
    }


    /**
     * Sets tag and mode and returns this for chaining; both are declared non-null.
     */
    public MallItemViewProvider configure(@NonNull String tag, @NonNull String mode) {
        this.tag = tag;
        this.mode = mode;
        return this;
    }

    public class MallItemViewHolder extends RecyclerView.ViewHolder {
        Context context;

        RoundCornerImageView image;
        TextView titleView;
        TextView descriptionView;
        TextView priceView;
        TextView oldPriceView;
        TextView saleView;

        public MallItemViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();

            image = (RoundCornerImageView) itemView.findViewById(R.id.iv_mall_img);
            titleView = (TextView) itemView.findViewById(R.id.tv_mall_title);
            descriptionView = (TextView) itemView.findViewById(R.id.tv_mall_description);
            priceView = (TextView) itemView.findViewById(R.id.tv_mall_price);
            oldPriceView = (TextView) itemView.findViewById(R.id.tv_mall_price_old);
            saleView = (TextView) itemView.findViewById(R.id.tv_mall_sale);
        }
    }

    protected MallItemViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // Overwrites the shared context with the latest parent's context, which every holder bound
        // afterwards uses.
        context = parent.getContext();
        View view = inflater.inflate(viewType, parent, false);
        return new MallItemViewHolder(view);
    }

    protected void bindViewHolder(@NonNull MallItemViewHolder holder, @NonNull final LapinMallItem item, boolean newValue) {
        ImageLoader2.loadThumbnail(context, item.getPictureUrl(), holder.image);
        holder.titleView.setText(item.getName());
        holder.descriptionView.setText(item.getShortDescription());
        // Both prices are read from getProductPrice, so an item must carry a price object; the old
        // price is formatted with strike-through.
        SpannableString sp = CommonUtils.toPriceSpannable(item.getProductPrice().getPrice());
        holder.priceView.setText(sp);
        sp = CommonUtils.toPriceSpannableWithStrike(item.getProductPrice().getOldPrice(), true);
        holder.oldPriceView.setText(sp);

        holder.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // The detail screen is opened before the item is written to the browsing history
                // cache, and that write uses the application instance rather than the view
                // context.
                MallDetailActivity.start(context, item.getId());
                //save browser history
                CacheManager.create(LapinApplication.instance).saveMallBrowserHistory(item);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Matches mode by string equality against the two fixed mode values; each matching
                // case shows a confirmation dialog and consumes the long press.
                switch (mode) {
                    case "收藏":
                        AlertDialog alertDialog = CommonUtils.createDefaultAlertBuilder((Activity) context)
                                .setTitle(R.string.collect_msg_cancel)
                                .setPositiveButton(R.string.dialog_btn_yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //取消收藏
                                        MallDataController.updateFavorite(item.getId(), false, new ResultCallback<String, String>() {
                                            // The page is refreshed only after the favorite update
                                            // succeeds.
                                            @Override
                                            public void onSuccess(String result) {
                                                FragmentUtils.refreshFragment((FragmentActivity) context);
                                            }

                                            @Override
                                            public void onFailure(String error) {

                                            }
                                        });
                                        // The dialog closes right away, without waiting for the
                                        // result of the favorite update.
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(R.string.dialog_btn_no, null)
                                .create();
                        // Button colors are set after show() because an AlertDialog creates its
                        // buttons only when it is shown; before that getButton returns null.
                        alertDialog.show();
                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ThemeManager.getInstance().getPrimaryColor());
                        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.grey_light));
                        return true;
                    case "足迹":
                        AlertDialog alertDialog2 = CommonUtils.createDefaultAlertBuilder((Activity) context)
                                .setTitle(R.string.history_msg_cancel)
                                .setPositiveButton(R.string.dialog_btn_yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //清除足迹
                                        CacheManager.create(context).removeMallBrowserHistory(item);
                                        // History removal goes through the cache directly, so the
                                        // refresh follows at once rather than in a callback.
                                        FragmentUtils.refreshFragment((FragmentActivity) context);
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(R.string.dialog_btn_no, null)
                                .create();
                        alertDialog2.show();
                        alertDialog2.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ThemeManager.getInstance().getPrimaryColor());
                        alertDialog2.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.grey_light));
                        return true;

                }

                // For unmatched modes, returning false leaves the long press unconsumed, so other
                // handlers may still react to it.
                return false;
            }
        });
    }

    @Override
    protected int getSpanSize(int viewType) {
        // viewType here is the adapter's style (MultiTypeAdapter passes its style), so the grid
        // style 1 gets span 2 and every other style gets span 4.
        return viewType == 1 ? 2 : 4;
    }

    /**
     * A value of 1 selects the grid layout and any other value the normal layout; the choice is
     * also kept in layoutId.
     */
    protected int getLayoutId(int viewType, @NonNull LapinMallItem data) {
        switch (viewType) {
            case 1:
                layoutId = R.layout.mall_list_item_grid;
                break;
            default:
                layoutId = R.layout.mall_list_item_normal;
                break;
        }
        return layoutId;
    }

    @Override
    protected int[] getViewTypes() {
        // Both layouts are registered so the adapter can create a holder for either;
        // createViewHolder inflates the viewType id directly.
        return new int[]{R.layout.mall_list_item_grid, R.layout.mall_list_item_normal};
    }
}
