/*
 * Runs the alert scheduling and firing paths under Robolectric with the local clock just after
 * midnight, so every alert of the day still lies ahead. Robolectric only records services that are
 * started, so each test runs AthanService and the other services itself and then reads the shadow
 * alarm manager, keyed by request code. Fired alarms are followed to the notification they post
 * and the wake screen they open. A stub call-log provider lets call-state changes drive the salat
 * mode's missed-call reply. Statics that would carry over between tests are cleared before each
 * one, and the zone and locale are restored after it.
 */
package com.pellevia.alerts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.pellevia.core.constants.Constants.*;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrira.Masjidy.R;
import com.pellevia.Activities.AthanActivity;
import com.pellevia.Activities.ReveilActivity;
import com.pellevia.UIUtils.calendar.HijriCalendar;
import com.pellevia.Util.AthanDb;
import com.pellevia.core.classes.AlertProgrammer;
import com.pellevia.core.classes.Salat;
import com.pellevia.core.classes.SalatAlert;
import com.pellevia.core.generic.DaySchedule;
import com.pellevia.core.services.AthanService;
import com.pellevia.core.services.CancelNextAthanService;
import com.pellevia.core.services.CancelSalatService;
import com.pellevia.core.services.StartSalatService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

    static final long MIN = 60000, HOUR = 60 * MIN;
    Application app;
    TimeZone zone = TimeZone.getDefault();
    Locale locale = Locale.getDefault();

    /** The phone's call log: one row, the newest call. */
    public static class CallLogProvider extends ContentProvider {
        /**
         * The single row the next query returns, in the column order NUMBER, NEW, TYPE, DATE; null
         * leaves the call log empty.
         */
        static Object[] row;
        /**
         * The last cursor handed out, kept so a test can check that its reader closed it.
         */
        static Cursor last;
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI, projection, selection and sort order, and always answers with the same
         * four columns.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{CallLog.Calls.NUMBER, CallLog.Calls.NEW, CallLog.Calls.TYPE, CallLog.Calls.DATE});
            if (row != null) c.addRow(row);
            return last = c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * setUp sets the raw offset to five minutes minus the milliseconds since UTC midnight. At
     * 13:20 UTC (48,000,000 ms) that gives −47,700,000 ms, or UTC−13:15, so local time reads
     * 00:05. The value is always smaller than a day, so the int cast keeps it.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        setStatic(com.pellevia.core.constants.AlarmManager.class, "alarmManager", null);
        setStatic(StartSalatService.class, "missedCallsObserver", null);
        // Local time 00:05, so that every alert of the day is still ahead.
        TimeZone.setDefault(new SimpleTimeZone((int) (5 * MIN - System.currentTimeMillis() % (24 * HOUR)), "test"));
        CallLogProvider.row = null;
        // Registered under the call log's authority, so queries on the call log URIs reach
        // CallLogProvider.
        Robolectric.buildContentProvider(CallLogProvider.class).create(CallLog.AUTHORITY);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale); // AthanReceiver sets Arabic
    }

    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Takes alternating keys and values: Boolean values go in as booleans and any other value is
     * cast to String. commit writes before it returns, so the service that runs next sees them.
     */
    void prefs(Object... kv) {
        android.content.SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(app).edit();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Boolean) e.putBoolean((String) kv[i], (Boolean) kv[i + 1]);
            else e.putString((String) kv[i], (String) kv[i + 1]);
        }
        e.commit();
    }

    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Runs AthanService; returns the alarms by request code. */
    Map<Integer, ScheduledAlarm> programDay(Intent intent) {
        Robolectric.buildService(AthanService.class, intent).create().startCommand(0, 1);
        return alarmMap();
    }

    Map<Integer, ScheduledAlarm> alarmMap() {
        // When two alarms share a request code, the later one replaces the earlier; the tests use
        // the app's alarm identifiers as these codes.
        Map<Integer, ScheduledAlarm> map = new HashMap<>();
        for (ScheduledAlarm a : alarms().getScheduledAlarms())
            map.put(shadowOf(a.operation).getRequestCode(), a);
        return map;
    }

    Map<Integer, ScheduledAlarm> programDay() {
        return programDay(new Intent(app, AthanService.class));
    }

    DaySchedule schedule() {
        // Expected times come from Casablanca's row, which the tests compare with what the service
        // programs when no city is stored.
        return new AthanDb(app).getVilleDaySchedule("Casablanca");
    }

    /** Fires the alarm's broadcast; returns the activity it opened, if any. */
    Intent fire(ScheduledAlarm alarm) {
        // Idling the main looper lets the broadcast receiver run; the result is the next activity
        // it started, or null if it opened none.
        alarms().fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    static String text(ReveilActivity screen) {
        return ((TextView) screen.findViewById(R.id.textAthan)).getText().toString();
    }

    @Test
    public void leavingTheTimesScreenProgramsTheDay() {
        // The host's part: binding hands the connection what the service's onBind returns.
        Intent bind = new Intent(app, AthanService.class);
        // Makes bindService hand back the binder of a real AthanService, so the activity's
        // connection receives it.
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.setupService(AthanService.class).onBind(bind));
        ActivityController<AthanActivity> screen = Robolectric.buildActivity(AthanActivity.class).setup();
        shadowOf(app).clearStartedServices();
        screen.pause();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AthanService.class.getName(), started.getComponent().getClassName());
        // The first scheduled alarm is expected to repeat every hour and to point at AthanBoot.
        ScheduledAlarm hourly = alarms().getScheduledAlarms().get(0);
        assertEquals(HOUR, hourly.interval);
        assertEquals("com.pellevia.core.services.AthanBoot", shadowOf(hourly.operation).getSavedIntent().getComponent().getClassName());

        Map<Integer, ScheduledAlarm> set = programDay(started);
        DaySchedule s = schedule();
        Calendar[] times = {s.getSobh(), s.getDohr(), s.getAsr(), s.getMaghrib(), s.getIsha()};
        // The salat and pre-salat alarms use ids that run consecutively from the Sobh ones, and no
        // pre-salat alarm is checked for Sobh (i = 0). For Asr, i = 2, the salat id is
        // sobhSalatAlarmIdentifier + 2 at Asr's time, and its warning rings five minutes earlier.
        for (int i = 0; i < 5; i++) {
            assertEquals(times[i].getTimeInMillis(), set.get(sobhSalatAlarmIdentifier + i).triggerAtTime);
            if (i > 0) assertEquals(times[i].getTimeInMillis() - 5 * MIN, set.get(sobhPreSalatAlarmIdentifier + i).triggerAtTime);
        }
        assertEquals(s.getSobh().getTimeInMillis() - 5 * MIN, set.get(reveilAlertIdentifier).triggerAtTime);
        assertEquals(s.getIsha().getTimeInMillis() + HOUR, set.get(goSleepAlarmIdentifier).triggerAtTime);
        // Friday: a Joumouaa reminder an hour before Dohr, on Fridays only.
        boolean friday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY;
        assertEquals(friday, set.containsKey(joumouaaAlarmIdentifier));
        // Whether Joumouaa is scheduled depends on the weekday, so its time is also checked
        // through the alert itself, on any day.
        assertEquals(s.getDohr().getTimeInMillis() - HOUR, AlertProgrammer.getJoumouaaAlert(s).getTime().getTimeInMillis());

        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AthanService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void settingsTurnAlertsOffAndGmtAddsTheHour() {
        // With these keys set, the assertions below expect Dohr's alarm, every pre-salat warning,
        // the wake-up alert and the sleep reminder to be gone, and the salat alarms that remain to
        // be an hour later.
        prefs("checkboxDohr", false, "checkboxAlerteAvantPriere", false, "checkboxAvantFajr", false,
                "checkboxSommeil", false, "gmt", true);
        Map<Integer, ScheduledAlarm> set = programDay();
        DaySchedule s = schedule();
        assertEquals(s.getSobh().getTimeInMillis() + HOUR, set.get(sobhSalatAlarmIdentifier).triggerAtTime);
        assertEquals(s.getIsha().getTimeInMillis() + HOUR, set.get(ishaSalatAlarmIdentifier).triggerAtTime);
        for (int id : new int[]{dohrSalatAlarmIdentifier, dohrPreSalatAlarmIdentifier, asrPreSalatAlarmIdentifier,
                maghribPreSalatAlarmIdentifier, ishaPreSalatAlarmIdentifier, reveilAlertIdentifier, goSleepAlarmIdentifier})
            assertFalse(set.containsKey(id));
        // Programming the same alert again keeps the one extra hour.
        for (SalatAlert a : AthanService.programmedSalatAlerts)
            if (a.getAlarmId() == sobhSalatAlarmIdentifier) a.programAlarm(app);
        // Reprogramming Sobh's alert must land at Sobh plus one hour, not two, so the hour is not
        // added again to a time that already has it.
        assertEquals(s.getSobh().getTimeInMillis() + HOUR, alarmMap().get(sobhSalatAlarmIdentifier).triggerAtTime);
    }

    @Test
    public void shourIsProgrammedInRamadanOnlyAndRings() {
        Calendar day = Calendar.getInstance();
        int ramadan = 0;
        // Counts days from today until the Hijri date is the 1st of month 9. getMonth is read
        // right after getHijriDate, so the loop relies on it giving the month of that call.
        while (HijriCalendar.getHijriDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DATE) + ramadan) != 1
                || HijriCalendar.getMonth() != 9) ramadan++;
        // An offset 40 days past the one that makes today the 1st of Ramadan falls outside that
        // month, which has at most 30 days, so no shour alarm may be set.
        prefs("days_difference", String.valueOf(ramadan + 40));
        assertFalse(programDay().containsKey(shourAlert));
        prefs("days_difference", String.valueOf(ramadan));
        ScheduledAlarm shour = programDay().get(shourAlert);
        // With the matching offset, the shour alarm is set one hour before Sobh.
        assertEquals(schedule().getSobh().getTimeInMillis() - HOUR, shour.triggerAtTime);

        Intent opened = fire(shour);
        // The shour notification must be insistent, and the wake screen it opens shows the shour
        // summary string.
        assertEquals(Notification.FLAG_INSISTENT, notifications().getNotification(RappelShourNotificationId).flags);
        ReveilActivity screen = Robolectric.buildActivity(ReveilActivity.class, opened).setup().get();
        assertEquals(app.getString(R.string.rappelShourSummary), text(screen));
    }

    @Test
    public void firedAlarmsNotifyAndOpenTheWakeScreen() {
        Map<Integer, ScheduledAlarm> set = programDay();
        Intent opened = fire(set.get(dohrSalatAlarmIdentifier));
        Notification n = notifications().getNotification(AthanNotificationID);
        // Dohr's alarm posts the athan notification titled with the prayer's name, and opens the
        // wake screen with that prayer's text and icon.
        assertEquals(app.getString(R.string.dohr), shadowOf(n).getContentTitle().toString());
        ReveilActivity screen = Robolectric.buildActivity(ReveilActivity.class, opened).setup().get();
        assertEquals("Salat " + DOHR, text(screen));
        assertEquals(R.drawable.dohr, shadowOf(((ImageView) screen.findViewById(R.id.athan_icon)).getDrawable()).getCreatedFromResId());

        opened = fire(set.get(reveilAlertIdentifier));
        // The wake-up notification is insistent; closing its screen finishes the screen and clears
        // every notification.
        assertEquals(Notification.FLAG_INSISTENT, notifications().getNotification(ReveilFajrNotificationId).flags);
        ReveilActivity wake = Robolectric.buildActivity(ReveilActivity.class, opened).setup().get();
        assertEquals(app.getString(R.string.fajr_alarm), text(wake));
        wake.findViewById(R.id.button_reveil_close).performClick();
        assertTrue(wake.isFinishing());
        assertEquals(0, notifications().size());

        // The sleep reminder opens no screen, and its notification takes the athan notification's
        // id.
        assertNull(fire(set.get(goSleepAlarmIdentifier)));
        assertEquals(app.getString(R.string.alert_go_sleep_title),
                shadowOf(notifications().getNotification(AthanNotificationID)).getContentTitle().toString());
    }

    @Test
    public void preSalatActionCancelsTheNextAthan() throws Exception {
        Map<Integer, ScheduledAlarm> set = programDay();
        // Asr's warning opens no screen. The first action of its notification starts
        // CancelNextAthanService, which is then run by hand; only the coming Asr alarm is dropped.
        assertNull(fire(set.get(asrPreSalatAlarmIdentifier)));
        Notification n = notifications().getNotification(AthanNotificationID);
        n.actions[0].actionIntent.send();
        Robolectric.buildService(CancelNextAthanService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Map<Integer, ScheduledAlarm> left = alarmMap();
        assertFalse(left.containsKey(asrSalatAlarmIdentifier));
        assertTrue(left.containsKey(maghribSalatAlarmIdentifier));
        assertNull(notifications().getNotification(AthanNotificationID));
    }

    /** Taps the action bar's silent button and runs the service it starts. */
    void startSalatMode() {
        // Started services are cleared after the screen's own setup, so the next one recorded is
        // the one the silent button starts.
        AthanActivity screen = Robolectric.buildActivity(AthanActivity.class).setup().get();
        shadowOf(app).clearStartedServices();
        screen.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_silent).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(StartSalatService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(StartSalatService.class, start).create().startCommand(0, 1);
    }

    @Test
    public void salatModeSilencesUntilCancelled() throws Exception {
        prefs("EditboxSalatMin", "20");
        long before = System.currentTimeMillis();
        startSalatMode();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(app.getString(R.string.salat_mode_activated) + " 20 minutes", ShadowToast.getTextOfLatestToast());
        ScheduledAlarm end = alarms().getNextScheduledAlarm();
        assertEquals(CancelSalatService.class.getName(), shadowOf(end.operation).getSavedIntent().getComponent().getClassName());
        // With EditboxSalatMin at 20, the end alarm lies 20 × 60,000 = 1,200,000 ms after the
        // start, so it must fall between before and the current time, each plus that amount.
        assertTrue(end.triggerAtTime >= before + 20 * MIN && end.triggerAtTime <= System.currentTimeMillis() + 20 * MIN);
        Notification n = notifications().getNotification(ModeSalatNotificationId);
        assertEquals(Notification.FLAG_ONGOING_EVENT, n.flags);
        // Tapping the notification and using its first action send the same PendingIntent. It
        // starts CancelSalatService, and running that service restores the normal ringer and
        // removes the notification.
        assertEquals(n.contentIntent, n.actions[0].actionIntent);

        n.contentIntent.send();
        Robolectric.buildService(CancelSalatService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertNull(notifications().getNotification(ModeSalatNotificationId));
    }

    @Test
    public void missedCallGetsTheSmsWhileSalatModeIsOn() {
        prefs("checkboxSMS", true, "EditboxSMS", "Je prie");
        startSalatMode();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        CallLogProvider.row = new Object[]{"0600000001", 1, CallLog.Calls.MISSED_TYPE, System.currentTimeMillis()};
        // Ringing followed by idle, with no off-hook between them, must send the EditboxSMS text
        // to the newest missed number and close the call-log cursor.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "0600000001");
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        assertEquals("0600000001", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertTrue(sms.getLastSentTextMessageParams().getText().startsWith("Je prie"));
        assertTrue(CallLogProvider.last.isClosed());

        // A call that is answered gets no reply, nor does the earlier missed call that is still new.
        sms.clearLastSentTextMessageParams();
        // Going off-hook before idle makes this an answered call, so no reply is sent even though
        // the provider still returns the earlier new missed call.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "0600000002");
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "0600000002");
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        assertNull(sms.getLastSentTextMessageParams());

        // Once CancelSalatService has run, the same missed-call sequence must send nothing.
        Robolectric.buildService(CancelSalatService.class, new Intent(app, CancelSalatService.class)).create().startCommand(0, 1);
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "0600000001");
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        assertNull(sms.getLastSentTextMessageParams());
    }

    @Test
    public void nextSalatIsTheFirstAheadAndTomorrowsSobhAfterIsha() {
        // The getters' calendars are changed in place, so the test relies on getNextSalat seeing
        // these same objects.
        DaySchedule s = new DaySchedule();
        long now = System.currentTimeMillis();
        Calendar[] times = {s.getSobh(), s.getDohr(), s.getAsr(), s.getMaghrib(), s.getIsha()};
        // The offsets (2i − 1) × 30 min put Sobh 30 min ago and Dohr 30, Asr 90, Maghrib 150 and
        // Isha 210 min ahead, so Dohr is the first time ahead.
        for (int i = 0; i < 5; i++) times[i].setTimeInMillis(now + (2 * i - 1) * 30 * MIN);
        Salat next = AlertProgrammer.getNextSalat(s);
        assertEquals(DOHR, next.getName());
        assertEquals(R.string.dohr, next.getTextResource());

        // Times from five hours ago to one hour ago are all past, so the next salat is tomorrow's
        // Sobh: now − 5 h + 24 h.
        for (int i = 0; i < 5; i++) times[i].setTimeInMillis(now - (5 - i) * HOUR);
        next = AlertProgrammer.getNextSalat(s);
        assertEquals(SOBH, next.getName());
        assertEquals(now - 5 * HOUR + 24 * HOUR, next.getTime());
        assertEquals(R.drawable.sobh, next.getImageResource());
    }
}
