/*
 * Robolectric tests of the qibla compass screen. Each test builds QiblaActivity, feeds it a
 * simulated location and simulated accelerometer and magnetometer readings, then checks the hint,
 * instruction, degree text, phone picture and view visibility. The screen takes its angles from a
 * java.util.Timer, which runs on its own thread in real time, so awaitHint mixes real sleeps with
 * repeated readings and main-looper idling until the hint settles. The timer, read through
 * reflection, is cancelled after each test.
 */
package com.pellevia.qibla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrira.Masjidy.R;
import com.pellevia.Activities.QiblaActivity;
import com.pellevia.Util.ConcurrencyUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Timer;

@RunWith(RobolectricTestRunner.class)
public class QiblaTest {
    /**
     * The application's sensor manager; its shadow holds the two fake sensors and forwards
     * readings to the listeners registered on it.
     */
    private SensorManager sensors;
    private Sensor accelerometer, magnetometer;
    private QiblaActivity activity;

    @Before
    public void setUp() {
        ConcurrencyUtil.setToZero();
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Both sensors are added in setUp, before any test builds the activity, so they are
        // present when the screen starts.
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);
    }

    /**
     * Reads the activity's private timer field by reflection; activity must already be set,
     * because Field.get on a null target throws for an instance field.
     */
    private Timer timer() throws Exception {
        Field f = QiblaActivity.class.getDeclaredField("timer");
        f.setAccessible(true);
        return (Timer) f.get(activity);
    }

    @After
    public void stopTimer() throws Exception {
        // The screen is left running: stop its polling timer.
        if (timer() != null) timer().cancel();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void locate(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The shadow hands the location to the listeners registered on the location manager, and
        // the idle then runs the work they posted to the main thread.
        shadowOf(lm).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean faceUp;
    private double azimuth;

    /** A phone held with the screen up (or down) and its top at the given azimuth. */
    private void hold(boolean faceUp, double azimuth) {
        this.faceUp = faceUp;
        this.azimuth = azimuth;
        double a = Math.toRadians(azimuth);
        ShadowSensorManager shadow = shadowOf(sensors);
        // Gravity lies only along z, so the phone is flat: +9.81 with the screen up and -9.81 face
        // down.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0, 0, faceUp ? 9.81f : -9.81f}).build());
        // A 30 µT horizontal field toward magnetic north, seen from a top turned azimuth degrees
        // east, gives x = -30·sin a and y = 30·cos a. At 0 this is (0, 30, -30); at 94 it is about
        // (-29.9, -2.1, -30). The vertical part points into the ground, so its sign flips with the
        // face.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetometer)
                .setValues(new float[]{(float) (-30 * Math.sin(a)), (float) (30 * Math.cos(a)), faceUp ? -30 : 30}).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the timer fetch the angles and the arrows turn, until the hint reads the expected text.
     * The held phone keeps reporting, as a sensor does.
     */
    private void awaitHint(int hint) throws InterruptedException {
        String expected = activity.getString(hint);
        // Runs at most 100 rounds and stops once the hint matches and no animation is running.
        // Each round sleeps 50 ms of real time so the timer thread can run, resends the pose, and
        // advances the main looper 500 ms. If every round passes without a match, the assertion
        // below reports the last hint shown.
        for (int i = 0; i < 100 && !(expected.equals(text(R.id.location_text_line2)) && !ConcurrencyUtil.isAnyAnimationOnRun()); i++) {
            Thread.sleep(50);
            hold(faceUp, azimuth);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(expected, text(R.id.location_text_line2));
    }

    @Test
    public void casablancaFacingNorthThenFacingQibla() throws Exception {
        activity = Robolectric.buildActivity(QiblaActivity.class).setup().get();
        assertEquals("Pas de localisation actuelle", text(R.id.location_text_line2));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.compassImage).getVisibility());

        locate(33.5731, -7.5898);
        hold(true, 0);
        awaitHint(R.string.qiblaDroite);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.compassImage).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.arrowImage).getVisibility());
        assertEquals(activity.getString(R.string.qiblaRotationDroite), text(R.id.instruction));
        assertEquals("93 °", text(R.id.degree));
        ImageView phone = (ImageView) activity.findViewById(R.id.rotationMobile);
        assertEquals(R.drawable.phone1, shadowOf(phone.getDrawable()).getCreatedFromResId());

        // At 94 the top points within a degree of the 93 ° bearing shown while facing north, and
        // the screen treats that as found.
        hold(true, 94);
        awaitHint(R.string.qiblaTrouve);
        assertEquals(activity.getString(R.string.qiblaRotationTrouve), text(R.id.instruction));
        assertEquals(R.drawable.phoneok, shadowOf(phone.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pauseStopsTheTimerAndResumeTurnsTheArrowAgain() throws Exception {
        ActivityController<QiblaActivity> controller = Robolectric.buildActivity(QiblaActivity.class).setup();
        activity = controller.get();
        locate(33.5731, -7.5898);
        hold(true, 0);
        awaitHint(R.string.qiblaDroite);

        // Pausing clears the timer field; the pose is still followed after resume, so polling has
        // started again.
        controller.pause();
        assertNull(timer());
        controller.resume();
        hold(true, 94);
        awaitHint(R.string.qiblaTrouve);
    }

    @Test
    public void tangerFaceDownAndUpLeftHintAndAcrossZero() throws Exception {
        activity = Robolectric.buildActivity(QiblaActivity.class).setup().get();
        locate(35.7595, -5.8340);
        hold(true, 0);
        awaitHint(R.string.qiblaDroite);
        assertEquals("97 °", text(R.id.degree));

        hold(false, 0);
        // No awaitHint here: the face-down hint is checked after one real-time wait for the timer
        // and one looper advance.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(activity.getString(R.string.positionTelephone), text(R.id.location_text_line2));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.compassImage).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.qiblaLayout).getVisibility());
        hold(true, 120);
        // The compass is visible again as soon as the face-up readings are handled, before any
        // further timer round.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.compassImage).getVisibility());
        // north arrow at 240, qibla arrow at 97.2 + 240 = 337.2: turn left
        awaitHint(R.string.qiblaGauche);
        assertEquals("337 °", text(R.id.degree));
        assertEquals(activity.getString(R.string.qiblaRotationGauche), text(R.id.instruction));
        ImageView phone = (ImageView) activity.findViewById(R.id.rotationMobile);
        assertEquals(R.drawable.phone2, shadowOf(phone.getDrawable()).getCreatedFromResId());
        // north arrow at 340, qibla arrow past 360: 437.2 shows as 77
        hold(true, 20);
        awaitHint(R.string.qiblaDroite);
        assertEquals("77 °", text(R.id.degree));
    }

    @Test
    public void noProviderOffersLocationSettings() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both providers are turned off before the screen is built.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        activity = Robolectric.buildActivity(QiblaActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.gps_network_not_enabled), shadowOf(dialog).getMessage().toString());
        // The positive button must start the system location settings; Robolectric records the
        // intent instead of opening it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }
}
