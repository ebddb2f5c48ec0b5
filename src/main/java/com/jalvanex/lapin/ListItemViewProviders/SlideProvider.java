/*
 * Binds a looping image carousel row into a list. Each holder wraps a ViewPager whose adapter pads
 * the slide list with a copy of the last slide before the first and a copy of the first after the
 * last, so n > 1 slides occupy n + 2 pages. When the pager lands on a padding page, a delayed jump
 * without animation moves it to a real page, so the loop has no visible end. Each holder's Handler
 * advances the pager every 4000 ms. Page selection, idle scrolling, attachment and data changes
 * reschedule that advance, and dragging and detachment cancel it. A touch listener turns short,
 * nearly still taps into navigation for the current slide. A row of indicator views mirrors the
 * current index.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rensadex.multitypeadapter.ItemBinder;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.LapinDetailActivity;
import com.jalvanex.lapin.activity.SchemeActivity;
import com.jalvanex.lapin.entity.LapinSlideEntity;
import com.jalvanex.lapin.entity.provider.SliderItemNew;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.ClickEventReporter;
import com.jalvanex.lapin.utils.ClickThrottle;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.ImageLoader2;
import com.jalvanex.lapin.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class SlideProvider extends ItemBinder {

    long createTime = System.currentTimeMillis();

    private final static float defaultScale = 1.0f;
    /**
     * Read by each holder's auto-scroll task on every run, so setAutoPlay pauses or resumes
     * advancing without stopping the 4000 ms loop.
     */
    boolean autoPlay = true;

    /**
     * Passed as the source page in the click report when a slide is tapped; it stays null unless
     * setSourcePage is called.
     */
    private String sourcePage;

    @Override
    protected int getItemLayout(int adapterPosition, @NonNull Object item) {
        return getItemLayout(adapterPosition, (SliderItemNew) item);
    }

    @Override
    protected void bind(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item, boolean gridMode) {
        bindItem((SlideProvider.SlideViewHolder) holder, (SliderItemNew) item, gridMode);
    }


    public SlideProvider setSourcePage(String sourcePage) {
        this.sourcePage = sourcePage;
        return this;
    }

    protected SlideProvider.SlideViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layout) {
        View root = inflater.inflate(layout, parent, false);
        return new SlideProvider.SlideViewHolder(root);
    }

    protected void bindItem(@NonNull final SlideProvider.SlideViewHolder holder, @NonNull final SliderItemNew entity, boolean gridMode) {
        // Hands the item's slides to the holder, which rebuilds the pages and indicators from
        // them.
        holder.setSlides(entity.getLapinFocusItems());
    }

    protected int getItemLayout(int adapterPosition, @NonNull SliderItemNew item) {
        return R.layout.slide_lapin;
    }

    @Override
    protected int[] getViewTypes() {
        return new int[]{R.layout.slide_lapin};
    }

    @Override
    protected int getSpanSize(int totalSpanSize) {
        return 0;
    }

    /**
     * 设置自动轮播
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public class SlideViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set on touch down and move, cleared on up and cancel; while it is true, the auto-scroll
         * task skips advancing but still reschedules itself.
         */
        private boolean touching = false;

        /**
         * Index of the real slide shown, in 0..n-1, or -1 before any slides are set. It is also
         * the view id of the active indicator. Because page = index + 1, the auto-scroll target is
         * this value plus 2.
         */
        private int currentIndex = -1;
        /**
         * Replaced by reference in setSlides, so the list passed there is the one the adapter and
         * tap handler read from.
         */
        private List<LapinSlideEntity> slides = new ArrayList<>();
        Context context;
        View itemRoot;
        RelativeLayout container;
        ViewPager viewPager;
        PagerAdapter pagerAdapter;
        LinearLayout indicatorContainer;
        private int screenWidth;
        private int slideHeight;
        LayoutInflater inflater;
        long createdTime = System.currentTimeMillis();

        private Runnable autoScrollTask;
        private Handler handler;
        private boolean talkBackEnabled;

        @SuppressLint("ClickableViewAccessibility")
        public SlideViewHolder(View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            inflater = LayoutInflater.from(itemView.getContext());
            // The result of this check is stored in talkBackEnabled. When it is true, auto-scroll is
            // never scheduled by notifyDataSetChanged or page changes.
            talkBackEnabled = CommonUtils.isTalkBackEnabled((Activity) context);
            handler = new Handler();
            itemRoot = itemView;
            container = (RelativeLayout) itemRoot.findViewById(R.id.list_slide_container);
            viewPager = (ViewPager) itemRoot.findViewById(R.id.vp_slide);
            indicatorContainer = (LinearLayout) itemRoot.findViewById(R.id.ll_indicator);
            screenWidth = CommonUtils.getScreenWidth(context);
            // Slide height is the screen width divided by 2.5; for example a 1080 px wide screen
            // gives 432 px.
            slideHeight = (int) (screenWidth / 2.5);
            container.setMinimumHeight(slideHeight);
            ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
            lp.height = slideHeight;
            viewPager.setLayoutParams(lp);
            viewPager.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());

            pagerAdapter = new PagerAdapter() {

                // Number of pending getItemPosition calls that must answer POSITION_NONE, so the
                // ViewPager rebuilds its pages after a data change.
                private int skipCount = 0;

                @Override
                public void notifyDataSetChanged() {
                    // 解决adapter数量发生变更时， 界面数据没更新的bug
                    skipCount = getCount();
                    // With skipCount set to the new page count, this call makes the pager ask
                    // getItemPosition about each page it holds. The first skipCount answers are
                    // POSITION_NONE, forcing those pages to be re-instantiated from the new
                    // slides. For example, 3 slides give 5.
                    super.notifyDataSetChanged();
                    // After the rebuild, a pager resting on page 0 is moved without animation to
                    // page 1, and one resting on the last page is moved to count - 2, the last
                    // real page.
                    if (slides.size() > 1) {
                        if (viewPager.getCurrentItem() == 0) {
                            viewPager.setCurrentItem(1, false);
                        } else if (viewPager.getCurrentItem() == getCount() - 1) {
                            viewPager.setCurrentItem(getCount() - 2, false);
                        }
                    }
                    // Any pending auto-scroll is removed before a new one is posted, so a single
                    // 4000 ms callback is queued after each data change.
                    if (!talkBackEnabled) {
                        handler.removeCallbacks(autoScrollTask);
                        if (slides.size() > 1) {
                            handler.postDelayed(autoScrollTask, 4000);
                        }
                    }
                }

                @Override
                public int getCount() {
                    return getSlideCount();
                }

                @Override
                public void destroyItem(View container, int position, Object object) {
                    ((ViewGroup) container).removeView((View) object);
                }

                @Override
                public boolean isViewFromObject(View view, Object o) {
                    return view == o;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    View slideView = inflater.inflate(R.layout.lapin_slide_list_item, container, false);

                    try {
                        // 通过循环来实现无限轮播， 第0项和最后一项都会“假”滑动到临近项
                        // 所以原本的数据列表， viewPager上第一张应该展示最后一张数据， 最后一张展示第一张数据
                        LapinSlideEntity slide;
                        // For 3 slides A, B, C, the five pages show C, A, B, C, A. With a single
                        // slide there is no padding, and page 0 shows it directly.
                        if (slides.size() > 1) {
                            if (position == 0) {
                                slide = slides.get(slides.size() - 1);
                            } else if (position == getCount() - 1) {
                                slide = slides.get(0);
                            } else {
                                slide = slides.get(position - 1);
                            }
                        } else {
                            slide = slides.get(position);
                        }
                        ImageView imageView = (ImageView) slideView;
                        ImageLoader2.loadImageDefault(context, slide.getPicture(), imageView);
                        slideView.setContentDescription(slide.getTitle());
                    } catch (Exception e) {
                    }
                    // The view is added even when the lookup or image load above threw, so every
                    // page position still returns a view.
                    container.addView(slideView);

                    return slideView;
                }

                @Override
                public int getItemPosition(Object object) {
                    // 解决adapter数量发生变更时， 界面数据没更新的bug
                    if (skipCount > 0) {
                        --skipCount;
                        return POSITION_NONE;
                    }
                    // Once the skip budget is used up, the default answer keeps existing pages in
                    // place.
                    return super.getItemPosition(object);
                }

            };

            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // With one slide nothing happens on selection: no padding jump, no indicator
                    // update and no rescheduling.
                    if (slides.size() > 1) {
                        // 如果列表顶部或者尾部  执行“假”滑动
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Runs 50 ms after selection. Page count - 1, a copy of the first
                                // slide, jumps silently to page 1. Page 0, a copy of the last
                                // slide, jumps to count - 2.
                                if (position == getSlideCount() - 1) {
                                    viewPager.setCurrentItem(1, false);
                                } else if (position == 0) {
                                    viewPager.setCurrentItem(getSlideCount() - 2, false);
                                }
                            }
                        }, 50);

                        // Converts the pager page to a slide index. For n = 3, page 4 maps to 0,
                        // page 0 maps to 2 (count 5 minus 3), and pages 1..3 map to 0..2.
                        int pos = position;
                        if (position == getSlideCount() - 1) {
                            pos = 0;
                        } else if (position == 0) {
                            pos = getSlideCount() - 3;
                        } else {
                            pos -= 1;
                        }
                        // updateIndicator also stores the index in currentIndex, which the tap
                        // handler and the auto-scroll target read.
                        updateIndicator(pos);
                        if (!talkBackEnabled){
                            handler.removeCallbacks(autoScrollTask);
                            if (slides.size() > 1) {
                                handler.postDelayed(autoScrollTask, 4000);
                            }
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // A drag cancels the pending auto-advance. The advance is posted again when
                    // the pager becomes idle, unless TalkBack is on.
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        handler.removeCallbacks(autoScrollTask);
                    } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                        if (!talkBackEnabled) {
                            handler.removeCallbacks(autoScrollTask);
                            if (slides.size() > 1) {
                                handler.postDelayed(autoScrollTask, 4000);
                            }
                        }
                    }
                }
            });

            // Pages within 10 of the current one on either side stay instantiated instead of being
            // destroyed and re-inflated.
            viewPager.setOffscreenPageLimit(10);
            viewPager.setOnTouchListener(new View.OnTouchListener() {

                private int downX;
                private long downTime;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        touching = true;
                        downX = (int) event.getX();
                        downTime = System.currentTimeMillis();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        touching = false;
                        // A tap counts only when press and release are under 500 ms apart, the
                        // finger moved under 30 px horizontally, and the click throttle allows it;
                        // for example, a 200 ms touch that moves 12 px opens the slide.
                        if (System.currentTimeMillis() - downTime < 500 && Math.abs(downX - event.getX()) < 30 && ClickThrottle.canTriggerClick()) {
                            // currentIndex stays -1 until slides are set, so taps before that do
                            // nothing.
                            if (currentIndex >= 0) {
                                LapinSlideEntity entity = slides.get(currentIndex);
                                int productId = UrlUtils.parseLapinProductId(entity.getLink());
                                // A positive product id parsed from the link opens the detail
                                // screen with the slide's coupon, buy and ad zone values.
                                // Otherwise the raw link goes to the scheme handler, and the
                                // report uses id 0.
                                if (productId > 0) {
                                    LapinDetailActivity.startWithCouponLinks(context, productId, entity.getQuanUrl(), entity.getBuyUrl(), entity.getAdzoneId());
                                    ClickEventReporter.reportProductListItem(context, "幻灯", sourcePage, "幻灯", productId, false);
                                } else {
                                    SchemeActivity.handleScheme((Activity) context, entity.getLink(), true);
                                    ClickEventReporter.reportProductListItem(context, "幻灯", sourcePage, "幻灯", 0, false);
                                }

                            }
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        touching = false;
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        touching = true;
                    }
                    // Returning false lets the ViewPager still receive every event, so swiping
                    // keeps working; the listener only watches for taps.
                    return false;
                }
            });

            autoScrollTask = new Runnable() {
                @Override
                public void run() {
                    // A detached item ends the loop here without re-posting; the attach listener
                    // starts it again.
                    if (!ViewCompat.isAttachedToWindow(itemView)) {
                        return;
                    }
                    if (autoPlay && !touching) {
                        // Since page = currentIndex + 1, adding 2 animates to the next page. From
                        // the last real slide this lands on the padding copy of the first, and
                        // onPageSelected then jumps back to page 1.
                        viewPager.setCurrentItem(currentIndex + 2, true);
                    }
                    // Reschedules itself, even when paused by the flag or a touch, so the loop
                    // keeps running while the item is attached to a window.
                    handler.postDelayed(this, 4000);
                }
            };

            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    handler.removeCallbacks(autoScrollTask);
                    if (!talkBackEnabled && slides.size() > 1) {
                        handler.postDelayed(autoScrollTask, 4000);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    handler.removeCallbacks(autoScrollTask);
                }
            });

        }

        /**
         * n slides give n + 2 pages when n > 1. Zero or one slide gives n pages, which turns off
         * padding and looping.
         */
        private int getSlideCount() {
            // 需要有头有尾才能轮播
            return slides.size() > 1 ? slides.size() + 2 : slides.size();
        }

        private void updateIndicator(int ind) {
            // Does nothing when the index is unchanged. Otherwise it tints the new indicator with
            // the theme color, resets the old one to the inactive drawable, and stores the index.
            if (currentIndex != ind) {
                // Indicator views carry their slide index as their view id, so findViewById(ind)
                // finds that slide's indicator; a missing one is skipped.
                ViewGroup indicator = (ViewGroup) indicatorContainer.findViewById(ind);
                if (indicator != null) {
                    ImageView iconView = (ImageView) indicator.findViewById(R.id.iv_ind);
                    iconView.setImageDrawable(ThemeManager.tintDrawable(indicator.getContext().getResources().getDrawable(R.drawable.indicator_actived),
                            ThemeManager.getInstance().getPrimaryColor(), true));
                }
                ViewGroup old = (ViewGroup) indicatorContainer.findViewById(currentIndex);
                if (old != null) {
                    ImageView iconView = (ImageView) old.findViewById(R.id.iv_ind);
                    iconView.setImageDrawable(ThemeManager.tintDrawable(old.getContext().getResources().getDrawable(R.drawable.indicator_unactive),
                            Color.parseColor("#e2e6ea"), true));
                }
                currentIndex = ind;
            }
        }

        private void setSlides(List<LapinSlideEntity> slideEntities) {
            // An empty list is ignored, and the previous slides and indicators stay.
            if (slideEntities.size() == 0) {
                return;
            }

            this.slides = slideEntities;
            indicatorContainer.removeAllViews();
            // Runs before currentIndex is computed, because it may move the pager off a padding
            // page; the index is then read from the page the pager settled on.
            pagerAdapter.notifyDataSetChanged();
            // For n > 1 the real index is the current page minus 1, e.g. page 1 gives 0; a single
            // slide always uses index 0.
            currentIndex = slides.size() > 1 ? viewPager.getCurrentItem() - 1 : 0;
            for (int i = 0; i < slides.size(); i++) {
                FrameLayout indicator = (FrameLayout) inflater.inflate(R.layout.slide_ind_rect, indicatorContainer, false);
                // A single slide's only indicator is always active. With several slides, only the
                // one matching the current page minus 1 is tinted, and the rest keep the layout's
                // default image.
                boolean actived = slides.size() == 1;
                if (slides.size() > 1 && viewPager.getCurrentItem() - 1 == i) {
                    actived = true;
                }
                if (actived) {
                    ImageView iconView = (ImageView) indicator.findViewById(R.id.iv_ind);
                    iconView.setImageDrawable(ThemeManager.tintDrawable(indicatorContainer.getResources().getDrawable(R.drawable.indicator_actived),
                            ThemeManager.getInstance().getPrimaryColor(), true));
                }

                // The id equals the slide index; updateIndicator relies on this to find indicators
                // by index.
                indicator.setId(i);
                indicatorContainer.addView(indicator);
            }
        }


    }
}
