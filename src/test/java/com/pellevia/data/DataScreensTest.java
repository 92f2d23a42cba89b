/*
 * Checks the screens and the widget that read the prayer-time database against the database
 * itself, taking expected values from queries on its Athan, Ville and Hadith tables. Before each
 * test, setUp stores Rabat as the city. Screens that load on a background thread are waited for
 * with settle, which sleeps and then runs the main looper until a condition holds. Date checks
 * move the default zone, and the list screen's expected times add one hour for the gmt setting.
 */
package com.pellevia.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.calrira.Masjidy.R;
import com.pellevia.Activities.AthanActivity;
import com.pellevia.Activities.AthanCalendarActivity;
import com.pellevia.Activities.HadithActivity;
import com.pellevia.UI.AthanWidget;
import com.pellevia.UI.CopyOfAthanActivity;
import com.pellevia.Util.AthanDb;
import com.pellevia.core.constants.Constants;
import com.pellevia.core.generic.DaySchedule;
import com.pellevia.core.utils.Preferences;
import com.pellevia.preferences.cityList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DataScreensTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Committed before initializePreferences runs, so these values are already stored when it
        // is called.
        prefs.edit().putString("listVille", "Rabat").putInt("ville_pos", 66).putBoolean("intro", true).commit();
        Preferences.initializePreferences(app);
    }

    /** Lets the screens' 100 ms loader thread post its work, then runs it (polls `done`). */
    static void settle(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // At most 50 rounds of 100 ms, about five seconds. On timeout it returns without failing,
        // so each caller asserts the condition again.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
        }
    }

    /** Rows of a query on the database asset, every column as text. */
    static List<String[]> rows(String sql, String... args) {
        AthanDb db = new AthanDb(RuntimeEnvironment.getApplication());
        // Every column is read with getString; the cursor and database are closed before the rows
        // are returned.
        Cursor c = db.getReadableDatabase().rawQuery(sql, args);
        List<String[]> rows = new ArrayList<>();
        while (c.moveToNext()) {
            String[] r = new String[c.getColumnCount()];
            for (int i = 0; i < r.length; i++) r[i] = c.getString(i);
            rows.add(r);
        }
        c.close();
        db.close();
        return rows;
    }

    static List<String[]> monthRows(String ville, String month) {
        // SQLite's substr counts from 1, so this compares the fourth and fifth characters of
        // DateAthan with a two-digit month such as 01.
        return rows("SELECT * FROM Athan WHERE Ville=? AND substr(DateAthan,4,2)=? ORDER BY DateAthan", ville, month);
    }

    /** Today's row as the app finds it. */
    static String[] todayRow(String ville) {
        Cursor c = new AthanDb(RuntimeEnvironment.getApplication()).getAthan(ville);
        String[] r = new String[8];
        // The cursor is read where getAthan leaves it, so this relies on it being on today's row;
        // only the first eight columns are taken.
        for (int i = 0; i < 8; i++) r[i] = c.getString(i);
        c.close();
        return r;
    }

    static String plusHours(String hhmm, int h) {
        // Only the hour moves, and it wraps at midnight: plusHours("23:40", 1) gives (23 + 1) % 24
        // = 0, so "00:40", with no change of date.
        return String.format("%02d%s", (Integer.parseInt(hhmm.substring(0, 2)) + h) % 24, hhmm.substring(2));
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void calendarFillsTheCurrentMonthThenThePickedOne() throws Exception {
        final AthanCalendarActivity a = Robolectric.buildActivity(AthanCalendarActivity.class).setup().get();
        final TableLayout table = a.findViewById(R.id.Horaires);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        // January switches to March and every other month to January; both have 31 days.
        int other = month == 0 ? 2 : 0; // another 31-day month
        for (final int m : new int[]{month, other}) {
            // The spinner is moved only on the second pass; the first pass checks what the screen
            // filled in on its own.
            if (m != month) ((Spinner) a.findViewById(R.id.timesMonth)).setSelection(m);
            final List<String[]> rows = monthRows("Rabat", String.format("%02d", m + 1));
            // The table holds two leading children and then two per day, the first of each pair
            // being that day's row.
            settle(() -> table.getChildCount() == 2 + 2 * rows.size());
            assertEquals(2 + 2 * rows.size(), table.getChildCount());
            for (int d = 0; d < rows.size(); d++) {
                TableRow row = (TableRow) table.getChildAt(2 + 2 * d);
                String[] r = rows.get(d);
                // Expected cells are the first five characters of the date, then columns 2, 4, 5,
                // 6 and 7 of the row; column 3 is left out.
                String[] want = {r[1].substring(0, 5), r[2], r[4], r[5], r[6], r[7]};
                for (int col = 0; col < 6; col++)
                    assertEquals(want[col], ((TextView) row.getChildAt(col)).getText().toString());
            }
        }
    }

    @Test
    public void calendarNamesTheTwelveMonthsOnTheLastDaysOfAMonth() throws Exception {
        // A zone whose date is the 30th or 31st now, when short months would roll over.
        TimeZone zone = TimeZone.getDefault(), late = zone;
        // Offsets are whole days (d × 86,400,000 ms, at most 2,073,600,000, which fits in an int),
        // tried from 24 days back to 24 ahead until today's date is the 30th or 31st. The current
        // zone is tested first, so no shift is made if today already is.
        for (int d = -24; d <= 24 && Calendar.getInstance(late).get(Calendar.DAY_OF_MONTH) < 30; d++)
            late = new SimpleTimeZone(d * 24 * 3600 * 1000, "late");
        TimeZone.setDefault(late);
        // monthFormat keeps its own zone, so it is moved along with the default, and both are put
        // back in finally.
        Constants.monthFormat.setTimeZone(late);
        try {
            final AthanCalendarActivity a = Robolectric.buildActivity(AthanCalendarActivity.class).setup().get();
            Spinner months = a.findViewById(R.id.timesMonth);
            String[] names = new DateFormatSymbols(Locale.FRENCH).getMonths();
            // The spinner must list the twelve French month names in order and start on the
            // current month, even on a date that short months lack.
            for (int m = 0; m < 12; m++) assertEquals(names[m], months.getAdapter().getItem(m));
            assertEquals(Calendar.getInstance().get(Calendar.MONTH), months.getSelectedItemPosition());
            settle(() -> ((TableLayout) a.findViewById(R.id.Horaires)).getChildCount() > 2);
        } finally {
            TimeZone.setDefault(zone);
            Constants.monthFormat.setTimeZone(zone);
        }
    }

    @Test
    public void monthKeepsItsLastDayAndUnknownCityFallsBackToCasablanca() {
        AthanDb db = new AthanDb(app);
        ArrayList<DaySchedule> jan = db.getVilleMonth("Tanger", "01");
        List<String[]> rows = monthRows("Tanger", "01");
        // Tanger's January has 31 entries, the last dated the 31st, with its Isha equal to column
        // 7 of the last row in HH:mm form.
        assertEquals(31, jan.size());
        DaySchedule last = jan.get(30);
        assertEquals(31, last.getDateAthan().get(Calendar.DAY_OF_MONTH));
        assertEquals(rows.get(30)[7], String.format("%02d:%02d", last.getIsha().get(Calendar.HOUR_OF_DAY), last.getIsha().get(Calendar.MINUTE)));
        // An unknown city yields Casablanca's rows: the same count, and the same Sobh on the 31st.
        ArrayList<DaySchedule> none = new AthanDb(app).getVilleMonth("Nulle part", "01");
        List<String[]> casa = monthRows("Casablanca", "01");
        assertEquals(casa.size(), none.size());
        assertEquals(31, none.get(30).getDateAthan().get(Calendar.DAY_OF_MONTH));
        assertEquals(casa.get(30)[2], String.format("%02d:%02d", none.get(30).getSobh().get(Calendar.HOUR_OF_DAY), none.get(30).getSobh().get(Calendar.MINUTE)));
    }

    @Test
    public void widgetUpdateShowsTheSavedCitysFiveTimes() throws Exception {
        prefs.edit().putString("listVille", "Fes").commit();
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, AthanWidget.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{7});
        app.sendBroadcast(update);
        shadowOf(Looper.getMainLooper()).idle();
        // The views are read from the provider's static remoteViews field and applied into a
        // throwaway parent, which gives real TextViews.
        Field f = AthanWidget.class.getDeclaredField("remoteViews");
        f.setAccessible(true);
        View v = ((android.widget.RemoteViews) f.get(null)).apply(app, new FrameLayout(app));
        String[] r = todayRow("Fes");
        int[] ids = {R.id.textSobh, R.id.textDohr, R.id.textAsr, R.id.textMaghrib, R.id.textIsha};
        int[] cols = {2, 4, 5, 6, 7};
        for (int i = 0; i < 5; i++) assertEquals(r[cols[i]], text(v, ids[i]));
    }

    @Test
    public void listScreenShowsSixTimesWithTheGmtHourAndHighlightsTheNextSalat() throws Exception {
        prefs.edit().putBoolean("gmt", true).putBoolean("intro", false).commit();
        CopyOfAthanActivity a = Robolectric.buildActivity(CopyOfAthanActivity.class, new Intent(app, CopyOfAthanActivity.class)).setup().get();
        final ListView list = a.findViewById(R.id.main_list);
        settle(() -> list.getAdapter() != null);
        String[] r = todayRow("Rabat");
        Calendar now = Calendar.getInstance();
        int nowMin = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE), next = 0;
        // Walking the indexes from last to first, each time still ahead overwrites next, so next
        // ends on the earliest one. Index 1 is never a candidate, and next stays 0 if none is
        // ahead; with 4 and 5 ahead, 5 is set and then 4 is kept.
        for (int i : new int[]{5, 4, 3, 2, 0}) {
            String t = plusHours(r[i + 2], 1);
            if (Integer.parseInt(t.substring(0, 2)) * 60 + Integer.parseInt(t.substring(3)) > nowMin) next = i;
        }
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("Rabat", text(a.getWindow().getDecorView(), R.id.textVille));
        // The next salat's time is drawn in white, and every other row in some other colour.
        for (int i = 0; i < 6; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(plusHours(r[i + 2], 1), text(row, R.id.pray_item_time));
            int colour = ((TextView) row.findViewById(R.id.pray_item_time)).getCurrentTextColor();
            if (i == next) assertEquals(Color.WHITE, colour);
            else assertNotEquals(Color.WHITE, colour);
        }

        // A city picked in the chooser shows its own times at once.
        AlertDialog chooser = null;
        // The chooser is the shown AlertDialog that has a list view; if there are several, the
        // last one is kept.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && ((AlertDialog) d).getListView() != null) chooser = (AlertDialog) d;
        // The assertions after the click expect the item at this position to be Tanger, shown at
        // once with its own first time plus the gmt hour.
        shadowOf(chooser).clickOnItem(84);
        assertEquals("Tanger", text(a.getWindow().getDecorView(), R.id.textVille));
        assertEquals(plusHours(todayRow("Tanger")[2], 1), text(list.getAdapter().getView(0, null, list), R.id.pray_item_time));
    }

    @Test
    public void cityListFiltersAndStoresTheTappedCity() throws Exception {
        final cityList a = Robolectric.buildActivity(cityList.class).setup().get();
        final ListView list = a.findViewById(R.id.list_view);
        settle(() -> list.getAdapter() != null);
        List<String[]> villes = rows("SELECT Ville FROM Ville ORDER BY Ville");
        assertEquals(villes.size(), list.getAdapter().getCount());
        assertEquals(villes.get(0)[0], list.getAdapter().getItem(0));
        ((EditText) a.findViewById(R.id.inputSearch)).setText("Tang");
        // Typing Tang narrows the list to Tanger alone; tapping it stores it as listVille and
        // finishes the screen, and a new times screen then shows it.
        settle(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Tanger", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        assertEquals("Tanger", prefs.getString("listVille", null));
        assertTrue(a.isFinishing());
        final AthanActivity first = Robolectric.buildActivity(AthanActivity.class).setup().get();
        settle(() -> text(first.getWindow().getDecorView(), R.id.textVille).length() > 0);
        assertEquals("Tanger", text(first.getWindow().getDecorView(), R.id.textVille));
    }

    @Test
    public void hadithScreenShowsAHadithFromTheDatabase() throws Exception {
        final Activity a = Robolectric.buildActivity(HadithActivity.class).setup().get();
        settle(() -> ((TextView) a.findViewById(R.id.TextHadith)).length() > 0);
        View v = a.getWindow().getDecorView();
        // Exactly one database row must match the shown text, the title without its surrounding
        // spaces, and the sanad.
        assertEquals(1, rows("SELECT * FROM Hadith WHERE text=? AND title=? AND sanad=?",
                text(v, R.id.TextHadith), text(v, R.id.TextTitre).trim(), text(v, R.id.TextSanad)).size());
    }
}
