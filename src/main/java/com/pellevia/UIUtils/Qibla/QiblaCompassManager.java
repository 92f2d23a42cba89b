package com.pellevia.UIUtils.Qibla;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.pellevia.Activities.QiblaActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns location and sensor readings into the angles QiblaActivity draws: "qibla" is the bearing
 * to the Kaaba from north, "north" is the rotation that points the compass image at north
 * (360 - azimuth). The activity's timer fetches the angles set since its last fetch.
 */
public class QiblaCompassManager implements LocationListener, SensorEventListener {

	/**
	 * Kaaba coordinates in degrees, north and east positive.
	 */
	private static final double KAABA_LATITUDE = 21.4225;
	private static final double KAABA_LONGITUDE = 39.8262;

	private final QiblaActivity activity;

	private float[] gravity;
	private float[] geomagnetic;
	private boolean faceUp = true;

	/**
	 * Null means no new angle since the last fetch.
	 */
	private Double newNorthAngle = null;
	private Double newQiblaAngle = null;

	public QiblaCompassManager(QiblaActivity activity) {
		this.activity = activity;
	}

	/**
	 * Both keys are always present, and a null value means unchanged. The angles are read and
	 * cleared under one lock, so an angle set in between is not lost.
	 */
	public synchronized Map<String, Double> fetchDeltaAngles() {
		Map<String, Double> angles = new HashMap<String, Double>();
		angles.put("north", newNorthAngle);
		angles.put("qibla", newQiblaAngle);
		newNorthAngle = null;
		newQiblaAngle = null;
		return angles;
	}

	/** Great-circle initial bearing from the location to the Kaaba, in degrees [0, 360). */
	private static double qiblaBearing(Location location) {
		double lat = Math.toRadians(location.getLatitude());
		double kaabaLat = Math.toRadians(KAABA_LATITUDE);
		// Positive when the Kaaba lies east of the location.
		double dLon = Math.toRadians(KAABA_LONGITUDE - location.getLongitude());
		double y = Math.sin(dLon) * Math.cos(kaabaLat);
		double x = Math.cos(lat) * Math.sin(kaabaLat) - Math.sin(lat) * Math.cos(kaabaLat) * Math.cos(dLon);
		// atan2 gives (-180, 180]; adding 360 before % 360 maps -90 to 270. A point on the Kaaba's
		// meridian south of it gets dLon 0, so y is 0 and the bearing is 0, due north.
		return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
	}

	public void onLocationChanged(Location location) {
		double qibla = qiblaBearing(location);
		// Only the assignment is locked; the activity is called outside the lock.
		synchronized (this) {
			newQiblaAngle = qibla;
		}
		activity.onNewLocationFromGPS(location);
		// While face down the arrows stay hidden; the pending angle goes with the next signal.
		if (faceUp) {
			activity.signalForAngleChange();
		}
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onProviderDisabled(String provider) {
	}

	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// The values are cloned because Android may reuse the SensorEvent and its array for
			// later readings.
			gravity = event.values.clone();
			// z is positive while the screen faces up, negative face down.
			if (faceUp && gravity[2] < 0) {
				faceUp = false;
				activity.onScreenDown();
			} else if (!faceUp && gravity[2] > 0) {
				faceUp = true;
				activity.onScreenUp();
			}
		} else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			geomagnetic = event.values.clone();
		}
		// The rotation needs both readings, and no north angle is computed while the screen is
		// face down.
		if (!faceUp || gravity == null || geomagnetic == null) {
			return;
		}
		float[] rotation = new float[9];
		// getRotationMatrix returns false when it cannot get a rotation from the readings, for
		// example in free fall; the angle then stays as it was.
		if (SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
			float[] orientation = new float[3];
			SensorManager.getOrientation(rotation, orientation);
			// orientation[0] is the azimuth in radians, -π to π, turned into degrees in [0, 360).
			double azimuth = (Math.toDegrees(orientation[0]) + 360) % 360;
			synchronized (this) {
				// An azimuth of 90 gives 270; an azimuth of 0 gives 0, not 360.
				newNorthAngle = (360 - azimuth) % 360;
			}
			activity.signalForAngleChange();
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
