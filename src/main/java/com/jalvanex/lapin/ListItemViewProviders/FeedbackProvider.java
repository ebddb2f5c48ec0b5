/*
 * Binds feedback records into a list row through the ItemBinder hooks. getItemLayout and
 * getViewTypes both report the single feedback_list_item layout, and createViewHolder inflates it
 * and caches its child views in FeedbackViewHolder. bind casts the item and hands it to
 * bindFeedback. bindFeedback splits on the record type: type 10 is general product feedback with a
 * reply line, and other types are reports against a product that may show its picture, store label
 * and name, with a link to its detail screen. Because rows are recycled, each branch explicitly
 * shows or hides the views it uses.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensadex.multitypeadapter.ItemBinder;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.LapinDetailActivity;
import com.jalvanex.lapin.entity.FeedbackResult;
import com.jalvanex.lapin.entity.LapinItem;
import com.jalvanex.lapin.entity.Time;
import com.jalvanex.lapin.utils.ClickThrottle;
import com.jalvanex.lapin.utils.ImageLoader2;

public class FeedbackProvider extends ItemBinder {

    @Override
    protected int getItemLayout(int layoutRes, @NonNull Object t) {
        return resolveLayoutId(layoutRes, (FeedbackResult) t);
    }

    @Override
    protected void bind(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object t, boolean isTop) {
        bindFeedback((FeedbackViewHolder) viewHolder, (FeedbackResult) t, isTop);
    }


    /**
     * Every feedback record uses the same layout, so the position and the record are both ignored.
     */
    protected int resolveLayoutId(int position, @NonNull FeedbackResult t) {
        return R.layout.feedback_list_item;
    }

    /**
     * type is the layout id from getItemLayout, so this inflates feedback_list_item; attachToRoot
     * is false because RecyclerView attaches the row itself.
     */
    protected FeedbackViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int type) {
        final View v = inflater.inflate(type, parent, false);
        return new FeedbackViewHolder(v);
    }

    /**
     * The type 10 path fills the title, content, date and reply status and hides the product
     * block. Every other type hides the reply, shows processResult with colored status text, and
     * shows the product block only when the record carries a product.
     */
    protected void bindFeedback(@NonNull final FeedbackViewHolder viewHolder, @NonNull final FeedbackResult result, boolean isTop) {

        //产品反馈
        if (result.getType() == 10) {
            // General product feedback has no linked product, so the product block is hidden even
            // if a recycled row showed one before.
            viewHolder.productInfo.setVisibility(View.GONE);
            viewHolder.title.setText("产品反馈");
            viewHolder.content.setVisibility(View.VISIBLE);
            viewHolder.content.setText(result.getDescription());
            viewHolder.date.setText(new Time(result.getCreateTime()).getYYYYMMDD());
            // Checked feedback shows the reply line instead of the status. The line holds the
            // server reply prefixed with "回复：", or a fixed thank-you text when the reply is empty.
            if (result.isChecked()) {
                viewHolder.processResult.setVisibility(View.GONE);
                viewHolder.reply.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(result.getResult())) {
                    viewHolder.reply.setText("回复：" + result.getResult());
                } else {
                    viewHolder.reply.setText("反馈已收到，感谢支持~！");
                }
            } else {
                // Unchecked feedback shows the in-progress status and hides any reply left over
                // from a recycled row.
                viewHolder.processResult.setVisibility(View.VISIBLE);
                viewHolder.processResult.setText("处理中");
                viewHolder.reply.setVisibility(View.GONE);
            }

        } else {
            // Product reports never show a reply line; their state is shown in processResult
            // instead.
            viewHolder.reply.setVisibility(View.GONE);
            viewHolder.processResult.setVisibility(View.VISIBLE);
            viewHolder.date.setText(new Time(result.getCreateTime()).getYYYYMMDD());
            // Types 1 to 4 map to fixed titles for the report reason, for example coupon unusable
            // for 1 and item taken down for 3.
            switch (result.getType()) {
                case 1:
                    viewHolder.title.setText("优惠券无法使用");
                    break;
                case 2:
                    viewHolder.title.setText("活动已结束");
                    break;
                case 3:
                    viewHolder.title.setText("商品已下架");
                    break;
                case 4:
                    viewHolder.title.setText("其他");
                    break;
            }
            // The description is optional for these reports, so an empty one hides the content
            // view instead of leaving a blank line.
            if (!TextUtils.isEmpty(result.getDescription())) {
                viewHolder.content.setVisibility(View.VISIBLE);
                viewHolder.content.setText(result.getDescription());
            } else {
                viewHolder.content.setVisibility(View.GONE);
            }

            // Checked reports say either handled or item paused, depending on isEnabled, and their
            // status text is set green. Unchecked reports show in-progress in red.
            if (result.isChecked()) {
                if (result.isEnabled()) {
                    viewHolder.processResult.setText("已处理，感谢您的反馈");
                } else {
                    viewHolder.processResult.setText("该商品已暂停销售，感谢您的反馈");
                }
                viewHolder.processResult.setTextColor(Color.parseColor("#66cc66"));
            } else {
                viewHolder.processResult.setText("处理中");
                viewHolder.processResult.setTextColor(Color.parseColor("#e74737"));
            }

            if (result.getProduct() == null) {
                viewHolder.productInfo.setVisibility(View.GONE);
            } else {
                viewHolder.productInfo.setVisibility(View.VISIBLE);
                final LapinItem product = result.getProduct();
                // The square picture is loaded into the row image with the row's own context.
                ImageLoader2.loadImageDefault(viewHolder.itemView.getContext(), product.getPicture_square(), viewHolder.image);
                String storeName = product.getOriginStoreName();
                // The store label is shown only for a non-empty store name. Its background must be
                // a GradientDrawable for the casts below to succeed.
                if (!TextUtils.isEmpty(storeName)) {
                    viewHolder.store.setVisibility(View.VISIBLE);
                    viewHolder.store.setText(storeName);
                    if (!TextUtils.isEmpty(product.getOriginStoreColor())) {
                        // mutate() gives this label its own drawable state, so recoloring it does
                        // not change other views built from the same background resource. The
                        // color string must be one Color.parseColor accepts, or the call throws.
                        GradientDrawable storeBg = (GradientDrawable) viewHolder.store.getBackground().mutate();
                        storeBg.setColor(Color.parseColor(product.getOriginStoreColor()));
                    } else {
                        // A label without a store color gets the default color back.
                        ((GradientDrawable) viewHolder.store.getBackground().mutate()).setColor(viewHolder.store.getResources().getColor(R.color.rmvip));
                    }
                } else {
                    viewHolder.store.setVisibility(View.GONE);
                }

                viewHolder.store.setText(storeName);

                // With a store name, the name is repeated at the start of the title text. For
                // storeName "ABC", storeTitle is " ABC  " followed by the product name, and
                // nameSize is 5. That covers the leading space, the three letters and the first of
                // the two spaces.
                String title = product.getProductName();
                if (!TextUtils.isEmpty(storeName)) {
                    String storeTitle = " " + storeName + "  " + title;
                    int nameSize = storeName.length() + 2;
                    SpannableString temp = new SpannableString(storeTitle);
                    // The prefix is shrunk to 73% and drawn with transparent text and background.
                    // It stays invisible but still takes up width ahead of the product name.
                    temp.setSpan(new RelativeSizeSpan(0.73f), 0, nameSize, 0);
                    temp.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, nameSize, 0);
                    temp.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), 0,
                            nameSize,
                            0);
                    viewHolder.productName.setText(temp);
                } else {
                    viewHolder.productName.setText(title);
                }

                // The listener captures this record and product. A throttled click opens the
                // detail screen by product id only while the record is enabled; otherwise a toast
                // says the item is off the shelf.
                viewHolder.productInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickThrottle.canTriggerClick()) {
                            if (result.isEnabled()) {
                                LapinDetailActivity.startByProductId(viewHolder.itemView.getContext(), product.getProductid());
                            } else {
                                Toast.makeText(viewHolder.itemView.getContext(), "该商品已下架", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }

        }
    }

    /**
     * Only one view type is registered, matching what resolveLayoutId returns.
     */
    @Override
    protected int[] getViewTypes() {
        return new int[]{R.layout.feedback_list_item};
    }

    @Override
    protected int getSpanSize(int position) {
        return 0;
    }

    public class FeedbackViewHolder extends RecyclerView.ViewHolder {
        TextView title, date, content, store, productName, promoInfo, processResult, reply;
        RelativeLayout productInfo;
        ImageView image;

        /**
         * Each child view is looked up once per inflated row, so bindFeedback only sets values on
         * later binds.
         */
        public FeedbackViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_feedback_title);
            date = (TextView) itemView.findViewById(R.id.tv_date);
            content = (TextView) itemView.findViewById(R.id.tv_feedback_content);

            store = (TextView) itemView.findViewById(R.id.tv_item_store);
            productName = (TextView) itemView.findViewById(R.id.tv_item_title);
            promoInfo = (TextView) itemView.findViewById(R.id.tv_item_promoinfo);
            processResult = (TextView) itemView.findViewById(R.id.tv_process_result);
            reply = (TextView) itemView.findViewById(R.id.tv_reply);

            productInfo = (RelativeLayout) itemView.findViewById(R.id.rl_product_info);
            image = (ImageView) itemView.findViewById(R.id.iv_item_img);
        }
    }
}
