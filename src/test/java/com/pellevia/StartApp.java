/*
 * Drives the app under Robolectric and prints what it sees instead of asserting anything. It
 * builds the tab activity and walks its seven tabs, printing each label and the screen its intent
 * opens. It then starts the first tab's screen by hand and lets its queued work run. Finally it
 * prints the city, Hijri date, six times and next prayer, and draws the window into a PNG.
 */
package com.pellevia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.calrira.Masjidy.R;
import com.pellevia.Activities.AthanActivity;
import com.pellevia.Activities.TabMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTabHost;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as its launcher would (run with `mvn test -Dtest=StartApp`): prints the tabs and
 * what the first screen shows, and writes that screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TabMain tabMain = Robolectric.buildActivity(TabMain.class).setup().get();
        TabHost host = tabMain.getTabHost();
        for (int i = 0; i < 7; i++) {
            host.setCurrentTab(i);
            // The first shadow gives the host's current spec; the second lets that spec's
            // indicator view and content intent be read back.
            ShadowTabHost.ShadowTabSpec spec = shadowOf(shadowOf(host).getCurrentTabSpec());
            System.out.println("Tab " + (i + 1) + ": " + ((TextView) spec.getIndicatorAsView().findViewById(R.id.title)).getText()
                    + " -> " + spec.getContentAsIntent().getComponent().getShortClassName());
        }
        // Robolectric's TabHost starts no tab content: start the current tab's activity as the host would.
        host.setCurrentTab(0);
        Intent intent = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
        AthanActivity athan = Robolectric.buildActivity(AthanActivity.class, intent).setup().get();
        // The pause gives work started off the main thread time to post back, and idle then runs
        // everything queued on the main looper, so the text views are filled when they are read.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Ville: " + text(athan, R.id.textVille) + "   Hijri: " + text(athan, R.id.arabic_date));
        // Each pair holds a row's label view and its time view, for the six times in the day's
        // order.
        int[][] rows = {{R.id.col1, R.id.sobhTime}, {R.id.col2, R.id.shouroukTime}, {R.id.col3, R.id.dohrTime},
                {R.id.col4, R.id.asrTime}, {R.id.col5, R.id.maghribTime}, {R.id.col6, R.id.ishaaTime}};
        for (int[] row : rows) {
            System.out.println("  " + text(athan, row[0]) + "  " + text(athan, row[1]));
        }
        System.out.println("Prochaine salat: " + text(athan, R.id.nextSalat) + " dans " + text(athan, R.id.textNextAthan)
                + "   Réveil: " + text(athan, R.id.textAlarm));

        View root = athan.getWindow().getDecorView();
        // Nothing lays out the window here, so the decor view is measured and laid out at exactly
        // the bitmap's 480 by 800 size before it is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        // FileOutputStream throws if the target directory does not exist, as it does under a Maven
        // build; try-with-resources closes the stream.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static String text(AthanActivity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }
}
