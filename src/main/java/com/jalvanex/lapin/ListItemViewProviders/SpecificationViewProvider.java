/*
 * Binds one product specification, its attribute name and raw value, into a row of two text views
 * in a RecyclerView list.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensadex.multitypeadapter.ItemBinder;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.entity.mall.MallProductDetailEntity;

public class SpecificationViewProvider extends ItemBinder {
    private int columnCount;
    private Context context;

    @Override
    protected int getItemLayout(int position, @NonNull Object item) {
        return getItemLayoutId(position, (MallProductDetailEntity.ProductSpecificationsBean) item);
    }

    @Override
    protected void bind(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item, boolean payload) {
        bindSpecification((SpecificationViewHolder) holder, (MallProductDetailEntity.ProductSpecificationsBean) item,  payload);
    }


    /**
     * Stores the parent's context in a field each time a holder is created. The layout id from
     * getViewTypes serves as the view type and is inflated directly.
     */
    protected SpecificationViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        context=parent.getContext();
        View itemView = inflater.inflate(viewType, parent, false);
        return new SpecificationViewHolder(itemView);
    }


    /**
     * Only sets text, so a reused holder shows just the new bean's name and value.
     */
    protected void bindSpecification(@NonNull SpecificationViewHolder holder, @NonNull MallProductDetailEntity.ProductSpecificationsBean bean, boolean payload) {
        holder.nameView.setText(bean.getSpecificationAttributeName());
        holder.valueView.setText(bean.getValueRaw());
    }

    protected int getItemLayoutId(int position, @NonNull MallProductDetailEntity.ProductSpecificationsBean item) {
        return R.layout.list_item_detail_specification;
    }

    @Override
    protected int[] getViewTypes() {
        return new int[]{R.layout.list_item_detail_specification};
    }

    @Override
    protected int getSpanSize(int position) {
        return 0;
    }

    /**
     * Looks up the two text views once per inflated row, so each bind only sets text.
     */
    public class SpecificationViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView valueView;

        public SpecificationViewHolder(View itemView) {
            super(itemView);
            nameView=(TextView)itemView.findViewById(R.id.tv_detail_sa_name);
            valueView=(TextView)itemView.findViewById(R.id.tv_detail_sa_value);
        }
    }
}
