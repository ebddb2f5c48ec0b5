/*
 * A ViewPager whose pages are month grids, one month per page. Page MONTH_RANGE is the month the
 * view was created in, and toPosition and instantiateItem convert between page index and (year,
 * month). The view keeps the selected date and a map of the pages that currently exist. A day
 * click goes to the grid of that day's month when one exists; otherwise the selection is set here
 * and the listener is called directly. The colour, flag and bitmap getters hand the shared drawing
 * settings to the grids.
 */
package org.brarelia.calendar.calendar.month;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;

/**
 * Pages of month grids, one page a month, opening on the current month. Holds the colours and
 * flags the grids draw with and the selected day; a tap on a day of a neighbouring month turns
 * to that month and selects the day there.
 */
public class MonthCalendarView extends ViewPager implements MonthDayClickListener {

    /** Months before and after the current one that can be paged to. */
    private static final int MONTH_RANGE = 600;

    /**
     * Only pages that exist at the moment, keyed by page index; filled in instantiateItem and
     * emptied in destroyItem.
     */
    private final SparseArray<MonthGridView> monthViews = new SparseArray<>();
    /**
     * The month at creation time; page positions stay tied to it, so the calendar does not move if
     * the date changes while the view is alive.
     */
    private int baseYear;
    private int baseMonth;

    private int selectYear;
    private int selectMonth;
    private int selectDay;

    private float textSize = 13;
    private int colorAccent = Color.parseColor("#FFD22222");
    private int todayBGColor = Color.parseColor("#FFDDDDDD");
    private int pastTextColor = Color.parseColor("#FF999999");
    private int comingTextColor = Color.parseColor("#FF333333");
    private int previousNextMonthTextColor = Color.parseColor("#FFCCCCCC");
    private boolean selectionEnabled = true;
    private boolean otherMonthDaysShown = true;
    private boolean monthLabelShown = false;
    private boolean markedDaysShown = false;
    private float flagGiftImgAlpha = 1f;
    private Bitmap checkInFlagBitmap;
    private Bitmap normalGiftBitmap;
    private Bitmap normalGiftOpenBitmap;

    private OnDayClickListener dayClickListener;

    public MonthCalendarView(Context context) {
        this(context, null);
    }

    public MonthCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar calendar = Calendar.getInstance();
        baseYear = calendar.get(Calendar.YEAR);
        baseMonth = calendar.get(Calendar.MONTH);
        // The selection starts at today's date.
        selectYear = baseYear;
        selectMonth = baseMonth;
        selectDay = calendar.get(Calendar.DAY_OF_MONTH);
        setAdapter(new MonthAdapter());
        // Opens on the middle page, the base month, without animation.
        setCurrentItem(MONTH_RANGE, false);
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        this.dayClickListener = listener;
    }

    @Override
    public void onPreviousMonthDayClick(int year, int month, int day) {
        // Turns back one page and then handles the click as a day of the current month, so a tap
        // on a greyed day of the previous month opens that month with the day selected.
        setCurrentItem(getCurrentItem() - 1, true);
        onCurrentMonthDayClick(year, month, day);
    }

    @Override
    public void onNextMonthDayClick(int year, int month, int day) {
        setCurrentItem(getCurrentItem() + 1, true);
        onCurrentMonthDayClick(year, month, day);
    }

    @Override
    public void onCurrentMonthDayClick(int year, int month, int day) {
        // The target month's page usually exists, because ViewPager keeps the pages next to the
        // current one, so the grid handles the click itself.
        MonthGridView view = monthViews.get(toPosition(year, month));
        if (view != null) {
            view.onDayClick(year, month, day);
        } else {
            // Without a grid to ask, the day is selected here and the click is reported with both
            // flags false.
            selectDay(year, month, day, null);
            notifyDayClick(year, month, day, false, false);
        }
    }

    void selectDay(int year, int month, int day, MonthGridView source) {
        selectYear = year;
        selectMonth = month;
        selectDay = day;
        // Every live grid is invalidated so each one redraws after the selection changes.
        invalidateMonths();
    }

    void notifyDayClick(int year, int month, int day, boolean checkedIn, boolean hasGift) {
        if (dayClickListener != null) {
            dayClickListener.onDayClick(year, month, day, checkedIn, hasGift);
        }
    }

    private void invalidateMonths() {
        for (int i = 0; i < monthViews.size(); i++) {
            monthViews.valueAt(i).invalidate();
        }
    }

    private int toPosition(int year, int month) {
        // For example, with base June 2024 (month 5), (2025, 0) gives 600 + 12 - 5 = 607.
        return MONTH_RANGE + (year - baseYear) * 12 + (month - baseMonth);
    }

    public float getTextSize() {
        return textSize;
    }

    public boolean isSelectionEnabled() {
        return selectionEnabled;
    }

    public boolean isOtherMonthDaysShown() {
        return otherMonthDaysShown;
    }

    public boolean isMonthLabelShown() {
        return monthLabelShown;
    }

    public boolean isMarkedDaysShown() {
        return markedDaysShown;
    }

    public int getPreviousNextMonthTextColor() {
        return previousNextMonthTextColor;
    }

    public int getColorAccent() {
        return colorAccent;
    }

    public int getTodayBGColor() {
        return todayBGColor;
    }

    public int getPastTextColor() {
        return pastTextColor;
    }

    public int getComingTextColor() {
        return comingTextColor;
    }

    public Bitmap getNormalGiftBitmap() {
        return normalGiftBitmap;
    }

    public Bitmap getNormalGiftOpenBitmap() {
        return normalGiftOpenBitmap;
    }

    public Bitmap getCheckInFlagBitmap() {
        return checkInFlagBitmap;
    }

    public float getFlagGiftImgAlpha() {
        return flagGiftImgAlpha;
    }

    public int getSelectYear() {
        return selectYear;
    }

    public int getSelectMonth() {
        return selectMonth;
    }

    public int getSelectDay() {
        return selectDay;
    }

    public interface OnDayClickListener {
        void onDayClick(int year, int month, int day, boolean checkedIn, boolean hasGift);
    }

    private class MonthAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // 600 months on each side plus the base month gives 1201 pages.
            return MONTH_RANGE * 2 + 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Counts months from year 0 and splits them back into year and month. Page 607 with
            // base June 2024 gives 2024*12 + 5 + 7 = 24300, i.e. year 2025, month 0.
            int months = baseYear * 12 + baseMonth + position - MONTH_RANGE;
            MonthGridView view = new MonthGridView(getContext(), months / 12, months % 12, MonthCalendarView.this);
            monthViews.put(position, view);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Removing the entry keeps monthViews limited to pages that are still attached, so
            // clicks and invalidation never reach a page that was destroyed.
            monthViews.remove(position);
        }
    }
}
