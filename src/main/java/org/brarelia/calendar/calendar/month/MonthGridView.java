/*
 * Draws one month as a seven-column, six-row grid of day numbers and turns taps on that grid into
 * calendar callbacks. Each onDraw sizes the cells from the view size and clears dayGrid. It then
 * fills and paints the grid in three passes: trailing previous-month days in the first row, the
 * shown month, and leading next-month days at the end. handleTap reads dayGrid back, so a tap is
 * classified by what the last draw put in that cell. Colors, bitmaps, flags and the selection come
 * from the owning MonthCalendarView. The gift, opened-gift and marked day lists are kept here and
 * shared by drawing and click reporting.
 */
package org.brarelia.calendar.calendar.month;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.brarelia.calendar.calendar.CalendarUtils;

class MonthGridView extends View {

    private static final int DAYS_PER_WEEK = 7;
    private static final int MAX_COLUMN_INDEX = DAYS_PER_WEEK - 1;
    /**
     * Six rows fit any month: at most 6 leading cells plus 31 days fill 37 of the 42 cells.
     */
    private static final int VISIBLE_ROWS = 6;

    private GestureDetector gestureDetector;
    private int cellWidth;
    private int cellHeight;
    private DisplayMetrics displayMetrics;
    private Paint paint;
    /**
     * Holds the day number per cell and is rebuilt on every draw; 0 marks an empty cell, such as
     * other-month cells when they are hidden.
     */
    private int[][] dayGrid;
    /**
     * Holds today's date, read once at construction; it decides the today circle and the
     * past/coming text colors and does not change while the view lives.
     */
    private int currentYear;
    private int currentMonth;
    private int todayDay;
    private int circleRadius;

    /**
     * Shown year and zero-based month (0 to 11), set by the four-argument constructor.
     */
    private int displayYear;
    private int displayMonth;


    private MonthCalendarView calendarView;

    /**
     * Day numbers of the shown month: giftDays get a bitmap instead of a number, and openGiftDays
     * picks the opened bitmap or, on non-gift days, the check-in flag.
     */
    private List<Integer> openGiftDays = new ArrayList<>();
    private List<Integer> giftDays = new ArrayList<>();
    private List<Integer> markedDays;

    private int selectedTextColor = Color.WHITE;


    /**
     * Appends fixed days to both gift lists without clearing them and replaces markedDays with a
     * new list; it does not trigger a redraw.
     */
    public void loadSampleData() {
        openGiftDays.add(1);
        openGiftDays.add(3);
        openGiftDays.add(7);
        openGiftDays.add(10);
        openGiftDays.add(17);
        openGiftDays.add(22);
        openGiftDays.add(30);
        openGiftDays.add(11);
        openGiftDays.add(12);
        openGiftDays.add(13);
        openGiftDays.add(14);
        openGiftDays.add(15);
        openGiftDays.add(16);
        openGiftDays.add(24);

        giftDays.add(5);
        giftDays.add(9);
        giftDays.add(17);
        giftDays.add(19);
        giftDays.add(22);

        markedDays = new ArrayList<>();
        markedDays.add(1);
        markedDays.add(12);
        markedDays.add(17);
        markedDays.add(25);
    }


    MonthGridView(Context context, int year, int month, MonthCalendarView calendarView) {
        this(context);
        // calendarView must be set before initCalendarState, which reads its text size.
        this.calendarView = calendarView;
        this.displayYear = year;
        this.displayMonth = month;
        initCalendarState();
    }

    public MonthGridView(Context context) {
        super(context);
    }

    public MonthGridView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MonthGridView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initCalendarState() {
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        todayDay = calendar.get(Calendar.DAY_OF_MONTH);
        displayMetrics = getResources().getDisplayMetrics();
        paint = new Paint();
        paint.setAntiAlias(true);
        // The text size from calendarView is multiplied by scaledDensity, so it is treated as sp.
        paint.setTextSize(calendarView.getTextSize() * displayMetrics.scaledDensity);

        setupGestureDetector();
    }

