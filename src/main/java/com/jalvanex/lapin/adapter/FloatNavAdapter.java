/*
 * Renders floating navigation buttons, one per tag, each labelled with the tag name and tinted
 * with the theme's primary colour. A click passes the tag's link to SchemeActivity.handleScheme,
 * then reports the click through ClickEventReporter with the tag name. The RecyclerView overrides
 * only delegate to the public createHolder and bindHolder methods.
 */
package com.jalvanex.lapin.adapter;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.SchemeActivity;
import com.jalvanex.lapin.entity.LapinCloudTagNew;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.ClickEventReporter;

import java.util.List;

public class FloatNavAdapter extends RecyclerView.Adapter {
    /**
     * May be null; getItemCount treats null like an empty list.
     */
    List<LapinCloudTagNew> tags;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FloatNavHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public FloatNavAdapter(List<LapinCloudTagNew> tags) {
        this.tags = tags;
    }

    public FloatNavHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_float_nav_button, parent, false);
        return new FloatNavHolder(view);
    }

    public void bindHolder(final FloatNavHolder holder, int position) {
        // The tag is captured at bind time, so a click opens the link of the item most recently
        // bound to this holder.
        final LapinCloudTagNew tag = tags.get(position);
        holder.nameText.setText(tags.get(position).getName());
        holder.nameText.setContentDescription(tags.get(position).getName() + "快捷入口");
        // The primary colour is painted over the background drawable on every bind, so each button
        // shows the current theme colour.
        holder.nameText.getBackground().setColorFilter(ThemeManager.getInstance().getPrimaryColor(), PorterDuff.Mode.SRC_OVER);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item view's context is cast to Activity for handleScheme, so the list must
                // live in an Activity.
                SchemeActivity.handleScheme((Activity) holder.itemView.getContext(),tag.getLink(),true);
                ClickEventReporter.reportMainEntryClick(holder.itemView.getContext(),tag.getName(),"悬浮按钮");
            }
        });
    }

    @Override
    public int getItemCount() {
        return tags == null || tags.isEmpty() ? 0 : tags.size();
    }

    public static class FloatNavHolder extends RecyclerView.ViewHolder {

        TextView nameText;

        public FloatNavHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
