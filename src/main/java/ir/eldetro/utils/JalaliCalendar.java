/*
 * Each conversion turns the date into a day number from the shared epoch, then splits that number
 * into cycles, years and months of the other calendar; no state is kept between calls.
 */
package ir.eldetro.utils;

/**
 * Converts dates between the Gregorian and the Jalali (Persian solar) calendars by day counting:
 * Gregorian days from 1600-01-01, Jalali days from 979-01-01 (the same day as 1600-03-21), with the
 * 33-year leap cycle for Jalali years. Gregorian months count from 0 like java.util.Calendar; Jalali
 * months count from 1 (1 = Farvardin) as they are shown to the user.
 */
public class JalaliCalendar {

    private static final int[] GREGORIAN_DAYS_IN_MONTH = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    private static final int[] JALALI_DAYS_IN_MONTH = {31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29};

    public static class YearMonthDate {
        private int year;
        private int month;
        private int date;

        public YearMonthDate(int year, int month, int date) {
            this.year = year;
            this.month = month;
            this.date = date;
        }

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public int getDate() {
            return date;
        }
    }

    /**
     * For example 2024, 2 (March), 20 gives 1403, 1, 1.
     */
    public static YearMonthDate gregorianToJalali(YearMonthDate gregorian) {
        int gy = gregorian.getYear() - 1600;
        int gm = gregorian.getMonth();
        int gd = gregorian.getDate() - 1;

        // Day number of January 1 from the 4, 100 and 400 leap rules: for 2024-03-20 this is
        // 154863, plus 60 for January and leap February, plus 19, giving 154942.
        int gDayNo = 365 * gy + (gy + 3) / 4 - (gy + 99) / 100 + (gy + 399) / 400;
        for (int i = 0; i < gm; i++) {
            gDayNo += GREGORIAN_DAYS_IN_MONTH[i];
        }
        if (gm > 1 && isGregorianLeap(gregorian.getYear())) {
            gDayNo++;
        }
        gDayNo += gd;

        // 79 is 31 + 29 + 19, the days from 1600-01-01 to 1600-03-21; 154942 becomes 154863, which
        // is 12 cycles of 12053 days (33 years, 8 of them leap) and 10227 over.
        int jDayNo = gDayNo - 79;
        int jNp = jDayNo / 12053;
        jDayNo %= 12053;

        int jy = 979 + 33 * jNp + 4 * (jDayNo / 1461);
        jDayNo %= 1461;
        // The first year of each 1461-day block has 366 days; 10227 is exactly 7 blocks, so year
        // 1403 starts at day 0.
        if (jDayNo >= 366) {
            jy += (jDayNo - 1) / 365;
            jDayNo = (jDayNo - 1) % 365;
        }

        int jm = 0;
        // Stopping at 11 lets the last month take all remaining days.
        while (jm < 11 && jDayNo >= JALALI_DAYS_IN_MONTH[jm]) {
            jDayNo -= JALALI_DAYS_IN_MONTH[jm];
            jm++;
        }
        return new YearMonthDate(jy, jm + 1, jDayNo + 1);
    }

    /**
     * For example 1403, 1, 1 gives 2024, 2 (March), 20.
     */
    public static YearMonthDate jalaliToGregorian(YearMonthDate jalali) {
        int jy = jalali.getYear() - 979;
        int jm = jalali.getMonth() - 1;
        int jd = jalali.getDate() - 1;

        // 8 leap days per full 33-year cycle plus one per four years into the current one; 1403
        // gives 154863 again, and the steps below lead back to 2024, 2, 20.
        int jDayNo = 365 * jy + (jy / 33) * 8 + (jy % 33 + 3) / 4;
        for (int i = 0; i < jm; i++) {
            jDayNo += JALALI_DAYS_IN_MONTH[i];
        }
        jDayNo += jd;

        int gDayNo = jDayNo + 79;
        int gy = 1600 + 400 * (gDayNo / 146097);
        gDayNo %= 146097;

        boolean leap = true;
        // A 400-year block's first century has 36525 days and later ones 36524; a day in the first
        // year of a later century lies in a non-leap year.
        if (gDayNo >= 36525) {
            gDayNo--;
            gy += 100 * (gDayNo / 36524);
            gDayNo %= 36524;
            if (gDayNo >= 365) {
                gDayNo++;
            } else {
                leap = false;
            }
        }

        gy += 4 * (gDayNo / 1461);
        gDayNo %= 1461;
        if (gDayNo >= 366) {
            leap = false;
            gDayNo--;
            gy += gDayNo / 365;
            gDayNo %= 365;
        }

        int gm = 0;
        while (gDayNo >= GREGORIAN_DAYS_IN_MONTH[gm] + (gm == 1 && leap ? 1 : 0)) {
            gDayNo -= GREGORIAN_DAYS_IN_MONTH[gm] + (gm == 1 && leap ? 1 : 0);
            gm++;
        }
        return new YearMonthDate(gy, gm, gDayNo + 1);
    }

    private static boolean isGregorianLeap(int year) {
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }
}
