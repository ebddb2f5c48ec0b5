/*
 * Builds the sort and filter bar that sits above a product list. The four bar buttons share one
 * click listener, which updates their selected and activated states. updateSortParams then turns
 * the clicked view id into a numeric sort type in SortParams and notifies the FilterListener. The
 * "all" button also opens a drop-down panel of sort types; picking one relabels that button and
 * re-runs the same update. A separate button switches the list between two styles and saves the
 * choice. All of this state lives in the holder, and bind uses nothing from the item.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensadex.multitypeadapter.ItemBinder;
import com.rensadex.multitypeadapter.MultiTypeAdapter;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.controls.bottomnav.DrawableTintUtils;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.ClickEventReporter;
import com.jalvanex.lapin.utils.SharedPrefUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterBarItemViewProvider extends ItemBinder {

	@Override
	protected int getItemLayout(int position, @NonNull Object item) {
		return getLayoutId(position, (HeaderItem) item);
	}

	@Override
	protected void bind(@NonNull RecyclerView.ViewHolder pViewHolder, @NonNull Object pItem, boolean animatable) {
		bindViewHolder((FilterBarViewHolder) pViewHolder, (HeaderItem) pItem, animatable);
	}


	protected FilterBarViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
		View view = inflater.inflate(viewType, parent, false);
		return new FilterBarViewHolder(view);
	}

	protected void bindViewHolder(@NonNull FilterBarViewHolder viewHolder, @NonNull HeaderItem item, boolean animatable) {
		viewHolder.bind(item);
	}

	protected int getLayoutId(int position, @NonNull HeaderItem item) {
		return R.layout.bar_filter;
	}

	@Override
	protected int getSpanSize(int spanCount) {
		return 0;
	}

	@Override
	protected int[] getViewTypes() {
		return new int[]{R.layout.bar_filter};
	}

	public static class FilterBarViewHolder extends RecyclerView.ViewHolder {
		private Context context;
		private TextView allButton;
		private TextView discountButton;
		private TextView salesButton;
		private LinearLayout priceButton;

		private TextView priceText;
		private ImageButton styleButton;

		private View mask;
		private LinearLayout sortPanel;
		private RecyclerView sortTypeList;
		private LayoutInflater inflater;
		private boolean sortPanelOpen = false;


		/**
		 * Current query state handed to FilterListener; each update changes this same instance in
		 * place.
		 */
		public class SortParams {
			int sortType = 1;
			float minPrice = 0;
			float maxPrice = 0;
			String categoryId = "";
			String mallId = "";
			boolean dirty = false;

			/**
			 * Zero prices and empty ids are left out. For example sortType 5, categoryId "12",
			 * minPrice 10, maxPrice 50 gives "sorttype=5&catid=12&lowprice=10.0&highprice=50.0",
			 * because floats print with a decimal point.
			 */
			public String toQueryString() {
				String query = "sorttype=" + sortType;
				if (!TextUtils.isEmpty(categoryId)) {
					query += "&catid=" + categoryId;
				}
				if (!TextUtils.isEmpty(mallId)) {
					query += "&mallid=" + mallId;
				}
				if (minPrice != 0 || maxPrice != 0) {
					query += "&lowprice=" + minPrice + "&highprice=" + maxPrice;
				}
				return query;
			}

			/**
			 * A price range or a category counts as a filter; the sort type and mallId do not.
			 */
			public boolean isFiltered() {
				return !(minPrice == 0 && maxPrice == 0) || !TextUtils.isEmpty(categoryId);
			}
		}

		/**
		 * One row of the sort panel: a numeric sort code plus whether it is the chosen row.
		 */
		private  class SortType {
			public final static int TYPE_COMPOSITE = 1;//综合
			public final static int TYPE_POPULARITY = 2;//人气
			public final static int TYPE_SALES = 3;//销量
			public final static int TYPE_PRICE_ASC = 4;//价格升序
			public final static int TYPE_PRICE_DESC = 5;//价格降序
			public final static int TYPE_DISCOUNT_ASC = 6;//折扣
			public final static int TYPE_DISCOUNT_DESC = 7;//折扣
			public final static int TYPE_NEWEST = 8;//最新

			int type = 1;
			boolean selected;

			/**
			 * The ascending and descending variants of price and of discount share one label, and
			 * an unknown type yields an empty string.
			 */
			public String getLabel() {
				String label = "";
				switch (type) {
					case TYPE_COMPOSITE:
						label = "综合";
						break;
					case TYPE_POPULARITY:
						label = "人气";
						break;
					case TYPE_SALES:
						label = "销量";
						break;
					case TYPE_PRICE_ASC:
					case TYPE_PRICE_DESC:
						label = "价格";
						break;
					case TYPE_DISCOUNT_ASC:
					case TYPE_DISCOUNT_DESC:
						label = "折扣";
						break;
					case TYPE_NEWEST:
						label = "最新";
						break;
				}
				return label;
			}

			public int getType() {
				return type;
			}

			public SortType setType(int type) {
				this.type = type;
				return this;
			}

			public boolean isSelected() {
				return selected;
			}

			public SortType setSelected(boolean selected) {
				this.selected = selected;
				return this;
			}
		}
		/**
		 * Backs the sort panel adapter, where adapter positions are indexes into this list.
		 */
		private List<SortType> sortTypes;

		public static interface FilterListener {
			void onFilterChanged(SortParams sortParams, boolean forceReload);
			void onListStyleChanged(int style);
		}

		public class SortTypeViewHolder extends RecyclerView.ViewHolder {
			TextView nameText;
			ImageView checkIcon;
			public SortTypeViewHolder(View itemView) {
				super(itemView);
				nameText = (TextView) itemView.findViewById(R.id.tv_sort_name);
				checkIcon = (ImageView) itemView.findViewById(R.id.iv_select);
			}
		}
		private SortParams sortParams = new SortParams();
		private FilterListener listener;


		/**
		 * Holds the view id of the last bar button handled, not a sort code; it starts on "all" to
		 * match allButton being selected in the constructor.
		 */
		private int selectedType = R.id.btn_filter_all;
		/**
		 * 0 and 1 are the two list styles toggled by the style button.
		 */
		private int listStyle = 0;
		private View.OnClickListener sortClickListener;

		public FilterBarViewHolder(View itemView) {
			super(itemView);
			context = itemView.getContext();
			allButton = (TextView) itemView.findViewById(R.id.btn_filter_all);
			allButton.setSelected(true);
			discountButton = (TextView) itemView.findViewById(R.id.btn_filter_discount);
			salesButton = (TextView) itemView.findViewById(R.id.btn_filter_sales);
			priceButton = (LinearLayout) itemView.findViewById(R.id.btn_filter_price);

			priceText = (TextView) itemView.findViewById(R.id.tv_filer_price);
			sortPanel = (LinearLayout) itemView.findViewById(R.id.ll_sort_type_item_pannel);
			sortTypeList = (RecyclerView) itemView.findViewById(R.id.rcv_filter_type);
			mask = itemView.findViewById(R.id.v_mask);
			mask.setOnClickListener(styleClickListener);

			// styleButton must be found before setupSortList, because that call draws the style
			// icon on it through applyListStyle.
			styleButton = (ImageButton) itemView.findViewById(R.id.btn_filter_style);

			// The panel offers only the composite and newest sorts, and composite starts out
			// chosen.
			sortTypes = new ArrayList<>();
			sortTypes.add(new SortType().setType(SortType.TYPE_COMPOSITE).setSelected(true));
			sortTypes.add(new SortType().setType(SortType.TYPE_NEWEST));
			setupSortList();

			setupClickListeners();
		}

		private void setupSortList() {
			applyListStyle(listStyle);
			LinearLayoutManager manager = new LinearLayoutManager(context);
			manager.setOrientation(LinearLayoutManager.VERTICAL);
			manager.setAutoMeasureEnabled(true);
			sortTypeList.setNestedScrollingEnabled(false);
			sortTypeList.setLayoutManager(manager);
			sortTypeList.setAdapter(new RecyclerView.Adapter() {

				@Override
				public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
					bindSortType((SortTypeViewHolder) holder, position);
				}

				@Override
				public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
					return createSortTypeViewHolder(parent, viewType);
				}

				public SortTypeViewHolder createSortTypeViewHolder(ViewGroup parent, int viewType) {
					if (inflater == null) {
						inflater = LayoutInflater.from(parent.getContext());
					}
					View view = inflater.inflate(R.layout.list_item_filter_sort_type, parent, false);
					return new SortTypeViewHolder(view);
				}

				// position is captured by the click listener, so it must stay a valid index into
				// sortTypes for as long as the row is shown.
				public void bindSortType(SortTypeViewHolder holder, final int position) {
					holder.nameText.setText(sortTypes.get(position).getLabel());
					holder.nameText.setTextColor(sortTypes.get(position).selected ?
							ThemeManager.getInstance().getPrimaryColor() :
							context.getResources().getColor(R.color.textMain));
					if (sortTypes.get(position).selected) {
						holder.checkIcon.setVisibility(View.VISIBLE);
						holder.checkIcon.setImageDrawable(DrawableTintUtils.tint(context.getResources().getDrawable(R.drawable.filter_sort_type_item_select), ThemeManager.getInstance().getPrimaryColor(), true));
					} else {
						holder.checkIcon.setVisibility(View.GONE);
					}
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Picking a new row marks only that row selected, puts its label on
							// the "all" button, and redraws the rows.
							// updateSortParams(selectedType) then runs with the "all" id, since
							// the panel only opens from that button, so it reads the newly chosen
							// type and notifies even though the id did not change. Tapping the
							// already chosen row just closes the panel.
							if (!sortTypes.get(position).isSelected()) {
								for (int i = 0; i < sortTypes.size(); i++) {
									sortTypes.get(i).setSelected(i == position);
									allButton.setText(sortTypes.get(position).getLabel());

								}
								notifyDataSetChanged();
								updateSortParams(selectedType);
								toggleSortPanel();
							} else {
								toggleSortPanel();
							}
						}
					});
				}

				@Override
				public int getItemCount() {
					return sortTypes.size();
				}
			});
		}


		private View.OnClickListener styleClickListener;

		private void setupClickListeners() {
			styleClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Flips between style 0 and 1. applyListStyle updates listStyle before the
					// listener reads it, and the choice is saved through
					// MultiTypeAdapter.saveStyle.
					switch(view.getId()) {
						case R.id.btn_filter_style: {
							int style;
							if( listStyle == 0 ) {
								applyListStyle(1);
								style = 1;
							} else {
								applyListStyle(0);
								style = 0;
							}
							MultiTypeAdapter.saveStyle(context, style);

							// The "changedListStyle" preference makes the click report go out only
							// on the first style change ever made on this device.
							Boolean changedListStyle = (Boolean) SharedPrefUtils.getSharedPref(context, "changedListStyle", false);
							if(!changedListStyle) {
								SharedPrefUtils.putSharedPref(context, "changedListStyle", true);
								ClickEventReporter.reportClick(context, "changedListStyle");
							}

							if( listener != null )
								listener.onListStyleChanged(listStyle);
							break;
						}
					}
				}
			};
			sortClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Exactly one of the four buttons ends up selected: the one whose id was
					// clicked.
					int clickedId = v.getId();
					allButton.setSelected(clickedId == R.id.btn_filter_all);
					if (!allButton.isSelected()) {
						allButton.setContentDescription("综合排序");
					}
					discountButton.setSelected(clickedId == R.id.btn_filter_discount);
					salesButton.setSelected(clickedId == R.id.btn_filter_sales);
					priceText.setSelected(clickedId == R.id.btn_filter_price);
					// A repeated price tap flips activated, and activated means descending (sort
					// type 5). The first price tap sets activated, so the first price sort is
					// descending.
					if (clickedId == R.id.btn_filter_price) {
						//允许升序/降序切换
						if (selectedType == clickedId) {
							priceText.setActivated(!priceText.isActivated());
							if (priceText.isActivated()) {
								priceText.setContentDescription("价格倒序排序");
							} else {
								priceText.setContentDescription("价格升序排序");
							}
						} else {
							priceText.setActivated(true);
							priceText.setContentDescription("价格倒序排序");
						}
					}
					// A second tap on the already selected "all" button only opens or closes the
					// panel and returns, leaving the sort parameters alone. Any other button tap
					// closes an open panel first.
					if (clickedId == R.id.btn_filter_all) {
						if (selectedType == clickedId) {
							//只在排序选择面板状态下才切换面板
							setMaskVisible(false);
							toggleSortPanel();
							return;
						} else {
							allButton.setActivated(false);
							if (allButton.isSelected()) {
								allButton.setContentDescription(allButton.isActivated() ? "关闭排序选择面板" : "打开排序选择面板");
							}
						}
					} else if (sortPanelOpen) {
						toggleSortPanel();
					}

					// updateSortParams compares against the old selectedType to decide whether
					// anything changed, so selectedType must be updated after it.
					updateSortParams(clickedId);
					setMaskVisible(false);
					selectedType = clickedId;

				}
			};
			allButton.setOnClickListener(sortClickListener);
			discountButton.setOnClickListener(sortClickListener);
			salesButton.setOnClickListener(sortClickListener);
			priceButton.setOnClickListener(sortClickListener);

			styleButton.setOnClickListener(styleClickListener);

			setupStyles();
		}

		private void applyListStyle(int listStyle) {
			this.listStyle = listStyle;
			if (listStyle == 0) {
				Drawable drawable = context.getResources().getDrawable(R.drawable.ic_list_style_big);
				styleButton.setImageDrawable(drawable);
			} else {
				Drawable drawable = context.getResources().getDrawable(R.drawable.ic_list_style_small);
				styleButton.setImageDrawable(drawable);
			}
		}

		/**
		 * The literal codes match SortType: 6 is TYPE_DISCOUNT_ASC, 3 is TYPE_SALES, and 5 or 4
		 * are price descending or ascending.
		 */
		private void updateSortParams(int clickedId) {
			boolean changed = selectedType != clickedId;
			//更新排序参数
			switch (clickedId) {
				case R.id.btn_filter_all:
					sortParams.sortType = 1;
					// "all" defaults to composite (1) and is replaced by whichever panel row is
					// selected.
					for(int i = 0; i < sortTypes.size(); i ++) {
						if(sortTypes.get(i).isSelected()) {
							sortParams.sortType = sortTypes.get(i).getType();
						}
					}
					break;
				case R.id.btn_filter_discount:
					sortParams.sortType = 6;
					break;
				case R.id.btn_filter_sales:
					sortParams.sortType = 3;
					break;
				case R.id.btn_filter_price:
					sortParams.sortType = priceText.isActivated() ? 5 : 4;
					break;
			}
			// Repeated discount or sales taps are ignored. Price always notifies because its
			// direction may have flipped, and "all" always notifies because the panel choice may
			// have changed.
			if (changed || clickedId == R.id.btn_filter_price || clickedId == R.id.btn_filter_all) {
				if(listener != null)
					listener.onFilterChanged(sortParams, false);
			}
		}

		/**
		 * allButton's activated state tracks the panel, which switches its drop-down icon through
		 * the drawable states set in setupStyles.
		 */
		private void toggleSortPanel() {
			if (sortPanelOpen) {
				sortPanelOpen = false;
				allButton.setActivated(false);
				sortPanel.setVisibility(View.GONE);
				sortPanel.setAnimation(AnimationUtils.loadAnimation(context, R.anim.dropdown_menu_menu_out));
				mask.setVisibility(View.GONE);
			} else {
				sortPanelOpen = true;
				allButton.setActivated(true);
				sortPanel.setVisibility(View.VISIBLE);
				sortPanel.setAnimation(AnimationUtils.loadAnimation(context, R.anim.dropdown_menu_menu_in));
				mask.setVisibility(View.VISIBLE);
			}
		}

		public void setMaskVisible(boolean visible) {
			if (!visible) {
				mask.setVisibility(View.GONE);
				mask.setAnimation(AnimationUtils.loadAnimation(context, R.anim.dropdown_menu_mask_out));
			} else {
				mask.setVisibility(View.VISIBLE);
				Animation maskIn = AnimationUtils.loadAnimation(context, R.anim.dropdown_menu_mask_in);
				mask.setAnimation(maskIn);
			}
		}

		/**
		 * Both lists are matched in order and the first matching state set wins. Unselected
		 * buttons get the main text colour and the selected one gets the theme colour.
		 */
		private void setupStyles() {
			int[][] states = new int[][]{
					new int[]{-android.R.attr.state_selected}, // not selected
					new int[]{android.R.attr.state_selected}, // selected
			};

			int[] colors = new int[]{
					context.getResources().getColor(R.color.textMain),
					ThemeManager.getInstance().getPrimaryColor(),
			};

			ColorStateList colorStateList = new ColorStateList(states, colors);
			allButton.setTextColor(colorStateList);
			discountButton.setTextColor(colorStateList);
			salesButton.setTextColor(colorStateList);
			priceText.setTextColor(colorStateList);

			StateListDrawable sIcon = new StateListDrawable();
			// The "all" icon has three looks: plain when unselected, a tinted drop-down arrow when
			// selected with the panel closed, and a tinted triangle when selected with the panel
			// open.
			sIcon.addState(new int[]{-android.R.attr.state_selected}, context.getResources().getDrawable(R.drawable.filter_sort_type_drop_down_));
			sIcon.addState(new int[]{android.R.attr.state_selected, -android.R.attr.state_activated}, DrawableTintUtils.tint(context.getResources().getDrawable(R.drawable.filter_sort_type_drop_down_red), ThemeManager.getInstance().getPrimaryColor(), true));
			sIcon.addState(new int[] {android.R.attr.state_selected, android.R.attr.state_activated}, DrawableTintUtils.tint(context.getResources().getDrawable(R.drawable.triangle_filter_bar_img), ThemeManager.getInstance().getPrimaryColor(), true));
			// Bounds must be set by hand because setCompoundDrawables, unlike the intrinsic-bounds
			// variant, draws the drawable with whatever bounds it already has.
			sIcon.setBounds(0, 0, sIcon.getMinimumWidth(), sIcon.getMinimumHeight());
			allButton.setCompoundDrawables(null,null,sIcon,null);
		}

		public void bind(HeaderItem item) {

		}
	}
}
