/*
 * Renders a promotional banner image as a list row whose click either opens a product detail page
 * or hands the link to the scheme handler. createViewHolder inflates the layout, and the holder
 * fixes the image height from the screen width. bind then delegates to bindData, which loads the
 * picture and attaches the click.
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

import com.rensadex.multitypeadapter.ItemBinder;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.LapinDetailActivity;
import com.jalvanex.lapin.activity.SchemeActivity;
import com.jalvanex.lapin.entity.LapinBannerEntity;
import com.jalvanex.lapin.callback.SafeClickListener;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.ImageLoader2;
import com.jalvanex.lapin.utils.UrlUtils;

public class BannerProvider extends ItemBinder<LapinBannerEntity, BannerProvider.BannerViewHolder> {

    public class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        Context context;
        int imageHeight;

        public BannerViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            imageView = (ImageView) itemView.findViewById(R.id.iv_banner);
            // The height is computed once per holder as the screen width divided by 4.5 and
            // truncated, e.g. a screen 1080 px wide gives 240 px, which keeps a fixed 4.5:1 ratio
            // across screens.
            imageHeight = (int) (CommonUtils.getScreenWidth(context) / 4.5);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.height = imageHeight;
            imageView.setLayoutParams(layoutParams);
        }

        public void bindData(final LapinBannerEntity entity) {
            // The listener is replaced on every bind, so a reused holder always acts on the entity
            // it currently shows.
            ImageLoader2.loadThumbnail(context, entity.getPicture(), imageView);
            imageView.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {

                    // A positive product id parsed from the link selects the detail page, passed
                    // the coupon, buy and ad-zone values. Zero or a negative id sends the raw link
                    // to SchemeActivity, which needs the holder's context to be an Activity for
                    // the cast.
                    if (UrlUtils.parseProid(entity.getLink()) > 0) {
                        LapinDetailActivity.startWithCouponLinks(context,
                                UrlUtils.parseProid(entity.getLink()),
                                entity.getQuanUrl(),
                                entity.getBuyUrl(),
                                entity.getAdzoneId());
                    } else {
                        SchemeActivity.handleScheme((Activity) context, entity.getLink(), true);
                    }
                }
            });
        }
    }

    @Override
    protected BannerViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutId) {
        View layout = inflater.inflate(layoutId, parent, false);
        BannerViewHolder viewHolder = new BannerViewHolder(layout);
        return viewHolder;
    }

    @Override
    protected void bind(@NonNull BannerViewHolder holder, @NonNull LapinBannerEntity data, boolean reuseView) {
        holder.bindData(data);
    }

    @Override
    protected int getItemLayout(int viewType, @NonNull LapinBannerEntity data) {
        return R.layout.lapin_banner_layout;
    }

    @Override
    protected int[] getViewTypes() {
        return new int[]{R.layout.lapin_banner_layout};
    }

    @Override
    protected int getSpanSize(int position) {
        return 0;
    }

    private String tag;

    /**
     * Stores the tag and returns this, so the call can be chained onto the constructor.
     */
    public BannerProvider setTag(String tag) {
        this.tag = tag;
        return this;
    }
}
