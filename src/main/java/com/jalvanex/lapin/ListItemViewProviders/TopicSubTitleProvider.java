/*
 * Binds a topic subtitle row. The item supplies the subtitle text and a color string, and
 * bindTitle tints a paint icon and the title text with that color. The generic overrides cast the
 * item and holder and forward to the typed methods. The holder looks up its views once in its
 * constructor.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensadex.multitypeadapter.ItemBinder;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.controls.bottomnav.DrawableTintUtils;
import com.jalvanex.lapin.entity.provider.TopicSubTitle;

public class TopicSubTitleProvider extends ItemBinder {

    @Override
    protected int getItemLayout(int adapterPosition, @NonNull Object item) {
        return getItemLayout(adapterPosition, (TopicSubTitle) item);
    }

    @Override
    protected void bind(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item, boolean gridMode) {
        bindItem((TopicSubTitleProvider.SubTitleViewHolder) holder, (TopicSubTitle) item, gridMode);
    }


    protected TopicSubTitleProvider.SubTitleViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layout) {
        View root = inflater.inflate(layout, parent, false);
        return new TopicSubTitleProvider.SubTitleViewHolder(root);
    }

    protected void bindItem(@NonNull final TopicSubTitleProvider.SubTitleViewHolder holder, @NonNull final TopicSubTitle entity, boolean gridMode) {
        holder.bindTitle(entity);
    }

    protected int getItemLayout(int adapterPosition, @NonNull TopicSubTitle item) {
        return R.layout.list_item_topic_subtitle;
    }

    @Override
    protected int[] getViewTypes() {
        return new int[]{R.layout.list_item_topic_subtitle};
    }

    @Override
    protected int getSpanSize(int totalSpanSize) {
        return 0;
    }



    public class SubTitleViewHolder extends RecyclerView.ViewHolder {

        Context context;
        TextView titleView;
        ImageView leftIcon, rightIcon;

        public SubTitleViewHolder(View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            leftIcon = (ImageView) itemView.findViewById(R.id.iv_title_left);
            rightIcon = (ImageView) itemView.findViewById(R.id.iv_title_right);
        }

        public void bindTitle(TopicSubTitle title) {
            // Color.parseColor throws for a string it cannot read, so every item must carry a
            // valid color such as the #RRGGBB form.
            Drawable paintIcon = DrawableTintUtils.tint(context.getResources().getDrawable(R.drawable.ic_title_paint),
                    Color.parseColor(title.getTitleColor()), true);
            leftIcon.setImageDrawable(paintIcon);
            // Newlines are removed so the subtitle renders as one run of text, e.g. "a\nb" becomes
            // "ab"; a null subtitle throws here.
            String t = title.getSubTitle();
            t = t.replace("\n", "");
            titleView.setText(t);
            // The text uses the same parsed color as the icon tint, so the icon and title always
            // match.
            titleView.setTextColor(Color.parseColor(title.getTitleColor()));
        }


    }
}
