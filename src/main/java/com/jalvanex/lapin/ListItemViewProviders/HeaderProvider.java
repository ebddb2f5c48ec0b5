/*
 * Binds HeaderItem values into the single lapin_list_item_header layout. Each inflated row gets a
 * HeaderViewHolder, and binding writes the item's text into its title view.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensadex.multitypeadapter.ItemBinder;
import com.jalvanex.lapin.R;

public class HeaderProvider extends ItemBinder {

    @Override
    protected int getItemLayout(int layoutRes, @NonNull Object t) {
        return resolveLayoutId(layoutRes, (HeaderItem) t);
    }

    @Override
    protected void bind(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object t, boolean isTop) {
        bindHeader((HeaderViewHolder) viewHolder, (HeaderItem) t, isTop);
    }


    /**
     * type is the layout id reported by getItemLayout, so this always inflates the header layout
     * without attaching it.
     */
    protected HeaderViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int type) {
        final View v = inflater.inflate(type, parent, false);
        return new HeaderViewHolder(v);
    }

    protected void bindHeader(@NonNull HeaderViewHolder viewHolder, @NonNull HeaderItem item, boolean isTop) {
        viewHolder.title.setText(item.getText());
    }

    /**
     * Position and item are ignored, because every header uses the same layout.
     */
    protected int resolveLayoutId(int position, @NonNull HeaderItem t) {
        return R.layout.lapin_list_item_header;
    }

    @Override
    protected int[] getViewTypes() {
        return new int[]{R.layout.lapin_list_item_header};
    }

    @Override
    protected int getSpanSize(int position) {
        return 0;
    }

    /**
     * Looks up the title view once per row, so each bind only sets its text.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_lapin_list_item_header);
        }
    }
}
