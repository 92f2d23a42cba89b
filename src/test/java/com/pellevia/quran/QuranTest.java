/*
 * Robolectric tests of the Quran screens: the sourate index, the download and unzip of the 604
 * page images, the reader's pager with its hizb and eighth labels, bookmarks shared between the
 * reader and the index, and full screen. Tests that only need the images set the coran_downloaded
 * preference instead of downloading. The download tests either run StandInServer or leave it off
 * to get the interruption toast.
 */
package com.pellevia.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.internal.view.menu.ActionMenuItemView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrira.Masjidy.R;
import com.pellevia.Activities.CoranActivity;
import com.pellevia.UI.SouratesIndexesActivity;
import com.pellevia.Util.DownloadFileAsync;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class QuranTest {
    private SharedPreferences prefs;
    private SouratesIndexesActivity index;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // Clears the static instance field by reflection, so each test starts without the one left
        // by an earlier test.
        Field instance = DownloadFileAsync.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // External storage is mounted by default; one test unmounts it to see the reader close.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private void openIndex() {
        index = Robolectric.buildActivity(SouratesIndexesActivity.class).setup().get();
        list = (ListView) index.findViewById(R.id.quran_index_list);
    }

    private void waitFor(Callable<Boolean> done) throws Exception {
        // Polls for up to 60 s of real time, because the download works off the main thread. Every
        // 50 ms it idles the main looper so the work it posts reaches the UI, and it fails with
        // "timed out" past the deadline.
        for (long end = System.currentTimeMillis() + 60000; !done.call(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps the sourate at that position in the index and runs the reader it starts. */
    private CoranActivity openReader(int position) {
        // The click only records an intent, so the reader is built from it. getNextStartedActivity
        // consumes that intent, so each call needs its own click.
        shadowOf(list).performItemClick(position);
        CoranActivity reader = Robolectric.buildActivity(CoranActivity.class,
                shadowOf(index).getNextStartedActivity()).setup().get();
        // Advances the main looper 600 ms so that work the reader posted with a delay has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return reader;
    }

    private String text(CoranActivity reader, int id) {
        return ((TextView) reader.findViewById(id)).getText().toString();
    }

    private ImageView indexBookmark(int position) {
        // A null convertView makes the adapter build a fresh row, so the mark shows the current
        // bookmark state.
        return (ImageView) list.getAdapter().getView(position, null, list).findViewById(R.id.index_item_bookmark);
    }

    @Test
    public void tapBeforeDownloadFetchesAndUnzipsThePages() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            openIndex();
            shadowOf(list).performItemClick(0);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return prefs.getBoolean("coran_downloaded", false);
                }
            });
        } finally {
            server.stop();
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "Maroc/CoranImgs/QuranAthan");
        // One file for each page from 1 to 604, with nothing else in the folder.
        assertEquals(604, dir.list().length);
        assertTrue(new File(dir, "604.jpg").length() > 0);
        assertFalse(prefs.getBoolean("downloading", true));
        NotificationManager nm = (NotificationManager) index.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(1551));
        assertEquals(View.GONE, index.findViewById(R.id.quran_download_progress).getVisibility());
    }

    @Test
    public void downloadWithoutTheServerIsInterrupted() throws Exception {
        openIndex();
        // No server is started here, so the download fails and the test waits for the interruption
        // toast.
        shadowOf(list).performItemClick(0);
        final String interrupted = index.getString(R.string.download_interupted);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return interrupted.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(prefs.getBoolean("downloading", true));
        assertFalse(prefs.getBoolean("coran_downloaded", true));
    }

    @Test
    public void readerShowsHizbAndEighthOfThePage() {
        // Marking the pages as downloaded makes the tap open the reader rather than download.
        prefs.edit().putBoolean("coran_downloaded", true).apply();
        openIndex();
        CoranActivity reader = openReader(1);
        ViewPager pager = (ViewPager) reader.findViewById(R.id.pager_coran);
        // Al-Baqara: pages 2 to 49, the first page last in the pager.
        assertEquals(48, pager.getAdapter().getCount());
        // Pager positions run backwards, position = 49 - page: page 2 is at 47, and page 13 is at
        // 36.
        assertEquals(47, pager.getCurrentItem());
        assertEquals("1", text(reader, R.id.quran_hizb));
        assertEquals("حزب", text(reader, R.id.quran_jouz));
        assertEquals("البقرة", text(reader, R.id.quran_chaptername));
        // Page 13 holds the first eighth of hizb 2 (page 11).
        pager.setCurrentItem(49 - 13);
        assertEquals("2", text(reader, R.id.quran_hizb));
        assertEquals("ثمن", text(reader, R.id.quran_jouz));

        // Without a memory card the reader closes.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertTrue(openReader(1).isFinishing());
    }

    @Test
    public void bookmarkMarksPageAndIndexRemovesIt() {
        prefs.edit().putBoolean("coran_downloaded", true).apply();
        openIndex();
        CoranActivity reader = openReader(1);
        ((ViewPager) reader.findViewById(R.id.pager_coran)).setCurrentItem(30);
        // Position 30 is page 49 - 30 = 19. Bookmarking it turns the menu icon pink, and the
        // sourate's index row gets the same mark.
        shadowOf(reader).clickMenuItem(R.id.coran_bookmark);
        MenuItem item = ((ActionMenuItemView) reader.findViewById(R.id.coran_bookmark)).getItemData();
        assertEquals(R.drawable.bookmark_pink, shadowOf(item.getIcon()).getCreatedFromResId());
        ImageView mark = indexBookmark(1);
        assertEquals(R.drawable.bookmark_pink, shadowOf(mark.getDrawable()).getCreatedFromResId());
        assertNull(indexBookmark(0).getDrawable());
        // Reopening the sourate goes back to the bookmarked position.
        assertEquals(30, ((ViewPager) openReader(1).findViewById(R.id.pager_coran)).getCurrentItem());

        // The bookmarked row's view reused for the next sourate: its empty mark removes nothing.
        list.getAdapter().getView(2, (View) mark.getParent(), list);
        mark.performClick();
        assertNull(mark.getDrawable());
        mark = indexBookmark(1);
        assertEquals(R.drawable.bookmark_pink, shadowOf(mark.getDrawable()).getCreatedFromResId());

        // A tap on the mark that is really shown removes the bookmark, so the reader opens again
        // at position 47, the first page.
        mark.performClick();
        assertEquals(index.getString(R.string.bookmark_remove), ShadowToast.getTextOfLatestToast());
        assertNull(indexBookmark(1).getDrawable());
        assertEquals(47, ((ViewPager) openReader(1).findViewById(R.id.pager_coran)).getCurrentItem());
    }

    @Test
    public void fullScreenHidesTheBarAndBackShowsItFirst() {
        prefs.edit().putBoolean("coran_downloaded", true).apply();
        openIndex();
        CoranActivity reader = openReader(0);
        // Full screen hides the action bar. The first back shows the bar again, checked after a
        // second of looper time, and only the second back closes the reader.
        shadowOf(reader).clickMenuItem(R.id.coran_fullscreen);
        assertFalse(reader.getSupportActionBar().isShowing());
        reader.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(reader.getSupportActionBar().isShowing());
        assertFalse(reader.isFinishing());
        reader.onBackPressed();
        assertTrue(reader.isFinishing());
    }
}
