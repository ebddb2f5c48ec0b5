/*
 * Shows product categories as rows with a name and a logo, falling back to a built-in icon when
 * the logo is empty. Each bound row stores its position and its category as view tags. The adapter
 * itself handles the click, reading both tags back and passing them to the position listener and
 * the category listener, either of which may be unset.
 */
package com.jalvanex.lapin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.entity.ProductCat;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.utils.ImageLoader2;

import java.util.List;

public class ProductCatAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private List<ProductCat> cats;
    private OnPositionClickListener positionListener;
    private OnCatClickListener catClickListener;

    public void setCats(List<ProductCat> cats) {
        this.cats = cats;
        notifyDataSetChanged();
    }

    public void setPositionListener(OnPositionClickListener positionListener) {
        this.positionListener = positionListener;
    }

    public void setCatClickListener(OnCatClickListener catClickListener) {
        this.catClickListener = catClickListener;
    }

    public ProductCatAdapter(Context context, List<ProductCat> cats) {
        this.context = context;
        this.cats = cats;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View catView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_cat_list_item, null);
        return new CatViewHolder(catView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CatViewHolder) holder).setName(cats.get(position).getName());
        String logo = cats.get(position).getLogo();
        if (!TextUtils.isEmpty(logo)) {
            // The logo is relative and is appended to the pd address from CloudConfigManager.
            ImageLoader2.loadPlainImage(context, CloudConfigManager.getInstance()
                    .getApi().getPd() + logo, ((CatViewHolder) holder).iconView);
        } else {
            ((CatViewHolder) holder).iconView
                    .setImageResource(R.drawable.cat_unknow);
        }

        // The plain tag holds the position at bind time and the keyed tag holds the category.
        // onClick reads both back, so these must stay in step with it.
        holder.itemView.setTag(position);
        // The layout resource id serves only as a unique tag key.
        holder.itemView.setTag(R.layout.product_cat_list_item, cats.get(position));
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give zero rows.
        return cats == null || cats.isEmpty() ? 0 : cats.size();
    }

    @Override
    public void onClick(View v) {
        // Clicks are handled only when the row root has the id ll_cat_list_item; any other view id
        // is ignored.
        switch (v.getId()) {
            case R.id.ll_cat_list_item:
                // The tag was set as an Integer in onBindViewHolder, so the unboxing cast holds.
                int position = (int) v.getTag();
                ProductCat cat = (ProductCat) v.getTag(R.layout.product_cat_list_item);
                if (positionListener != null) positionListener.onPositionClick(position);
                if (catClickListener != null) catClickListener.onCatClick(cat);
                break;
            default:
                break;
        }
    }

    public class CatViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView iconView;

        public CatViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView)itemView.findViewById(R.id.tv_goods_catName);
            iconView = (ImageView)itemView.findViewById(R.id.iv_goods_catIcon);
        }
        public void setName(String name) {
            nameView.setText(name);
        }
        public void setIconRes(int iconRes) {
            iconView.setImageResource(iconRes);
        }
    }

    public interface OnPositionClickListener {
        public void onPositionClick(int position);
    }

    public interface OnCatClickListener {
        public void onCatClick(ProductCat cat);
    }
}
