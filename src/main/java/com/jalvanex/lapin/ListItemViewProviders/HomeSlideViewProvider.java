/*
 * Shows a home-page entity's slides as a looping image carousel inside a RecyclerView row. The
 * binder inflates one fixed layout, uses that layout id as the view type, and hands each entity's
 * slide list to SlideViewHolder.bindSlides. When there are at least two slides, the holder pads a
 * ViewPager with a copy of the last slide before the first and a copy of the first slide after the
 * last. After each selection it jumps off those copies without animation, so swiping wraps around.
 * A per-holder Handler runs one auto-scroll task every 4000 ms, cancelled while the user drags or
 * the row is detached, and a touch listener turns short taps into opening the current slide's
 * link.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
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
import com.jalvanex.lapin.activity.SchemeActivity;
import com.jalvanex.lapin.entity.mall.MallHomePageEntity;
import com.jalvanex.lapin.entity.mall.MallSlideEntity;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.ClickThrottle;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class HomeSlideViewProvider extends ItemBinder {
    /**
     * Read by the holder's auto-scroll task on each tick. When false, the task still reschedules
     * itself but leaves the page unchanged, so setting it back to true resumes scrolling without a
     * restart.
     */
    boolean autoPlay = true;
    private static final float DEFAULT_SCALE = 1.0f;

    long startTime = System.currentTimeMillis();
    private String title;
    @Override
    protected int getItemLayout(int position, @NonNull Object item) {
        return getItemLayoutId(position, (MallHomePageEntity) item);
    }

    @Override
    protected void bind(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item, boolean payload) {
        bindSlides((SlideViewHolder) holder, (MallHomePageEntity) item, payload);
    }


    /**
     * Returns this so the call can be chained where the binder is set up.
     */
    public HomeSlideViewProvider setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * The view type passed in is the layout id from getViewTypes, so it is inflated directly.
     */
    protected SlideViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(viewType, parent, false);
        return new SlideViewHolder(itemView);
    }


    /**
     * Only the entity's slide list is used. A null or empty list leaves the holder showing its
     * previous slides.
     */
    protected void bindSlides(@NonNull SlideViewHolder holder, @NonNull MallHomePageEntity entity, boolean payload) {
        holder.bindSlides(entity.getSlides());
    }

    protected int getItemLayoutId(int position, @NonNull MallHomePageEntity item) {
        return R.layout.slide_lapin;
    }

    @Override
    protected int[] getViewTypes() {
        return new int[]{R.layout.slide_lapin};
    }

    @Override
    protected int getSpanSize(int position) {
        return 0;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Holds one carousel's views, its slide list and its scrolling state. With two or more slides,
     * pager position p shows slide p - 1, except the two copies at the ends.
     */
    public class SlideViewHolder extends RecyclerView.ViewHolder {

        Context context;
        RelativeLayout slideContainer;
        ViewPager viewPager;
        LinearLayout indicatorLayout;
        LayoutInflater inflater;
        PagerAdapter pagerAdapter;
        private Handler autoScrollHandler;
        private Runnable autoScrollTask;
        View rootView;
        private boolean talkBackEnabled;
        private int slideHeight;
        private int screenWidth;
        private boolean isDragging = false;
        /**
         * A slide index, not a pager position. It is -1 until the first selection: auto-scroll
         * then targets pager position 1, and a tap treats it as slide 0.
         */
        private int currentIndex = -1;
        /**
         * Replaced by bindSlides before the adapter is notified, because the adapter, listeners
         * and timer all read this field.
         */
        private List<MallSlideEntity> slides = new ArrayList<>();
        long startTime = System.currentTimeMillis();
        @SuppressLint("ClickableViewAccessibility")
        public SlideViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            inflater = LayoutInflater.from(itemView.getContext());
            // The result of CommonUtils.isTalkBackEnabled is kept in talkBackEnabled.
            // When it is true, adapter refreshes and page changes do not start or restart
            // auto-scrolling.
            talkBackEnabled = CommonUtils.isTalkBackEnabled((Activity) context);
            // One Handler per holder carries the auto-scroll task, so removeCallbacks on it
            // cancels only this carousel's pending step.
            autoScrollHandler = new Handler();
            rootView = itemView;
            slideContainer = (RelativeLayout) rootView.findViewById(R.id.list_slide_container);
            viewPager = (ViewPager) rootView.findViewById(R.id.vp_slide);
            indicatorLayout = (LinearLayout) rootView.findViewById(R.id.ll_indicator);
            screenWidth = CommonUtils.getScreenWidth(context);
            // Height is the screen width divided by 2.5; for example, 1080 px wide gives 432 px.
            // The container minimum and the pager both use it.
            slideHeight = (int) (screenWidth / 2.5);
            slideContainer.setMinimumHeight(slideHeight);
            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            params.height = slideHeight;
            viewPager.setLayoutParams(params);
            viewPager.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
            pagerAdapter = new PagerAdapter() {
                // Number of upcoming getItemPosition calls that must answer POSITION_NONE.
                private int pendingResets = 0;
                // Sets the reset count to the page count before the base call. As ViewPager checks
                // each live page, each one answers POSITION_NONE and is rebuilt from the new
                // slides instead of being kept.
                @Override
                public void notifyDataSetChanged() {
                    pendingResets = getCount();
                    super.notifyDataSetChanged();
                    // After a rebind the pager may sit on a copy, as at position 0 right after the
                    // first bind. It is moved without animation to the nearest real page: for 3
                    // slides, 0 goes to 1 and 4 goes to 3.
                    if(slides.size()>1){
                        if (viewPager.getCurrentItem() == 0) {
                            viewPager.setCurrentItem(1, false);
                        }else if(viewPager.getCurrentItem() == getCount() - 1){
                            viewPager.setCurrentItem(getCount()-2, false);
                        }
                    }
                    // Cancels and re-posts so a rebind starts a full 4000 ms wait rather than
                    // keeping a partly elapsed one.
                    if(!talkBackEnabled){
                        autoScrollHandler.removeCallbacks(autoScrollTask);
                        if (slides.size() > 1)
                            autoScrollHandler.postDelayed(autoScrollTask, 4000);
                    }
                }

                // Two more than the slide count once there are at least two slides, to hold the
                // copies at both ends.
                @Override
                public int getCount() {
                    return getRealCount();
                }

                @Override
                public void destroyItem(View container, int position, Object object) {
                    ((ViewGroup) container).removeView((View) object);
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    View view = inflater.inflate(R.layout.lapin_slide_list_item, container, false);
                    try {
                        MallSlideEntity slide;
                        // For 3 slides, the five positions show slides 2, 0, 1, 2, 0.
                        if (slides.size() > 1) {
                            if (position == 0) {
                                slide = slides.get(slides.size() - 1);
                            } else if (position == getCount() - 1) {
                                slide = slides.get(0);
                            } else {
                                slide = slides.get(position - 1);
                            }
                        } else {
                            // With a single slide there are no copies, and the position is used as
                            // the index directly.
                            slide = slides.get(position);
                        }
                        ImageLoader2.loadImageDefault(context, slide.getPictureUrl(), (ImageView) view);
                        view.setContentDescription(slide.getTitle());
                    } catch (Exception e) {
                    }
                    // The view is added even when the lookup or image load throws, so every
                    // position still gets a page view.
                    container.addView(view);
                    return view;
                }

                // Answers POSITION_NONE only while resets are pending. Later data-change passes
                // fall back to the base rule, which keeps pages unchanged.
                @Override
                public int getItemPosition(Object object) {
                    if (pendingResets > 0) {
                        pendingResets--;
                        return POSITION_NONE;
                    }
                    return super.getItemPosition(object);
                }
            };
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(final int position) {
                    if(slides.size()>1) {
                        // jump from the wrap-around copies to the matching real page
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The 50 ms delay lets the selection land on the copy first. The
                                // jump then selects the real page, whose indicator index below is
                                // the same, so the dot does not change again.
                                if (position == getRealCount() - 1) {
                                    viewPager.setCurrentItem(1, false);
                                } else if (position == 0) {
                                    viewPager.setCurrentItem(getRealCount() - 2, false);
                                }
                            }
                        }, 50);
                        // Maps the pager position to a slide index for the indicator. The trailing
                        // copy is slide 0 and the leading copy is slide getRealCount() - 3, the
                        // last slide. For 3 slides, position 0 gives 5 - 3 = 2 and position 4
                        // gives 0.
                        int showPos = 0;
                        if (position == getRealCount() - 1) {
                            showPos = 0;
                        } else if (position == 0) {
                            showPos = getRealCount() - 3;
                        } else {
                            showPos = position - 1;
                        }
                        setCurrentIndicator(showPos);
                        // Each selection, including one made by auto-scroll, restarts the 4000 ms
                        // wait.
                        if(!talkBackEnabled){
                            autoScrollHandler.removeCallbacks(autoScrollTask);
                            if (slides.size() > 1)
                                autoScrollHandler.postDelayed(autoScrollTask, 4000);
                        }
                    }

                }

                // Dragging cancels the pending step even with TalkBack on. Returning to idle
                // re-arms it only when TalkBack is off and there are at least two slides.
                @Override
                public void onPageScrollStateChanged(int state) {
                    if(state==ViewPager.SCROLL_STATE_DRAGGING){
                        autoScrollHandler.removeCallbacks(autoScrollTask);
                    }else if (!talkBackEnabled&&state==ViewPager.SCROLL_STATE_IDLE){
                        autoScrollHandler.removeCallbacks(autoScrollTask);
                        if (slides.size() > 1)
                            autoScrollHandler.postDelayed(autoScrollTask, 4000);
                    }
                }
            });
            // Keeps up to ten pages on each side of the current one, so moving between nearby
            // pages does not re-inflate them or reload their images.
            viewPager.setOffscreenPageLimit(10);
            // Detects taps on the pager. Returning false leaves every event to the ViewPager, so
            // swiping still works.
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                private int downX;
                private long downTime;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // isDragging is raised on down and move and lowered on up or cancel. The
                    // auto-scroll task skips its step while it is raised.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        isDragging = true;
                        downX = (int) event.getX();
                        downTime = System.currentTimeMillis();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        isDragging = false;
                        // A tap is an up within 500 ms and under 30 px horizontally from the down,
                        // and ClickThrottle may still refuse it. For example, 200 ms and 12 px
                        // opens a link, while 40 px does not.
                        if ((System.currentTimeMillis() - downTime) < 500 && Math.abs(downX - event.getX()) < 30 && ClickThrottle.canTriggerClick()) {
                            final MallSlideEntity slide;
                            // currentIndex is already a slide index, so it indexes slides
                            // directly. Before the first selection it is -1, and the first slide's
                            // link is opened.
                            if (currentIndex >= 0) {
                                slide = slides.get(currentIndex);
                                SchemeActivity.handleScheme((Activity) context, slide.getLink(), true);
                            } else {
                                if (slides.size() > 0) {
                                    slide = slides.get(0);
                                    SchemeActivity.handleScheme((Activity) context, slide.getLink(), true);
                                }
                            }
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        isDragging = false;
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        isDragging = true;
                    }
                    return false;
                }
            });
            // Advances one page: slide i sits at pager position i + 1, so the next page is
            // currentIndex + 2. For the last slide that is the trailing copy, which wraps through
            // the jump in onPageSelected. The task re-posts itself every 4000 ms even when it
            // skips, so only removeCallbacks stops it.
            autoScrollTask = new Runnable() {
                @Override
                public void run() {
                    if (autoPlay&&!isDragging){
                        viewPager.setCurrentItem(currentIndex + 2, true);
                    }
                    autoScrollHandler.postDelayed(this, 4000);
                }
            };
            // Restarts the timer when the row comes back into the window and cancels it when the
            // row leaves, so a detached row does not keep paging.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!talkBackEnabled) {
                        autoScrollHandler.removeCallbacks(autoScrollTask);
                        if (slides.size() > 1)
                            autoScrollHandler.postDelayed(autoScrollTask, 4000);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    autoScrollHandler.removeCallbacks(autoScrollTask);
                }
            });

        }

        /**
         * For 3 slides this is 5; for 0 or 1 slide it is the slide count itself.
         */
        private int getRealCount() {
            return slides.size() > 1 ? slides.size() + 2 : slides.size();
        }

        /**
         * Tints the dot whose view id equals newindex with the theme colour and resets the dot for
         * currentIndex to a fixed inactive colour. A lookup that finds nothing, such as for the -1
         * start value or before dots are built, is skipped. Repeating the current index does
         * nothing.
         */
        private void setCurrentIndicator(final int newindex) {
            if (currentIndex != newindex) {
                ViewGroup views = (ViewGroup) indicatorLayout.findViewById(newindex);
                if (views != null) {
                    ImageView imageView = (ImageView) views.findViewById(R.id.iv_ind);
                    imageView.setImageDrawable(ThemeManager.tintDrawable(
                            views.getContext().getResources().getDrawable(R.drawable.indicator_actived),
                            ThemeManager.getInstance().getPrimaryColor(), true));
                }
                ViewGroup lastViews = (ViewGroup) indicatorLayout.findViewById(currentIndex);
                if (lastViews != null) {
                    ImageView lastIndicate = (ImageView) lastViews.findViewById(R.id.iv_ind);
                    lastIndicate.setImageDrawable(ThemeManager.tintDrawable(
                            lastViews.getContext().getResources().getDrawable(R.drawable.indicator_unactive),
                            Color.parseColor("#e2e6ea"), true));
                }
                currentIndex = newindex;
            }
        }

        /**
         * Notifies the adapter before rebuilding the dots, so getCurrentItem already reflects the
         * move off a copy when the loop chooses the active dot.
         */
        private void bindSlides(List<MallSlideEntity> slides)
        {
            if (slides==null||slides.size()==0){
                return;
            }
            this.slides = slides;
            indicatorLayout.removeAllViews();
            pagerAdapter.notifyDataSetChanged();
            for (int i = 0; i < slides.size(); i++) {
                FrameLayout indicatorContainer = (FrameLayout) inflater.inflate(R.layout.slide_ind_rect, indicatorLayout, false);
                boolean isCurrentClicked = false;
                if (slides.size() == 1) {
                    isCurrentClicked = true;
                } else if (slides.size() > 1){
                    // Dot i is active when the current pager item is i + 1, since position p shows
                    // slide p - 1.
                    isCurrentClicked = (viewPager.getCurrentItem() - 1) == i;
                }
                if (isCurrentClicked) {
                    ImageView imageView = (ImageView) indicatorContainer.findViewById(R.id.iv_ind);
                    imageView.setImageDrawable(ThemeManager.tintDrawable(
                            indicatorLayout.getResources().getDrawable(R.drawable.indicator_actived),
                            ThemeManager.getInstance().getPrimaryColor(), true));
                }
                // The dot's view id is its slide index, which setCurrentIndicator uses to find it
                // with findViewById.
                indicatorContainer.setId(i);
                indicatorLayout.addView(indicatorContainer);
            }
        }
    }
}
