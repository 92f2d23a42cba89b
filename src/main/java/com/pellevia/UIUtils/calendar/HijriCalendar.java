package com.pellevia.UIUtils.calendar;

import android.content.Context;

import com.calrira.Masjidy.R;

/**
 * Converts a Gregorian date to the tabular Hijri calendar through the Julian day number, so a day
 * of 0 or past the month's end still gives the right date. The last result is kept for the getters.
 */
public class HijriCalendar {

	/**
	 * The result of the last conversion is shared by every caller; each call overwrites it.
	 */
	private static int year;
	private static int month;
	private static int day;

	/** Returns 1 once the date is converted. */
	public static int getHijriDate(int y, int m, int d) {
		// This is the Julian day number in integer arithmetic. (m - 14) / 12 is -1 for January and
		// February and 0 otherwise. For 2000-01-01 it gives 2451545.
		int jd = (1461 * (y + 4800 + (m - 14) / 12)) / 4 + (367 * (m - 2 - 12 * ((m - 14) / 12))) / 12
				- (3 * ((y + 4900 + (m - 14) / 12) / 100)) / 4 + d - 32075;
		int l = jd - 1948440 + 10632;
		int n = (l - 1) / 10631;
		l = l - 10631 * n + 354;
		int j = ((10985 - l) / 5316) * ((50 * l) / 17719) + (l / 5670) * ((43 * l) / 15238);
		l = l - ((30 - j) / 15) * ((17719 * j) / 50) - (j / 16) * ((15238 * j) / 43) + 29;
		month = (24 * l) / 709;
		day = l - (709 * month) / 24;
		year = 30 * n + j - 30;
		// It always returns 1, and callers compare the result with 1.
		return 1;
	}

	public static int getYear() {
		return year;
	}

	public static int getMonth() {
		return month;
	}

	public static int getDay() {
		return day;
	}

	/**
	 * The name is that of the last converted month; the array is indexed with month - 1, because
	 * the month is 1-based.
	 */
	public static String getMonthS(Context context) {
		return context.getResources().getStringArray(R.array.hijri_months)[month - 1];
	}
}
