/*
 * Binds a list row holding a paged shortcut strip: a ViewPager whose pages are grids of shortcut
 * buttons, with a row of indicator dots beneath. The row's own item is not read; each bind fetches
 * the cached shortcut entity from ShortcutRepository and rebuilds the pages, grids and dots from
 * its page, row and column counts. Page views are built up front in bindEntity and handed to the
 * pager adapter, which only attaches and detaches them. The page-change listener tracks the
 * current page, which both the dot colors and the mapping from a tapped cell to its item depend
 * on.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensadex.multitypeadapter.ItemBinder;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.SchemeActivity;
import com.jalvanex.lapin.entity.LapinShortcutEntity;
import com.jalvanex.lapin.helper.ShortcutRepository;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.ClickEventReporter;
import com.jalvanex.lapin.utils.ClickThrottle;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷导航，带下标滑动列表
 */
public class ShortcutSlideProvider extends ItemBinder {

    @Override
    protected int getItemLayout(int viewType, @NonNull Object item) {
        return getLayoutId(viewType, ((LapinShortcutEntity) item));
    }

    @Override
    protected void bind(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item, boolean update) {
        bindEntry(((ShortcutSlideHolder) holder), (LapinShortcutEntity) item, update);
    }


    /**
     * The view type is used directly as the layout resource to inflate, since getViewTypes
     * registers the layout id itself.
     */
    protected ShortcutSlideHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(viewType, parent, false);
        return new ShortcutSlideHolder(view);
    }

    protected void bindEntry(@NonNull ShortcutSlideHolder holder, @NonNull LapinShortcutEntity entity, boolean update) {
        // The bound item is ignored and the repository's cached entity is used instead. That
        // entity must be non-null, since bindEntity dereferences it at once.
        holder.bindEntity(ShortcutRepository.getInstance().getCachedShortcut());
    }

    protected int getLayoutId(int viewType, @NonNull LapinShortcutEntity entry) {
        return R.layout.slide_lapin_shortcut;
    }

    @Override
    protected int getSpanSize(int viewType) {
        return 0;
    }

    @Override
    protected int[] getViewTypes() {
        return new int[]{
                R.layout.slide_lapin_shortcut
        };
    }


    /**
     * Per-cell view cache stored as the cell's tag, so recycled GridView cells skip the view
     * lookups.
     */
    private class ShortcutItemHolder {
        ImageView iconView;
        TextView titleView;
    }


    public class ShortcutSlideHolder extends RecyclerView.ViewHolder {

        RelativeLayout container;
        ViewPager viewPager;
        LinearLayout indicatorLayout;
        PagerAdapter pagerAdapter;
        Context context;
        LayoutInflater inflater;
        private int pagerHeight;
        /**
         * Starts at 2, but the pager reports no pages until an entity is bound.
         */
        private int pageCount = 2;
        private int itemPerRow = 5;
        /**
         * Initialized from itemPerRow's default, so before binding a page holds one row of 5.
         */
        private int itemPerPage = itemPerRow;
        /**
         * Index of the page whose dot is highlighted, changed only by updateIndicator. Cell taps
         * use it to find the page being shown.
         */
        private int currentPage = 0;
        private boolean isLoaded = false;

        private LapinShortcutEntity entity;
        /**
         * Replaced by the entity's list on bind; the grid adapters read it each time they run.
         */
        private List<LapinShortcutEntity.ItemsBean> items = new ArrayList<>();
        private List<View> pageViews = new ArrayList<>();
        private String textColor;

        @SuppressLint("ClickableViewAccessibility")
        public ShortcutSlideHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            inflater = LayoutInflater.from(itemView.getContext());
            container = (RelativeLayout) itemView.findViewById(R.id.rl_slide_container);
            viewPager = (ViewPager) itemView.findViewById(R.id.vp_slide);
            indicatorLayout = (LinearLayout) itemView.findViewById(R.id.ll_indicator);

            // Before any bind the pager is sized for a single 80dp row.
            pagerHeight = CommonUtils.dpToPx(context, 80);
            ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
            lp.height = pagerHeight;
            viewPager.setLayoutParams(lp);

            pagerAdapter = new PagerAdapter() {
                @Override
                public int getCount() {
                    // No pages are reported until bindEntity has stored an entity.
                    return entity != null ? pageCount : 0;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    // Pages are prebuilt in pageViews. This only attaches the view for the
                    // position and returns the view itself as its key, matching isViewFromObject.
                    container.addView(pageViews.get(position));
                    return pageViews.get(position);
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public int getItemPosition(Object object) {
                    // Reporting every page as gone makes notifyDataSetChanged destroy and
                    // re-instantiate all pages, which is needed because a rebind replaces every
                    // view in pageViews.
                    return POSITION_NONE;
                }
            };
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    updateIndicator(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        /**
         * 更新下标点
         *
         * @param destIndex 选中的页
         */
        private void updateIndicator(int destIndex) {
            // Dots are found by a view id equal to their page index, as assigned in bindEntity.
            // The newly selected dot gets the theme's primary tint and the previous one a fixed
            // gray. A missing dot is skipped, but currentPage still moves.
            if (currentPage != destIndex) {
                ViewGroup group = (ViewGroup) indicatorLayout.findViewById(destIndex);
                if (group != null) {
                    ImageView indicator = (ImageView) group.findViewById(R.id.iv_ind);
                    indicator.setImageDrawable(ThemeManager.tintDrawable(group.getContext().getResources().getDrawable(R.drawable.indicator_actived), ThemeManager.getInstance().getPrimaryColor(), true));
                }
                ViewGroup groupUnactive = (ViewGroup) indicatorLayout.findViewById(currentPage);
                if (groupUnactive != null) {
                    ImageView indicator = (ImageView) groupUnactive.findViewById(R.id.iv_ind);
                    indicator.setImageDrawable(ThemeManager.tintDrawable(groupUnactive.getContext().getResources().getDrawable(R.drawable.indicator_unactive), Color.parseColor("#e2e6ea"), true));
                }
                currentPage = destIndex;
            }
        }

        /**
         * Rebuilds the pages and dots from entity, which must not be null. The page, row and
         * column counts come from the entity; the last page may be only partly filled.
         */
        private void bindEntity(LapinShortcutEntity entity) {
            this.entity = entity;
            this.items = entity.getItems();
            pageCount = entity.getPageCount();
            itemPerRow = entity.getItemPerRow();
            itemPerPage = entity.getItemPerPage();
            int rows = entity.getRowPerPage();
            textColor = entity.getTextColor();

            // Height grows by 80dp per row, so 2 rows give 160dp converted to pixels.
            pagerHeight = CommonUtils.dpToPx(context, rows * 80);
            ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
            lp.height = pagerHeight;
            viewPager.setLayoutParams(lp);

            String bg_image = entity.getBackgroundPicture();
            // An empty background URL leaves whatever background the container already had.
            if (!TextUtils.isEmpty(bg_image)) {
                ImageLoader2.loadViewBackground(context, bg_image, container);
            }

            // pageViews is cleared first, so a holder bound a second time holds only this bind's
            // grids.
            pageViews.clear();
            for (int i = 0; i < pageCount; i++) {
                //初始化子view
                RelativeLayout layout = (RelativeLayout) this.inflater.inflate(R.layout.lapin_list_item_shortcut, viewPager, false);
                GridView gridView = (GridView) layout.findViewById(R.id.gridView);
                gridView.setNumColumns(itemPerRow);
                gridView.setAdapter(new ShortcutGridAdapter(i));
                pageViews.add(layout);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (!ClickThrottle.canTriggerClick()) {
                            return;
                        }
                        // Cells are mapped through currentPage rather than through the grid's own
                        // page. For example, with 10 items per page, position 2 while currentPage
                        // is 1 maps to items index 12.
                        int realPosition = position + currentPage * itemPerPage;
                        // Reporting comes before navigation, and a throttled tap does neither.
                        ClickEventReporter.reportMainEntryClick(context, items.get(realPosition).getTitle(), "列表按钮");
                        SchemeActivity.handleScheme((Activity) context, items.get(realPosition).getLink(),true);
                    }
                });
            }
            indicatorLayout.removeAllViews();
            // Called after pageViews is rebuilt, so the re-instantiated pages are the new grids.
            pagerAdapter.notifyDataSetChanged();
            for (int j = 0; j < pageCount; j++) {
                FrameLayout layout = (FrameLayout) this.inflater.inflate(R.layout.slide_ind_rect, indicatorLayout, false);
                boolean isCurrent = false;
                // A single page marks its only dot active. With more pages, the dot matching the
                // pager's current item is active and the rest keep the layout's default image.
                if (pageCount == 1) {
                    isCurrent = true;
                } else {
                    if (pageCount > 1 && viewPager.getCurrentItem() == j) {
                        isCurrent = true;
                    }
                }
                if (isCurrent) {
                    ImageView indicator = (ImageView) layout.findViewById(R.id.iv_ind);
                    indicator.setImageDrawable(ThemeManager.tintDrawable(indicatorLayout.getResources().getDrawable(R.drawable.indicator_actived), ThemeManager.getInstance().getPrimaryColor(), true));
                }
                // The page index becomes the dot's view id, which updateIndicator uses to find it.
                layout.setId(j);
                indicatorLayout.addView(layout);
            }
            // One page hides the dot row entirely; a pageCount of 0 leaves it visible but empty.
            if (pageCount == 1) {
                indicatorLayout.setVisibility(View.GONE);
            } else {
                indicatorLayout.setVisibility(View.VISIBLE);
            }
        }

        private class ShortcutGridAdapter extends BaseAdapter {
            int page;

            private ShortcutGridAdapter(int page) {
                this.page = page;
            }

            @Override
            public int getCount() {
                // Every page reports at most itemPerPage cells; a partly filled last page reports
                // only the items left for it.
                return entity != null ? Math.max(0, Math.min(itemPerPage, items.size() - page * itemPerPage)) : 0;
            }

            @Override
            public Object getItem(int position) {
                // Positions are offset by this adapter's own page, giving indexes into the full
                // items list.
                return items.get(page * itemPerPage + position);
            }

            @Override
            public long getItemId(int position) {
                return page * itemPerPage + position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ShortcutItemHolder holder;
                View view;

                // A null convertView means a fresh cell: it is inflated and given a new
                // ShortcutItemHolder as its tag. Otherwise the holder stored on the recycled view
                // is reused.
                if (convertView == null) {
                    view = inflater.inflate(R.layout.shops_list_item, parent, false);
                    holder = new ShortcutItemHolder();
                    holder.iconView = (ImageView) view.findViewById(R.id.iv_shops_Icon);
                    holder.titleView = (TextView) view.findViewById(R.id.tv_shops_Name);
                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (ShortcutItemHolder) view.getTag();
                }//重用
                int realPosition = position + page * itemPerPage;
                ImageLoader2.loadImageSource(context, items.get(realPosition).getPicture(), holder.iconView);
                holder.titleView.setText(items.get(realPosition).getTitle());
                // textColor must be a string Color.parseColor accepts; otherwise that call throws
                // IllegalArgumentException.
                holder.titleView.setTextColor(Color.parseColor(textColor));
                return view;
            }
        }
    }

}
