/*
 * Robolectric tests of the tasbih counter. Taps on the parent view count up, and each phrase takes
 * 33 taps that fill one of the meter's three arcs. The test reads the arcs from the private values
 * field of CircularCounter. The reset button, or the 99th tap, clears every arc and brings back
 * the first phrase.
 */
package com.pellevia.qibla;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.calrira.Masjidy.R;
import com.pellevia.Activities.TasbihActivity;
import com.pellevia.circularcounter.CircularCounter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class TasbihTest {
    private TasbihActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(TasbihActivity.class).setup().get();
    }

    private void tap(int times) {
        for (int i = 0; i < times; i++) {
            // Each tap is a click on the whole parent layout, not on the meter.
            activity.findViewById(R.id.tasbih_parent).performClick();
        }
    }

    /** The phrase shown and the meter's three arc values. */
    private void assertState(int phrase, int... arcs) throws Exception {
        assertEquals(activity.getString(phrase),
                ((TextView) activity.findViewById(R.id.text_below_circle)).getText().toString());
        // The arc values are read by reflection from the meter view's private field.
        Field values = CircularCounter.class.getDeclaredField("values");
        values.setAccessible(true);
        assertArrayEquals(arcs, (int[]) values.get(activity.findViewById(R.id.meter)));
    }

    @Test
    public void tapsFillTheArcsAndResetStartsOver() throws Exception {
        assertState(R.string.Soubhan, 0, 0, 0);
        tap(1);
        assertState(R.string.Soubhan, 1, 0, 0);
        tap(31);
        assertState(R.string.Soubhan, 32, 0, 0);
        tap(1);
        // The 33rd tap fills the first arc and switches the phrase at once; the second arc only
        // starts moving with the next tap.
        assertState(R.string.Hamd, 33, 0, 0);
        tap(1);
        assertState(R.string.Hamd, 33, 1, 0);
        activity.findViewById(R.id.button_resetTasbih).performClick();
        assertState(R.string.Soubhan, 0, 0, 0);
        tap(1);
        assertState(R.string.Soubhan, 1, 0, 0);
    }

    @Test
    public void threeRoundsWrapToTheFirstPhrase() throws Exception {
        tap(66);
        assertState(R.string.Allah, 33, 33, 0);
        tap(32);
        assertState(R.string.Allah, 33, 33, 32);
        tap(1);
        // The 99th tap, the 33rd of the third round, never shows 33 on the third arc: all three
        // arcs clear and the first phrase returns.
        assertState(R.string.Soubhan, 0, 0, 0);
        tap(1);
        assertState(R.string.Soubhan, 1, 0, 0);
    }
}
