/*
 * Robolectric tests that start AthanActivity with preset shared preferences, pick or cancel a city
 * in the list dialog it shows, and compare what it renders with the row todayRow reads for that
 * city. The checked values are the six times, the alarm, the next prayer and its countdown, the
 * Hijri date and the mosque picture. start uses a dialog count taken before the launch, so it
 * searches only dialogs raised by that launch. at turns an "HH:mm" string into today's date at
 * that minute. The second test checks that cancelling leaves intro unset, and that the gmt flag or
 * an athan_hours_difference value shifts every time.
 */
package com.pellevia.data;

import static com.pellevia.data.DataScreensTest.plusHours;
import static com.pellevia.data.DataScreensTest.settle;
import static com.pellevia.data.DataScreensTest.text;
import static com.pellevia.data.DataScreensTest.todayRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.calrira.Masjidy.R;
import com.pellevia.Activities.AthanActivity;
import com.pellevia.UIUtils.calendar.HijriCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TodayTimesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Views of the six daily times in the order the day row holds them from index 2 on, so
     * TIMES[i] is compared with r[i + 2].
     */
    private static final int[] TIMES = {R.id.sobhTime, R.id.shouroukTime, R.id.dohrTime, R.id.asrTime, R.id.maghribTime, R.id.ishaaTime};

    /** Starts the first tab's screen and returns the city chooser it shows, or null. */
    private AlertDialog start(AthanActivity[] out) {
        // Dialogs from earlier launches in the same test stay in ShadowDialog's list, so only
        // those from this index on are searched.
        int before = ShadowDialog.getShownDialogs().size();
        out[0] = Robolectric.buildActivity(AthanActivity.class).setup().get();
        for (Dialog d : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size()))
            if (d instanceof AlertDialog && ((AlertDialog) d).getListView() != null) return (AlertDialog) d;
        return null;
    }

    /**
     * Parses only hour and minute and copies them onto the current date with seconds set to zero;
     * milliseconds keep their current value. For example "05:30" gives today at 05:30:00.
     */
    private static Calendar at(String hhmm) throws Exception {
        Calendar c = Calendar.getInstance(), t = Calendar.getInstance();
        t.setTime(new SimpleDateFormat("HH:mm", Locale.ENGLISH).parse(hhmm));
        c.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
        c.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
        c.set(Calendar.SECOND, 0);
        return c;
    }

    @Test
    public void chooserStoresRabatAndTheScreenShowsItsDay() throws Exception {
        // A Fajr offset of 20 minutes, checked further down as an alarm 20 minutes before Sobh.
        prefs.edit().putString("EditboxFajr", "20").commit();
        AthanActivity[] a = new AthanActivity[1];
        AlertDialog chooser = start(a);
        assertEquals(app.getResources().getStringArray(R.array.Ville_ar).length, chooser.getListView().getAdapter().getCount());
        // Item 66 of the chooser is Rabat, and clicking it must store both the name and the
        // position.
        assertEquals("Rabat", chooser.getListView().getAdapter().getItem(66));
        shadowOf(chooser).clickOnItem(66);
        View v = a[0].getWindow().getDecorView();
        // The checks below run only once settle sees that the latest dialog is no longer showing.
        settle(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Rabat", prefs.getString("listVille", null));
        assertEquals(66, prefs.getInt("ville_pos", 0));
        assertTrue(prefs.getBoolean("intro", false));

        String[] r = todayRow("Rabat");
        for (int i = 0; i < 6; i++) assertEquals(r[i + 2], text(v, TIMES[i]));
        assertEquals("Rabat", text(v, R.id.textVille));
        assertEquals(R.drawable.mosquerabat, shadowOf(((ImageView) v.findViewById(R.id.imgMosque)).getDrawable()).getCreatedFromResId());
        // r[2] is Sobh; with the 20-minute offset a Sobh of 05:10 gives an expected alarm of
        // 04:50, formatted as two-digit hours and minutes.
        Calendar wake = at(r[2]);
        wake.add(Calendar.MINUTE, -20);
        assertEquals(String.format("%02d:%02d", wake.get(Calendar.HOUR_OF_DAY), wake.get(Calendar.MINUTE)), text(v, R.id.textAlarm));

        // next salat: the first of Sobh, Dohr, Asr, Maghrib, Isha still ahead, else tomorrow's Sobh
        int[] cols = {2, 4, 5, 6, 7};
        int[] names = {R.string.sobh, R.string.dohr, R.string.asr, R.string.maghrib, R.string.isha};
        // The default when every listed time has passed: Sobh's time, moved to tomorrow.
        Calendar next = at(r[2]);
        next.add(Calendar.DATE, 1);
        int name = R.string.sobh;
        // The loop walks from Isha back to Sobh, and each time still ahead overwrites next, so the
        // earliest upcoming time wins.
        for (int i = 4; i >= 0; i--)
            if (at(r[cols[i]]).after(Calendar.getInstance())) { next = at(r[cols[i]]); name = names[i]; }
        assertEquals(app.getString(name), text(v, R.id.nextSalat));
        String[] left = text(v, R.id.textNextAthan).split(":");
        // Minutes left, folded into twelve hours by % 720; for example 130 minutes should show as
        // 02:10. The check allows one minute either way because the clock moves between rendering
        // and this line.
        long want = (next.getTimeInMillis() - System.currentTimeMillis()) / 60000 % 720;
        assertTrue(Math.abs(Integer.parseInt(left[0]) * 60 + Integer.parseInt(left[1]) - want) <= 1);

        // The expected Hijri date is computed from yesterday's Gregorian date, with a 1-based
        // month; the static getters then read the result of getHijriDate.
        Calendar hijri = Calendar.getInstance();
        hijri.add(Calendar.DATE, -1);
        HijriCalendar.getHijriDate(hijri.get(Calendar.YEAR), hijri.get(Calendar.MONTH) + 1, hijri.get(Calendar.DATE));
        // hijri_months is indexed from 0, so the 1-based month is reduced by one.
        assertEquals(HijriCalendar.getDay() + " " + app.getResources().getStringArray(R.array.hijri_months)[HijriCalendar.getMonth() - 1]
                + " " + HijriCalendar.getYear(), text(v, R.id.arabic_date));
    }

    @Test
    public void cancelBringsTheChooserBackAndGmtOrHoursDifferenceShiftTheTimes() throws Exception {
        AthanActivity[] a = new AthanActivity[1];
        AlertDialog chooser = start(a);
        // Cancel must not mark the intro as done, so the next launch shows the chooser again.
        chooser.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.getBoolean("intro", false));
        assertTrue(start(a) != null);

        // A saved city with intro set makes start find no chooser, and gmt set to true is expected
        // to add one hour.
        prefs.edit().putString("listVille", "Rabat").putInt("ville_pos", 66).putBoolean("intro", true).putBoolean("gmt", true).commit();
        String[] r = todayRow("Rabat");
        // Pass 1 checks gmt (+1 hour); the edit at the end of that pass turns gmt off and sets a
        // difference of 2 hours for pass 2.
        for (int shift = 1; shift <= 2; shift++) {
            assertEquals(null, start(a));
            View v = a[0].getWindow().getDecorView();
            settle(() -> !ShadowDialog.getLatestDialog().isShowing());
            for (int i = 0; i < 6; i++) assertEquals(plusHours(r[i + 2], shift), text(v, TIMES[i]));
            prefs.edit().putBoolean("gmt", false).putString("athan_hours_difference", "2").commit();
        }
        // An emptied hours difference is put back to 0, and the screen still starts.
        prefs.edit().putString("athan_hours_difference", "").commit();
        assertEquals(null, start(a));
        assertEquals("0", prefs.getString("athan_hours_difference", null));
    }
}
