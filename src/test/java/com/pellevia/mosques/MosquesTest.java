/*
 * Robolectric tests of MosquesActivity, which searches a places server and lists mosques within 5
 * km, nearest first. Expected results are computed separately: city reads coordinates from
 * AthanDb, and expected filters the entries of stubs/standin/mosques.txt by
 * Location.distanceBetween and orders them by distance. search builds the activity and uses
 * awaitAdapter to poll until the list gets its first adapter, since results arrive from another
 * thread. Tests that start StandInServer have it stopped after each test. One test serves an empty
 * JSON result on StandInServer.PORT, and another starts no server; both expect an empty list.
 */
package com.pellevia.mosques;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calrira.Masjidy.R;
import com.pellevia.Activities.AthanActivity;
import com.pellevia.Activities.MosquesActivity;
import com.pellevia.Mosques.Mosque;
import com.pellevia.Util.AthanDb;
import com.pellevia.menu.MenuTest;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MosquesTest {
    /**
     * Set only by tests that start a server; stopServer stops it after each test so the port is
     * free for the next one.
     */
    private StandInServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** A city's coordinates from the app's database. */
    private static Location city(String name) {
        // Column 1 of the returned row is taken as latitude and column 2 as longitude.
        Cursor c = new AthanDb(RuntimeEnvironment.getApplication()).getCoordonnesVille(name);
        Location loc = new Location(LocationManager.NETWORK_PROVIDER);
        loc.setLatitude(c.getDouble(1));
        loc.setLongitude(c.getDouble(2));
        return loc;
    }

    /** The stand-in's mosques within 5 km of the point, nearest first (each name holds one of the two search terms). */
    private static List<String> expected(Location at) throws Exception {
        // Keys are distances in metres, so values() comes out nearest first; two entries at
        // exactly the same distance keep only the later one.
        TreeMap<Float, String> near = new TreeMap<>();
        // Each line is name;latitude;longitude, read relative to the working directory; lines that
        // start with # are skipped.
        for (String line : Files.readAllLines(Paths.get("stubs/standin/mosques.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.split(";");
            if (line.startsWith("#")) continue;
            float[] d = new float[1];
            Location.distanceBetween(at.getLatitude(), at.getLongitude(), Double.parseDouble(f[1]), Double.parseDouble(f[2]), d);
            // 5000 metres is the same limit that listed asserts for each Mosque's distance.
            if (d[0] <= 5000) near.put(d[0], f[0]);
        }
        return new ArrayList<>(near.values());
    }

    private static List<String> listed(ListView list) {
        List<String> names = new ArrayList<>();
        // Besides collecting names in adapter order, asserts that every listed mosque reports a
        // distance of at most 5000.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Mosque m = (Mosque) list.getAdapter().getItem(i);
            assertTrue(m.getDistance() <= 5000);
            names.add(m.getNomMosque());
        }
        return names;
    }

    /** Taps the Mosquées item of the first screen's menu; returns what it starts. */
    private static Intent fromMenu() {
        // Opens the full menu and clicks the icon of the item titled "Mosquées"; the started
        // intent is then removed and returned.
        AthanActivity athan = MenuTest.openTimesTab();
        athan.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = athan.findViewById(R.id.menu_fullscreen_grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if ("Mosquées".equals(((TextView) item.findViewById(R.id.circle_menu_item_title)).getText().toString()))
                item.findViewById(R.id.circle_menu_item_icon).performClick();
        }
        return shadowOf(athan).getNextStartedActivity();
    }

    /** Starts the screen and waits for its delayed search (500 ms, then posted to the main thread). */
    private static ListView search() throws InterruptedException {
        return search(null);
    }

    private static ListView search(Intent intent) throws InterruptedException {
        // A null intent starts the activity with no extras, as the location tests do.
        MosquesActivity activity = Robolectric.buildActivity(MosquesActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.ListeMosque);
        // Waits for the first adapter, then expects the latest dialog shown to be closed.
        awaitAdapter(list, null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return list;
    }

    /** Waits for the list to get an adapter other than the given one (the search answers on its own thread). */
    private static void awaitAdapter(ListView list, ListAdapter old) throws InterruptedException {
        // Tries at most 50 times at 100 ms each, about five seconds. If no new adapter arrives it
        // simply returns, and the caller's assertions decide the result.
        for (int i = 0; i < 50 && list.getAdapter() == old; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void withoutFixListsMosquesNearTheSavedCityNearestFirst() throws Exception {
        server = StandInServer.start();
        // Casablanca is saved and no provider is enabled, so the list is expected around that
        // city's database coordinates.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("listVille", "Casablanca").commit();
        Intent opened = fromMenu();
        assertEquals(MosquesActivity.class.getName(), opened.getComponent().getClassName());
        ListView list = search(opened);
        List<String> expected = expected(city("Casablanca"));
        assertEquals(expected, listed(list));
        // Row 0 is built through the adapter directly so that its three texts can be checked.
        View row = list.getAdapter().getView(0, null, list);
        Mosque first = (Mosque) list.getAdapter().getItem(0);
        assertEquals(expected.get(0), ((TextView) row.findViewById(R.id.mosque_name)).getText().toString());
        assertEquals(first.getVille(), ((TextView) row.findViewById(R.id.mosque_vicinity)).getText().toString());
        // Distance is in metres and shown in km with one decimal in the device locale; for example
        // 1234 m shows as "1.2 km".
        assertEquals(String.format(row.getResources().getConfiguration().locale, "%.1f km", first.getDistance() / 1000),
                ((TextView) row.findViewById(R.id.mosque_distance)).getText().toString());
    }

    @Test
    public void locationUpdateListsTheMosquesThere() throws Exception {
        server = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        // The network provider is enabled so that the location simulated below reaches the
        // activity and starts a new search.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ListView list = search();
        Location rabat = city("Rabat");
        shadowOf(lm).simulateLocation(rabat);
        // Waits for an adapter other than the one the first search set.
        awaitAdapter(list, list.getAdapter());
        assertEquals(expected(rabat), listed(list));
    }

    @Test
    public void providerWithoutAFixYetListsNothingNew() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Application.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        MosquesActivity activity = Robolectric.buildActivity(MosquesActivity.class).setup().get();
        awaitAdapter(activity.findViewById(R.id.ListeMosque), null);
        // Turning the provider off and on and reporting AVAILABLE before any location exists must
        // leave the activity running.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // onStatusChanged is called directly, as the location manager would call it.
        activity.onStatusChanged(LocationManager.NETWORK_PROVIDER, LocationProvider.AVAILABLE, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void searchRunsOffTheMainThread() throws Exception {
        final Thread main = Thread.currentThread();
        final boolean[] onMain = {false};
        // Binds a local HTTP server on the port StandInServer uses and answers every path with an
        // empty results list.
        HttpServer places = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), StandInServer.PORT), 0);
        places.createContext("/", exchange -> {
            // While a request is being served, the test thread's stack is sampled; if it contains
            // executeHttpGet, the request was made from that thread.
            onMain[0] |= Arrays.toString(main.getStackTrace()).contains("executeHttpGet");
            byte[] body = "{\"results\":[]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        places.start();
        try {
            // An empty results list must give an adapter with no items.
            assertEquals(0, search().getAdapter().getCount());
        } finally {
            places.stop(0);
        }
        // Checked after the server has stopped, so no request can still change the flag.
        assertFalse(onMain[0]);
    }

    @Test
    public void searchServerDownGivesEmptyList() throws Exception {
        // With no server started, the search is expected to end with an empty adapter.
        assertEquals(0, search().getAdapter().getCount());
    }
}
