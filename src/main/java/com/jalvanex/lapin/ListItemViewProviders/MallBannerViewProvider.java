/*
 * Shows a mall banner entity as a clickable image whose height is derived from the screen width.
 * The holder loads the picture on bind. On click it opens the entity's link through SchemeActivity
 * when the network is connected, or shows a toast when it is not. The banner layout id doubles as
 * the single view type, so createViewHolder inflates viewType directly.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.rensadex.multitypeadapter.ItemBinder;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.SchemeActivity;
import com.jalvanex.lapin.entity.mall.MallBannerEntity;
import com.jalvanex.lapin.callback.SafeClickListener;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.ImageLoader2;
import com.jalvanex.lapin.utils.NetworkUtils;

/**
 * Provider for banner
 */
public class MallBannerViewProvider extends ItemBinder {
    private String title;

    @Override
    protected int getItemLayout(int position, @NonNull Object mallBannerEntity) {
        return getLayoutId(position, (MallBannerEntity) mallBannerEntity);
    }

    @Override
    protected void bind(@NonNull RecyclerView.ViewHolder holder, @NonNull Object mallBannerEntity, boolean isCallLoadData) {
        bindViewHolder((BannerViewHolder) holder, (MallBannerEntity) mallBannerEntity, isCallLoadData);
    }


    /**
     * Stores the title and returns this so calls can be chained.
     */
    public MallBannerViewProvider setTitle(String title) {
        this.title = title;
        return this;
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {
        Context context;
        ImageView banner;
        int bannerHeight;

        public BannerViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();


            banner = (ImageView) itemView.findViewById(R.id.iv_banner);
            // The height is the screen width divided by 4.5 and truncated by the int cast; for
            // example 1080 px gives 240 px and 1000 px gives 222 px.
            bannerHeight = (int) (CommonUtils.getScreenWidth(context) / 4.5);
            ViewGroup.LayoutParams params = banner.getLayoutParams();
            params.height = bannerHeight;
            banner.setLayoutParams(params);
        }

        public void bind(final MallBannerEntity entity) {
            ImageLoader2.loadImageSource(context, entity.getPictureUrl(), banner);
            banner.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    // Offline clicks only show a toast, and the link is handled only when a
                    // connection is present. The cast requires an Activity context.
                    if (!NetworkUtils.isNetworkConnected(context)) {
                        Toast.makeText(context, R.string.cannot_connect, Toast.LENGTH_SHORT).show();
                    } else {
                        //handle scheme
                        SchemeActivity.handleScheme((Activity) context, entity.getLink(), true);
                    }
                }
            });
        }
    }

    protected BannerViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // viewType is the layout resource id returned by getViewTypes, so it can be inflated
        // directly.
        View view = inflater.inflate(viewType, parent, false);
        return new BannerViewHolder(view);
    }

    protected void bindViewHolder(@NonNull BannerViewHolder holder, @NonNull MallBannerEntity mallBannerEntity, boolean newValue) {
        holder.bind(mallBannerEntity);
    }

    @Override
    protected int getSpanSize(int viewType) {
        return 0;
    }

    protected int getLayoutId(int viewType, @NonNull MallBannerEntity data) {
        return R.layout.lapin_banner_layout;
    }

    @Override
    protected int[] getViewTypes() {
        return new int[]{R.layout.lapin_banner_layout};
    }
}
