/*
 * Shows a burst entity as a list row: thumbnail, title, colored status, post date and, when a
 * review failure reason exists, a collapsible panel holding it. createViewHolder inflates the row
 * and keeps the parent's context on the holder. bind casts the holder and item, and bindBurstData
 * fills the views and attaches listeners. A tap on the reason button runs toggleReason, which
 * animates the arrow through rotateArrow. A tap on the rest of the row hands the entity's link to
 * SchemeActivity.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensadex.multitypeadapter.ItemBinder;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.SchemeActivity;
import com.jalvanex.lapin.entity.MyBurstEntity;
import com.jalvanex.lapin.listener.BaseClickListener;
import com.jalvanex.lapin.utils.DateUtils;
import com.jalvanex.lapin.utils.ImageLoader2;

public class BurstItemViewProvider extends ItemBinder {
    @Override
    protected int getSpanSize(int viewType) {
        return 0;
    }

    @Override
    protected int getItemLayout(int viewIndex, @NonNull Object data) {
        // Every item routed here must be a MyBurstEntity, or the cast throws ClassCastException. A
        // subclass can override resolveLayoutId to pick another layout.
        return resolveLayoutId(viewIndex, (MyBurstEntity) data);
    }

    @Override
    protected int[] getViewTypes() {
        return new int[]{R.layout.list_item_burst};
    }


    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutResId) {
        View view = inflater.inflate(layoutResId, parent, false);
        return new ViewHolder(view, parent.getContext());
    }

    @Override
    protected void bind(@NonNull RecyclerView.ViewHolder holder, @NonNull Object data, boolean selected) {
        bindBurstData((ViewHolder) holder, (MyBurstEntity) data, selected);
    }

    protected void bindBurstData(@NonNull final ViewHolder holder, @NonNull final MyBurstEntity burst, boolean selected) {

        ImageLoader2.loadThumbnail(holder.context, burst.getMainPicture(), holder.iv_product_img);
        holder.tv_product_title.setText(burst.getTitle());
        holder.tv_product_attr.setText(burst.getTitle());
        holder.tv_burst_status.setText(burst.getStatus());
        // parseColor throws IllegalArgumentException when the status color string is not a
        // recognised color, and that aborts binding the row.
        holder.tv_burst_status.setTextColor(Color.parseColor(burst.getStatusColor()));
        holder.tv_burst_date.setText(DateUtils.formatDate(burst.getPostTime(), "yyyy-MM-dd"));
        holder.tv_fail_reason.setText(burst.getReviewFailReason());

        // Rows are recycled, so the panel is collapsed and the label reset on every bind.
        // Otherwise a row opened earlier would stay expanded for the next entity bound to it.
        holder.ll_reason.setVisibility(View.GONE);
        holder.tv_switch.setText("展开");

        // the reason toggle only shows when a review failure reason exists
        holder.btn_reason.setVisibility(TextUtils.isEmpty(burst.getReviewFailReason()) ? View.GONE : View.VISIBLE);

        // Resets the arrow image and clears any fill-after animation left from an earlier row,
        // so the view is not drawn rotated.
        holder.iv_arrow.setImageResource(R.drawable.ic_arrow_down);
        holder.iv_arrow.clearAnimation();

        holder.btn_reason.setOnClickListener(new BaseClickListener() {
            @Override
            protected void onClicked(View v) {
                toggleReason(holder);
            }
        });
        holder.itemView.setOnClickListener(new BaseClickListener() {
            @Override
            protected void onClicked(View v) {
                // The holder's context must be an Activity; any other context makes this cast
                // throw.
                SchemeActivity.handleScheme((Activity) holder.context, burst.getLink(), true);
            }
        });
    }

    /**
     * wasOpen is true when the reason is currently visible, i.e. when this click
     * closes it.
     */
    private void toggleReason(ViewHolder viewHolder) {
        boolean wasOpen = viewHolder.ll_reason.getVisibility() == View.VISIBLE;
        // State is read from the panel's own visibility, so no separate flag has to be kept in
        // step when rows are recycled.
        viewHolder.ll_reason.setVisibility(wasOpen ? View.GONE : View.VISIBLE);
        viewHolder.tv_switch.setText(wasOpen ? "展开" : "收起");
        rotateArrow(viewHolder, !wasOpen);
    }

    // rotates the arrow around its centre: 0 -> 180 when opening, -180 -> 0 when closing
    private void rotateArrow(ViewHolder viewHolder, boolean toOpen) {
        // The pivot values are pixel offsets inside the arrow view, so half its width and height
        // is its centre; for a 24 by 24 pixel arrow the pivot is (12, 12).
        float pivotX = viewHolder.iv_arrow.getWidth() / 2f;
        float pivotY = viewHolder.iv_arrow.getHeight() / 2f;
        // Closing starts at -180, which draws the same as the 180 the opening animation left, so
        // the arrow turns back without a jump.
        float fromDegrees = toOpen ? 0f : -180f;
        float toDegrees = toOpen ? 180f : 0f;

        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        animation.setDuration(200);
        // fillAfter keeps the final angle after the 200 ms run. That held angle is why
        // bindBurstData clears the animation before reusing a row.
        animation.setFillAfter(true);
        viewHolder.iv_arrow.startAnimation(animation);
    }

    protected int resolveLayoutId(int viewIndex, @NonNull MyBurstEntity data) {
        return R.layout.list_item_burst;
    }

    /**
     * Holds the row's views. As an inner class, each instance belongs to a provider instance.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public Context context;

        @BindView(R.id.iv_product_img)
        ImageView iv_product_img;

        @BindView(R.id.tv_product_title)
        TextView tv_product_title;

        @BindView(R.id.tv_product_attr)
        TextView tv_product_attr;

        @BindView(R.id.tv_burst_status)
        TextView tv_burst_status;

        @BindView(R.id.tv_burst_date)
        TextView tv_burst_date;

        @BindView(R.id.btn_reason)
        LinearLayout btn_reason;

        @BindView(R.id.tv_switch)
        TextView tv_switch;

        @BindView(R.id.iv_arrow)
        ImageView iv_arrow;

        @BindView(R.id.ll_reason)
        LinearLayout ll_reason;

        @BindView(R.id.tv_fail_reason)
        TextView tv_fail_reason;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }
}
