/*
 * Callbacks for a tapped day, split by whether it falls in the previous month, the next month or
 * the month being shown.
 */
package org.brarelia.calendar.calendar.month;

interface MonthDayClickListener {

    void onPreviousMonthDayClick(int year, int month, int day);
    void onNextMonthDayClick(int year, int month, int day);
    void onCurrentMonthDayClick(int year, int month, int day);
}
