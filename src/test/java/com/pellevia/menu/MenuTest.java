/*
 * Robolectric tests of the launcher: the times tab's full-screen menu grid, the Arabic tab set and
 * the share action. openTimesTab builds TabMain, takes the intent its tab host holds for the tag
 * "tabHoraire" and starts AthanActivity with it. The other test classes reuse it to reach the
 * first screen the way the tab host would launch it. Drawables are compared through resId, which
 * reads the resource id Robolectric recorded when each drawable was created.
 */
package com.pellevia.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.calrira.Masjidy.R;
import com.pellevia.Activities.AthanActivity;
import com.pellevia.Activities.AthanCalendarActivity;
import com.pellevia.Activities.HadithActivity;
import com.pellevia.Activities.MosquesActivity;
import com.pellevia.Activities.QiblaActivity;
import com.pellevia.Activities.TabMain;
import com.pellevia.Activities.TasbihActivity;
import com.pellevia.UI.SouratesIndexesActivity;
import com.pellevia.UI.Streams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;

import java.io.File;

/** Main menu, Arabic tabs, share. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /** Starts the launcher and its first tab's AthanActivity, as the tab host would. */
    public static AthanActivity openTimesTab() {
        TabMain tabMain = Robolectric.buildActivity(TabMain.class).setup().get();
        // The tab's content intent is read from the shadow tab spec instead of switching tabs, and
        // is then used to build the activity directly.
        Intent first = shadowOf(shadowOf(tabMain.getTabHost()).getSpecByTag("tabHoraire")).getContentAsIntent();
        AthanActivity athan = Robolectric.buildActivity(AthanActivity.class, first).setup().get();
        // Idling the main looper runs the work the activity posted during setup before the caller
        // inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return athan;
    }

    private static int resId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void menuButtonTogglesTheGridWhoseItemsOpenTheirScreens() {
        // Rabat is saved so that the menu's bottom picture can be checked as the Rabat one.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("listVille", "Rabat").commit();
        AthanActivity athan = openTimesTab();
        // The menu and share buttons sit in the action bar's custom view, not in the activity
        // layout.
        View menuButton = athan.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_menu);
        menuButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = athan.findViewById(R.id.menu_fullscreen_grid);
        // titles, icons and screens are parallel arrays: item i must show titles[i] and icons[i],
        // and a tap on it must start screens[i].
        String[] titles = {"Horaires", "Calendrier", "Coran", "Tasbih", "Hadith", "Media", "Qibla", "Mosquées"};
        int[] icons = {R.drawable.menu_horaires_priere, R.drawable.calendrier, R.drawable.menu_coran, R.drawable.tasbih,
                R.drawable.menu_douaa, R.drawable.menu_media, R.drawable.menu_quibla, R.drawable.menu_mosquees};
        Class<?>[] screens = {AthanActivity.class, AthanCalendarActivity.class, SouratesIndexesActivity.class,
                TasbihActivity.class, HadithActivity.class, Streams.class, QiblaActivity.class, MosquesActivity.class};
        assertEquals(titles.length, grid.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            View item = grid.getChildAt(i);
            assertEquals(titles[i], ((TextView) item.findViewById(R.id.circle_menu_item_title)).getText().toString());
            ImageView icon = item.findViewById(R.id.circle_menu_item_icon);
            assertEquals(icons[i], resId(icon));
            icon.performClick();
            // getNextStartedActivity removes the intent it returns, so each tap is checked against
            // the intent that tap started.
            assertEquals(screens[i].getName(), shadowOf(athan).getNextStartedActivity().getComponent().getClassName());
        }
        // The picture below the grid follows the saved city.
        assertEquals(R.drawable.rabat_small, resId((ImageView) athan.findViewById(R.id.menu_bottom_img)));

        // A second tap takes the grid out of the view tree, so the lookup returns null.
        menuButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(athan.findViewById(R.id.menu_fullscreen_grid));
    }

    @Test
    public void arabicTabsHaveTheirOwnLabelsAndIcons() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("checkboxArabe", true).commit();
        TabHost host = Robolectric.buildActivity(TabMain.class).setup().get().getTabHost();
        String[] labels = {"القبلة", "التقويم", "التسبيح"};
        int[] icons = {R.drawable.qibla, R.drawable.calendrier, R.drawable.tasbih};
        Class<?>[] screens = {QiblaActivity.class, AthanCalendarActivity.class, TasbihActivity.class};
        for (int i = 0; i < labels.length; i++) {
            ShadowTabHost.ShadowTabSpec spec = shadowOf(shadowOf(host).getSpecByTag("tab" + labels[i]));
            View indicator = spec.getIndicatorAsView();
            // Each indicator is checked for its title text, its icon resource and the screen its
            // content intent starts.
            assertEquals(labels[i], ((TextView) indicator.findViewById(R.id.title)).getText().toString());
            assertEquals(icons[i], resId((ImageView) indicator.findViewById(R.id.icon)));
            assertEquals(screens[i].getName(), spec.getContentAsIntent().getComponent().getClassName());
        }
    }

    @Test
    public void shareWritesTheScreenAndOffersItWithTheMessage() throws Exception {
        AthanActivity athan = openTimesTab();
        View root = athan.getWindow().getDecorView().getRootView();
        athan.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_share).performClick();
        Intent chooser = null;
        // The share result comes later. The loop tries up to 100 times with 50 ms sleeps, about
        // five seconds, idling the looper each time, until a started intent appears.
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(athan).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The screenshot is expected as share_main_screen.png inside a folder named after the app
        // in external storage, and the send intent must point at that file's URI.
        File file = new File(Environment.getExternalStorageDirectory(), athan.getString(R.string.app_name) + "/share_main_screen.png");
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The shared text is the share message followed directly by the store link.
        assertEquals(athan.getString(R.string.share_msg) + athan.getString(R.string.play_store_link),
                send.getStringExtra(Intent.EXTRA_TEXT));
        Bitmap shot = BitmapFactory.decodeFile(file.getPath());
        assertNotNull(shot);
        // The decoded image must have the root view's size, so it captures the whole window.
        assertEquals(root.getWidth(), shot.getWidth());
        assertEquals(root.getHeight(), shot.getHeight());
    }
}
