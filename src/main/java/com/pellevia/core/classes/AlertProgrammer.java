package com.pellevia.core.classes;

import android.content.Context;

import com.calrira.Masjidy.R;
import com.pellevia.core.constants.Constants;
import com.pellevia.core.generic.DaySchedule;
import com.pellevia.core.utils.Preferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Builds the day's alerts from a DaySchedule and the settings held in Preferences. Every alert
 * gets its own copy of the time.
 */
public class AlertProgrammer {

    /** Minutes before Dohr of the Friday (Joumouaa) reminder. */
    public static final int JOUMOUAA_MINUTES = 60;
    /** Minutes after Isha of the go-to-sleep reminder. */
    public static final int GO_SLEEP_MINUTES = 60;

    /** Sobh, Dohr, Asr, Maghrib and Isha of the schedule, in this order. */
    static Salat[] getSalats(DaySchedule s) {
        // This order is relied on: callers index their on, ids and minutes arrays by it, and
        // getNextSalat needs the prayers in time order.
        return new Salat[]{
                new Salat(Constants.SOBH, s.getSobh().getTimeInMillis(), R.drawable.sobh, R.string.sobh),
                new Salat(Constants.DOHR, s.getDohr().getTimeInMillis(), R.drawable.dohr, R.string.dohr),
                new Salat(Constants.ASR, s.getAsr().getTimeInMillis(), R.drawable.asr, R.string.asr),
                new Salat(Constants.MAGHRIB, s.getMaghrib().getTimeInMillis(), R.drawable.maghrib, R.string.maghrib),
                new Salat(Constants.ISHA, s.getIsha().getTimeInMillis(), R.drawable.ishaa, R.string.isha)};
    }

    /**
     * It works on a clone, so the schedule's Calendar is never changed. Negative minutes move
     * back, across midnight if needed.
     */
    static Calendar shifted(Calendar time, int minutes) {
        Calendar calendar = (Calendar) time.clone();
        calendar.add(Calendar.MINUTE, minutes);
        return calendar;
    }

    public static List<SalatAlert> GetSalatAlertsForDay(DaySchedule s, Context c) {
        // Preferences is read at call time. iAthan must be on as well as the prayer's own switch.
        boolean[] on = {Preferences.iSobh, Preferences.iDohr, Preferences.iAsr, Preferences.iMaghrib, Preferences.iIsha};
        int[] ids = {Constants.sobhSalatAlarmIdentifier, Constants.dohrSalatAlarmIdentifier, Constants.asrSalatAlarmIdentifier,
                Constants.maghribSalatAlarmIdentifier, Constants.ishaSalatAlarmIdentifier};
        Salat[] salats = getSalats(s);
        List<SalatAlert> alerts = new ArrayList<SalatAlert>();
        for (int i = 0; i < salats.length; i++) {
            if (Preferences.iAthan && on[i]) {
                alerts.add(new SalatAlert(salats[i], ids[i]));
            }
        }
        return alerts;
    }

    /** Dohr, Asr, Maghrib and Isha only: the reminder before Sobh is the wake-up alert. */
    public static List<PreSalatAlert> GetPreSalatAlertsForDay(DaySchedule s, Context c) {
        // Sobh's slot is always false, so it never yields an alert. Its 0 minutes and id only keep
        // the arrays aligned with getSalats.
        boolean[] on = {false, Preferences.iAvantDohr, Preferences.iAvantAsr, Preferences.iAvantMaghrib, Preferences.iAvantIsha};
        int[] minutes = {0, Preferences.AlertDohrMin, Preferences.AlertAsrMin, Preferences.AlertMaghribMin, Preferences.AlertIshaMin};
        int[] ids = {Constants.sobhPreSalatAlarmIdentifier, Constants.dohrPreSalatAlarmIdentifier, Constants.asrPreSalatAlarmIdentifier,
                Constants.maghribPreSalatAlarmIdentifier, Constants.ishaPreSalatAlarmIdentifier};
        Salat[] salats = getSalats(s);
        List<PreSalatAlert> alerts = new ArrayList<PreSalatAlert>();
        for (int i = 0; i < salats.length; i++) {
            // iAvantPriere must be on as well as the prayer's own switch.
            if (Preferences.iAvantPriere && on[i]) {
                alerts.add(new PreSalatAlert(salats[i], minutes[i], ids[i]));
            }
        }
        return alerts;
    }

    public static List<GoSleepAlert> GetGoSleepAlertsForDay(DaySchedule s, Context c) {
        List<GoSleepAlert> alerts = new ArrayList<GoSleepAlert>();
        if (Preferences.iSommeil) {
            // Isha at 23:30 gives 00:30 of the next day.
            alerts.add(new GoSleepAlert(shifted(s.getIsha(), GO_SLEEP_MINUTES)));
        }
        return alerts;
    }

    /** The wake-up AlertSobhMin minutes before Sobh, or null when it is off. */
    public static ReveilAlert GetReveilAlertForDay(DaySchedule s, Context c) {
        // Sobh at 05:30 with AlertSobhMin 20 gives 05:10. Callers must handle the null.
        return Preferences.iAvantSobh ? new ReveilAlert(shifted(s.getSobh(), -Preferences.AlertSobhMin)) : null;
    }

    public static JoumouaaAlert getJoumouaaAlert(DaySchedule s) {
        // It is always built; whether the day is a Friday is not checked here.
        return new JoumouaaAlert(shifted(s.getDohr(), -JOUMOUAA_MINUTES));
    }

    public static ShourAlert GetShourAlert(DaySchedule s, Context c) {
        // It is built whatever the settings, shour_minutage minutes before Sobh.
        return new ShourAlert(shifted(s.getSobh(), -Preferences.shour_minutage));
    }

    /** The first prayer still ahead; after Isha, the next day's Sobh. */
    public static Salat getNextSalat(DaySchedule s) {
        Salat[] salats = getSalats(s);
        for (Salat salat : salats) {
            // The comparison is strict, so a prayer at this very millisecond counts as passed.
            if (salat.getTime() > System.currentTimeMillis()) {
                return salat;
            }
        }
        // Tomorrow's Sobh is taken as today's plus 1440 minutes, not from the next day's schedule.
        return new Salat(Constants.SOBH, shifted(s.getSobh(), 24 * 60).getTimeInMillis(), R.drawable.sobh, R.string.sobh);
    }
}
