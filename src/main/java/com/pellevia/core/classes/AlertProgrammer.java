package com.pellevia.core.classes;

import android.content.Context;

import com.pellevia.core.generic.DaySchedule;

import java.util.ArrayList;
import java.util.List;

// SKELETON: to be written by the issue 4 work.
public class AlertProgrammer {
    public static List<SalatAlert> GetSalatAlertsForDay(DaySchedule s, Context c) { return new ArrayList<SalatAlert>(); }
    public static List<PreSalatAlert> GetPreSalatAlertsForDay(DaySchedule s, Context c) { return new ArrayList<PreSalatAlert>(); }
    public static List<GoSleepAlert> GetGoSleepAlertsForDay(DaySchedule s, Context c) { return new ArrayList<GoSleepAlert>(); }
    public static ReveilAlert GetReveilAlertForDay(DaySchedule s, Context c) { return null; }
    public static JoumouaaAlert getJoumouaaAlert(DaySchedule s) { return new JoumouaaAlert(); }
    public static ShourAlert GetShourAlert(DaySchedule s, Context c) { return new ShourAlert(); }
    public static Salat getNextSalat(DaySchedule s) { return null; }
}
