/*
 * Shows a single header picture at the top of the mall list, loading the image from the
 * MallHeadPicture's URL into the holder's view on each bind. The header layout id is the only view
 * type, and createViewHolder inflates that id directly.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rensadex.multitypeadapter.ItemBinder;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.entity.provider.MallHeadPicture;
import com.jalvanex.lapin.utils.ImageLoader2;

/**
 * 商城头部配图
 */
public class MallHeadPictureViewProvider extends ItemBinder {

    @Override
    protected int getItemLayout(int position, @NonNull Object mallHeadPicture) {
        return getLayoutId(position, (MallHeadPicture) mallHeadPicture);
    }

    @Override
    protected void bind(@NonNull RecyclerView.ViewHolder holder, @NonNull Object mallHeadPicture, boolean isCallLoadData) {
        bindViewHolder((HeadPictureViewHolder) holder, (MallHeadPicture) mallHeadPicture, isCallLoadData);
    }


    public class HeadPictureViewHolder extends RecyclerView.ViewHolder {
        ImageView pictureView;
        Context context;

        public HeadPictureViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            pictureView = (ImageView) itemView.findViewById(R.id.iv_mall_header);
        }

        public void bind(final MallHeadPicture headPicture) {
            // The image is reloaded on every bind, so a recycled holder shows the current header's
            // URL rather than the previous one.
            ImageLoader2.loadImageSource(context, headPicture.getUrl(), pictureView);
        }

    }

    @Override
    protected int getSpanSize(int viewType) {
        return 0;
    }

    protected HeadPictureViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // viewType is the layout resource id from getViewTypes, so it can be inflated directly.
        View view = inflater.inflate(viewType, parent, false);
        return new HeadPictureViewHolder(view);
    }

    protected void bindViewHolder(@NonNull HeadPictureViewHolder holder, @NonNull MallHeadPicture mallHeadPicture, boolean newValue) {
        holder.bind(mallHeadPicture);
    }

    protected int getLayoutId(int viewType, @NonNull MallHeadPicture data) {
        // Every item uses the same header layout, whatever viewType is passed.
        return R.layout.lapin_list_item_header_mall;
    }

    @Override
    protected int[] getViewTypes() {
        return new int[]{R.layout.lapin_list_item_header_mall};
    }
}
