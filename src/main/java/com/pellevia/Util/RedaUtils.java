package com.pellevia.Util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.pellevia.UIUtils.calendar.HijriCalendar;
import com.pellevia.core.constants.Constants;

import java.text.ParseException;
import java.util.Calendar;

/**
 * Turns the database's "HH:mm" and "dd/MM/yyyy" strings into Calendars.
 */
public class RedaUtils {

	/** Today at the given "HH:mm", seconds and milliseconds at 0. */
	public static Calendar getCalendarDateFromDbStringFormat(String time) {
		Calendar calendar = Calendar.getInstance();
		// Chars 0-1 are hours and 3-4 minutes: "05:42" gives 5 and 42. The date part stays
		// today's.
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
		calendar.set(Calendar.MINUTE, Integer.parseInt(time.substring(3, 5)));
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	/** The given "dd/MM/yyyy" day at midnight. */
	public static Calendar getCalendarDayFromDbStringFormat(String day) {
		Calendar calendar = Calendar.getInstance();
		try {
			// An unparseable day becomes an IllegalArgumentException carrying the string.
			calendar.setTime(Constants.dayFormat.parse(day));
		} catch (ParseException e) {
			throw new IllegalArgumentException(day, e);
		}
		return calendar;
	}

	/** True when today, shifted by the "days_difference" setting, falls in the Hijri month 9. */
	public static boolean isRamadan(Context context) {
		Calendar calendar = Calendar.getInstance();
		// The setting is stored as a string. The default "-1" shifts today one day back, and a
		// non-numeric value throws NumberFormatException.
		calendar.add(Calendar.DATE, Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString("days_difference", "-1")));
		// Calendar.MONTH is 0-based, and the converter takes 1 to 12.
		return HijriCalendar.getHijriDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DATE)) == 1 && HijriCalendar.getMonth() == 9;
	}
}
