/*
 * Renders the invite banner row of a multi-type list from a HomeUISetting. The ItemBinder hooks
 * cast the generic item and holder and pass them to the typed methods. The layout id serves as the
 * view type, so the same id is inflated and bound. The holder sizes the image from the screen
 * width once, when it is created. On bind it loads the invite picture and makes a tap open the
 * invite link through SchemeActivity.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rensadex.multitypeadapter.ItemBinder;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.SchemeActivity;
import com.jalvanex.lapin.entity.HomeUISetting;
import com.jalvanex.lapin.callback.SafeClickListener;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.ImageLoader2;

public class BannerItemViewProvider extends ItemBinder {

	@Override
	protected int getItemLayout(int position, @NonNull Object item) {
		return getLayoutId(position, (HomeUISetting) item);
	}

	@Override
	protected void bind(@NonNull RecyclerView.ViewHolder pViewHolder, @NonNull Object pItem, boolean animatable) {
		bindViewHolder((BannerViewHolder) pViewHolder, (HomeUISetting) pItem, animatable);
	}


	/**
	 * viewType is the layout id listed by getViewTypes, so it can be passed straight to inflate.
	 */
	protected BannerViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
		View view = inflater.inflate(viewType, parent, false);
		return new BannerViewHolder(view);
	}

	protected void bindViewHolder(@NonNull BannerViewHolder viewHolder, @NonNull HomeUISetting item, boolean animatable) {
		viewHolder.bind(item);
	}

	/**
	 * Every banner uses the same layout, whatever the position or setting.
	 */
	protected int getLayoutId(int position, @NonNull HomeUISetting item) {
		return R.layout.lapin_invite_layout;
	}

	@Override
	protected int getSpanSize(int spanCount) {
		return 0;
	}

	@Override
	protected int[] getViewTypes() {
		return new int[]{R.layout.lapin_invite_layout};
	}

	public class BannerViewHolder extends RecyclerView.ViewHolder {

		Context context;
		ImageView bannerImage;
		int bannerHeight;

		public BannerViewHolder(View itemView) {
			super(itemView);
			context = itemView.getContext();
			bannerImage = (ImageView) itemView.findViewById(R.id.iv_banner);
			// The height is fixed at a 4.5:1 width-to-height ratio of the screen width, e.g. 1080
			// px wide gives (int)(1080 / 4.5) = 240 px.
			bannerHeight = (int) (CommonUtils.getScreenWidth(context) / 4.5);
			ViewGroup.LayoutParams params = bannerImage.getLayoutParams();
			params.height = bannerHeight;
			bannerImage.setLayoutParams(params);
		}

		public void bind(final HomeUISetting item) {
			// A null item or an empty picture URL skips loading, but the click listener below is
			// still attached.
			if (item != null && !TextUtils.isEmpty(item.getInvitePicture())) {
				ImageLoader2.loadImageSource(context, item.getInvitePicture(), bannerImage);
			}
			bannerImage.setOnClickListener(new SafeClickListener() {
				@Override
				protected void onSafeClick(View v) {
					// The cast requires the view's context to be an Activity.
					SchemeActivity.handleScheme((Activity) context, item.getInviteLink(), true);
				}
			});
		}
	}
}
