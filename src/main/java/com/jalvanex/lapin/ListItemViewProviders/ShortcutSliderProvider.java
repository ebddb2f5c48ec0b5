/*
 * Shows a grid of shortcut buttons split across swipeable pages in one RecyclerView row. Whatever
 * entry is bound, the binder hands the holder the shortcut entity cached by ShortcutRepository.
 * ShortcutViewHolder.bindEntity reads the paging figures from that entity and builds one GridView
 * page per page index, each backed by a ShortcutPageAdapter showing its slice of the item list.
 * These pages are kept in pageViews, which the pager adapter only adds and removes. Page selection
 * updates currentPage and the dot indicator, and a grid tap maps the cell back to an item through
 * currentPage before reporting the click and opening the item's link.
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
import com.jalvanex.lapin.entity.provider.MallMainEntry;
import com.jalvanex.lapin.helper.ShortcutRepository;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.ClickEventReporter;
import com.jalvanex.lapin.utils.ClickThrottle;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class ShortcutSliderProvider extends ItemBinder {
    @Override
    protected int getItemLayout(int position, @NonNull Object item) {
        return getItemLayoutId(position, (MallMainEntry) item);
    }

    @Override
    protected void bind(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item, boolean payload) {
        bindShortcuts((ShortcutViewHolder) holder, (MallMainEntry) item, payload);
    }



    /**
     * The view type is the layout id from getViewTypes and is inflated as is.
     */
    protected ShortcutViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(viewType, parent, false);
        return new ShortcutViewHolder(itemView);
    }


    /**
     * The bound entry's own data is not read; every bind shows the repository's cached shortcuts.
     */
    protected void bindShortcuts(@NonNull ShortcutViewHolder holder, @NonNull MallMainEntry entity, boolean payload) {
        holder.bindEntity(ShortcutRepository.getInstance().getCachedShortcut());
    }

    protected int getItemLayoutId(int position, @NonNull MallMainEntry item) {
        return R.layout.slide_lapin_shortcut;
    }

    @Override
    protected int[] getViewTypes() {
        return new int[]{R.layout.slide_lapin_shortcut};
    }

    @Override
    protected int getSpanSize(int position) {
        return 0;
    }



    /**
     * Holds the pager, its pre-built page views and the paging figures from the last bound entity.
     * Those figures are only defaults until bindEntity runs.
     */
    public class ShortcutViewHolder extends RecyclerView.ViewHolder {

    /**
     * Caches one grid cell's icon and title views in the cell's tag, so reused cells skip
     * findViewById.
     */
    private class ShopItemHolder
    {
        ImageView icon;
        TextView title;
    }

        Context context;
        ViewPager pager;
        RelativeLayout container;
        LinearLayout indicatorLayout;
        PagerAdapter pagerAdapter;
        LayoutInflater inflater;

       private int pageCount = 2;
       private int itemPerRow = 5;
       private int itemPerPage = 5;
       private int pageHeight;
       /**
        * Index of the selected page, changed only through setCurrentIndicator. Grid clicks use it
        * to find an item's absolute index.
        */
       private int currentPage = 0;
       private boolean autoPlay = false;
       private String textColor;
        private LapinShortcutEntity entity;
        private List<LapinShortcutEntity.ItemsBean> items = new ArrayList<>();
        /**
         * One inflated page per page index, filled by bindEntity. The pager adapter never inflates
         * pages itself.
         */
        private List<View> pageViews = new ArrayList<>();
        @SuppressLint("ClickableViewAccessibility")
        public ShortcutViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            inflater = LayoutInflater.from(itemView.getContext());
            container = (RelativeLayout) itemView.findViewById(R.id.rl_slide_container);
            pager = (ViewPager) itemView.findViewById(R.id.vp_slide);
            indicatorLayout = (LinearLayout) itemView.findViewById(R.id.ll_indicator);
            // Starts at 80 dp for one row; bindEntity recomputes it from the row count.
            pageHeight = CommonUtils.dpToPx(context,80);
            ViewGroup.LayoutParams params = pager.getLayoutParams();
            params.height = pageHeight;
            pager.setLayoutParams(params);
            pagerAdapter = new PagerAdapter() {

                // Zero pages until an entity is bound, so the pager shows nothing before
                // bindEntity.
                @Override
                public int getCount() {
                    return entity!=null?pageCount:0;
                }

                // Returns the pre-built view for the position, so pageViews must hold at least
                // getCount() entries.
                @Override
                public Object instantiateItem(ViewGroup container, int position) {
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

                // Answering POSITION_NONE for every page makes each notifyDataSetChanged drop and
                // re-add all pages, so newly built views in pageViews replace the old ones.
                @Override
                public int getItemPosition(Object object) {
                    return POSITION_NONE;
                }
            };
            pager.setAdapter(pagerAdapter);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                // Keeps currentPage and the dots in step with the visible page.
                @Override
                public void onPageSelected(final int position) {
                    setCurrentIndicator(position);

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        /**
         * Tints the new page's dot with the theme colour, resets the previous page's dot to a
         * fixed inactive colour, and records the new page. Selecting the page already current does
         * nothing.
         */
        private void setCurrentIndicator(final int newindex) {
            if (currentPage != newindex) {
                ViewGroup views = (ViewGroup) indicatorLayout.findViewById(newindex);
                if (views != null) {
                    ImageView imageView = (ImageView) views.findViewById(R.id.iv_ind);
                    imageView.setImageDrawable(ThemeManager.tintDrawable(
                            views.getContext().getResources().getDrawable(R.drawable.indicator_actived),
                            ThemeManager.getInstance().getPrimaryColor(), true));
                }
                ViewGroup lastViews = (ViewGroup) indicatorLayout.findViewById(currentPage);
                if (lastViews != null) {
                    ImageView lastIndicate = (ImageView) lastViews.findViewById(R.id.iv_ind);
                    lastIndicate.setImageDrawable(ThemeManager.tintDrawable(
                            lastViews.getContext().getResources().getDrawable(R.drawable.indicator_unactive),
                            Color.parseColor("#e2e6ea"), true));
                }
                currentPage = newindex;
            }
        }


        private class ShortcutPageAdapter extends BaseAdapter
        {
            int pageIndex;
            private ShortcutPageAdapter(int pageIndex) {
                this.pageIndex = pageIndex;
            }

            /**
             * For 12 items at 5 per page, pages 0, 1 and 2 report 5, 5 and 2 cells, and a page 3
             * would report max(0, -3) = 0.
             */
            @Override
            public int getCount() {
                // Each page reports at most itemPerPage cells; a partly filled last page reports
                // only the items left for it.
                return entity!=null? Math.max(0, Math.min(itemPerPage, items.size() - pageIndex* itemPerPage)) :0;
            }

            @Override
            public Object getItem(int i) {
                // Cell i of this page is item pageIndex * itemPerPage + i; getItemId returns that
                // same absolute index.
                return items.get(this.pageIndex* itemPerPage +i);
            }

            @Override
            public long getItemId(int i) {
                return this.pageIndex* itemPerPage +i;
            }

            /**
             * Reuses convertView and its tagged holder when one is given. The cell position is
             * turned into the absolute item index before items is read.
             */
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ShopItemHolder holder;
                if (convertView==null)
                {
                    convertView= inflater.inflate(R.layout.shops_list_item,parent,false);
                    holder = new ShopItemHolder();
                    holder.icon = (ImageView) convertView.findViewById(R.id.iv_shops_Icon);
                    holder.title = (TextView) convertView.findViewById(R.id.tv_shops_Name);
                    convertView.setTag(holder);
                }
                else
                {
                    holder = (ShopItemHolder) convertView.getTag();
                }
                position += (pageIndex* itemPerPage);
                ImageLoader2.loadImageSource(context,items.get(position).getPicture(),holder.icon);
                holder.title.setText(items.get(position).getTitle());
                // textColor must be a string Color.parseColor accepts, such as #RRGGBB, or parsing
                // throws.
                holder.title.setTextColor(Color.parseColor(textColor));
                return convertView;
            }
        }

        /**
         * The entity must not be null, since its fields are read at once. Steps run in this order:
         * figures, pager height, background, pages, then adapter notification and dots. This order
         * matters because the notification reads pageViews and the dots read the pager's current
         * item.
         */
        private void bindEntity(LapinShortcutEntity entity)
        {
            this.entity = entity;
            items = entity.getItems();
            pageCount = entity.getPageCount();
            itemPerRow = entity.getItemPerRow();
            itemPerPage = entity.getItemPerPage();
            int rowPerPage = entity.getRowPerPage();
            textColor = entity.getTextColor();
            // Each row gets 80 dp, so 2 rows per page makes the pager 160 dp high.
            pageHeight = CommonUtils.dpToPx(context,80*rowPerPage);
            ViewGroup.LayoutParams params = pager.getLayoutParams();
            params.height = pageHeight;
            pager.setLayoutParams(params);
            String bgUrl = entity.getBackgroundPicture();
            // An empty or null background URL leaves the container's current background in place.
            if (!TextUtils.isEmpty(bgUrl)){
                ImageLoader2.loadViewBackground(context, bgUrl,container);
            }
            pageViews.clear();
            for (int i=0; i<pageCount; i++)
            {
                RelativeLayout gridLayout = (RelativeLayout) inflater.inflate(R.layout.lapin_list_item_shortcut,pager,false);
                GridView gridView = (GridView) gridLayout.findViewById(R.id.gridView);
                gridView.setNumColumns(itemPerRow);
                gridView.setAdapter(new ShortcutPageAdapter(i));
                // The list is cleared before this loop, so each bind holds only its own pages.
                pageViews.add(gridLayout);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (ClickThrottle.canTriggerClick()) {
                            // The item index is the cell position plus currentPage times
                            // itemPerPage. On page 1 with 5 per page, cell 3 maps to item 8.
                            final int pageI = position + currentPage * itemPerPage;
                            // The click is reported under a fixed label before the link is opened.
                            ClickEventReporter.reportMainEntryClick(context, items.get(pageI).getTitle(), "列表按钮");
                            SchemeActivity.handleScheme((Activity) context, items.get(pageI).getLink(), true);
                        }
                    }
                });
            }
            // Old dots are removed before the adapter is notified. New dots are then built one per
            // page, each with a view id equal to its page index, for setCurrentIndicator.
            indicatorLayout.removeAllViews();
            pagerAdapter.notifyDataSetChanged();
            for (int i = 0; i < pageCount; i++) {
                FrameLayout indicatorContainer = (FrameLayout) inflater.inflate(R.layout.slide_ind_rect, indicatorLayout, false);
                boolean isCurrentClicked = false;
                if (pageCount == 1) {
                    isCurrentClicked = true;
                } else if (pageCount > 1){
                    // With several pages, the dot matching the pager's current item is drawn
                    // active.
                    isCurrentClicked = pager.getCurrentItem() == i;
                }
                if (isCurrentClicked) {
                    ImageView imageView = (ImageView) indicatorContainer.findViewById(R.id.iv_ind);
                    imageView.setImageDrawable(ThemeManager.tintDrawable(
                            indicatorLayout.getResources().getDrawable(R.drawable.indicator_actived),
                            ThemeManager.getInstance().getPrimaryColor(), true));
                }
                indicatorContainer.setId(i);
                indicatorLayout.addView(indicatorContainer);
            }
            // A single page needs no indicator, so the dot row is hidden. With zero pages it stays
            // visible but empty.
            if (pageCount == 1) {
                indicatorLayout.setVisibility(View.GONE);
            } else {
                indicatorLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
