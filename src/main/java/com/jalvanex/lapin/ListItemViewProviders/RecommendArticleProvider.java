/*
 * Renders a four-image row of recommended articles from the home UI settings. bind passes the
 * article's item list to the holder, which fills the four image views in order. Each image gets a
 * click that reports its 1-based position and then opens either a product detail page or a scheme
 * link.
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
import com.jalvanex.lapin.entity.HomeUISetting;
import com.jalvanex.lapin.callback.SafeClickListener;
import com.jalvanex.lapin.utils.ClickEventReporter;
import com.jalvanex.lapin.utils.ImageLoader2;
import com.jalvanex.lapin.utils.UrlUtils;

import java.util.List;

public class RecommendArticleProvider extends ItemBinder<HomeUISetting.RecommendArticle, RecommendArticleProvider.ArticleViewHolder> {

    /**
     * Static, so it holds no reference to the provider; it keeps the row's context for image
     * loading and navigation.
     */
    public static class ArticleViewHolder extends RecyclerView.ViewHolder {

        ImageView firstImage, secondImage, thirdImage, fourthImage;
        Context context;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            firstImage = (ImageView) itemView.findViewById(R.id.iv_1);
            secondImage = (ImageView) itemView.findViewById(R.id.iv_2);
            thirdImage = (ImageView) itemView.findViewById(R.id.iv_3);
            fourthImage = (ImageView) itemView.findViewById(R.id.iv_4);
        }

        public void bindItems(List<HomeUISetting.ItemBean> items){
            // A null list, or one with fewer than four items, binds nothing, so a reused holder
            // keeps its previous images and clicks. Items past the fourth are ignored.
            if (null == items || items.size() < 4){
                return;
            }
            // Positions passed are 1-based and match the number reported on click, e.g. the third
            // image reports "3".
            bindItem(firstImage, items.get(0), 1);
            bindItem(secondImage, items.get(1), 2);
            bindItem(thirdImage, items.get(2), 3);
            bindItem(fourthImage, items.get(3), 4);
        }

        private void bindItem(ImageView imageView, final HomeUISetting.ItemBean item, final int position) {
            ImageLoader2.loadThumbnail(context, item.getPicture(), imageView);
            imageView.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    // The click is reported before navigation starts, with the position turned
                    // into a string.
                    ClickEventReporter.reportGuideArticle(context, "" + position);
                    // links carrying a product id open the detail page, others go through the scheme handler
                    if (UrlUtils.parseProid(item.getLink()) > 0) {
                        // The link is parsed a second time here for the id passed to the detail
                        // page; the coupon, buy and ad-zone values come from the same item.
                        LapinDetailActivity.startWithCouponLinks(context,
                                UrlUtils.parseProid(item.getLink()),
                                item.getQuanUrl(),
                                item.getBuyUrl(),
                                item.getAdzoneId());
                    } else {
                        // Casting the holder's context requires the list to live in an Activity;
                        // otherwise the click throws ClassCastException.
                        SchemeActivity.handleScheme((Activity) context, item.getLink(), true);
                    }
                }
            });
        }
    }

    @Override
    protected ArticleViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutId) {
        View layout = inflater.inflate(layoutId, parent, false);
        ArticleViewHolder viewHolder = new ArticleViewHolder(layout);
        return viewHolder;
    }

    @Override
    protected void bind(@NonNull ArticleViewHolder holder, @NonNull HomeUISetting.RecommendArticle data, boolean reuseView) {
        holder.bindItems(data.getItems());
    }

    @Override
    protected int getItemLayout(int viewType, @NonNull HomeUISetting.RecommendArticle data) {
        return R.layout.lapin_list_item_article_new;
    }

    @Override
    protected int[] getViewTypes() {
        return new int[]{R.layout.lapin_list_item_article_new};
    }

    @Override
    protected int getSpanSize(int position) {
        return 0;
    }

}
