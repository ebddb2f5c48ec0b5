/*
 * Lists popup menu entries as rows with an optional icon and a title. A row click dismisses the
 * owning popup and then reports the bound position to the listener given to setItemClickListener.
 * setMenuItems and setShowIcon swap the data or toggle icons and refresh every row.
 */
package com.jalvanex.lapin.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.column.HomeMenuPopup;
import com.jalvanex.lapin.entity.MenuEntity;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter {

    private Context context;
    private HomeMenuPopup menuPresenter;
    private List<MenuEntity> menuItems;
    private HomeMenuPopup.OnItemSelectedListener itemClickListener;

    /**
     * After construction it is changed only by setShowIcon, which refreshes all rows so icons
     * appear or hide at once.
     */
    private boolean showIcon;

    public MenuAdapter(Context context, HomeMenuPopup popupMenu, List<MenuEntity> menuItems, boolean showIcon) {
        this.context = context;
        this.menuPresenter = popupMenu;
        this.menuItems = menuItems;
        this.showIcon = showIcon;
    }

    public void setMenuItems(List<MenuEntity> items) {
        menuItems = items;
        notifyDataSetChanged();
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMenuViewHolder(parent, viewType);
    }

    public MenuViewHolder createMenuViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_popup_home, parent, false);

        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates MenuViewHolder instances.
        bindMenuViewHolder((MenuViewHolder) holder, position);
    }

    public void bindMenuViewHolder(MenuViewHolder holder, int position) {
        MenuEntity item = menuItems.get(position);
        if (showIcon) {
            holder.iconView.setVisibility(View.VISIBLE);
            int iconResId = item.getIcon();
            // Negative icon ids are clamped, so an item reporting -1 is passed to setImageResource
            // as 0.
            iconResId = iconResId < 0 ? 0 : iconResId;
            holder.iconView.setImageResource(iconResId);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }
        holder.titleView.setText(item.getName());

        // The position is captured when the row is bound and fixed into this row's listener, which
        // is replaced on the next bind.
        final int adapterPosition = holder.getAdapterPosition();
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a click does nothing, not even dismissing the popup.
                if (itemClickListener != null) {
                    menuPresenter.dismiss();
                    itemClickListener.onItemSelected(adapterPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return menuItems == null ? 0 : menuItems.size();
    }

    private StateListDrawable createStateDrawable(Context context, int defaultResId, int pressResId) {
        StateListDrawable drawable = new StateListDrawable();

        // An id of -1 means no drawable for that state.
        Drawable defaultDrawable = defaultResId == -1 ? null
            : context.getResources().getDrawable(defaultResId);
        Drawable pressDrawable = pressResId == -1 ? null
            : context.getResources().getDrawable(pressResId);

        // The pressed state is added before the empty state set because a StateListDrawable uses
        // the first matching entry, and the empty set matches every state. Reversed, the pressed
        // drawable would never show.
        drawable.addState(new int[]{ android.R.attr.state_pressed }, pressDrawable);
        drawable.addState(new int[] { }, defaultDrawable);

        return drawable;
    }

    public void setItemClickListener(HomeMenuPopup.OnItemSelectedListener listener) {
        itemClickListener = listener;
    }

    class MenuViewHolder extends RecyclerView.ViewHolder {

        ViewGroup root;
        ImageView iconView;
        TextView titleView;

        MenuViewHolder(View itemView) {
            super(itemView);
            root = (ViewGroup) itemView;
            iconView = (ImageView) itemView.findViewById(R.id.iv_menu_item);
            titleView = (TextView) itemView.findViewById(R.id.tv_menu_item);
        }
    }

}
