/*
 * Binds a home-list entry holding an Articles object into one layout with four image slots, as an
 * ItemBinder for the multi-type adapter. getItemLayout and getViewTypes both resolve to the same
 * article layout. createViewHolder inflates that layout id, which is the view type, into an
 * ArticleViewHolder. bind casts the holder and the data and passes them to the holder's own bind.
 * The holder loads each of the first four picture items into its slot. It also gives each slot a
 * click handler that opens the item's link and reports the tap with the slot's 1-based position.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rensadex.multitypeadapter.ItemBinder;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.LapinDetailActivity;
import com.jalvanex.lapin.activity.SchemeActivity;
import com.jalvanex.lapin.entity.Articles;
import com.jalvanex.lapin.entity.BackgoundPictureItem;
import com.jalvanex.lapin.utils.ClickEventReporter;
import com.jalvanex.lapin.utils.ClickThrottle;
import com.jalvanex.lapin.utils.ImageLoader2;
import com.jalvanex.lapin.utils.UrlUtils;

import java.util.List;

@Deprecated
public class ArticlesViewProvider extends ItemBinder {

    @Override
    protected int getSpanSize(int position) {
        return 0;
    }

    @Override
    protected int getItemLayout(int position, @NonNull Object data) {
        // Casts data to Articles, so the adapter must route only Articles items to this binder;
        // any other type throws ClassCastException here.
        return resolveLayoutId(position, (Articles) data);
    }

    @Override
    protected void bind(
            @NonNull RecyclerView.ViewHolder viewHolder,
            @NonNull Object data,
            boolean useDiffMode
    ) {
        bindArticle((ArticleViewHolder) viewHolder, (Articles) data, useDiffMode);
    }


    protected void bindArticle(
            @NonNull ArticleViewHolder holder,
            @NonNull Articles articles,
            boolean useDiffMode
    ) {
        holder.bind(articles);
    }

    protected ArticleViewHolder createViewHolder(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent,
            int viewType
    ) {
        // viewType is the layout resource id from getItemLayout, so it is inflated directly;
        // attachToRoot false leaves attaching the view to the RecyclerView.
        final View itemView = inflater.inflate(
                viewType,
                parent,
                false
        );
        return new ArticleViewHolder(itemView);
    }

    protected int resolveLayoutId(
            int position,
            @NonNull Articles articles
    ) {
        // Every position gets the same id, which matches the single entry in getViewTypes.
        return R.layout.lapin_list_item_article;
    }

    @Override
    protected int[] getViewTypes() {
        return new int[]{
                R.layout.lapin_list_item_article
        };
    }

    @SuppressWarnings("WeakerAccess")
    public static class ArticleViewHolder extends RecyclerView.ViewHolder {

        /**
         * Slots are filled in list order: item 0 goes to the big image, item 1 to the middle one,
         * and items 2 and 3 to the two small ones.
         */
        ImageView bigImage;
        ImageView middleImage;
        ImageView smallImage;
        ImageView smallImage2;
        Context context;

        public ArticleViewHolder(final View itemView) {
            super(itemView);
            // Kept for loading images and for starting activities from the click handlers.
            context = itemView.getContext();
            bigImage = (ImageView) itemView.findViewById(R.id.article_iv_big);
            middleImage = (ImageView) itemView.findViewById(R.id.article_iv_middle);
            smallImage = (ImageView) itemView.findViewById(R.id.article_iv_small);
            smallImage2 = (ImageView) itemView.findViewById(R.id.article_iv_small2);
        }

        public void bind(Articles articles) {
            List<BackgoundPictureItem> articlesItems = articles.getArticlesItems();
            // With a null list or fewer than four items, the whole bind is skipped, so a recycled
            // holder keeps the images and click handlers from its previous bind. Items after the
            // fourth are ignored.
            if (articlesItems == null || articlesItems.size() < 4) {
                return;
            }
            BackgoundPictureItem backgoundPictureItem0 = articlesItems.get(0);
            loadBannerItem(bigImage, backgoundPictureItem0, 1);

            BackgoundPictureItem backgoundPictureItem1 = articlesItems.get(1);
            loadBannerItem(middleImage, backgoundPictureItem1, 2);

            BackgoundPictureItem backgoundPictureItem2 = articlesItems.get(2);
            loadBannerItem(smallImage, backgoundPictureItem2, 3);

            BackgoundPictureItem backgoundPictureItem3 = articlesItems.get(3);
            loadBannerItem(smallImage2, backgoundPictureItem3, 4);
        }

        /**
         * @param index1 从 1 起始的位置
         */
        private void loadBannerItem(
                ImageView iv,
                final BackgoundPictureItem item,
                final int index1
        ) {
            // Loads the picture and then replaces the slot's click listener, so each bind points
            // the click at the current item.
            ImageLoader2.loadImageSource(context, item.getPicture(), iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap that ClickThrottle rejects does nothing, and it is not reported
                    // either.
                    if (ClickThrottle.canTriggerClick()) {
                        final String url = item.getUrl();
                        // A null or empty url ends the tap before the click is reported.
                        if (TextUtils.isEmpty(url)) {
                            return;
                        }
                        // A link carrying a product id opens that deal; any other goes through
                        // scheme handling. The click is reported either way.
                        if (UrlUtils.parseProid(url) <= 0) {
                            // The cast requires the item view's context to be an Activity.
                            SchemeActivity.handleScheme((Activity) context, url, true);
                        } else {
                            LapinDetailActivity.startByProductId(context, UrlUtils.parseProid(url));
                        }
                        // The label is the fixed prefix followed by index1; for example, the first
                        // small slot reports the prefix plus 3.
                        ClickEventReporter.reportGuideArticle(
                                context,
                                "辣品推荐——" + index1
                        );
                    }
                }
            });
        }

    }
}
