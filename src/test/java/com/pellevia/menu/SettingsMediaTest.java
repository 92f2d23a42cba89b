/*
 * Robolectric tests of how the settings screen changes the times screen, of the media tab's
 * channel list, and of the content provider that stores device records. The first test registers
 * an AthanService binder, opens Preferences from the action bar and taps rows through tap. After a
 * pause and resume it expects every shown time one hour later. The media test checks each channel
 * title, waits for the second row's image and expects a view intent for the matching URL. The last
 * test reads the API level record, then updates a device id and a location blob and reads them
 * back.
 */
package com.pellevia.menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrira.Masjidy.R;
import com.pellevia.Activities.AthanActivity;
import com.pellevia.Activities.TabMain;
import com.pellevia.UI.Preferences;
import com.pellevia.UI.Streams;
import com.pellevia.core.services.AthanService;
import com.pellevia.preferences.cityList;
import com.yandex.metrica.YandexMetrica;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Settings, media, device records. */
@RunWith(RobolectricTestRunner.class)
public class SettingsMediaTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Gives background work 300 ms, then runs whatever it posted to the main looper.
     */
    private static void waitForTimes() throws InterruptedException {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Element 0 is the alarm text, followed by the six daily times.
     */
    private static String[] times(AthanActivity athan) {
        int[] ids = {R.id.textAlarm, R.id.sobhTime, R.id.shouroukTime, R.id.dohrTime, R.id.asrTime, R.id.maghribTime, R.id.ishaaTime};
        String[] texts = new String[ids.length];
        for (int i = 0; i < ids.length; i++)
            texts[i] = ((TextView) athan.findViewById(ids[i])).getText().toString();
        return texts;
    }

    /**
     * Clicks the row whose preference key equals key, as the list would; if no row matches,
     * nothing is clicked.
     */
    private static void tap(Preferences settings, String key) {
        PreferenceScreen screen = settings.getPreferenceScreen();
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++)
            if (key.equals(((Preference) screen.getRootAdapter().getItem(i)).getKey()))
                screen.onItemClick(settings.getListView(), null, i, i);
    }

    @Test
    public void settingsScreenChangesWhatTheTimesScreenShowsOnResume() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("intro", true).commit();
        // What the system hands AthanActivity's connection when it binds the service on pause.
        Intent bind = new Intent(app, AthanService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.setupService(AthanService.class).onBind(bind));
        ActivityController<AthanActivity> times = Robolectric.buildActivity(AthanActivity.class).setup();
        AthanActivity athan = times.get();
        waitForTimes();
        String[] before = times(athan);
        // The alarm text must have five characters, the "HH:mm" form.
        assertEquals(5, before[0].length());

        athan.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_params).performClick();
        // Preferences is built from the intent that the params button started.
        Preferences settings = Robolectric.buildActivity(Preferences.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        tap(settings, "listVille");
        // Tapping the city row must start cityList; that screen is not followed further.
        assertEquals(cityList.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        tap(settings, "gmt");
        // The gmt tap is expected to take effect only when the times screen resumes.
        times.pause().resume();
        waitForTimes();

        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm", Locale.FRENCH);
        String[] later = new String[before.length];
        // Each text is parsed, moved one hour ahead and formatted back; an empty text stays empty.
        // For example 23:30 becomes 00:30, because only hour and minute are formatted.
        for (int i = 0; i < before.length; i++) {
            if (before[i].isEmpty()) {
                later[i] = "";
                continue;
            }
            Calendar time = Calendar.getInstance();
            time.setTime(hhmm.parse(before[i]));
            time.add(Calendar.HOUR, 1);
            later[i] = hhmm.format(time.getTime());
        }
        assertArrayEquals(later, times(athan));
    }

    @Test
    public void mediaTabListsTheChannelsAndOpensTheTappedStream() throws Exception {
        TabMain tabMain = Robolectric.buildActivity(TabMain.class).setup().get();
        // The media tab's content intent is used to build Streams directly.
        Intent media = shadowOf(shadowOf(tabMain.getTabHost()).getSpecByTag("tabMedia")).getContentAsIntent();
        Streams streams = Robolectric.buildActivity(Streams.class, media).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = streams.findViewById(R.id.streams_list);
        String[] titles = streams.getResources().getStringArray(R.array.stream_titles);
        // getChildCount counts laid-out rows, so every channel must have a row on screen.
        assertEquals(titles.length, list.getChildCount());
        for (int i = 0; i < titles.length; i++)
            assertEquals(titles[i], ((TextView) list.getChildAt(i).findViewById(R.id.chanel_title)).getText().toString());
        ImageView image = list.getChildAt(1).findViewById(R.id.chanel_img);
        // The channel image arrives later. The loop tries up to 100 times at 50 ms each, idling
        // the looper, until a drawable is set.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(image.getDrawable());

        // Tapping row 1 must open stream_urls[1] through an ACTION_VIEW intent.
        shadowOf(list).performItemClick(1);
        Intent play = shadowOf(streams).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.parse(streams.getResources().getStringArray(R.array.stream_urls)[1]), play.getData());
    }

    private static Cursor first(ContentResolver resolver, Uri uri) {
        // Fails unless the query returns exactly one row, and leaves the cursor on that row; the
        // caller closes it.
        Cursor cursor = resolver.query(uri, null, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        return cursor;
    }

    @Test
    public void deviceRecordsAreQueriedAndUpdated() {
        ContentResolver resolver = app.getContentResolver();
        // Each record is addressed by its column name appended to this base URI.
        String base = "content://com.calrira.Masjidy.MetricaContentProvider/";
        Uri deviceId = Uri.parse(base + "DEVICE_ID");
        Uri location = Uri.parse(base + "GeoLocation");
        Cursor cursor = first(resolver, Uri.parse(base + "API_LEVEL"));
        // The API_LEVEL record must report the metrics library's API level.
        assertEquals(YandexMetrica.getLibraryApiLevel(), cursor.getInt(cursor.getColumnIndex("API_LEVEL")));
        cursor.close();

        ContentValues values = new ContentValues();
        values.put("DEVICE_ID", "device-42");
        // Updates pass no selection, and each ContentValues holds only the column named in its
        // URI.
        resolver.update(deviceId, values, null, null);
        values = new ContentValues();
        values.put("GeoLocation", new byte[]{33, 57, -7, 58});
        resolver.update(location, values, null, null);

        cursor = first(resolver, deviceId);
        assertEquals("device-42", cursor.getString(cursor.getColumnIndex("DEVICE_ID")));
        cursor.close();
        cursor = first(resolver, location);
        // The blob must come back byte for byte.
        assertArrayEquals(new byte[]{33, 57, -7, 58}, cursor.getBlob(cursor.getColumnIndex("GeoLocation")));
        cursor.close();
    }
}
