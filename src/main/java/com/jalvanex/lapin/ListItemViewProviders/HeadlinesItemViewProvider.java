/*
 * Shows headline product names in a vertically rotating text view inside a multi-type list. The
 * ItemBinder hooks cast the generic arguments and pass them to the typed methods, with the layout
 * id used as the view type. The holder sets up the rotating view once, when it is created. On bind
 * it builds the list of names, starts scrolling, and maps a tapped position back to the matching
 * LapinItem to open its detail page. The "more" button opens the headlines link from the cached
 * home UI setting and reports a click event.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensadex.multitypeadapter.ItemBinder;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.LapinDetailActivity;
import com.jalvanex.lapin.activity.SchemeActivity;
import com.jalvanex.lapin.entity.HomeUISetting;
import com.jalvanex.lapin.entity.LapinItem;
import com.jalvanex.lapin.helper.HomeUISettingRepository;
import com.jalvanex.lapin.callback.SafeClickListener;
import com.jalvanex.lapin.utils.ClickEventReporter;
import com.jalvanex.lapin.utils.ClickThrottle;
import com.jalvanex.lapin.views.VerticalTextview;

import java.util.ArrayList;

public class HeadlinesItemViewProvider extends ItemBinder {

	@Override
	protected int getItemLayout(int position, @NonNull Object item) {
		return getLayoutId(position, (HeadlinesData) item);
	}

	@Override
	protected void bind(@NonNull RecyclerView.ViewHolder pViewHolder, @NonNull Object pItem, boolean animatable) {
		bindViewHolder((HeadlinesViewHolder) pViewHolder, (HeadlinesData) pItem, animatable);
	}


	protected HeadlinesViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
		View view = inflater.inflate(viewType, parent, false);
		return new HeadlinesViewHolder(view);
	}

	protected void bindViewHolder(@NonNull HeadlinesViewHolder viewHolder, @NonNull HeadlinesData item, boolean animatable) {
		viewHolder.bind(item);
	}

	/**
	 * Every headline row uses the same layout, whatever the position or data.
	 */
	protected int getLayoutId(int position, @NonNull HeadlinesData item) {
		return R.layout.lapin_list_item_headlines;
	}

	@Override
	protected int getSpanSize(int spanCount) {
		return 0;
	}

	@Override
	protected int[] getViewTypes() {
		return new int[]{R.layout.lapin_list_item_headlines};
	}

	public class HeadlinesViewHolder extends RecyclerView.ViewHolder {

		Context context;
		VerticalTextview headlinesView;
		TextView moreButton;

		public HeadlinesViewHolder(View itemView) {
			super(itemView);
			context = itemView.getContext();
			if (headlinesView == null) {
				headlinesView = (VerticalTextview) itemView.findViewById(R.id.vt_headlines);
				moreButton = (TextView) itemView.findViewById(R.id.btn_more);
				// Styles the rotating view once per holder, so rebinding a recycled holder keeps
				// these settings.
				headlinesView.setText(13, 5, itemView.getResources().getColor(R.color.textMain));//设置属性
				headlinesView.setTextStillTime(3000);//设置停留时长间隔
				headlinesView.setAnimTime(300);//设置进入和退出的时间间隔
			}
		}

		public void bind(final HeadlinesData item) {
			// With no data the method returns before touching the view, so a recycled holder keeps
			// whatever text list and listeners it already had.
			if (item == null || item.getItems() == null || item.getItems().size() == 0)
				return;
			// Names are added in list order, so a position reported by the rotating view indexes
			// the same entry in item.getItems().
			ArrayList<String> data = new ArrayList<>();
			for (int i = 0; i < item.getItems().size(); i++) {
				data.add(item.getItems().get(i).getProductName());
			}
			headlinesView.setTextList(data);
			// Each bind replaces the text list, restarts auto-scroll, and replaces both click
			// listeners with ones bound to the new item.
			headlinesView.startAutoScroll();
			headlinesView.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
				@Override
				public void onItemClick(int position) {
					// ClickThrottle gates the tap, so a tap it refuses opens nothing.
					if (ClickThrottle.canTriggerClick()) {
						LapinItem data = item.getItems().get(position);
						// Passes the product id, coupon URL, buy URL and adzone id of the tapped
						// entry to the detail screen.
						LapinDetailActivity.startWithCouponLinks(context,
								data.getProductid(), data.getQuanUrl(), data.getBuyUrl(), data.getAdzoneId());
					}
				}
			});

			moreButton.setOnClickListener(new SafeClickListener() {
				@Override
				protected void onSafeClick(View v) {
					HomeUISetting setting = HomeUISettingRepository.getInstance().getCachedSetting();
					// Assumes the view's context is an Activity; with no cached setting there is no
					// link to open.
					if (setting != null) {
						SchemeActivity.handleScheme((Activity) context, setting.getTouTiaoLink(), true);
					}

					// The event is reported on every tap of "more", whether or not a cached
					// setting was found.
					ClickEventReporter.reportEvent(context, "commonBtnClick", new String[][]{
							{"btnName", "辣头条更多"},
					});
				}
			});

		}
	}

}
