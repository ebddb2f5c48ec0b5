/*
 * Binds a row that shows one topic's abstract text. The generic overrides cast the item to
 * TopicAbstract and the holder to AbstractViewHolder, then forward to the typed methods. bindItem
 * copies the item's content into the text view that the holder finds once in its constructor.
 * Every item uses the same single layout.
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
import com.jalvanex.lapin.entity.provider.TopicAbstract;

// 不再使用
@Deprecated
public class TopicAbstractProvider extends ItemBinder {

    @Override
    protected int getItemLayout(int adapterPosition, @NonNull Object item) {
        // The cast throws ClassCastException if the adapter routes any other item type to this
        // binder.
        return getItemLayout(adapterPosition, (TopicAbstract) item);
    }

    @Override
    protected void bind(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item, boolean gridMode) {
        bindItem((TopicAbstractProvider.AbstractViewHolder) holder, (TopicAbstract) item, gridMode);
    }


    protected TopicAbstractProvider.AbstractViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layout) {
        View root = inflater.inflate(layout, parent, false);
        return new TopicAbstractProvider.AbstractViewHolder(root);
    }

    protected void bindItem(@NonNull final TopicAbstractProvider.AbstractViewHolder holder, @NonNull final TopicAbstract entity, boolean gridMode) {
        // Only the text is set, so a reused holder simply shows the new item's content in place of
        // the old.
        holder.contentView.setText(entity.getContent());
    }

    protected int getItemLayout(int adapterPosition, @NonNull TopicAbstract item) {
        return R.layout.list_item_topic_abstract;
    }

    @Override
    protected int[] getViewTypes() {
        return new int[]{R.layout.list_item_topic_abstract};
    }

    @Override
    protected int getSpanSize(int totalSpanSize) {
        return 0;
    }



    public class AbstractViewHolder extends RecyclerView.ViewHolder {

        TextView contentView;

        public AbstractViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so each bind only sets text without searching the view
            // tree.
            contentView = (TextView) itemView.findViewById(R.id.tv_abstract);
        }
    }
}
