/*
 * Checks that the launcher activity builds seven tabs whose labels and content intents match the
 * expected screens in order, and that the first tab's screen comes up with the silent button in
 * its custom action bar.
 */
package com.pellevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import com.calrira.Masjidy.R;
import com.pellevia.Activities.AthanActivity;
import com.pellevia.Activities.AthanCalendarActivity;
import com.pellevia.Activities.HadithActivity;
import com.pellevia.Activities.QiblaActivity;
import com.pellevia.Activities.TasbihActivity;
import com.pellevia.UI.SouratesIndexesActivity;
import com.pellevia.UI.Streams;
import com.pellevia.Activities.TabMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsSevenTabsAndTheTimesScreen() {
        TabMain tabMain = Robolectric.buildActivity(TabMain.class).setup().get();
        TabHost host = tabMain.getTabHost();
        // labels and screens are parallel arrays read by the same index, so a tab that is added or
        // moved must change both at that position.
        String[] labels = {"Horaire", "Hadith", "Media", "Coran", "Qibla", "Calendrier", "Tasbih"};
        Class<?>[] screens = {AthanActivity.class, HadithActivity.class, Streams.class, SouratesIndexesActivity.class,
                QiblaActivity.class, AthanCalendarActivity.class, TasbihActivity.class};
        for (int i = 0; i < labels.length; i++) {
            host.setCurrentTab(i);
            ShadowTabHost.ShadowTabSpec spec = shadowOf(shadowOf(host).getCurrentTabSpec());
            TextView title = spec.getIndicatorAsView().findViewById(R.id.title);
            assertEquals(labels[i], title.getText().toString());
            assertEquals(screens[i].getName(), spec.getContentAsIntent().getComponent().getClassName());
        }
        // The first screen is found by its tag rather than its index, so a missing tabHoraire tag
        // fails here.
        Intent first = shadowOf(shadowOf(host).getSpecByTag("tabHoraire")).getContentAsIntent();
        AthanActivity athan = Robolectric.buildActivity(AthanActivity.class, first).setup().get();
        // Reaching the button through getSupportActionBar shows that the screen put a custom view
        // on a support action bar.
        assertNotNull(athan.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_silent));
    }
}
