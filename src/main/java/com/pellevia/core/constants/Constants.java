/*
 * Holds app-wide constants: prayer name keys, a scheduling tolerance, shared time and date
 * formats, pending-intent request codes, alarm identifiers and notification identifiers.
 */
package com.pellevia.core.constants;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Constants {
    public static android.app.AlarmManager AlarmManager;

    public static final String TEST_DEVICE_ID = "YOUR_TEST_DEVICE_ID";
    public static final String CancelAlertActionName = "cancel_salat";
    public static final String DOHR = "DOHR";
    public static final String ISHA = "ISHA";
    public static final String SOBH = "SOBH";
    public static final String ASR = "ASR";
    public static final String MAGHRIB = "MAGHRIB";
    public static final String JOUMOUA = "JOUMOUA";
    /**
     * Tolerance in milliseconds used by Alert.programAlarm: an alarm whose time is less than 7000
     * ms in the past is still set, so an alarm 5 s late is set and one 10 s late is skipped.
     */
    public static final long alarmInterval = 7000l;

    /**
     * SimpleDateFormat is not thread-safe, so these shared static instances must not be used from
     * several threads at once; HH gives a 24-hour clock.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.FRENCH);
    public static SimpleDateFormat dayFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
    public static SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM", Locale.FRENCH);
    public static SimpleDateFormat dayFormatList = new SimpleDateFormat("dd/MM", Locale.ENGLISH);
    public static int StartSalatServiceRequestCode = 54;
    public static int StopSalatServiceRequestCode = 58;

    // Alarm Manager IDs
    public static final int sobhSalatAlarmIdentifier = 60069;
    /**
     * Every alarm identifier here, shourAlert included, has a distinct value; Alert.cancelAlert
     * matches SalatAlert entries by alarm id, so a duplicate would flag unrelated alerts as
     * cancelled.
     */
    public static final int dohrSalatAlarmIdentifier = 60070;
    public static final int asrSalatAlarmIdentifier = 60071;
    public static final int maghribSalatAlarmIdentifier = 60072;
    public static final int ishaSalatAlarmIdentifier = 60073;

    public static final int dohrPreSalatAlarmIdentifier = 60076;
    public static final int sobhPreSalatAlarmIdentifier = 60075;
    public static final int asrPreSalatAlarmIdentifier = 60077;
    public static final int maghribPreSalatAlarmIdentifier = 60078;
    public static final int ishaPreSalatAlarmIdentifier = 60079;

    public static final int reveilAlertIdentifier = 60083;
    public static final int goSleepAlarmIdentifier = 60081;
    public static final int joumouaaAlarmIdentifier = 60080;

    //notification Identifiers
    public static final int AthanNotificationID = 1;
    /**
     * These three share id 1, and NotificationManager replaces a shown notification when another
     * is posted with the same id, so only the latest of them stays visible.
     */
    public static final int RappelSalatNotificationID = 1;
    public static final int RappelJoumouaNotificationID = 1;

    /**
     * ReveilFajrNotificationId and RappelShourNotificationId are both 3; AthanReceiver posts both
     * ShourAlert and ReveilAlert under RappelShourNotificationId.
     */
    public static final int ReveilFajrNotificationId = 3;
    public static final int shourAlert = 60082;
    public static final int RappelShourNotificationId = 3;
    public static final int ModeSalatNotificationId = 2;
}