    private void setupGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down makes onTouchEvent claim the gesture, so the later
                // single-tap-up is delivered.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                handleTap((int) e.getX(), (int) e.getY());
                return true;
            }
        });
    }

    private void handleTap(int x, int y) {
        // Taps below the view are ignored; a tap exactly at the bottom edge gives row 6 and is
        // clamped to 5 below.
        if (y > getHeight()) {
            return;
        }

        // In the first row, day numbers this high belong to the previous month
        int timeDimension = 23;
        // Clamping keeps taps in the leftover pixels at the right or bottom edge inside the grid
        // when the size does not divide evenly by 7 or 6.
        int row = Math.min(y / cellHeight, VISIBLE_ROWS - 1);
        int column = Math.min(x / cellWidth, MAX_COLUMN_INDEX);
        int year = displayYear, month = displayMonth;
        // Empty cells, including hidden other-month days, do nothing.
        if (dayGrid[row][column] == 0) {
            return;
        }

        if (row == 0) {
            // The smallest previous-month number that can appear here is 23: a 28-day previous
            // month with six leading cells gives 28 - 7 + 0 + 2. Days of the shown month in this
            // row are at most 7.
            if (dayGrid[row][column] >= timeDimension) {
                int preMonth = displayMonth == 0 ? 11 : displayMonth - 1;
                int preYear = displayMonth == 0 ? displayYear - 1 : displayYear;
                calendarView.onPreviousMonthDayClick(preYear, preMonth, dayGrid[row][column]);
            } else {
                onDayClick(year, month, dayGrid[row][column]);
            }
        } else {
            // days is the count of next-month cells, at most 14. Example: a 31-day month with
            // getFirstDayWeek 4 leaves 42 - 31 - 4 + 1 = 8.
            int days = 6 * 7 - CalendarUtils.getMonthDays(displayYear, displayMonth) - CalendarUtils.getFirstDayWeek(displayYear, displayMonth) + 1;
            // Shown-month days in rows 4 and 5 are at least 23, so a value no larger than days
            // there must belong to the next month; the row check keeps small days in rows 1 to 3
            // from matching.
            if (dayGrid[row][column] <= days && row >= 4) {
                int nextMonth = displayMonth == 11 ? 0 : displayMonth + 1;
                int nextYear = displayMonth == 11 ? displayYear + 1 : displayYear;
                calendarView.onNextMonthDayClick(nextYear, nextMonth, dayGrid[row][column]);
            } else {
                onDayClick(year, month, dayGrid[row][column]);
            }
        }
    }

    /**
     * The selection changes only when it is enabled, but the click is always reported, with flags
     * for opened-gift and gift days. Previous- and next-month taps do not pass through here.
     */
    public void onDayClick(int year, int month, int day) {
        if (calendarView.isSelectionEnabled()) {
            calendarView.selectDay(year, month, day, this);
            invalidate();
        }

        calendarView.notifyDayClick(year, month, day, openGiftDays.contains(day), giftDays.contains(day));

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // AT_MOST specs get a fixed 200dp height and 300dp width, while other modes take the spec
        // size. At density 2 that gives 600 by 400 pixels.
        if (heightMode == MeasureSpec.AT_MOST) {
            height = (int) (200 * displayMetrics.density);
        }
        if (widthMode == MeasureSpec.AT_MOST) {
            width = (int) (300 * displayMetrics.density);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Cell size must be known before drawing, and the grid is cleared each time so no cells
        // from an earlier layout remain.
        updateCellSize();

        initDayGrid();

        drawPreviousMonthDays(canvas);

        drawCurrentMonthDays(canvas);

        drawNextMonthDays(canvas);
    }

    private void drawPreviousMonthDays(Canvas canvas) {
        if (calendarView.isOtherMonthDaysShown()) {
            int preYear, preMonth;
            if (displayMonth == 0) {
                preYear = displayYear - 1;
                preMonth = 11;
            } else {
                preYear = displayYear;
                preMonth = displayMonth - 1;
            }
            paint.setColor(calendarView.getPreviousNextMonthTextColor());
            int preMonthTotalDays = CalendarUtils.getMonthDays(preYear, preMonth);
            // getFirstDayWeek is used as a 1-based column: the first day lands in column
            // startLocation - 1, so that many cells precede it.
            int startLocation = CalendarUtils.getFirstDayWeek(displayYear, displayMonth);

            for (int i = 0; i < startLocation - 1; i++) {
                // Fills those cells with the last days of the previous month: startLocation 4 and
                // a 30-day month give 28, 29, 30.
                dayGrid[0][i] = preMonthTotalDays - startLocation + i + 2;
                String date = String.valueOf(dayGrid[0][i]);
                int textX = (int) (cellWidth * i + (cellWidth - paint.measureText(date)) / 2);
                int textY = (int) (cellHeight / 2 - (paint.ascent() + paint.descent()) / 2);
                canvas.drawText(date, textX, textY, paint);
            }
        }
    }

    private void drawNextMonthDays(Canvas canvas) {
        if (calendarView.isOtherMonthDaysShown()) {
            paint.setColor(calendarView.getPreviousNextMonthTextColor());

            int maxDays = CalendarUtils.getMonthDays(displayYear, displayMonth);
            int weekOfFirstDay = CalendarUtils.getFirstDayWeek(displayYear, displayMonth);
            // Counts the cells left after the leading cells and the month's own days.
            int nextDaysCount = 6 * 7 - maxDays - weekOfFirstDay + 1;
            for (int i = 0; i < nextDaysCount; i++) {
                // Columns continue right after the last day, while rows count back from the last
                // row so the final seven numbers fill row 5. Example: 8 cells after a 31-day month
                // with getFirstDayWeek 4 put day 1 at row 4, column 6, and days 2 to 8 in row 5.
                int column = (maxDays + weekOfFirstDay - 1 + i) % 7;
                int row = 5 - (nextDaysCount - i - 1) / 7;
                try {
                    dayGrid[row][column] = i + 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String date = String.valueOf(dayGrid[row][column]);
                int textX = (int) (column * cellWidth + (cellWidth - paint.measureText(date)) / 2);
                int textY = (int) (row * cellHeight + cellHeight / 2 - (paint.ascent() + paint.descent()) / 2);
                canvas.drawText(date, textX, textY, paint);
            }
        }
    }

    private void drawCurrentMonthDays(Canvas canvas) {
        int maxDays = CalendarUtils.getMonthDays(displayYear, displayMonth);
        int weekOfFirstDay = CalendarUtils.getFirstDayWeek(displayYear, displayMonth);
        for (int i = 0; i < maxDays; i++) {
            int date = i + 1;
            // Day i sits at grid index i + weekOfFirstDay - 1, which is split into a row and a
            // column.
            int column = (i + weekOfFirstDay - 1) % 7;
            int row = (i + weekOfFirstDay - 1) / 7;
            dayGrid[row][column] = date;
            int textX = (int) (column * cellWidth + (cellWidth - paint.measureText(String.valueOf(date))) / 2);
            int textY = (int) (row * cellHeight + cellHeight / 2 - (paint.ascent() + paint.descent()) / 2);
            int startX = column * cellWidth;
            int startY = row * cellHeight;
            int endX = startX + cellWidth;
            int endY = startY + cellHeight;
            // A selected day gets the accent circle, which takes precedence over the today circle.
            if (calendarView.isSelectionEnabled() && isSelectedDay(date)) {
                paint.setColor(calendarView.getColorAccent());
                canvas.drawCircle((startX + endX) / 2, (startY + endY) / 2, circleRadius, paint);
            }
            else if ((displayYear == currentYear && displayMonth == currentMonth && date == todayDay)) {
                paint.setColor(calendarView.getTodayBGColor());
                canvas.drawCircle((startX + endX) / 2, (startY + endY) / 2, circleRadius, paint);
            }

            drawCheckInFlag(row, column, date, canvas);
            drawMarkedDot(row, column, date, canvas);

            int textColor;
            if (calendarView.isSelectionEnabled() && isSelectedDay(date)) {
                textColor = selectedTextColor;
            } else {
                // Compares the year, then the month, then the day with today; today itself takes
                // the coming color.
                textColor = displayYear < currentYear ? calendarView.getPastTextColor() : displayYear > currentYear ? calendarView.getComingTextColor()
                        : displayMonth < currentMonth ? calendarView.getPastTextColor() : displayMonth > currentMonth ? calendarView.getComingTextColor()
                        : date < todayDay ? calendarView.getPastTextColor() : calendarView.getComingTextColor();
            }
            // The color is set only here, after the flag and dot have changed the paint's color
            // and alpha, so the number or bitmap uses the chosen color.
            paint.setColor(textColor);

            // A gift bitmap replaces the number only when both gift bitmaps are available; an
            // opened-gift day uses the opened one.
            if (giftDays.contains(date)
                    && calendarView.getNormalGiftBitmap() != null
                    && calendarView.getNormalGiftOpenBitmap() != null) {
                Bitmap bitmap;
                if (openGiftDays.contains(date)) {
                    bitmap = calendarView.getNormalGiftOpenBitmap();
                } else {
                    bitmap = calendarView.getNormalGiftBitmap();
                }

                int x = column * cellWidth + (cellWidth - bitmap.getWidth()) / 2;
                int y = row * cellHeight + cellHeight / 2 - bitmap.getHeight() / 2;
                // Alpha is applied only when below 1 and is reset to 255 right after, so later
                // draws stay opaque. Example: 0.5 gives alpha 127.
                if (calendarView.getFlagGiftImgAlpha() < 1) {
                    paint.setAlpha((int) (calendarView.getFlagGiftImgAlpha() * 255));
                }
                canvas.drawBitmap(bitmap, x, y, paint);
                paint.setAlpha(255);
            } else if (date == 1 && calendarView.isMonthLabelShown()) {
                String currentMonthLabel = (displayMonth + 1) + "月";
                int x = (int) (column * cellWidth + (cellWidth - paint.measureText(currentMonthLabel)) / 2);
                canvas.drawText((displayMonth + 1) + "月", x, textY, paint);
            } else {
                canvas.drawText(String.valueOf(date), textX, textY, paint);
            }
        }
    }

    private boolean isSelectedDay(int date) {
        return displayYear == calendarView.getSelectYear() && displayMonth == calendarView.getSelectMonth()
                && date == calendarView.getSelectDay();
    }

    private void drawCheckInFlag(int row, int column, int date, Canvas canvas) {
        // Only opened-gift days that are not gift days get the flag, because gift days already
        // show a bitmap.
        if (!openGiftDays.contains(date) || giftDays.contains(date)) return;
        float radiusX = (float) (column * cellWidth + cellWidth * 0.75);
        float radiusY = (float) (row * cellHeight + cellHeight * 0.3);

        int flagWidth = CalendarUtils.dp2px(getContext(), 10);
        if (calendarView.getCheckInFlagBitmap() != null) {

            // The anchor at 75% across and 30% down moves left by half the flag width plus 5 and
            // up by the flag width minus 5 pixels; with a 20 px flag both shifts are 15.
            radiusX -= flagWidth / 2 + 5;
            radiusY -= flagWidth - 5;

            if (calendarView.getFlagGiftImgAlpha() < 1) {
                paint.setAlpha((int) (calendarView.getFlagGiftImgAlpha() * 255));
            }
            canvas.drawBitmap(calendarView.getCheckInFlagBitmap(), radiusX, radiusY, paint);
            paint.setAlpha(255);
        }
    }


    private void drawMarkedDot(int row, int column, int date, Canvas canvas) {
        // Nothing is drawn when marked days are hidden, null or empty.
        if (!calendarView.isMarkedDaysShown() || markedDays == null || markedDays.size() <= 0) return;
        if (markedDays.contains(date)) {
            paint.setColor(calendarView.getColorAccent());
            // The dot has a fixed 6 px radius, centered across the cell at three quarters of its
            // height.
            canvas.drawCircle((float) (column * cellWidth + cellWidth * 0.5), (float) (row * cellHeight + cellHeight * 0.75), 6, paint);
        }
    }

    private void updateCellSize() {
        cellWidth = this.getWidth() / DAYS_PER_WEEK;
        cellHeight = getHeight() / VISIBLE_ROWS;
        // The radius starts at cellWidth / 3.2 and shrinks by 1.3 until it fits within half the
        // cell height. Example: 100 by 50 cells give 31, then 23. Integer truncation reaches 0 at
        // worst, so the loop always ends.
        circleRadius = (int) (cellWidth / 3.2);
        while (circleRadius > cellHeight / 2) {
            circleRadius = (int) (circleRadius / 1.3);
        }
    }

    private void initDayGrid() {
        dayGrid = new int[VISIBLE_ROWS][DAYS_PER_WEEK];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    // Bit (day - 1) of giftData marks that day
    public void setOpenGiftDays(int giftData) {
        // Clearing first makes each call replace the whole set.
        openGiftDays.clear();
        // Days 1 to 31 map to bits 0 to 30, all of which are positive ints, so > 0 detects a set
        // bit. Example: 5 (binary 101) gives days 1 and 3.
        for (int i = 1; i <= 31; i++) {
            int monthData = (1 << (i - 1));
            if ((monthData & giftData) > 0) {
                openGiftDays.add(i);
            }
        }
        invalidate();
    }

    public int getDisplayYear() {
        return displayYear;
    }

    public int getDisplayMonth() {
        return displayMonth;
    }

    // Bit (day - 1) of giftData marks that day
    public void setGiftDays(int giftData) {
        // As with opened gifts, the whole set is replaced and days 1 to 31 come from bits 0 to 30.
        giftDays.clear();
        for (int i = 1; i <= 31; i++) {
            int monthData = (1 << (i - 1));
            if ((monthData & giftData) > 0) {
                giftDays.add(i);
            }
        }
        invalidate();
    }

    public void setMarkedDays(List<Integer> markedDays) {
        // The caller's list is stored as given and may be null; the view redraws only when marked
        // days are shown.
        this.markedDays = markedDays;
        if (calendarView.isMarkedDaysShown()) {
            invalidate();
        }
    }
}
