/*
 * Renders a list header with a title and a button that flips the list between two styles. The
 * style lives in currentStyle, one field shared by every holder this provider creates. A click
 * toggles it, redraws that holder's button icon and reports the new value through
 * OnStyleChangeListener. bind only controls the button's visibility and the title text and color.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

public class HeaderStyleSwitchProvider extends ItemBinder<HeaderItem2, HeaderStyleSwitchProvider.HeaderViewHolder> {
    /**
     * Current list style, 0 or 1; it is also written from getItemLayout with the view type that
     * method receives.
     */
    private int currentStyle = 0;
    OnStyleChangeListener listener;

    public HeaderStyleSwitchProvider(OnStyleChangeListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    protected HeaderViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutId) {
        View layout = inflater.inflate(layoutId, parent, false);
        HeaderViewHolder viewHolder = new HeaderViewHolder(layout);
        return viewHolder;
    }

    @Override
    protected void bind(@NonNull HeaderViewHolder holder, @NonNull HeaderItem2 data, boolean reuseView) {
        // The item's visible flag governs only the style button; the title is always bound.
        if (data.isVisible()) {
            holder.styleSwitcher.setVisibility(View.VISIBLE);
        } else {
            holder.styleSwitcher.setVisibility(View.GONE);
        }
        holder.titleView.setText(data.getTitle());
        holder.titleView.setContentDescription("" + data.getTitle() + "");
        // The color string goes through Color.parseColor, which accepts forms such as #RRGGBB or
        // #AARRGGBB. An empty string skips the call entirely.
        if (!TextUtils.isEmpty(data.getTitleColor())) {
            try {
                holder.titleView.setTextColor(Color.parseColor(data.getTitleColor()));
            } catch (IllegalArgumentException e) {
                // an unparsable color keeps the default text color
            }
        }
    }


    @Override
    protected int getItemLayout(int viewType, @NonNull HeaderItem2 data) {
        currentStyle = viewType;
        return R.layout.lapin_list_item_style_switch_header;
    }

    @Override
    protected int[] getViewTypes() {
        return new int[]{R.layout.lapin_list_item_style_switch_header};
    }

    @Override
    protected int getSpanSize(int position) {
        return 0;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, styleSwitcher;
        ImageView iconView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_lapin_list_item_header);
            styleSwitcher = (TextView) itemView.findViewById(R.id.tv_style_switcher);
            iconView = (ImageView) itemView.findViewById(R.id.iv_header_icon);
            // Drawing the icon here makes a newly created header show the style already chosen
            // from an earlier header.
            updateStyleSwitcherIcon();
            styleSwitcher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // toggle between the two list styles
                    if (currentStyle == 0) {
                        currentStyle = 1;
                    } else {
                        currentStyle = 0;
                    }
                    // The icon refresh and the notification both run only when a listener was
                    // supplied; the toggle of currentStyle itself happens regardless.
                    if (null != listener) {
                        updateStyleSwitcherIcon();
                        listener.onStyleChanged(currentStyle);
                    }
                }
            });

        }

        /**
         * Style 0 shows the big-list icon and any other value shows the small one, e.g. one click
         * from 0 gives 1, which selects ic_list_style_small.
         */
        private void updateStyleSwitcherIcon() {
            if (currentStyle == 0) {
                Drawable drawable = itemView.getContext().getResources().getDrawable(R.drawable.ic_list_style_big);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first; without this the icon would have empty bounds.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                styleSwitcher.setCompoundDrawables(drawable, null, null, null);
                styleSwitcher.setText("");
                styleSwitcher.setContentDescription("");
            } else {
                Drawable drawable = itemView.getContext().getResources().getDrawable(R.drawable.ic_list_style_small);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                styleSwitcher.setCompoundDrawables(drawable, null, null, null);
                styleSwitcher.setText("");
                styleSwitcher.setContentDescription("");
            }
        }
    }


    public interface OnStyleChangeListener {
        void onStyleChanged(int style);
    }
}
